/*
 * Loads one consultation order from the server and lets the user pay a thank-you amount for it.
 * initHeadData binds the views, then initMainView reads the "orderid" extra, installs the click
 * listener and starts the fetch. The fetch posts the user id, wxToken and order id, and
 * chageWebData parses the reply into personMap on the UI thread; the remark and the master's
 * answer are then shown in the two text fields. A click on the button asks for an amount, and
 * payMoneyForCase builds the order JSON with getOrderWebData, URL-encodes it and passes it to
 * payOrderData.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDoctorActivity extends BaseActivity {

    private EditText edit_temp0;
    private EditText edit_temp1;

    private Button bt_temp0;

    /**
     * Filled only by chageWebData, with keys sexMap, nameMap, timeMap, remark, orderState,
     * masterftcontent and subBusinessName; the UI reads only remark and masterftcontent.
     */
    private HashMap personMap=new HashMap();
    /**
     * Replaced in initMainView before the fetch sends it as orderID.
     */
    private String orderId="0";
    @Override
    protected void initHeadData() {
        setTitle("医理咨询");
        bt_temp0=(Button)findViewById(R.id.bt_temp0);

        edit_temp0=(EditText)findViewById(R.id.edit_temp0);
        edit_temp1=(EditText)findViewById(R.id.edit_temp1);

    }

    @Override
    protected void initMainView() {

        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // The activity must be started with extras, or getExtras returns null and this line
        // throws; a missing "orderid" key gives null here.
        orderId=bundle.getString("orderid");
        // The listener needs bt_temp0, which initHeadData has already bound.
        initMainUIListener();
        initWebData();
    }

    private void initWebData(){
        String url= HttpServer.urlGetPersonalOrderDetails;  //获得个人订单详情链接
        HttpServer.buildProgressDialog(this); //加载动画dialog
        OkHttpClient client=new OkHttpClient();
        FormBody body=new FormBody.Builder()
                .add("userID", SharedPClass.getParam("userid",this).toString())
                .add("wxToken", SharedPClass.getParam("wxToken",this).toString())
                .add("orderID", orderId)
                .build();
        Request request=new Request.Builder().post(body).url(url).build();
        Call call=client.newCall(request);      //新建请求
        // Both callbacks run off the main thread, so each moves its view and dialog work onto the
        // UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {   //请求失败
                OrderDoctorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(OrderDoctorActivity.this, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {   //请求成功
                // The body is read here, on the callback thread, because string() does blocking
                // I/O; only the finished text goes to the UI runnable.
                final String result=response.body().string();
                OrderDoctorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject job=new JSONObject(result);
                            int resultData=chageWebData(job);
                            if(resultData==1){
                                // If orderDetails was an empty array the map has no "remark", so
                                // toString throws and the catch below shows webError.
                                edit_temp0.setText(personMap.get("remark").toString());
                                edit_temp1.setText(personMap.get("masterftcontent").toString());
                            }else {
                                Toast.makeText(OrderDoctorActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(OrderDoctorActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }finally {
                            // Runs on success, parse failure and any exception, so the progress
                            // dialog from initWebData is always dismissed once a response arrives.
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }


    // 返回1表示解析成功，0表示失败
    private int chageWebData(JSONObject jobResult){
        int result=0;
        try {
            JSONArray jsonArray=jobResult.getJSONArray("orderDetails");
            for(int n=0;n<jsonArray.length();n++){
                JSONObject jo=(JSONObject)jsonArray.get(n);
                personMap.put("sexMap",jo.get("sex").toString());
                personMap.put("nameMap",jo.get("fortuneteller").toString());
                personMap.put("timeMap",jo.get("solarcalendar").toString());
                // remark and masterFTcontent arrive URL-encoded and are decoded as UTF-8; a bad
                // escape throws and makes the method return 0.
                personMap.put("remark", URLDecoder.decode(jo.get("remark").toString(), "UTF-8"));
                personMap.put("orderState",jo.get("orderState").toString());
                personMap.put("masterftcontent",URLDecoder.decode(jo.get("masterFTcontent").toString(), "UTF-8"));
                JSONArray jsonS=jo.getJSONArray("bussList");
                String bussName="";
                // Joins the subBusinessName values with "-" and no leading dash: names A, B, C
                // give "A-B-C", and an empty bussList gives "".
                for(int l=0;l<jsonS.length();l++){
                    String sbName=((JSONObject)jsonS.get(l)).get("subBusinessName").toString();
                    if(l==0){
                        bussName=sbName;
                    }else{
                        bussName=bussName+"-"+sbName;
                    }
                }
                personMap.put("subBusinessName",bussName);
            }
            // Reached only when every lookup succeeded, including with an empty array; any missing
            // key or wrong type skips it, so 0 is returned.
            result=1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }






    @Override
    protected int getContentView() {
        return R.layout.activity_order_doctor;
    }


    private void initMainUIListener(){
        myOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.bt_temp0){   //支付款项
                    // When SharedPClass.hasLognOut reports true the click does nothing more and no
                    // dialog appears.
                    if(SharedPClass.hasLognOut(baseContext)){
                        return;
                    }
                    final EditText editv=new EditText(baseContext);
                    final AlertDialog.Builder alertBuilder=new AlertDialog.Builder(baseContext);
                    alertBuilder.setTitle("请输入您想感谢的金额");
                    alertBuilder.setView(editv);
                    // The dialog can only be closed by its two buttons, not by back or an outside
                    // tap.
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String amountText=editv.getText().toString();
                            // When OperateStr.isNullString accepts the text the dialog closes and
                            // nothing is paid.
                            if(OperateStr.isNullString(amountText)){
                                return;
                            }
                            payMoneyForCase(editv.getText().toString());
                        }
                    });
                    alertBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertBuilder.show();
                }
            }
        };
        if(bt_temp0!=null){bt_temp0.setOnClickListener(myOnClickListener);}
    }

    /**
     * Any failure in encoding is only logged, so no payment call is made and the user sees no
     * message.
     */
    private void payMoneyForCase(String payMoneyPrice){
        String orderAllDetails=getOrderWebData(payMoneyPrice);
        try{
            // The whole JSON string is URL-encoded here, while the remark inside it was already
            // encoded in getOrderWebData, so the remark ends up encoded twice.
            String jsonStr=URLEncoder.encode(orderAllDetails,"utf-8");
            payOrderData(jsonStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds {"order":{...},"orderDetails":[{...}]}; a JSONException in any block is logged and
     * the rest still runs, and if the last block fails the result is "".
     */
    private String getOrderWebData(String orderPrice){
        String jsonStr="";
        String userNickName=SharedPClass.getParam("nickname",baseContext);
        JSONObject jobOrderDetails=new JSONObject();
        JSONArray jsonArrayOrderDetails=new JSONArray();
        try{
            jobOrderDetails.put("fortuneteller","医理咨询");
            jobOrderDetails.put("sex","0");
            jobOrderDetails.put("solarcalendar","2017-10-29 12:00");
            jsonArrayOrderDetails.put(0,jobOrderDetails);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // With nickname "Li" and field text "hi" this gives "Li:医理咨询:hi" before encoding.
        String remark=userNickName+":"+"医理咨询:"+edit_temp0.getText().toString();
        try{
            remark=URLEncoder.encode(remark,"UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        JSONObject jobOrder=new JSONObject();
        try{
            jobOrder.put("businessid","12");
            jobOrder.put("remark",remark);
            jobOrder.put("divinationdata","");
            jobOrder.put("masterftcontent","");
            jobOrder.put("masterid", HttpServer.masterId);
            jobOrder.put("orderdetailsid","");
            jobOrder.put("orderstate","3");
            jobOrder.put("ordertype","12");
            jobOrder.put("bigclass","12");
            jobOrder.put("smallclass","33");
            // The price is stored as the raw text the user typed, not as a number.
            jobOrder.put("price",orderPrice);
            jobOrder.put("refundment","0");
            // The user id is read from SharedPClass at call time, the same key the fetch sends as
            // userID.
            jobOrder.put("userid",SharedPClass.getParam("userid",baseContext));
        }catch (JSONException e){
            e.printStackTrace();
        }
        JSONObject jobResult=new JSONObject();
        try{
            jobResult.put("order",jobOrder);
            jobResult.put("orderDetails",jsonArrayOrderDetails);
            jsonStr=jobResult.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonStr;
    }
}
