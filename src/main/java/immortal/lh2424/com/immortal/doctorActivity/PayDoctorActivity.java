/*
 * Loads the consultation's price data from the server, then lets the user turn an entered amount
 * and question into an order request. initMainView starts a POST, and on the UI thread
 * initWebJason parses the JSON reply into caseMap. Only when that parse returns 1 does the pay
 * button get its click listener. A click checks the amount and login state, then getOrderWebData
 * builds the order JSON and payMoneyForCase URL-encodes it and passes it to payOrderData.
 */
package immortal.lh2424.com.immortal.doctorActivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public class PayDoctorActivity extends BaseActivity {
    private TextView tx_temp0;
    private Button bt_temp0;
    private EditText edit_temp0;
    /**
     * Filled by initWebJason with string values under subBusinessPrice, id and ParentID, taken
     * from the first subBusiness entry; getOrderWebData reads ParentID and id.
     */
    private HashMap caseMap=new HashMap<>();// 业务信息

    @Override
    protected void initHeadData() {
        setTitle("当面咨询");
        tx_temp0=(TextView) findViewById(R.id.tx_temp0);
        bt_temp0=(Button) findViewById(R.id.bt_temp0);
        edit_temp0=(EditText)findViewById(R.id.edit_temp0);
    }

    /**
     * Only starts the network load; this class gives the pay button a listener only after that
     * load parses successfully.
     */
    @Override
    protected void initMainView() {
        // 取得解析参数
        initWebData();
    }

    // 取得业务信息
    private void initWebData() {
        // enqueue returns at once and the reply arrives on an OkHttp background thread, so the
        // dialog opened here is closed in the callbacks, on the UI thread.
        HttpServer.buildProgressDialog(baseContext);// 等待层
        OkHttpClient client=new OkHttpClient();
        FormBody body=new FormBody.Builder()
                .add("typeID", "12")
                .build();
        Request request=new Request.Builder()
                .post(body)
                .url(HttpServer.urlLifeOrderList)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 网络错误
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(baseContext,HttpServer.webFail,Toast.LENGTH_SHORT
                        ).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a String on the callback thread so that only the finished
                // text is handed to the UI thread, where views and toasts must be touched.
                final String result=response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any parse failure, including malformed JSON, shows the error toast. The
                        // finally block still closes the progress dialog, and the button never gets
                        // its listener.
                        try {
                            JSONObject jsonObj=new JSONObject(result);
                            // A return of 1 means caseMap holds ParentID and id, which
                            // getOrderWebData dereferences, so the listener is installed only in
                            // that case.
                            if(initWebJason(jsonObj)==1){
                                // 初始化响应
                                initMainUIListener();
                            }else{
                                // 系统错误
                                Toast.makeText(baseContext,HttpServer.webError,Toast.LENGTH_SHORT
                                ).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(baseContext,HttpServer.webError,Toast.LENGTH_SHORT
                            ).show();
                            e.printStackTrace();
                        }finally {
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }//initWebData

    // 解析Json
    private int initWebJason(JSONObject json) {
        // Returns 1 only when subBusiness exists, has an element at index 0 and that element has
        // all three keys. A missing array, an empty array (get(0) throws JSONException) or a
        // missing key leaves sign at 0. Keys stored before the failing one stay in caseMap, and
        // elements after index 0 are ignored.
        int sign=0;
        try {
            JSONArray subList=json.getJSONArray("subBusiness");
            JSONObject subItem=(JSONObject) subList.get(0);
            caseMap.put("subBusinessPrice",subItem.get("subBusinessPrice").toString());
            caseMap.put("id",subItem.get("id").toString());
            caseMap.put("ParentID",subItem.get("ParentID").toString());
            sign=1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sign;
    }

    // 制造order数据
    private String getOrderWebData() {
        // Builds a JSON string shaped as {order:{...}, orderDetails:[{...}]}. It must only run
        // after initWebJason returned 1, since ParentID and id are read with toString.
        String strValue="";
        String nickname= SharedPClass.getParam("nickname", PayDoctorActivity.this);
        JSONObject orderDetailsItem=new JSONObject();
        JSONArray orderDetailsList=new JSONArray();
        try {
            orderDetailsItem.put("fortuneteller","医理咨询");// 选项
            orderDetailsItem.put("sex","0");// 性别
            orderDetailsItem.put("solarcalendar","2017-10-29 12:00");// 日期
            orderDetailsList.put(0, orderDetailsItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String customerremark=tx_temp0.getText().toString();// 问题
        // The remark is the stored nickname, a hyphen and the question text, so nickname A and
        // question Q give A-Q. It is URL-encoded here, and encoded again when payMoneyForCase
        // encodes the whole JSON.
        customerremark=nickname+"-"+customerremark;
        try {
            customerremark= URLEncoder.encode(customerremark, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // orderObj
        JSONObject orderObj=new JSONObject();
        try {
            // ParentID fills businessid, ordertype and bigclass alike, while the sub-item id
            // becomes smallclass.
            orderObj.put("businessid",caseMap.get("ParentID"));// 父类id
            orderObj.put("remark",customerremark);// 备注
            orderObj.put("divinationdata","");// 卦的set
            orderObj.put("masterftcontent","");
            orderObj.put("masterid", HttpServer.machineMasterId);// 大师NO ID
            orderObj.put("orderdetailsid","");// 子表id
            orderObj.put("orderstate","3");// 订单状态
            orderObj.put("ordertype",caseMap.get("ParentID"));// 订单类型
            orderObj.put("bigclass",caseMap.get("ParentID").toString());// 问题大类
            orderObj.put("smallclass",caseMap.get("id").toString());// 问题小类
            orderObj.put("price",edit_temp0.getText().toString());// 金钱总数
            orderObj.put("refundment","0");// 退款
            orderObj.put("userid", SharedPClass.getParam("userid",PayDoctorActivity.this));// 用户ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject orderInfoObj=new JSONObject();
        try {
            orderInfoObj.put("order",orderObj);
            orderInfoObj.put("orderDetails",orderDetailsList);
            strValue=orderInfoObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strValue;
    }

    // 取得支付码
    private void payMoneyForCase() {
        // url转码
        String orderData = getOrderWebData();
        // The whole JSON text is URL-encoded as UTF-8 before payOrderData receives it; if encoding
        // throws, payOrderData is not called.
        try {
            orderData=URLEncoder.encode(orderData,"utf-8");//转码
            payOrderData(orderData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 响应
    private void initMainUIListener() {
        // Checks on a bt_temp0 click, in order: an empty amount shows a toast and stops; then
        // hasLognOut returning true stops the click; otherwise payment starts. Clicks on other
        // views do nothing.
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId() == R.id.bt_temp0){
                    if(edit_temp0.getText().toString().length()==0){
                        Toast.makeText(baseContext,"请输入金额",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 未登录则返回
                    if (SharedPClass.hasLognOut(baseContext)) return;
                    // 支付
                    payMoneyForCase();
                }
            }
        };
        // findViewById gives null when the layout has no bt_temp0, and then no listener is set.
        if(bt_temp0!=null){
            bt_temp0.setOnClickListener(myOnClickListener);
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_pay_doctor;
    }
}
