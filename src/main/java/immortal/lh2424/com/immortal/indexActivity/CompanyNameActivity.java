/*
 * Screen for placing a group naming order: the user picks an industry, can add a note, builds a
 * list of members and submits. Members are edited in PersonEditActivity and come back as
 * broadcasts on ACTION, which personReceiver appends to or writes into arraryMap; the inner
 * adapter draws that same list. On start a POST to HttpServer.urlLifeOrderList with typeID 7 loads
 * the price. The first returned sub-business is kept in webMap and shown on the footer button.
 * Submission checks the inputs, turns webMap, the members and the industry fields into order JSON,
 * URL-encodes it and hands it to payOrderData.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyNameActivity extends BaseActivity {
    /**
     * Passed to PersonEditActivity as the nameBroadcast extra and also the only action
     * personReceiver listens for, so changing it changes both ends at once.
     */
    public static final String ACTION = "com.immortal.CompanyNameActivity";
    private Button bt_temp0;
    private TextView tx_temp0;
    private EditText edit_temp0;
    /**
     * Holds the first sub-business from the price request, under the keys choose, id,
     * subBusinessName and subBusinessPrice. It stays null until a request succeeds, and submit
     * refuses to send while it is null.
     */
    private HashMap<String, String> webMap = null;//网络数据
    private RelativeLayout relative_temp0;
    private ListView list_temp0;
    /**
     * Member list shared with the adapter; each entry is read by the keys nameMap, sexMap, dayMap,
     * timeMap and lunarMap, and an entry's list position is what the edit dialog and the receiver
     * use as personIndex.
     */
    private ArrayList<HashMap<String, String>> arraryMap = new ArrayList<HashMap<String, String>>();
    private ClassDataListAdapter classDataListAdapter;

    @Override
    protected void initHeadData() {
        setTitle("团体起名");
        setRightBtnVisible("新增成员");
        relative_temp0 = (RelativeLayout) findViewById(R.id.relative_temp0);
        tx_temp0 = (TextView) findViewById(R.id.tx_temp0);
        edit_temp0 = (EditText) findViewById(R.id.edit_temp0);
        list_temp0 = (ListView) findViewById(R.id.list_temp0);
    }

    @Override
    protected void initMainView() {
        classDataListAdapter = new ClassDataListAdapter(this);
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);
        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final String[] meanu = new String[]{"修改", "删除", "取消"};
                AlertDialog.Builder builder = new AlertDialog.Builder(CompanyNameActivity.this);
                builder.setIcon(R.drawable.index_meanu_icon_16);
                builder.setTitle("请选择操作");
                builder.setItems(meanu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Edit sends the member's position as personIndex, its map under lifeMap
                        // and ACTION as nameBroadcast. A broadcast back with the same personIndex
                        // replaces this entry instead of appending a new one.
                        if (which == 0) {
                            Intent intent = new Intent(CompanyNameActivity.this, PersonEditActivity.class);
                            intent.putExtra("personIndex", position);
                            intent.putExtra("nameBroadcast", ACTION);
                            HashMap<String, String> lifeMap = arraryMap.get(position);
                            intent.putExtras(creaMapBundle("lifeMap", lifeMap));
                            startActivity(intent);
                        } else if (which == 1) {
                            // Deleting only changes the local list, and every later member shifts
                            // down one place, so their personIndex values change too; passing the
                            // same list back only triggers notifyDataSetChanged.
                            arraryMap.remove(position);
                            classDataListAdapter.setmMatchInfoData(arraryMap);
                        }
                    }
                });
                builder.create().show();
            }
        });
        //创建购买按钮
        LayoutInflater inflater = getLayoutInflater();
        // The submit button sits in a list footer, so it scrolls below the members rather than
        // staying fixed on screen.
        View footview = inflater.inflate(R.layout.item_foot_data1, null);
        list_temp0.addFooterView(footview);
        bt_temp0 = (Button) footview.findViewById(R.id.bt_temp0);
        bt_temp0.setText("提交团体起名订单");

        initMainUIListener();
        //接收成员编辑广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // this app reach it; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(personReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(personReceiver, filter);
        }

        getOrderType();
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        // Opens the edit screen without a personIndex; a broadcast that also lacks one gets the
        // default -1 in personReceiver and is appended.
        Intent intent = new Intent(CompanyNameActivity.this, PersonEditActivity.class);
        intent.putExtra("nameBroadcast", ACTION);
        startActivity(intent);
    }

    /**
     * Applies a member sent on ACTION: the map comes from a SerializableMap extra named lifeMap,
     * and personIndex picks the slot. With three members, index 1 replaces the second, a missing
     * index (-1) appends a fourth, and index 3 or more is dropped. Intents without a usable map
     * are ignored.
     */
    private BroadcastReceiver personReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null || !(intent.getExtras().get("lifeMap") instanceof SerializableMap)) {
                return;
            }
            SerializableMap serializableMap = (SerializableMap) intent.getExtras().get("lifeMap");
            HashMap<String, String> lifeMap = serializableMap.getHashMap();
            if (lifeMap == null) {
                return;
            }
            int personIndex = intent.getIntExtra("personIndex", -1);

            if (personIndex >= arraryMap.size()) {
                return;
            }
            if (personIndex < 0) {
                arraryMap.add(lifeMap);
            } else {
                arraryMap.set(personIndex, lifeMap);
            }
            classDataListAdapter.setmMatchInfoData(arraryMap);
        }
    };

    private View.OnClickListener myOnClickListener;

    /**
     * Builds one click listener shared by the industry row and the submit button, dispatching on
     * view id; it must run after bt_temp0 has been found in the footer.
     */
    private void initMainUIListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.relative_temp0:
                        final String[] meanu = new String[]{"零售批发门店", "采矿能源", "餐饮", "宾馆", "体育运动", "电子信息", "其它", "房地产", "服务业", "服装业", "公益组织", "广告业", "健康保健", "建筑业", "教育",
                                "培训", "计算机", "金属冶炼", "会计", "美容", "媒体", "出版", "木材", "造纸", "旅游业", "司法律师", "学术研究", "演艺", "医疗服务",
                                "艺术设计", "金融", "互联网", "音乐舞蹈", "邮政快递", "运输业", "政府机关", "机械制造", "咨询"};
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(CompanyNameActivity.this);
                        builder1.setIcon(R.drawable.index_meanu_icon_16);
                        builder1.setTitle("请选择行业类型");
                        builder1.setItems(meanu, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The label text itself is the selection: validation compares it
                                // with the prompt string and the order remark embeds it, and the
                                // black colour marks it as chosen.
                                tx_temp0.setText(meanu[which]);
                                tx_temp0.setTextColor(getResources().getColor(R.color.black));
                            }
                        });
                        builder1.create().show();
                        break;
                    case R.id.bt_temp0:
                        // Checks run in order: an industry is chosen, "其它" needs a note, at least
                        // one member exists, and the price has loaded.
                        if (tx_temp0.getText().toString().equals(getResources().getString(R.string.please_choose_work_class))) {
                            Toast.makeText(CompanyNameActivity.this, getResources().getString(R.string.please_choose_work_class), Toast.LENGTH_SHORT).show();
                        } else if (tx_temp0.getText().toString().equals("其它") && OperateStr.isNullString(edit_temp0.getText().toString())) {
                            Toast.makeText(CompanyNameActivity.this, "请备注好行业类型和大概情况", Toast.LENGTH_SHORT).show();
                        } else if (arraryMap.size() == 0) {
                            Toast.makeText(CompanyNameActivity.this, "请至少增加一个成员", Toast.LENGTH_LONG).show();
                        } else if (webMap == null) {
                            // The price is requested again; the user taps submit once more.
                            getOrderType();
                            Toast.makeText(CompanyNameActivity.this, "网络访问异常", Toast.LENGTH_LONG).show();
                        } else {
                            // When SharedPClass.hasLognOut returns true, submit ends here and
                            // nothing is sent.
                            if (SharedPClass.hasLognOut(CompanyNameActivity.this)) {
                                return;
                            }
                            sendOrderWebData();
                        }
                        break;
                }
            }
        };

        if (bt_temp0 != null) {
            bt_temp0.setOnClickListener(myOnClickListener);
        }

        if (relative_temp0 != null) {
            relative_temp0.setOnClickListener(myOnClickListener);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_company_name;
    }

    /**
     * Requests the price for business type 7 and shows a progress dialog until a reply comes.
     * OkHttp calls back on a background thread, so every UI change goes through runOnUiThread. The
     * dialog is cancelled on failure, and in the finally block on a response.
     */
    private void getOrderType() {
        HttpServer.buildProgressDialog(this);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("typeID", "7")
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(HttpServer.urlLifeOrderList)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CompanyNameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(CompanyNameActivity.this, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string on the network thread, so the UI thread only
                // receives the finished text.
                final String result = response.body().string();
                CompanyNameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject dataJson = new JSONObject(result);
                            int chageWebIndex = chageWebData(dataJson);
                            // A return of 1 from chageWebData means webMap is set, so the price
                            // lookup has a map to read; any parse error ends in the webError toast
                            // instead.
                            if (chageWebIndex == 1) {
                                bt_temp0.setText("提交团体起名(咨询费用:" + webMap.get("subBusinessPrice").toString() + "元)");
                            } else {
                                Toast.makeText(CompanyNameActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CompanyNameActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                        } finally {
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns the subBusiness array into maps and keeps only the first as webMap, returning 1 on
     * success and 0 on any exception. A missing key, or an empty array where get(0) throws, leaves
     * webMap as it was and returns 0.
     */
    private int chageWebData(JSONObject result) {
        try {
            JSONArray jsonArray = result.getJSONArray("subBusiness");
            ArrayList<HashMap<String, String>> subBusinessList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subBusiness = jsonArray.getJSONObject(i);
                // The webMap field is assigned only after the loop.
                HashMap<String, String> subBusinessMap = new HashMap<String, String>();
                subBusinessMap.put("choose", "0");
                subBusinessMap.put("id", subBusiness.get("id").toString());
                subBusinessMap.put("subBusinessName", subBusiness.get("subBusinessName").toString());
                subBusinessMap.put("subBusinessPrice", subBusiness.get("subBusinessPrice").toString());
                subBusinessList.add(subBusinessMap);
            }
            webMap = subBusinessList.get(0);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Serialises the order, URL-encodes the whole JSON text as UTF-8 and passes it to
     * payOrderData; if encoding throws, the error is only logged and nothing is sent.
     */
    private void sendOrderWebData() {
        String webData = getOrderWebData();
        try {
            String webdataEncodeStr = URLEncoder.encode(webData, "utf-8");
            payOrderData(webdataEncodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"order": {...}, "orderDetails": [...]}; price and smallclass come from webMap, so it
     * must be non-null, which the submit checks make sure of before this runs.
     */
    private String getOrderWebData() {
        String webData = "";
        String price = webMap.get("subBusinessPrice").toString();
        String smallclass = webMap.get("id").toString();

        JSONArray jsonArray = new JSONArray();
        // One detail object per member, stored at the member's list index. sex is "0" only when
        // sexMap is exactly 男 and "1" otherwise, and dayMap and timeMap are joined before
        // OperateStr.chageFomatString formats them.
        for (int i = 0; i < arraryMap.size(); i++) {
            HashMap<String, String> hashMap = arraryMap.get(i);
            JSONObject mObject = new JSONObject();
            try {
                mObject.put("fortuneteller", hashMap.get("nameMap").toString());
                if (hashMap.get("sexMap").toString().equals("男")) {
                    mObject.put("sex", "0");
                } else {
                    mObject.put("sex", "1");
                }
                String lunar = hashMap.get("dayMap").toString() + hashMap.get("timeMap").toString();
                lunar = OperateStr.chageFomatString(lunar);

                mObject.put("solarcalendar", lunar);
                jsonArray.put(i, mObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The remark reads nickname:subBusinessName->industry->note, so with industry 餐饮 and an
        // empty note it ends in ->餐饮->. It is URL-encoded here and the whole JSON is encoded again
        // in sendOrderWebData, so this text is percent-encoded twice in the final string.
        String remarks = SharedPClass.getParam("nickname", this)
                + ":" + webMap.get("subBusinessName").toString() + "->" + tx_temp0.getText().toString()
                + "->" + edit_temp0.getText().toString();

        try {
            remarks = URLEncoder.encode(remarks, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject juderjson = new JSONObject();
        try {
            juderjson.put("remark", remarks);
            // businessid and ordertype are both "7", the same type the price request sends as
            // typeID.
            juderjson.put("businessid", "7");//业务类型
            juderjson.put("divinationdata", "");//算卦信息
            juderjson.put("masterftcontent", "");//大师意见
            juderjson.put("masterid", HttpServer.masterId);//大师id
            juderjson.put("orderdetailsid", "");
            juderjson.put("orderstate", "2");//订单状态
            juderjson.put("ordertype", "7");//订单类型
            juderjson.put("bigclass", "");//大类
            juderjson.put("smallclass", smallclass);//小类
            juderjson.put("price", price);//订单价格
            juderjson.put("refundment", "0");//退款
            juderjson.put("userid", SharedPClass.getParam("userid", this));//用户id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject lastjsonobject = new JSONObject();
        try {
            lastjsonobject.put("order", juderjson);
            lastjsonobject.put("orderDetails", jsonArray);
            webData = lastjsonobject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initMainView; the two calls must stay paired.
        unregisterReceiver(personReceiver);
    }

    /**
     * Reads and writes the outer arraryMap field rather than keeping its own list, so the
     * activity's changes show once notifyDataSetChanged runs.
     */
    private class ClassDataListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Points the outer field at the given list and refreshes the rows; null input is ignored
         * and the current list stays on screen.
         */
        public void setmMatchInfoData(ArrayList<HashMap<String, String>> mInfoData) {
            if (mInfoData != null) {
                arraryMap = mInfoData;
                if (arraryMap != null) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return arraryMap.size();
        }

        @Override
        public Object getItem(int position) {
            return (arraryMap == null) ? null : arraryMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClientTalkViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data0, parent, false);
                holder = new ClientTalkViewHolder();
                holder.im_temp0 = (ImageView) convertView.findViewById(R.id.im_temp0);
                holder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
                holder.tx_temp1 = (TextView) convertView.findViewById(R.id.tx_temp1);
                holder.tx_temp2 = (TextView) convertView.findViewById(R.id.tx_temp2);
                convertView.setTag(holder);
            } else {
                holder = (ClientTalkViewHolder) convertView.getTag();
            }

            if (arraryMap.size() > 0) {
                if (arraryMap.get(position).get("sexMap").toString().equals("男")) {
                    holder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
                } else {
                    holder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
                }
                holder.tx_temp0.setText(arraryMap.get(position).get("nameMap").toString() + "(" + arraryMap.get(position).get("timeMap").toString() + ")");
                holder.tx_temp1.setText("阳历:" + arraryMap.get(position).get("dayMap").toString());
                holder.tx_temp2.setText("农历:" + arraryMap.get(position).get("lunarMap").toString());
            }
            return convertView;
        }

        private class ClientTalkViewHolder {
            TextView tx_temp0;
            TextView tx_temp1;
            TextView tx_temp2;
            ImageView im_temp0;
        }
    }
}
