/*
 * Shows the people of one order in a list that is fetched from a server. initMainView reads the
 * order id from the launching intent and posts it to the personal or the master detail endpoint,
 * chosen by the stored "ismaster" flag. chageWebData turns the JSON reply into string maps in
 * arraryMap. That list feeds the row adapter and also a footer that shows the first entry's
 * remark, consulted items and annotation. Tapping a row runs a local calendar-table query, and its
 * result, delivered to onSqlResult, opens PersonDeailActivity; a master can also submit an
 * annotation through the title bar's right button.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderPanDeailActivity extends BaseActivity {


    private ListView list_temp0;
    private ClassDataListAdapter classDataListAdapter;
    /**
     * Holds the row that was tapped last; searchSqlData and onSqlResult both read it, so it has to
     * stay unchanged until the query result arrives.
     */
    private HashMap choosePersonMap=new HashMap();
    /**
     * Replaced by the "orderid" extra in initMainView; it is sent both in the detail request and
     * with a submitted annotation.
     */
    private String orderId="0";

    private TextView tx_temp2;
    private TextView tx_temp3;
    private EditText edit_temp1;


    /**
     * The part of the tapped row's timeMap left after the searched day is removed; it is written
     * in searchSqlData and passed on in onSqlResult.
     */
    private String allTime="";
    /**
     * One map per orderDetails entry, with keys sexMap, nameMap, timeMap, remark, orderState,
     * masterftcontent and subBusinessName; chageWebData appends to it without clearing it first.
     */
    private ArrayList<HashMap<String,String>> arraryMap=new ArrayList<HashMap<String,String>>();

    @Override
    protected void initHeadData() {
        setTitle("订单详情");
        list_temp0=(ListView)findViewById(R.id.list_temp0);
    }


    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        // The right button is made visible only for masters in initView, so this path submits the
        // master's annotation.
        sendMasterContent();
    }

    @Override
    protected void initMainView() {

        Intent intent=getIntent();
        // getExtras() is expected to be non-null; an intent started without extras throws a
        // NullPointerException here.
        orderId=intent.getExtras().getString("orderid");

        initWebData();
        setBackImage(R.drawable.fy_dade_background);
    }



    private void initWebData(){
        String webUrl=HttpServer.urlGetPersonalOrderDetails;
        // Only the exact string "1" selects the master endpoint; any other stored value falls back
        // to the personal one.
        if(SharedPClass.getParam("ismaster",OrderPanDeailActivity.this).toString().equals("1")) {
             webUrl=HttpServer.urlGetMasterOrderDetails;
        }
        HttpServer.buildProgressDialog(this);
        OkHttpClient okHttpClient = new OkHttpClient();
        // userID and masterID both carry the same stored userid, so one request body serves
        // whichever endpoint was picked.
        FormBody formBody = new FormBody.Builder()
                .add("userID", SharedPClass.getParam("userid", OrderPanDeailActivity.this).toString())
                .add("masterID", SharedPClass.getParam("userid", OrderPanDeailActivity.this).toString())
                .add("wxToken", SharedPClass.getParam("wxToken", OrderPanDeailActivity.this).toString())
                .add("orderID", orderId)
                .build();
        Request request = new Request.Builder().post(formBody).url(webUrl).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // OkHttp runs enqueue callbacks on a background thread, so the dialog and toast
                // work is posted to the UI thread.
                OrderPanDeailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(OrderPanDeailActivity.this, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The body is read here on the background thread, because string() does blocking
                // I/O and a response body can be consumed only once.
                final String result = response.body().string();
                OrderPanDeailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jObject = new JSONObject(result);
                            // A result of 1 means the whole orderDetails array parsed; the list
                            // and footer are built only then.
                            int tag =chageWebData(jObject);
                            if(tag==1){
                                initView();
                            }else{
                                Toast.makeText(OrderPanDeailActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            Toast.makeText(OrderPanDeailActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } finally {
                            // Closes the dialog opened before the request on every outcome:
                            // success, error toast or exception.
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }


    private void initView() {
        classDataListAdapter=new ClassDataListAdapter(OrderPanDeailActivity.this);
        classDataListAdapter.setmMatchInfoData(arraryMap);

        list_temp0.setAdapter(classDataListAdapter);
        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // the footer row has no order data behind it
                if (position >= arraryMap.size()) {
                    return;
                }
                choosePersonMap=arraryMap.get(position);
                searchSqlData();
            }
        });


        //添加列表的footer
        View footView=getLayoutInflater().inflate(R.layout.item_foot_data3, null);
        // The footer makes the list one row longer than arraryMap, which is why the click handler
        // above ignores positions past the data.
        list_temp0.addFooterView(footView);
        tx_temp2=(TextView)footView.findViewById(R.id.tx_temp2);
        tx_temp3=(TextView)footView.findViewById(R.id.tx_temp3);
        edit_temp1=(EditText)footView.findViewById(R.id.edit_temp1);


        // Needs at least one order detail; an empty orderDetails array throws
        // IndexOutOfBoundsException here, and the caller's catch shows the error toast.
        HashMap currentMap=arraryMap.get(0);
        tx_temp2.setText(currentMap.get("remark").toString());
        tx_temp3.setText("咨询项目:"+currentMap.get("subBusinessName").toString());
        String masterftcontent=currentMap.get("masterftcontent").toString();

        // A saved annotation is shown read-only; the master branch below enables the field again
        // and shows it even when it is empty.
        if(!OperateStr.isNullString(masterftcontent)) {
            edit_temp1.setText(masterftcontent);
            edit_temp1.setVisibility(View.VISIBLE);
            edit_temp1.setEnabled(false);
        }


        //如果是大师身份就显示发送按键，别的就不显示
        if (SharedPClass.getParam("ismaster",OrderPanDeailActivity.this).equals("1")) {
            setRightBtnVisible("提交");
            edit_temp1.setVisibility(View.VISIBLE);
            edit_temp1.setEnabled(true);
        }
    }



    @Override
    protected int getContentView() {
        return R.layout.activity_normal_list;
    }


    //搜索数据库结果，跳转到命盘详解页面
    protected void onSqlResult(Object returnResult, int requestCode) {
        super.onSqlResult(returnResult, requestCode);
        // Closes the dialog opened in searchSqlData before moving on.
        HttpServer.cancelProgressDialog();
        ArrayList<CalendarClass> calendarList=(ArrayList<CalendarClass>)returnResult;
        // Uses only the first matching calendar row; an empty result throws here.
        CalendarClass calendarClass=calendarList.get(0);
        String manOrWoman="男";
        // "1" means female and any other value male, the same rule the adapter uses for the row
        // icon.
        if(choosePersonMap.get("sexMap").toString().equals("1")){
            manOrWoman="女";
        }
        // Combines the name, sex, the remaining time part and the calendar row into the map handed
        // to PersonDeailActivity under "personDeailMap".
        HashMap bundleMap= SharedPClass.joinPersonMap(choosePersonMap.get("nameMap").toString(),manOrWoman,allTime,calendarClass,this);

        Intent intent=new Intent();
        intent.setClass(OrderPanDeailActivity.this,PersonDeailActivity.class);
        intent.putExtras(creaMapBundle("personDeailMap",bundleMap));
        startActivity(intent);
    }


    // 搜索查询数据库
    private void searchSqlData(){
        // The row's own timeMap is split on every click and left as it is: the day part is
        // searched, and the rest, the hour, is kept in allTime for the person page.
        String timeMap=choosePersonMap.get("timeMap").toString();
        String searchTime=OperateStr.chageSystemToDay(timeMap);
        // For example, if timeMap is "1990-01-02 13" and searchTime comes back as "1990-01-02",
        // allTime becomes "13".
        allTime=timeMap.replace(searchTime,"").trim();
        HttpServer.buildProgressDialog(this);
        // escape quotes so the value stays inside the SQL literal
        String safeTime = searchTime == null ? null : searchTime.replace("'", "''");
        // The '%...%' pattern matches any row whose gregorian_calendar contains the day string;
        // the result comes back through onSqlResult with request code 0.
        String sql="select * from CaledarTable where gregorian_calendar like '%"+safeTime+"%'";
        searchSqlBaseFuction(sql,0);
    }


    /**
     * Returns 1 only if every entry parses; a missing key or a bad encoding returns 0, but rows
     * added before the failure stay in arraryMap.
     */
    private int chageWebData(JSONObject jObject){
        int tag=0;
        try {
            JSONArray orderList = jObject.getJSONArray("orderDetails");
            for (int i = 0; i < orderList.length(); i++) {
                JSONObject childJobject = (JSONObject) orderList.get(i);
                HashMap<String,String> dataMap=new HashMap<String,String>();
                dataMap.put("sexMap",childJobject.get("sex").toString());
                dataMap.put("nameMap",childJobject.get("fortuneteller").toString());
                dataMap.put("timeMap",childJobject.get("solarcalendar").toString());
                // Remark and annotation arrive URL-encoded as UTF-8, matching the encoding
                // sendMasterContent applies before sending.
                dataMap.put("remark",URLDecoder.decode(childJobject.get("remark").toString(),"UTF-8"));
                dataMap.put("orderState",childJobject.get("orderState").toString());
                dataMap.put("masterftcontent",URLDecoder.decode(childJobject.get("masterFTcontent").toString(),"UTF-8"));

                JSONArray societyList = childJobject.getJSONArray("bussList");
                String subBusinessName="";
                // Joins the sub-business names with "-", so "A", "B", "C" gives "A-B-C" and an
                // empty bussList gives "".
                for (int j = 0; j < societyList.length(); j++) {
                    JSONObject simplyBean = (JSONObject) societyList.get(j);
                    String subBussines=simplyBean.get("subBusinessName").toString();
                    if(j==0){
                        subBusinessName=subBussines;
                    }else{
                        subBusinessName=subBusinessName+"-"+subBussines;
                    }
                }
                dataMap.put("subBusinessName",subBusinessName);
                arraryMap.add(dataMap);
            }
            tag=1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }


    /*大师发送批注*/
    private void sendMasterContent() {
        // Only a zero-length text is refused; text made only of spaces is still sent.
        if (edit_temp1.getText().toString().length() == 0) {
            Toast.makeText(OrderPanDeailActivity.this, "批注不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String contnet = edit_temp1.getText().toString();
            try {
                // Encoded so the server stores the same form that chageWebData later URL-decodes;
                // if encoding throws, the raw text is sent.
                contnet = URLEncoder.encode(contnet, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sends the user id, token, order id and encoded annotation in that order.
            sendMasterText(SharedPClass.getParam("userid",OrderPanDeailActivity.this).toString(),
                    SharedPClass.getParam("wxToken",OrderPanDeailActivity.this).toString(),
                    orderId, contnet);
        }
    }





    //--------------------------------------------------------------------------------------
    private class ClassDataListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context context) {
            //根据context上下文加载布局
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Points the activity's own arraryMap at the given list, so the adapter and the activity
         * always read the same list; a null argument leaves the list unchanged.
         */
        public void setmMatchInfoData(ArrayList<HashMap<String, String>> mMatchInfoData) {
            if (mMatchInfoData != null) {
                OrderPanDeailActivity.this.arraryMap = mMatchInfoData;
                if (OrderPanDeailActivity.this.arraryMap != null)
                    this.notifyDataSetChanged();
            }
        }

        public int getCount() {
            // Counts data rows only; the footer row is added by ListView itself.
            return OrderPanDeailActivity.this.arraryMap.size();
        }

        public Object getItem(int i) {
            return OrderPanDeailActivity.this.arraryMap == null ? null : OrderPanDeailActivity.this.arraryMap.get(i);
        }

        public long getItemId(int i) {
            return i;
        }


        private class ClientTalkViewHolder {
            ImageView im_temp0;
            TextView tx_temp0;
            TextView tx_temp1;
        }



        /**
         * Reuses recycled rows through the holder stored in the view tag, so the three child views
         * are looked up once per inflated row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ClientTalkViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data0, parent, false);
                holder = new ClientTalkViewHolder();

                holder.im_temp0=(ImageView)convertView.findViewById(R.id.im_temp0);
                holder.tx_temp0=(TextView) convertView.findViewById(R.id.tx_temp0);
                holder.tx_temp1=(TextView) convertView.findViewById(R.id.tx_temp1);

                convertView.setTag(holder);
            } else {
                holder = (ClientTalkViewHolder) convertView.getTag();
            }

            if (OrderPanDeailActivity.this.arraryMap.size() > 0) {
                HashMap<String, String> orderMap = OrderPanDeailActivity.this.arraryMap.get(position);
                // The male icon is set on every call, because a recycled row may still show the
                // female icon from another entry.
                holder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
                int sex=0;
                try{
                    // A missing or non-numeric sex value leaves sex at 0, so the row shows the
                    // male icon.
                    sex=Integer.valueOf(orderMap.get("sexMap").toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(sex==1){
                    holder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
                }

                holder.tx_temp0.setText(orderMap.get("nameMap").toString());
                holder.tx_temp1.setText("公历:"+orderMap.get("timeMap").toString());
            }
            return convertView;
        }
    }
}
