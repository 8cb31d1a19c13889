/*
 * Collects birth data and names for two people, fetches the price of the matching service, and
 * turns the pair into a paid order request. Two broadcast receivers, registered in initHeadData
 * and removed in onDestroy, each fill one of personMap and personMap1 and label one date button
 * with the result. initMainView posts a price query. When onWebServerResult parses the reply into
 * caseMap, the click handler is attached, so the chooser and pay buttons do nothing until that
 * succeeds. The pay button checks that both maps and both name fields are filled; getOrderWebData
 * then builds the order JSON, which payMoneyForCase URL-encodes and hands to payOrderData.
 */
package immortal.lh2424.com.immortal.marryActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PaperToMeActivity;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.publicActivity.ChooseBirthdayActivity;
import immortal.lh2424.com.immortal.publicActivity.ChooseManActivity;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyseMarriageActivity extends BaseActivity {
    private Button bt_temp0,bt_temp1,bt_temp3,bt_temp4,bt_temp10;
    private EditText edit_temp0,edit_temp1;
    /**
     * Action names keep the two people apart: ACTION is given to the choosers for the first person
     * and routes replies to personInfoReceiver, while ACTION1 does the same for the second person
     * and personInfoReceiver1.
     */
    private String ACTION = "com.immortal.AnalyseMarriageActivity";
    private String ACTION1 = "com.immortal.AnalyseMarriageActivity1";
    /**
     * Holds the string values subBusinessPrice, id and ParentID copied from the first subBusiness
     * entry of the server reply; both the price label and the order body read them.
     */
    private HashMap caseMap = new HashMap();
    /**
     * 存储个人信息:公历,农历,年月日名称及节气
     */
    private HashMap personMap = null,personMap1 = null;
    private View.OnClickListener myOnClickListener;
    private BroadcastReceiver personInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A positive idName extra means the intent carries a CalendarClass parcel. This branch
            // builds a fresh map from its solar and lunar strings, its lunar year, month and day
            // names and its solar-term fields, so earlier data for this person, including any
            // nameMap entry, is dropped.
            if(intent.getIntExtra("idName",0)>0){
                CalendarClass c = intent.getParcelableExtra("CalendarClass");
                personMap = new HashMap();
                personMap.put("dayMap", c.solarString);
                personMap.put("lunarMap", c.lunarString);

                personMap.put("yearName",c.lunarYearS);
                personMap.put("monthName",c.lunarMonthS);
                personMap.put("dayName",c.lunarDayS);
                // jieqiName and idName are stored as strings by concatenating them with an empty
                // string.
                personMap.put("jieqiName",""+c.jieqiName);
                personMap.put("jieqiStep",c.jieqiStep);
                personMap.put("idName",""+c.idName);
                // The button shows the solar date followed by the lunar date in brackets; for
                // example, a dayMap of A and a lunarMap of B give "A(农历:B)".
                bt_temp1.setText(personMap.get("dayMap").toString() + "(农历:" +personMap.get("lunarMap").toString() + ")");;
            }else {
                // Otherwise the whole map comes from a SerializableMap under lifeMap and replaces
                // personMap. It needs nameMap for the first name field, plus dayMap and lunarMap
                // for the date button.
                SerializableMap myMap = (SerializableMap) intent.getExtras().get(
                        "lifeMap");
                personMap = myMap.getHashMap();
                edit_temp0.setText(personMap.get("nameMap").toString());
                bt_temp1.setText(personMap.get("dayMap").toString() + "(农历:" +personMap.get("lunarMap").toString() + ")");;
            }
        }
    };

    /**
     * Same handling as personInfoReceiver, but for the second person: it writes personMap1,
     * edit_temp1 and bt_temp4.
     */
    private BroadcastReceiver personInfoReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getIntExtra("idName",0)>0){
                CalendarClass c = intent.getParcelableExtra("CalendarClass");
                personMap1 = new HashMap();
                personMap1.put("dayMap", c.solarString);
                personMap1.put("lunarMap", c.lunarString);

                personMap1.put("yearName",c.lunarYearS);
                personMap1.put("monthName",c.lunarMonthS);
                personMap1.put("dayName",c.lunarDayS);
                personMap1.put("jieqiName",""+c.jieqiName);
                personMap1.put("jieqiStep",c.jieqiStep);
                personMap1.put("idName",""+c.idName);
                bt_temp4.setText(personMap1.get("dayMap").toString() + "(农历:" +personMap1.get("lunarMap").toString() + ")");;
            }else {
                SerializableMap myMap1 = (SerializableMap) intent.getExtras().get(
                        "lifeMap");
                personMap1 = myMap1.getHashMap();
                edit_temp1.setText(personMap1.get("nameMap").toString());
                bt_temp4.setText(personMap1.get("dayMap").toString() + "(农历:" +personMap1.get("lunarMap").toString() + ")");;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_analyse_marriage;
    }

    @Override
    protected void initHeadData() {
        setTitle("智能合婚");
        setRightBtnVisible("说明");

        bt_temp0 = (Button) findViewById(R.id.bt_temp0);
        bt_temp1 = (Button) findViewById(R.id.bt_temp1);
        bt_temp3 = (Button) findViewById(R.id.bt_temp3);
        bt_temp4 = (Button) findViewById(R.id.bt_temp4);
        bt_temp10 = (Button) findViewById(R.id.bt_temp10);
        edit_temp0 = (EditText) findViewById(R.id.edit_temp0);
        edit_temp1 = (EditText) findViewById(R.id.edit_temp1);

        //广播接受第一人的个人信息
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Both receivers are unregistered in onDestroy, so registration and removal stay paired
        // for each activity instance.
        registerLocalReceiver(personInfoReceiver, filter);
        //广播接受第二人的个人信息
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ACTION1);
        registerLocalReceiver(personInfoReceiver1, filter1);
    }

    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 (TIRAMISU) the receivers are registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps are not delivered to them; older versions use the plain
        // overload, which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        toIntruduceActivity();
    }

    @Override
    protected void onWebServerResult(JSONObject jsonData, int serviceCode) {
        super.onWebServerResult(jsonData, serviceCode);

        // serviceCode is not checked, so every result is parsed as the price list; only a parse
        // that yields all three caseMap entries enables the screen.
        if(initWebJason(jsonData)==1){
            //此处表示:第一次进入此功能,跳转到功能介绍页
            if(SharedPClass.getParam("firstAnalyseMarriage", this).equals("0")){
                // The flag is stored as "1" before the intro opens, so the intro opens
                // automatically only while the stored value is still "0".
                new SharedPClass("firstAnalyseMarriage", "1", this);
                toIntruduceActivity();
            }
            // For example, a subBusinessPrice of 9.9 makes the pay button read "智能合婚费用:9.9元".
            bt_temp10.setText("智能合婚费用:"+caseMap.get("subBusinessPrice").toString()+"元");
            // Listeners are attached only here, after caseMap is filled, so getOrderWebData can
            // rely on its three entries.
            initMainUIListener();
        }else{
            Toast.makeText(this,HttpServer.webError,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initMainView() {
        // Asks for the order list of business type 9 with request code 0; a progress dialog is
        // built before sending.
        FormBody formBody = new FormBody.Builder()
                .add("typeID", "9")
                .build();
        HttpServer.buildProgressDialog(this);
        sendDataToServier(HttpServer.urlLifeOrderList, formBody, 0);
    }

    /**
     * Returns 1 once the first subBusiness element yields subBusinessPrice, id and ParentID, and 0
     * otherwise. A missing array, an empty array or a missing key throws JSONException, which is
     * logged and leaves success at 0, possibly after some entries were already put.
     */
    private int initWebJason(JSONObject jsonData) {
        int success = 0;
        try {
            JSONArray subArray = jsonData.getJSONArray("subBusiness");
            JSONObject businessJson = (JSONObject) subArray.get(0);
            caseMap.put("subBusinessPrice", businessJson.get("subBusinessPrice").toString());
            caseMap.put("id", businessJson.get("id").toString());
            caseMap.put("ParentID", businessJson.get("ParentID").toString());
            success = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * One listener serves all five buttons by switching on the view id. The two name buttons open
     * ChooseManActivity with sexPosition 0 or 1, the two date buttons open ChooseBirthdayActivity,
     * and the price button starts payment; each chooser gets the action name its reply must be
     * broadcast under.
     */
    private void initMainUIListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                Intent intent = null;
                switch (viewId) {
                    case R.id.bt_temp0:
                        intent = new Intent();
                        intent.setClass(AnalyseMarriageActivity.this, ChooseManActivity.class);
                        intent.putExtra("sexPosition", 0);
                        intent.putExtra("nameBroadcast", ACTION);
                        startActivity(intent);
                        break;
                    case R.id.bt_temp1:
                        intent = new Intent(AnalyseMarriageActivity.this, ChooseBirthdayActivity.class);
                        intent.putExtra("broadcastString", ACTION);
                        startActivity(intent);
                        break;
                    case R.id.bt_temp3:
                        intent=new Intent();
                        intent.setClass(AnalyseMarriageActivity.this, ChooseManActivity.class);
                        intent.putExtra("sexPosition", 1);
                        intent.putExtra("nameBroadcast", ACTION1);
                        startActivity(intent);
                        break;
                    case R.id.bt_temp4:
                        intent = new Intent(AnalyseMarriageActivity.this, ChooseBirthdayActivity.class);
                        intent.putExtra("broadcastString", ACTION1);
                        startActivity(intent);
                        break;
                    case R.id.bt_temp10:
                        payShowAlert();
                        break;
                }
            }
        };
        // Each button is checked for null because findViewById returns null when the layout lacks
        // that id.
        if (bt_temp0 != null) {
            bt_temp0.setOnClickListener(myOnClickListener);
        }
        if (bt_temp1 != null) {
            bt_temp1.setOnClickListener(myOnClickListener);
        }
        if (bt_temp3 != null) {
            bt_temp3.setOnClickListener(myOnClickListener);
        }
        if (bt_temp4 != null) {
            bt_temp4.setOnClickListener(myOnClickListener);
        }
        if (bt_temp10 != null) {
            bt_temp10.setOnClickListener(myOnClickListener);
        }
    }

    //校验输入信息完整后进行支付
    private void payShowAlert() {
        if (personMap == null||personMap1 == null) {
            Toast.makeText(AnalyseMarriageActivity.this, "请输入完整的信息!",Toast.LENGTH_SHORT).show();
        }else if (OperateStr.isNullString(edit_temp0.getText().toString())||OperateStr.isNullString(edit_temp1.getText().toString())) {
            Toast.makeText(AnalyseMarriageActivity.this, "请输入完整的信息!",Toast.LENGTH_SHORT).show();
        }else{
            payMoneyForCase();
        }
    }

    private void payMoneyForCase(){
        // When SharedPClass.hasLognOut reports true, no order is built or sent.
        if(SharedPClass.hasLognOut(this)){
            return;
        }
        String orderData = getOrderWebData();
        try {
            // The whole JSON order text is URL-encoded as UTF-8 before payOrderData receives it;
            // any exception here is logged and payment is not started.
            String orderUrl = URLEncoder.encode(orderData, "utf-8");
            payOrderData(orderUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"order":{...},"orderDetails":[first person, second person]}. The first person is
     * marked sex "0" and the second sex "1", matching the sexPosition values the choosers get. If
     * a put fails, the exception is logged and the remaining fields of that block are left out; if
     * the final wrap fails, an empty string is returned.
     */
    private String getOrderWebData(){
        String webData = "";
        String remark = "",businessid = "",businessPrice,subBusinessId,orderState ;
        // ParentID serves as both businessid and ordertype, and the sub-business id goes into
        // smallclass.
        businessid =  caseMap.get("ParentID").toString();
        orderState = "3";
        businessPrice = caseMap.get("subBusinessPrice").toString();
        subBusinessId = caseMap.get("id").toString();

        JSONArray arrayDetails = new JSONArray();
        JSONObject objDetails = new JSONObject();
        JSONObject objDetails1 = new JSONObject();
        try {
            objDetails.put("fortuneteller", edit_temp0.getText().toString());
            objDetails.put("sex", "0");
            // The solar date passes through OperateStr.chageFomatString, while the lunar date is
            // sent as stored.
            objDetails.put("solarcalendar", OperateStr.chageFomatString(personMap.get("dayMap").toString()));
            objDetails.put("lunarcalendar", personMap.get("lunarMap").toString());
            arrayDetails.put(0, objDetails);

            objDetails1.put("fortuneteller", edit_temp1.getText().toString());
            objDetails1.put("sex", "1");
            objDetails1.put("solarcalendar", OperateStr.chageFomatString(personMap1.get("dayMap").toString()));
            objDetails1.put("lunarcalendar", personMap1.get("lunarMap").toString());
            arrayDetails.put(1, objDetails1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The remark joins the stored nickname and the first name; for example, nickname N and
        // name M give "N:M", and with an empty first name it is just the nickname.
        remark = SharedPClass.getParam("nickname", this);
        String nickname = remark + ":" + edit_temp0.getText().toString();
        if (OperateStr.isNullString(edit_temp0.getText().toString())) {
            nickname = remark;
        }

        try {
            // The remark is percent-encoded here, and the whole order string is encoded once more
            // in payMoneyForCase.
            remark = URLEncoder.encode(nickname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject orderDetails = new JSONObject();
        try {
            orderDetails.put("remark", remark);
            orderDetails.put("businessid", businessid);
            orderDetails.put("divinationdata", "");
            orderDetails.put("masterftcontent","");
            orderDetails.put("masterid", HttpServer.machineMasterId);
            orderDetails.put("orderdetailsid", "");
            orderDetails.put("orderstate", orderState);
            orderDetails.put("ordertype", businessid);
            orderDetails.put("bigclass", "");
            orderDetails.put("smallclass", subBusinessId);
            orderDetails.put("price", businessPrice);
            orderDetails.put("refundment", "0");
            orderDetails.put("userid", SharedPClass.getParam("userid", this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("order", orderDetails);
            json.put("orderDetails", arrayDetails);
            webData = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webData;
    }

    /**
     * Opens PaperToMeActivity with a fixed title and description text; it is reached from the
     * right header button and automatically on the first successful load.
     */
    private void toIntruduceActivity(){
        Intent intent = new Intent();
        intent.setClass(this, PaperToMeActivity.class);
        intent.putExtra("titleText", "智能合婚");
        intent.putExtra("textYiSchool", "" +
                "智能合婚评测,是星辰团队精心研发的一款国内首创的人工智能评测系统.支付成功后,可立即前往我的批注,未批注的订单,手动激活批注\n\n" +
                "1，只需要录入男女生日,即可得到双方详尽的配对信息。\n\n" +
                "2,立即提交,立即有结果,无需等待,价格接近免费。\n\n" +
                "3，评测结果只是仅供参考和学习价值,欲知详情,还是希望大家去大师细算。\n\n" +
                "4，欢迎广大命主和易经爱好者多多交流学习,有任何问题及时反馈,星辰官方微信:example_wechat01,QQ:10001000");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both receivers registered in initHeadData so they do not outlive the activity.
        unregisterReceiver(personInfoReceiver);
        unregisterReceiver(personInfoReceiver1);
    }
}
