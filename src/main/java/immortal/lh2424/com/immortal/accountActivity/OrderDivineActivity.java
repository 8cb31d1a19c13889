/*
 * Shows the details of one divination order as a list screen. initMainView reads the order id from
 * the intent, and initWebData posts it with the stored user id and token. chageWebData copies the
 * first order entry into divineString and mainMap. The order's solar date then selects a row from
 * the local CaledarTable on a worker thread; the handler builds a PersonPlateClass from that row,
 * and its callback runs initView, which fills the header buttons, the list rows and the footer.
 * Users whose stored "ismaster" is "1" get the right button and an editable footer, and their
 * annotation is posted through sendMasterText.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.DivineDataClass;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDivineActivity extends BaseActivity {
    /**
     * Holds the fields parsed by chageWebData under the keys masterftcontent, remark, orderState,
     * creationtime, timeMap and subBusinessName; initView reads remark and masterftcontent back
     * from it.
     */
    private HashMap mainMap = new HashMap();

    /**
     * The comma-separated items of the order's divinationdata, set by chageWebData and copied into
     * the list handed to DivineDataClass in initView.
     */
    private String[] divineString;
    private PersonPlateClass personPlateClass;
    private DivineDataClass divineDataClass;
    /**
     * Order id from the "orderid" intent extra, sent with both the detail request and the
     * annotation.
     */
    private  String orderId="0";
    private EditText edit_temp0;

    private ListView list_temp0;
    private ClassDataListAdapter classDataListAdapter;
    private Button bt_temp0,bt_temp1,bt_temp2,bt_temp3,bt_temp4,bt_temp5,bt_temp6,bt_temp7;
    private  TextView tx_temp0,tx_temp1;

    private  ArrayList<String> divineHead=new ArrayList<String>();
    /**
     * Row data for the list. The adapter reads each inner list at indices 0 to 7, so every row
     * needs at least eight entries.
     */
    private ArrayList<ArrayList<String>> arraryMap = new ArrayList<ArrayList<String>>();

    /**
     * Must run before initView, because it creates the header and footer views whose widgets
     * initView fills. The header holds the eight bt_temp buttons and the footer holds the two
     * texts and the annotation box; both are attached to the ListView here, before any adapter is
     * set.
     */
    protected void initHeadData(){
        // 初始化全局通用头部
        setTitle("订单详情");
        // The right button is shown here only when the stored "ismaster" is exactly "1"; with any
        // other value this screen gives no way to send an annotation.
        if(SharedPClass.getParam("ismaster",OrderDivineActivity.this).toString().equals("1")){
            setRightBtnVisible("批注");
        }
        setBackImage(R.drawable.fy_dade_background);
        //初始化本页头部和底部
        list_temp0=(ListView)findViewById(R.id.list_temp0);
        View userHeader=getLayoutInflater().inflate(R.layout.item_head_data1, null);
        bt_temp0=(Button)userHeader.findViewById(R.id.bt_temp0);
        bt_temp1=(Button)userHeader.findViewById(R.id.bt_temp1);
        bt_temp2=(Button)userHeader.findViewById(R.id.bt_temp2);
        bt_temp3=(Button)userHeader.findViewById(R.id.bt_temp3);
        bt_temp4=(Button)userHeader.findViewById(R.id.bt_temp4);
        bt_temp5=(Button)userHeader.findViewById(R.id.bt_temp5);
        bt_temp6=(Button)userHeader.findViewById(R.id.bt_temp6);
        bt_temp7=(Button)userHeader.findViewById(R.id.bt_temp7);
        list_temp0.addHeaderView(userHeader);
        View userFoot=getLayoutInflater().inflate(R.layout.item_foot_data0, null);
        tx_temp0=(TextView)userFoot.findViewById(R.id.tx_temp0);
        tx_temp1=(TextView)userFoot.findViewById(R.id.tx_temp1);
        edit_temp0=(EditText)userFoot.findViewById(R.id.edit_temp0);
        edit_temp0.setHint("批注");
        list_temp0.addFooterView(userFoot);
    }


    /**
     * Reads the order id before any request, because initWebData sends it as orderID. If the
     * intent carries no extras bundle, getExtras returns null and this line throws.
     */
    protected void initMainView(){
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString("orderid");
        initWebData();
    }

    protected int getContentView() {
        return R.layout.activity_normal_list;
    }


    /**
     * The right button is made visible only for masters; tapping it submits the annotation.
     */
    protected void onClickRightButton() {
        super.onClickRightButton();
        sendMasterContent();
    }

    /**
     * Rejects an empty annotation with a toast. Otherwise it URL-encodes the text as UTF-8,
     * matching the URLDecoder.decode applied to masterFTcontent when details are read, and passes
     * it with the stored user id and token to the inherited sendMasterText. If encoding throws,
     * the raw text is sent instead.
     */
    private  void  sendMasterContent(){
        if(edit_temp0.getText().toString().length()==0){
            Toast.makeText(OrderDivineActivity.this, "批注不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String  mContent=edit_temp0.getText().toString();
        try {
            mContent= URLEncoder.encode(mContent,"UTF-8");
        }catch(Exception e){
            e.printStackTrace();
        }
        sendMasterText(SharedPClass.getParam("userid",OrderDivineActivity.this).toString(),
                SharedPClass.getParam("wxToken",OrderDivineActivity.this).toString(),orderId,mContent);
    }


    /**
     * Masters fetch from the master details URL and everyone else from the personal one. userID
     * and masterID both carry the same stored user id, so one form serves either endpoint. The
     * progress dialog opened here is cancelled in both callbacks.
     */
    private  void initWebData(){
        String  networkString=HttpServer.urlGetPersonalOrderDetails;
        if(SharedPClass.getParam("ismaster",OrderDivineActivity.this).toString().equals("1")){
            networkString= HttpServer.urlGetMasterOrderDetails;
        }
        HttpServer.buildProgressDialog(OrderDivineActivity.this);
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("userID",SharedPClass.getParam("userid",OrderDivineActivity.this).toString())
                .add("masterID",SharedPClass.getParam("userid",OrderDivineActivity.this).toString())
                .add("wxToken",SharedPClass.getParam("wxToken",OrderDivineActivity.this).toString())
                .add("orderID",orderId)
                .build();
        Request request = new Request.Builder().post(formBody).url(networkString).build();
        Call call = client.newCall(request);
        // OkHttp invokes these callbacks on a background thread, so each one switches to the UI
        // thread with runOnUiThread before touching widgets or showing toasts.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(OrderDivineActivity.this, HttpServer.webFail, Toast.LENGTH_SHORT).show();

                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response)throws IOException {
                // The body is read here, off the UI thread, because string() reads from the
                // network; only the resulting text is passed to the UI thread.
                final String  resultString=response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            JSONObject json= new JSONObject(resultString);
                            // A result of 1 means chageWebData stored every field. Any other
                            // value, or a JSON parse error, shows the web-error toast and skips
                            // the calendar lookup.
                            int  resultCode =chageWebData(json);
                            if(resultCode==1){
                                initPersonPlateFromSql(mainMap.get("timeMap").toString());
                            }else{
                                Toast.makeText(OrderDivineActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }
                        }catch(Exception e){
                            Toast.makeText(OrderDivineActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }finally{
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });

    }

    /**
     * Reads only the first entry of orderDetails and the first entry of its bussList, URL-decoding
     * the two text fields as UTF-8. Any missing key, empty array or decoding error is caught and
     * returns 0, so the caller treats the response as failed. Fields stored before the error stay
     * in mainMap.
     */
    private  int chageWebData(JSONObject json){
        try{
            JSONArray orderDetails=json.getJSONArray("orderDetails");
            JSONObject orderDetail=(JSONObject) orderDetails.get(0);
            divineString=OperateStr.splitString(orderDetail.get("divinationdata").toString(),",");
            String  tempValue=orderDetail.get("masterFTcontent").toString();
            tempValue= URLDecoder.decode(tempValue,"UTF-8");
            mainMap.put("masterftcontent",tempValue);

            tempValue=orderDetail.get("remark").toString();
            tempValue=URLDecoder.decode(tempValue,"UTF-8");
            mainMap.put("remark",tempValue);

            tempValue=orderDetail.get("orderState").toString();
            mainMap.put("orderState",tempValue);

            tempValue=orderDetail.get("creationtime").toString();
            mainMap.put("creationtime",tempValue);

            // Kept as the raw solarcalendar string; the caller passes it to
            // initPersonPlateFromSql, which parses it into a Date.
            mainMap.put("timeMap",orderDetail.get("solarcalendar").toString());

            JSONArray bussList=orderDetail.getJSONArray("bussList");
            JSONObject taskInfo=(JSONObject)bussList.get(0);
            mainMap.put("subBusinessName",taskInfo.get("subBusinessName"));
            return  1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Turns the order's solar timestamp into the date key of CaledarTable, loads that row on a
     * worker thread, and hands the result to a Handler. The Handler uses the looper of the thread
     * that creates it. This method is reached from the UI-thread runnable in initWebData, so
     * handleMessage runs on the UI thread.
     */
    private  void initPersonPlateFromSql(String solarCalendar){
        HttpServer.buildProgressDialog(OrderDivineActivity.this);
        final  Date curDate=OperateStr.chageDateFromString(solarCalendar);
        // The table key keeps only the calendar day; the hour and minute are taken separately in
        // the handler.
        SimpleDateFormat   sdf  =   new   SimpleDateFormat("yyyy年MM月dd日");
        final  String  timeString=sdf.format(curDate);
        final String sqlString="select * from CaledarTable where gregorian_calendar = '" +timeString+"'";
        //数据库加载完  进入主页面
        PersonPlateClass.NetWorkCallbackInterface   netWorkCallbackInterface=new  PersonPlateClass.NetWorkCallbackInterface() {
            @Override
            public void showCallback() {
                initView();
            }
        };
        final  Handler  handler=new Handler(){
            @Override
            public  void  handleMessage(Message inmsg){
                if(inmsg.what==1){
                    //从SQL 得到数据
                    CalendarClass  firstCalClass=(CalendarClass)inmsg.obj;
                    //取订单时间的时和分
                    Calendar  cl=Calendar.getInstance();
                    cl.setTime(curDate);
                    // The hour and minute are not zero-padded, so 9:05 gives "9时5分".
                    String  specialTime=cl.get(Calendar.HOUR_OF_DAY)+"时"+cl.get(Calendar.MINUTE)+"分";
                    // This local mainMap shadows the field. The person map built here goes only to
                    // PersonPlateClass, and the field keeps the order data that initView reads.
                    HashMap  mainMap = SharedPClass.joinPersonMap("占卜","男",specialTime,firstCalClass,OrderDivineActivity.this);
                    //传入那两个map   和  调用完成 回调 刷新UI
                    personPlateClass=new PersonPlateClass(mainMap,netWorkCallbackInterface,OrderDivineActivity.this);
                }
                // Cancels the dialog opened at the start of this method.
                HttpServer.cancelProgressDialog();
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread so the database open and query do not block it.
                DbManager  mManager=new DbManager(OrderDivineActivity.this);
                mManager.openDataBase();
                SQLiteDatabase db=mManager.getDb();
                Cursor cursor=db.rawQuery(sqlString,null);
                CalendarClass  cc=new CalendarClass();
                // Only the first matching row is loaded. If no row matches, cc stays a freshly
                // constructed CalendarClass and is still sent, so the handler builds the plate
                // from it.
                if (cursor.moveToNext()) {
                    cc.loadSqlCalendarDate(cursor);
                }
                // Cursor and database are closed on the worker thread before the result is posted.
                cursor.close();
                mManager.closeDataBase();
                Message   inMsg=handler.obtainMessage();
                inMsg.obj=cc;
                inMsg.what=1;
                // The worker only ever sends what = 1, so the handler's check passes every time.
                handler.sendMessage(inMsg);
            }
        }).start();
    }


    /**
     * Runs as the PersonPlateClass callback, so personPlateClass.lunarMap and the fields from
     * chageWebData are already set. DivineDataClass takes the divination items and the lunar day
     * and yields the list rows plus two name maps with the same four keys. baseDivineName fills
     * header buttons 0 to 3 and chageDivineName fills buttons 4 to 7.
     */
    private  void initView(){
        // 加载卦象
        //1.加载数据
        ArrayList<String> transData=new  ArrayList<String>();
        for(int i=0;i<divineString.length;i++){
            transData.add(divineString[i]);
        }
        divineDataClass=new DivineDataClass(transData,personPlateClass.lunarMap.get("lunarDay").toString(),baseContext);
        arraryMap=divineDataClass.divineUIArray;
        bt_temp0.setText(divineDataClass.baseDivineName.get("titleSimple").toString()+"卦");
        bt_temp1.setText(divineDataClass.baseDivineName.get("titleName").toString());
        bt_temp2.setText(divineDataClass.baseDivineName.get("descript").toString());
        bt_temp3.setText(divineDataClass.baseDivineName.get("divineName").toString());

        bt_temp4.setText(divineDataClass.chageDivineName.get("titleSimple").toString()+"卦");
        bt_temp5.setText(divineDataClass.chageDivineName.get("titleName").toString());
        bt_temp6.setText(divineDataClass.chageDivineName.get("descript").toString());
        bt_temp7.setText(divineDataClass.chageDivineName.get("divineName").toString());

        // The adapter reads and writes the activity's own arraryMap, so setmMatchInfoData sets the
        // same list that was assigned just above.
        classDataListAdapter=new ClassDataListAdapter(this);
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);

        //直接在个数据中 加载
        tx_temp0.setVisibility(View.VISIBLE);
        tx_temp0.setText(mainMap.get("remark").toString());
        HashMap  nlTranMap=personPlateClass.lunarMap;
        // Joins the four lunar parts with "|", in the order year|month|day|time.
        String  lunarText=nlTranMap.get("lunarYear").toString()+"|"+nlTranMap.get("lunarMonth").toString()+"|"
                +nlTranMap.get("lunarDay").toString()+"|"+nlTranMap.get("lunarTime").toString();
        tx_temp1.setVisibility(View.VISIBLE);
        tx_temp1.setText(lunarText);

        // The saved master annotation is shown in the box. For non-masters the box is disabled
        // just below, so they can only read it.
        edit_temp0.setText(mainMap.get("masterftcontent").toString());

        if(!SharedPClass.getParam("ismaster",OrderDivineActivity.this).toString().equals("1")){
            edit_temp0.setEnabled(false);
        }
    }


    /**
     * Renders each inner list of arraryMap as one row of item_list_data3. Row views are reused
     * through a view holder stored in the view's tag.
     */
    private class ClassDataListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Writes the enclosing activity's arraryMap rather than a field of the adapter. It
         * refreshes only when given a non-null list; passing null keeps the current rows.
         */
        public void setmMatchInfoData(ArrayList<ArrayList<String>> matchInfoData) {
            if (matchInfoData != null) {
                arraryMap = matchInfoData;
                if (arraryMap != null) {
                    notifyDataSetChanged();
                }
            }
        }

        public int getCount() {

            return arraryMap.size();
        }

        public Object getItem(int position) {

            return arraryMap == null ? null : arraryMap.get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Entries 1 and 5 of a row are parsed as integer drawable ids and set as backgrounds; the
         * other six entries are set as text. A non-numeric entry at index 1 or 5 makes
         * Integer.valueOf throw.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClientTalkViewHolder holder = null;

            // Looks up the eight buttons once per new row view and stores them in the tag, so a
            // recycled convertView skips the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data3, parent,
                        false);
                holder = new ClientTalkViewHolder();
                holder.bt_temp0= (Button) convertView
                        .findViewById(R.id.bt_temp0);
                holder.bt_temp1= (Button) convertView
                        .findViewById(R.id.bt_temp1);
                holder.bt_temp2 = (Button) convertView
                        .findViewById(R.id.bt_temp2);
                holder.bt_temp3= (Button) convertView
                        .findViewById(R.id.bt_temp3);
                holder.bt_temp4= (Button) convertView
                        .findViewById(R.id.bt_temp4);
                holder.bt_temp5 = (Button) convertView
                        .findViewById(R.id.bt_temp5);
                holder.bt_temp6= (Button) convertView
                        .findViewById(R.id.bt_temp6);
                holder.bt_temp7= (Button) convertView
                        .findViewById(R.id.bt_temp7);
                convertView.setTag(holder);
            } else {
                holder = (ClientTalkViewHolder) convertView.getTag();
            }
            if (arraryMap.size() > 0) {
                ArrayList<String> nodeLineData = arraryMap.get(position);
                holder.bt_temp0.setText(nodeLineData.get(0));
                holder.bt_temp1.setBackgroundResource(Integer.valueOf(nodeLineData.get(1)));
                holder.bt_temp2.setText(nodeLineData.get(2));

                holder.bt_temp3.setText(nodeLineData.get(3));
                holder.bt_temp4.setText(nodeLineData.get(4));
                holder.bt_temp5.setBackgroundResource(Integer.valueOf(nodeLineData.get(5)));
                holder.bt_temp6.setText(nodeLineData.get(6));
                holder.bt_temp7.setText(nodeLineData.get(7));
            }

            return convertView;
        }

        private class ClientTalkViewHolder {
                Button bt_temp0,bt_temp1,bt_temp2,bt_temp3,
                        bt_temp4,bt_temp5,bt_temp6,bt_temp7;
        }
    }
}
