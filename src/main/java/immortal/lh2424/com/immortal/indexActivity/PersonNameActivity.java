/*
 * Screen for ordering a personal naming consultation: the user fills in birth details on a
 * separate edit screen, types a surname and a remark, and submits a paid order. On start it
 * registers a receiver for its own action string and posts typeID 6 to the order-list endpoint.
 * The first sub-business in the reply becomes webMap, and its price is written onto the submit
 * button. A received broadcast carrying a 'lifeMap' SerializableMap fills personMap and redraws
 * the header. Submitting checks personMap, surname, webMap and login in that order, then builds
 * the order JSON from webMap and personMap and passes the URL-encoded string to payOrderData.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PersonEditActivity;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonNameActivity extends BaseActivity {
    private RelativeLayout personLayout;    //年月日控件
    private ImageView photoImage;          //头像控件
    private TextView nameText;            //姓名控件
    private TextView birthText;         //出生时间控件
    private EditText nameEdit;  //姓氏控件
    private EditText  remarkEdit; //备注控件
    private Button submitButton;
    private ImageButton phoneButton;

    private View.OnClickListener myOnClickListener;  //点击事件

    /**
     * First sub-business from the server, with keys choose, id, subBusinessName and
     * subBusinessPrice; stays null until a reply parses, and submission is refused while it is
     * null.
     */
    private HashMap<String, String> webMap = null;
    /**
     * Broadcast action this screen listens on; the same string goes to the edit screen as the
     * 'nameBroadcast' extra.
     */
    private String ACTION="com.immortal.PersonNameActivity";
    /**
     * Birth details from the latest broadcast, read as a raw HashMap with keys nameMap, sexMap,
     * dayMap and timeMap; null until the first broadcast arrives.
     */
    HashMap personMap = null;

    @Override
    protected void initHeadData() {
        setTitle("个人起名");
        personLayout=(RelativeLayout) findViewById(R.id.relative_temp0);
        submitButton=(Button)findViewById(R.id.bt_temp0);
        photoImage=(ImageView) findViewById(R.id.im_temp0);
        nameText=(TextView)findViewById(R.id.tx_temp0);
        birthText=(TextView)findViewById(R.id.tx_temp1);
        nameEdit=(EditText) findViewById(R.id.edit_temp0);
        remarkEdit=(EditText) findViewById(R.id.edit_temp1);
        phoneButton=(ImageButton) findViewById(R.id.imbt_temp0);
    }

    /**
     * Called only from the receiver, right after personMap is set; each of the four keys must be
     * present, since toString on a missing value throws. Day and time are joined with no
     * separator.
     */
    private void initMainHeadView(){
        nameText.setText(personMap.get("nameMap").toString());
        birthText.setText(personMap.get("dayMap").toString()+personMap.get("timeMap").toString());
        // Only the exact string '男' selects the male portrait; any other value, empty included,
        // gets the female one.
        if(personMap.get("sexMap").toString().equals("男")){
            photoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.eightcharacters_male_photo));
        }else {
            photoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.eightcharacters_female_photo));
        }
    }

    @Override
    protected void initMainView() {
        setRightBtnVisible("团体起名");
        initMainUIListener();

        // On API 33 and above the not-exported flag limits the receiver to broadcasts from this
        // app; older releases use the two-argument form. The matching unregister is in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(personHeadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(personHeadReceiver, filter);
        }
        getOrderType();
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        Intent intent = new Intent(this, CompanyNameActivity.class);
        startActivity(intent);
    }

    /**
     * Posts form field typeID=6 to the order-list URL behind a progress dialog. OkHttp runs the
     * callback off the main thread, so both outcomes switch to the UI thread before touching
     * views, and each path dismisses the dialog.
     */
    private void getOrderType(){
        HttpServer.buildProgressDialog(this);
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("typeID","6")
                .build();
        Request request=new Request.Builder().post(requestBody)
                .url(HttpServer.urlLifeOrderList)
                .build();
        Call responseCall=client.newCall(request);
        responseCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PersonNameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(PersonNameActivity.this, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread; only the finished string crosses to the
                // UI thread.
                final String result = response.body().string();
                PersonNameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // The price goes onto the button only when parsing succeeded; a body
                            // that is not JSON makes the constructor throw and ends in the catch
                            // with the same error toast.
                            if(chageWebData(object) ==1) {
                                submitButton.setText("提交起名(咨询费用:"+webMap.get("subBusinessPrice").toString()+"元)");
                            }else {
                                Toast.makeText(PersonNameActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(PersonNameActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                        }
                        finally {
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns each element of the 'subBusiness' array into a string map with 'choose' preset to '0',
     * but keeps only the first as webMap. It returns 1 on success. It returns 0 when the key or
     * any field is missing, or when the array is empty and get(0) throws; webMap then keeps its
     * earlier value. Example: [{id:3,subBusinessName:A,subBusinessPrice:88}] gives webMap
     * {choose=0,id=3,subBusinessName=A,subBusinessPrice=88}.
     */
    private int chageWebData(JSONObject arrayObject){
        ArrayList<HashMap<String,String>> mainArray=new ArrayList<HashMap<String,String>>();
        try {
            HashMap<String,String> everyMap;
            JSONArray arrays=arrayObject.getJSONArray("subBusiness");
            for(int i=0; i<arrays.length();i++) {
                JSONObject every = arrays.getJSONObject(i);
                everyMap = new HashMap<>();
                everyMap.put("choose", "0");
                everyMap.put("id", every.get("id").toString());
                everyMap.put("subBusinessName", every.get("subBusinessName").toString());
                everyMap.put("subBusinessPrice", every.get("subBusinessPrice").toString());
                mainArray.add(everyMap);
            }
            webMap=mainArray.get(0);
            return 1;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * The first failing guard shows its toast and stops. A null webMap also restarts the price
     * request, so a later tap can succeed.
     */
    private void sendPersonNameData() {
        if(personMap==null){
            Toast.makeText(this, "请输入出生情况", Toast.LENGTH_LONG).show();
            return;
        }
        if(OperateStr.isNullString(nameEdit.getText().toString())) {
            Toast.makeText(this, "请输入您的姓氏", Toast.LENGTH_LONG).show();
            return;
        }
        if(webMap==null) {
            getOrderType();
            Toast.makeText(this, "网络访问异常", Toast.LENGTH_LONG).show();
            return;
        }
        // This method shows nothing itself when hasLognOut returns true.
        if (SharedPClass.hasLognOut(this)) {
            return;
        }
        payMoneyForCase();
    }
    /**
     * The whole JSON string is URL-encoded as UTF-8 before payOrderData; any exception is only
     * printed, so a failed encode sends nothing.
     */
    private void payMoneyForCase(){
        String data=getOrderWebData();
        try {
            data= URLEncoder.encode(data, "utf-8");
            payOrderData(data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds {order:{...}, orderDetails:[person]}. A JSONException in a block is printed and that
     * block is left partly filled. If the final wrap fails, an empty string is returned.
     */
    private String getOrderWebData(){
        String price=webMap.get("subBusinessPrice").toString();
        String smallClass=webMap.get("id").toString();
        // The single detail entry sits at index 0. It holds the name, a sex code and the date-time
        // as reformatted by OperateStr.chageFomatString.
        JSONArray divArray=new JSONArray();
        try {
            JSONObject object=new JSONObject();
            object.put("fortuneteller",personMap.get("nameMap").toString());
            // '男' maps to sex '0', anything else to '1'.
            if(personMap.get("sexMap").toString().equals("男")) {
                object.put("sex", "0");
            }else {
                object.put("sex", "1");
            }
            object.put("solarcalendar", OperateStr.chageFomatString(personMap.get("dayMap").toString()+personMap.get("timeMap").toString()));
            divArray.put(0, object);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The remark has the form nickname:subBusinessName->姓氏:surname->备注:remark, e.g.
        // 'nick:A->姓氏:王->备注:' when the remark is empty. It is URL-encoded here, and
        // payMoneyForCase encodes the whole payload again.
        String remark= SharedPClass.getParam("nickname",this) +":"+webMap.get("subBusinessName").toString()+"->姓氏:"+nameEdit.getText().toString()+"->备注:"+remarkEdit.getText().toString();
        try {
            remark = URLEncoder.encode(remark, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject divinationData=new JSONObject();
        try {
            divinationData.put("remark",remark);  //订单备注
            // Business id and order type are both '6', the same value as the typeID used for the
            // price lookup.
            divinationData.put("businessid","6");  // 订单业务类型ID
            divinationData.put("divinationdata","");  //推演数据
            divinationData.put("masterftcontent","");   //命理修订内容
            divinationData.put("masterid", HttpServer.masterId);   //命理师ID
            divinationData.put("orderdetailsid","");  //子订单ID
            divinationData.put("orderstate","2");  //订单状态
            divinationData.put("ordertype","6"); // 订单类型
            divinationData.put("bigclass",""); //  大类别
            // smallclass and price come from the same webMap entry, so they describe one
            // sub-business.
            divinationData.put("smallclass",smallClass); //小类别
            divinationData.put("price",price); //价格
            divinationData.put("refundment","0"); //退款类型
            divinationData.put("userid",SharedPClass.getParam("userid",this)); //用户ID
        }catch (JSONException e){
            e.printStackTrace();
        }

        JSONObject webJsonobject=new JSONObject();
        String data="";
        try {
            webJsonobject.put("order",divinationData);
            webJsonobject.put("orderDetails",divArray);
            data=webJsonobject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_person_name;
    }

    /**
     * One listener dispatches on view id. The date row opens the edit screen, the submit button
     * runs the checks, and the phone button opens PhoneNumActivity. Any view that initHeadData did
     * not find is skipped by the null checks.
     */
    private void initMainUIListener(){

        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.relative_temp0:
                        intent.setClass(PersonNameActivity.this, PersonEditActivity.class);
                        intent.putExtra("nameBroadcast",ACTION);
                        // When details already exist they are attached as 'lifeMap' with
                        // personIndex 0; otherwise only the action string is sent.
                        if (personMap!=null) {
                            intent.putExtra("personIndex",0);
                            intent.putExtras(creaMapBundle("lifeMap",personMap));
                        }
                        startActivity(intent);
                        break;
                    case R.id.bt_temp0:
                        sendPersonNameData();
                        break;
                    case R.id.imbt_temp0:
                        startActivity(new Intent().setClass(PersonNameActivity.this,PhoneNumActivity.class));
                        break;
                }
            }
        };
        if(personLayout!=null) {
           personLayout.setOnClickListener(myOnClickListener);
        }
        if(submitButton!=null) {
            submitButton.setOnClickListener(myOnClickListener);
        }
        if(phoneButton!=null) {
            phoneButton.setOnClickListener(myOnClickListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(personHeadReceiver);
    }

    /**
     * Expects a 'lifeMap' SerializableMap extra; a broadcast without it throws on unwrapping. The
     * receiver replaces personMap as a whole and redraws the header. Dynamically registered
     * receivers run on the main thread by default, so views can be updated directly.
     */
    private BroadcastReceiver personHeadReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SerializableMap webSerializableMap = (SerializableMap) bundle.get("lifeMap");
            personMap= webSerializableMap.getHashMap();
            initMainHeadView();
        }
    };
}
