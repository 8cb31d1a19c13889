/*
 * Screen for ordering a phone-number reading: the user supplies birth details through a separate
 * edit screen, types a phone number and a remark, and submits a paid order. On start it registers
 * a receiver for its own action string and posts typeID 8 to the order-list endpoint. The first
 * returned sub-business becomes webMap and puts its price on the submit button. A broadcast
 * carrying a 'lifeMap' SerializableMap sets personMap and redraws the header. Submitting checks
 * phone, personMap, webMap and login in order, then builds the order JSON and passes it
 * URL-encoded to payOrderData.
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

public class PhoneNumActivity extends BaseActivity {
    private RelativeLayout personLayout;    //年月日控件
    private ImageView photoImage;          //头像控件
    private TextView nameText;            //姓名控件
    private TextView solarText;         //阳历控件
    private TextView lunarText;
    private EditText phoneEdit;  // 电话号码控件
    private EditText  remarkEdit; //备注控件
    private Button submitButton;

    private View.OnClickListener myOnClickListener;  //点击事件

    /**
     * First sub-business parsed from the server reply; null until a reply succeeds, and while it
     * is null submitting only retries the lookup.
     */
    private HashMap<String, String> webMap = null;
    /**
     * Action string both registered for here and handed to the edit screen as 'nameBroadcast'.
     */
    private String ACTION="com.immortal.PhoneNumActivity";
    /**
     * Birth details from the last broadcast, read with keys nameMap, sexMap, dayMap, timeMap and
     * lunarMap; null before any broadcast.
     */
    HashMap personMap = null;

    @Override
    protected void initHeadData() {
        setTitle("手机号码测算");
        personLayout=(RelativeLayout) findViewById(R.id.relative_temp0);
        submitButton=(Button)findViewById(R.id.bt_temp0);
        photoImage=(ImageView) findViewById(R.id.im_temp0);
        nameText=(TextView)findViewById(R.id.tx_temp0);
        solarText=(TextView)findViewById(R.id.tx_temp1);
        lunarText =(TextView)findViewById(R.id.tx_temp2);
        phoneEdit=(EditText) findViewById(R.id.edit_temp0);
        remarkEdit=(EditText) findViewById(R.id.edit_temp1);
    }

    /**
     * Runs only after the receiver sets personMap. Each of the five keys must be present, or
     * toString throws. The time goes in brackets after the name, e.g. 'Wang(子时)', and solar and
     * lunar dates get separate lines.
     */
    private void initMainHeadView(){
        nameText.setText(personMap.get("nameMap").toString()+"("+personMap.get("timeMap").toString()+")");
        solarText.setText("阳历:"+personMap.get("dayMap").toString());
        lunarText.setText("农历:"+personMap.get("lunarMap").toString());
        // Exact match on '男' picks the male portrait; every other value picks the female one.
        if(personMap.get("sexMap").toString().equals("男")){
            photoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.eightcharacters_male_photo));
        }else {
            photoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.eightcharacters_female_photo));
        }
    }

    @Override
    protected void initMainView() {
        initMainUIListener();

        // API 33 and above needs an explicit export flag; not-exported keeps the receiver to this
        // app's broadcasts. onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(personHeadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(personHeadReceiver, filter);
        }
        getOrderType();
    }

    /**
     * Same lookup as the naming screen but with typeID=8. The progress dialog is shown before the
     * call and dismissed on failure and in the finally of the success path, both run via
     * runOnUiThread.
     */
    private void getOrderType(){
        HttpServer.buildProgressDialog(this);
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("typeID","8")
                .build();
        Request request=new Request.Builder().post(requestBody)
                .url(HttpServer.urlLifeOrderList)
                .build();
        Call responseCall=client.newCall(request);
        responseCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PhoneNumActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(PhoneNumActivity.this, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is consumed on the OkHttp thread, and the string is captured for the
                // UI-thread runnable.
                final String result = response.body().string();
                PhoneNumActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // A parse failure or a non-JSON body both end in the webError toast;
                            // the button keeps its old text.
                            if(chageWebData(object) ==1) {
                                submitButton.setText("提交手机号码(咨询费用:"+webMap.get("subBusinessPrice").toString()+"元)");
                            }else {
                                Toast.makeText(PhoneNumActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(PhoneNumActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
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
     * Keeps only element 0 of 'subBusiness' as webMap, with 'choose' forced to '0'. It returns 1
     * on success. An empty array, a missing key or a missing field throws inside the try and
     * yields 0, leaving webMap as it was. For example, a first element with subBusinessPrice 50
     * makes the button read '提交手机号码(咨询费用:50元)'.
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
     * The phone is checked before the birth details here. Any non-empty text passes, with no
     * format check on the number.
     */
    private void sendPersonNameData() {
        if(OperateStr.isNullString(phoneEdit.getText().toString())) {
            Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_LONG).show();
            return;
        }
        if(personMap==null){
            Toast.makeText(this, "请输入您的生辰信息", Toast.LENGTH_LONG).show();
            return;
        }
        // With no price data yet, the request is fired again and this tap is abandoned.
        if(webMap==null) {
            getOrderType();
            Toast.makeText(this, "网络访问异常", Toast.LENGTH_LONG).show();
            return;
        }
        // A true result from hasLognOut stops submission with no message from this method.
        if (SharedPClass.hasLognOut(this)) {
            return;
        }
        payMoneyForCase();
    }
    /**
     * Encodes the assembled JSON as UTF-8 URL form; any exception, including a payOrderData
     * failure, is printed and swallowed.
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
     * Produces {order:{...}, orderDetails:[person]}. Each block catches its own JSONException, so
     * a failure leaves that part incomplete, and a failed final wrap returns an empty string.
     */
    private String getOrderWebData(){
        String price=webMap.get("subBusinessPrice").toString();
        String smallClass=webMap.get("id").toString();
        JSONArray divArray=new JSONArray();
        try {
            JSONObject object=new JSONObject();
            object.put("fortuneteller",personMap.get("nameMap").toString());
            // Sex code: '0' for '男', '1' otherwise.
            if(personMap.get("sexMap").toString().equals("男")) {
                object.put("sex", "0");
            }else {
                object.put("sex", "1");
            }
            // Solar date and time are concatenated before chageFomatString reformats them.
            object.put("solarcalendar", OperateStr.chageFomatString(personMap.get("dayMap").toString()+personMap.get("timeMap").toString()));
            divArray.put(0, object);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The remark carries the nickname, the sub-business name, the phone (after '->手机:') and
        // the user remark. It is URL-encoded once here, and once more with the whole payload in
        // payMoneyForCase.
        String remark= SharedPClass.getParam("nickname",this) +":"+webMap.get("subBusinessName").toString()+"->手机:"+phoneEdit.getText().toString()+"->备注:"+remarkEdit.getText().toString();
        try {
            remark = URLEncoder.encode(remark, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject divinationData=new JSONObject();
        try {
            divinationData.put("remark",remark);  //订单备注
            // '8' for both business id and order type, matching the typeID posted in getOrderType.
            divinationData.put("businessid","8");  // 订单业务类型ID
            divinationData.put("divinationdata","");  //推演数据
            divinationData.put("masterftcontent","");   //命理修订内容
            divinationData.put("masterid", HttpServer.masterId);   //命理师ID
            divinationData.put("orderdetailsid","");  //子订单ID
            divinationData.put("orderstate","2");  //订单状态
            divinationData.put("ordertype","8"); // 订单类型
            divinationData.put("bigclass",""); //  大类别
            // Sub-business id and price are read from the same webMap entry.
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
        return R.layout.activity_phone_name;
    }

    /**
     * One shared listener: the date row opens the edit screen and the submit button runs the
     * checks. Views that initHeadData did not find are left without a listener.
     */
    private void initMainUIListener(){

        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.relative_temp0:
                        intent.setClass(PhoneNumActivity.this, PersonEditActivity.class);
                        intent.putExtra("nameBroadcast",ACTION);
                        // Existing details are attached as 'lifeMap' with personIndex 0; on a
                        // first visit only the action string is passed.
                        if (personMap!=null) {
                            intent.putExtra("personIndex",0);
                            intent.putExtras(creaMapBundle("lifeMap",personMap));
                        }
                        startActivity(intent);
                        break;
                    case R.id.bt_temp0:
                        sendPersonNameData();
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(personHeadReceiver);
    }

    /**
     * Unwraps the 'lifeMap' extra, so a broadcast without it throws. It replaces personMap and
     * redraws the header on the main thread, where registered receivers run by default.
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
