/*
 * Runs a two-person marriage-matching screen: it shows a birth-data card for each person, lets
 * either card be edited in PersonEditActivity, fetches the consultation price, and builds and
 * submits an order from both people. The first card reads personMap and the second reads
 * personMap1, each seeded in initMainView and later replaced by a broadcast receiver tied to that
 * card's action string. initWebData posts the price request and stores the first returned
 * sub-business in caseMap, which payMarryDataTo needs before it will build an order. Receivers
 * registered in initMainView are released in onDestroy.
 */
package immortal.lh2424.com.immortal.marryActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class MarriageJoinActivity extends BaseActivity {
    /**
     * The two relative layouts are tappable cards; the first opens the editor for personMap and
     * the second for personMap1.
     */
    private RelativeLayout relative_temp0, relative_temp1;
    private Button bt_temp0, bt_temp1;
    /**
     * Views ending in 0 to 2 and im_temp0 show personMap; views ending in 10 to 12 and im_temp10
     * show personMap1, all filled by reloadPersonView.
     */
    private TextView tx_temp0, tx_temp1, tx_temp2, tx_temp10, tx_temp11, tx_temp12;
    private ImageView im_temp0, im_temp10;

    /**
     * Each action string has three jobs: it is the broadcast filter for its receiver, the
     * nameBroadcast extra given to PersonEditActivity, and the selector reloadPersonView uses to
     * pick a card.
     */
    private String ACTION = "com.immortal.MarriageJoinActivity";
    private String ACTION1 = "com.immortal.MarriageJoinActivity1";
    /**
     * The person maps are read through the keys nameMap, sexMap, dayMap, timeMap and lunarMap by
     * reloadPersonView and getOrderWebData.
     */
    private HashMap personMap, personMap1;
    /**
     * Empty until a price fetch succeeds; initWebJason then stores subBusinessPrice, id and
     * ParentID as strings, and payMarryDataTo treats an empty map as price not yet known.
     */
    private HashMap caseMap = new HashMap();

    @Override
    protected int getContentView() {
        return R.layout.activity_marriage_join;
    }

    /**
     * reloadPersonView and initMainUIListener write to these views, so they have to be bound
     * before either runs.
     */
    @Override
    protected void initHeadData() {
        setTitle("八字合婚");
        relative_temp0 = findViewById(R.id.relative_temp0);
        relative_temp1 = findViewById(R.id.relative_temp1);
        im_temp0 = findViewById(R.id.im_temp0);
        im_temp10 = findViewById(R.id.im_temp10);
        tx_temp0 = findViewById(R.id.tx_temp0);
        tx_temp1 = findViewById(R.id.tx_temp1);
        tx_temp2 = findViewById(R.id.tx_temp2);
        tx_temp10 = findViewById(R.id.tx_temp10);
        tx_temp11 = findViewById(R.id.tx_temp11);
        tx_temp12 = findViewById(R.id.tx_temp12);
        bt_temp0 = findViewById(R.id.bt_temp0);
        bt_temp1 = findViewById(R.id.bt_temp1);

    }

    @Override
    protected void initMainView() {
        // Seeds one default person with "男" and one with "女", redrawing each card right away so
        // both show data before any edit.
        personMap = SharedPClass.initPersonMap("男");
        reloadPersonView(ACTION);
        personMap1 = SharedPClass.initPersonMap("女");
        reloadPersonView(ACTION1);

        // Separate filters keep each receiver to its own card's action, so an edit to one person
        // never overwrites the other map.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        registerAppReceiver(marryHeadReceiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ACTION1);
        registerAppReceiver(marryHeadReceiver1, filter1);
        initMainUIListener();

        // The price is fetched last; if the pay button is tapped before it arrives, payMarryDataTo
        // sees an empty caseMap and fetches again.
        initWebData();

    }

    /**
     * From Android 13 (TIRAMISU) a runtime-registered receiver must state whether it is exported;
     * RECEIVER_NOT_EXPORTED limits these receivers to broadcasts from this app, and older versions
     * use the two-argument call.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    /**
     * Shows the progress dialog, then posts the form field typeID=4 to HttpServer.urlLifeOrderList
     * asynchronously; OkHttp runs both callbacks on a background thread, so every view and Toast
     * call hops to the UI thread.
     */
    private void initWebData() {
        HttpServer.buildProgressDialog(baseContext);
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formB = new FormBody.Builder();
        formB.add("typeID", "4");
        RequestBody formBody = formB.build();
        Request.Builder builder = new Request.Builder();
        Request request = builder.post(formBody).url(HttpServer.urlLifeOrderList).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MarriageJoinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(baseContext, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread because string() does blocking
                // I/O and can consume the body only once.
                final String result = response.body().string();
                MarriageJoinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jasonObject = new JSONObject(result);
                            // A result of 1 puts the price on the pay button; any other result
                            // shows webError. Parse exceptions are only printed, and finally
                            // dismisses the dialog on every path.
                            if (initWebJason(jasonObject) == 1) {
                                bt_temp1.setText("咨询费用:" + (caseMap.get("subBusinessPrice")).toString() + "元");
                            } else {
                                Toast.makeText(baseContext, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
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
     * Only element 0 of the subBusiness array is read. For
     * {"subBusiness":[{"subBusinessPrice":99,"id":7,"ParentID":3}]} caseMap gets "99", "7" and
     * "3", and 1 is returned. An empty array or a missing key throws JSONException, so 0 is
     * returned.
     */
    private int initWebJason(JSONObject jasonObject) {
        int successPD = 0;// 1成功

        try {
            JSONArray subBusinessArr = jasonObject.getJSONArray("subBusiness");
            JSONObject businessJson = (JSONObject) subBusinessArr.get(0);
            caseMap.put("subBusinessPrice", businessJson.get("subBusinessPrice").toString());
            caseMap.put("id", businessJson.get("id").toString());
            caseMap.put("ParentID", businessJson.get("ParentID").toString());
            successPD = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return successPD;
    }

    /**
     * With no price yet it shows webFail and starts a new fetch instead of ordering. Otherwise it
     * stops when SharedPClass.hasLognOut returns true, and if not, it UTF-8 URL-encodes the order
     * JSON and passes it to payOrderData.
     */
    private void payMarryDataTo() {
        if (caseMap.size() == 0) {
            Toast.makeText(this, HttpServer.webFail, Toast.LENGTH_SHORT).show();
            initWebData();
        } else {
            if (SharedPClass.hasLognOut(this)) return;
            String orderDataStr = getOrderWebData();
            try {
                payOrderData(URLEncoder.encode(orderDataStr, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds {"order":{...},"orderDetails":[first person, second person]} from caseMap and both
     * person maps; index 0 always comes from personMap and index 1 from personMap1.
     */
    private String getOrderWebData() {
        String orderWebData = "";
        String orderPrice = caseMap.get("subBusinessPrice").toString();
        String subBusinessId = caseMap.get("id").toString();

        JSONObject json_box1 = new JSONObject();
        JSONObject json_box2 = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            json_box1.put("fortuneteller", personMap.get("nameMap").toString());
            String sexMap = personMap.get("sexMap").toString();

            // Sex is sent as a code: "男" becomes "0" and any other value becomes "1".
            if (sexMap.equals("男")) {
                json_box1.put("sex", "0");
            } else {
                json_box1.put("sex", "1");
            }
            // The birth date and time are concatenated as dayMap then timeMap before
            // OperateStr.chageFomatString turns them into the solarcalendar value.
            String solarcalendarMap = personMap.get("dayMap").toString()
                    + personMap.get("timeMap").toString();
            String solarcalendarStandard = OperateStr.chageFomatString(solarcalendarMap);
            json_box1.put("solarcalendar", solarcalendarStandard);
            jsonArray.put(0, json_box1);
            json_box2.put("fortuneteller", personMap1.get("nameMap").toString());
            String sexMap2 = personMap1.get("sexMap").toString();
            if (sexMap2.equals("男")) {
                json_box2.put("sex", "0");
            } else {
                json_box2.put("sex", "1");
            }
            String solarcalendarMap2 = personMap1.get("dayMap").toString()
                    + personMap1.get("timeMap").toString();
            String solarcalendarStandard2 = OperateStr.chageFomatString(solarcalendarMap2);
            json_box2.put("solarcalendar", solarcalendarStandard2);
            jsonArray.put(1, json_box2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mainNickname = SharedPClass.getParam("nickname", baseContext);
        // The remark is the stored nickname plus a suffix, URL-encoded here; payMarryDataTo then
        // encodes the whole order string again, so the remark reaches payOrderData encoded twice.
        String remargMainNickname = mainNickname + "(大师合婚)";
        try {
            remargMainNickname = URLEncoder.encode(remargMainNickname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject jason_main = new JSONObject();
        try {
            jason_main.put("remark", remargMainNickname);
            // Both businessid and ordertype take ParentID, while smallclass takes the sub-business
            // id; orderstate "3" and refundment "0" are fixed values.
            jason_main.put("businessid", caseMap.get("ParentID"));
            jason_main.put("divinationdata", "");
            jason_main.put("masterftcontent", "");
            jason_main.put("masterid", HttpServer.masterId);
            jason_main.put("orderdetailsid", "");
            jason_main.put("orderstate", "3");
            jason_main.put("ordertype", caseMap.get("ParentID"));
            jason_main.put("bigclass", "");
            jason_main.put("smallclass", subBusinessId);
            jason_main.put("price", orderPrice);
            jason_main.put("refundment", "0");
            jason_main.put("userid", SharedPClass.getParam("userid", baseContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jason_Total = new JSONObject();
        try {
            jason_Total.put("order", jason_main);
            jason_Total.put("orderDetails", jsonArray);
            orderWebData = jason_Total.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orderWebData;
    }

    /**
     * The action string chooses which card to redraw; any other value changes nothing. For nameMap
     * "A" and timeMap "08:00" the title reads "A(08:00)", and String.valueOf shows "null" when
     * dayMap or lunarMap is absent.
     */
    private void reloadPersonView(String broadcastIndex) {
        if (broadcastIndex.equals(ACTION)) {
            String nameAndTime = personMap.get("nameMap") + "(" + personMap.get("timeMap") + ")";
            tx_temp0.setText(nameAndTime);
            String dayMapStr = String.valueOf(personMap.get("dayMap"));
            tx_temp1.setText("阳历:" + dayMapStr);
            String lunarMap = String.valueOf(personMap.get("lunarMap"));
            tx_temp2.setText("农历:" + lunarMap);

            String sex = personMap.get("sexMap").toString();
            // The avatar follows sexMap: "男" shows the male photo and every other value shows the
            // female photo.
            if (sex.equals("男")) {
                im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
            } else {
                im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
            }
        } else if (broadcastIndex.equals(ACTION1)) {
            String nameAndTime = personMap1.get("nameMap") + "(" + personMap1.get("timeMap") + ")";
            tx_temp10.setText(nameAndTime);
            String dayMapStr = String.valueOf(personMap1.get("dayMap"));
            tx_temp11.setText("阳历:" + dayMapStr);
            String lunarMap = String.valueOf(personMap1.get("lunarMap"));
            tx_temp12.setText("农历:" + lunarMap);

            String sex = personMap1.get("sexMap").toString();
            if (sex.equals("男")) {
                im_temp10.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
            } else {
                im_temp10.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
            }
        }
    }

    /**
     * Replaces personMap wholesale with the SerializableMap sent under the "lifeMap" extra, then
     * redraws only the first card.
     */
    private BroadcastReceiver marryHeadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            SerializableMap serializableMap = (SerializableMap) extras.get("lifeMap");
            personMap = serializableMap.getHashMap();
            reloadPersonView(ACTION);
        }
    };
    /**
     * Same as the first receiver, but it fills personMap1 and redraws the second card.
     */
    private BroadcastReceiver marryHeadReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            SerializableMap serializableMap = (SerializableMap) extras.get("lifeMap");
            personMap1 = serializableMap.getHashMap();
            reloadPersonView(ACTION1);
        }
    };

    /**
     * One listener handles all four views by id: the cards open the editor, bt_temp0 opens
     * AnalyseMarriageActivity and bt_temp1 starts payment.
     */
    private void initMainUIListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.relative_temp0:
                        Intent intent0 = new Intent(MarriageJoinActivity.this, PersonEditActivity.class);
                        // The action tells the editor which broadcast to send back, so the edited
                        // map reaches the receiver for this card.
                        intent0.putExtra("nameBroadcast", ACTION);
                        // The current map goes along as "lifeMap" with personIndex 0 only when it
                        // is not null; otherwise the editor gets just the action.
                        if (personMap != null) {
                            intent0.putExtra("personIndex", 0);
                            Bundle bundle = creaMapBundle("lifeMap", personMap);
                            intent0.putExtras(bundle);
                        }
                        startActivity(intent0);
                        break;
                    case R.id.relative_temp1:
                        Intent intent1 = new Intent(MarriageJoinActivity.this, PersonEditActivity.class);
                        intent1.putExtra("nameBroadcast", ACTION1);
                        if (personMap1 != null) {
                            intent1.putExtra("personIndex", 0);
                            Bundle bundle = creaMapBundle("lifeMap", personMap1);
                            intent1.putExtras(bundle);
                        }
                        startActivity(intent1);
                        break;
                    case R.id.bt_temp0:
                        Intent intent2 = new Intent(MarriageJoinActivity.this, AnalyseMarriageActivity.class);
                        startActivity(intent2);
                        break;
                    case R.id.bt_temp1:
                        payMarryDataTo();
                        break;
                }
            }
        };

        // Each listener is attached only if its view exists in the inflated layout.
        if (relative_temp0 != null)
            relative_temp0.setOnClickListener(myOnClickListener);
        if (relative_temp1 != null)
            relative_temp1.setOnClickListener(myOnClickListener);
        if (bt_temp0 != null)
            bt_temp0.setOnClickListener(myOnClickListener);
        if (bt_temp1 != null)
            bt_temp1.setOnClickListener(myOnClickListener);

    }

    /**
     * Both receivers were registered in initMainView and must be unregistered here; Android
     * reports a leaked receiver when an activity is destroyed while still registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(marryHeadReceiver);
        this.unregisterReceiver(marryHeadReceiver1);
    }
}
