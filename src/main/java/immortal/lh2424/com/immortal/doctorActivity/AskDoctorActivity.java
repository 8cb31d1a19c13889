/*
 * Shows a paid consultation screen. Its heading comes from the launching intent, and it fetches
 * the price for type 11 from HttpServer.urlLifeOrderList. The first subBusiness entry of the
 * response fills caseMap with price, id and ParentID. Only after that succeeds does the button
 * show the fee and get its click listener, so the order cannot be built from an empty caseMap. A
 * click with a non-empty question, not stopped by SharedPClass.hasLognOut, builds the order JSON,
 * URL-encodes it and hands it to payOrderData.
 */
package immortal.lh2424.com.immortal.doctorActivity;

import android.os.Bundle;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskDoctorActivity extends BaseActivity {

    private TextView tx_temp0;
    private Button bt_temp0;
    private EditText edit_temp0;
    /**
     * Filled by initWebJason and read by the button text and getOrderWebData. All values are
     * stored as strings.
     */
    private HashMap caseMap = new HashMap();

    @Override
    protected void initHeadData() {
        setTitle("医理咨询");
        tx_temp0 = (TextView) findViewById(R.id.tx_temp0);
        bt_temp0 = (Button) findViewById(R.id.bt_temp0);
        edit_temp0 = (EditText) findViewById(R.id.edit_temp0);
    }

    @Override
    protected void initMainView() {
        initWebData();
        Bundle bd = getIntent().getExtras();
        // This expects the "doctorTitle" extra that DoctorActivity puts on each launch intent.
        String doctorTitle = bd.getString("doctorTitle");
        tx_temp0.setText(doctorTitle);
    }

    private void initWebData() {
        //数据初始化
        HttpServer.buildProgressDialog(baseContext);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("typeID", "11")
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(HttpServer.urlLifeOrderList)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs these callbacks off the main thread, which is why each one moves its view
        // work into runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(baseContext, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on the callback thread, and only the resulting string is
                // passed to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonData = new JSONObject(result);
                            if (initWebJason(jsonData) == 1) {
                                // This read is safe from missing keys only because initWebJason
                                // returned 1 after storing subBusinessPrice.
                                bt_temp0.setText("咨询费用:" + caseMap.get("subBusinessPrice").toString() + "元");
                                initMainUIListener();
                            } else {
                                Toast.makeText(baseContext, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(baseContext, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } finally {
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns 1 when all three fields were stored and 0 otherwise. An empty array or a missing key
     * throws JSONException. In that case any keys already put into caseMap stay there.
     */
    private int initWebJason(JSONObject json) {
        int result = 0;
        try {
            JSONArray array = json.getJSONArray("subBusiness");
            JSONObject objectIn = (JSONObject) array.get(0);
            caseMap.put("subBusinessPrice", objectIn.get("subBusinessPrice").toString());
            caseMap.put("id", objectIn.get("id").toString());
            caseMap.put("ParentID", objectIn.get("ParentID").toString());
            result = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //组装订单数据
    private String getOrderWebData() {
        // This value is returned if building the outer object fails.
        String rtString = "";
        //orderinfo
        String nickname = SharedPClass.getParam("nickname", this);
        JSONObject caseObject = new JSONObject();
        JSONArray caseArray = new JSONArray();
        try {
            // These orderDetails fields are constants and do not come from user input.
            caseObject.put("fortuneteller", "医理咨询");
            caseObject.put("sex", "0");
            caseObject.put("solarcalendar", "2017-10-29 12:00");
            caseArray.put(0, caseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The remark has the form nickname-heading:question. It is URL-encoded here, and
        // payMoneyForCase encodes the whole JSON again, so the remark is encoded twice.
        String remark = nickname + "-" + tx_temp0.getText().toString() + ":" + edit_temp0.getText().toString();
        try {
            remark = URLEncoder.encode(remark, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject caseOrder = new JSONObject();
        try {
            // ParentID fills businessid, ordertype and bigclass, while id fills smallclass.
            caseOrder.put("businessid", caseMap.get("ParentID"));
            caseOrder.put("remark", remark);
            caseOrder.put("divinationdata", "");
            caseOrder.put("masterftcontent", "");
            caseOrder.put("masterid", HttpServer.machineMasterId);
            caseOrder.put("orderdetailsid", "");
            caseOrder.put("orderstate", "3");
            caseOrder.put("ordertype", caseMap.get("ParentID"));
            caseOrder.put("bigclass", caseMap.get("ParentID").toString());
            caseOrder.put("smallclass", caseMap.get("id").toString());
            caseOrder.put("price", caseMap.get("subBusinessPrice").toString());
            caseOrder.put("refundment", "0");
            caseOrder.put("userid", SharedPClass.getParam("userid", this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject caseTotal = new JSONObject();
        try {
            caseTotal.put("order", caseOrder);
            caseTotal.put("orderDetails", caseArray);
            rtString = caseTotal.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtString;
    }

    /**
     * 网络交易
     */
    private void payMoneyForCase() {
        String orderData = getOrderWebData();
        try {
            // payOrderData receives the JSON as URL-encoded UTF-8 text. Failures are only printed.
            String encodedOrderData = URLEncoder.encode(orderData, "utf-8");
            payOrderData(encodedOrderData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMainUIListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_temp0:
                        // The empty-question check runs before the login check. When
                        // SharedPClass.hasLognOut returns true, no order is built.
                        if(edit_temp0.getText().toString().length()==0){
                            Toast.makeText(baseContext,"请输入你想咨询的医理",Toast.LENGTH_LONG).show();
                        }else {
                            if (SharedPClass.hasLognOut(baseContext)) {
                                return;
                            }
                            payMoneyForCase();
                        }
                        break;
                }
            }
        };
        if (bt_temp0 != null) {
            this.bt_temp0.setOnClickListener(myOnClickListener);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_ask_doctor;
    }
}
