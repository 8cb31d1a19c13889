/*
 * Runs a paid chart-reading screen: it shows the first stored birth profile, fetches the sub-items
 * and bundle price for one business type, lets the user pick items, and submits an order.
 * initMainView posts the type to the server, chageWebData turns the reply's "subBusiness" array
 * into row maps in arraryMap, and initView binds those rows to the list. Row or bundle clicks flip
 * each row's "choose" flag, then getMoneyNum rewrites the total in tx_temp2 and tags it "1" for an
 * item sum or "2" for the bundle price. The right button runs showBuiler, payMoneyForCase and
 * getOrderWebData, which build the order JSON from arraryMap, jsonObject and that tag, then pass
 * it URL-encoded to payOrderData.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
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

public class PayLifeActivity extends BaseActivity{
    private ImageView im_temp0;
    private TextView tx_temp0,tx_temp1,tx_temp2;
    private RelativeLayout relative_temp0;
    private ListView list_temp0;
    private EditText edit_temp0;
    private ClassDataListAdapter classDataListAdapter;
    /**
     * Holds the whole parsed server reply; getMoneyNum and getOrderWebData read its
     * "parentBusiness" object, so they depend on the list request having succeeded.
     */
    private JSONObject jsonObject;
    private View.OnClickListener myOnClickListener;
    /**
     * One map per sub-item with keys id, choose ("0" or "1"), subBusinessName and
     * subBusinessPrice; the adapter reads and replaces this same field rather than keeping its own
     * copy.
     */
    private ArrayList<HashMap<String, String>> arraryMap=new ArrayList<HashMap<String, String>>();
    @Override
    protected int getContentView() {
        return R.layout.activity_pay_life;
    }

    @Override
    protected void initHeadData() {
        setTitle("八字测算");
        setRightBtnVisible("提交");
        im_temp0=(ImageView)findViewById(R.id.im_temp0);
        tx_temp0=(TextView)findViewById(R.id.tx_temp0);
        tx_temp1=(TextView)findViewById(R.id.tx_temp1);
        tx_temp2=(TextView)findViewById(R.id.tx_temp2);
        relative_temp0=(RelativeLayout)findViewById(R.id.relative_temp0);
        list_temp0=(ListView)findViewById(R.id.list_temp0);
        edit_temp0=(EditText)findViewById(R.id.edit_temp0);
        // Runs after relative_temp0 is bound, because the listener is attached to that view; if
        // the layout has no such view, no listener is set.
        initMainUIListener();
    }

    @Override
    protected void initMainView() {
        // This local list shadows the field: it is the stored birth-profile list, and only its
        // first entry is shown.
        ArrayList<HashMap<String, String>> arraryMap= SharedPClass.getParamArray(PayLifeActivity.this);
        if(arraryMap.size()>0){
            HashMap<String, String> map=arraryMap.get(0);
            tx_temp0.setText(map.get("nameMap").toString());
            tx_temp1.setText(map.get("dayMap").toString()+map.get("timeMap").toString());
            // Only the exact value "男" picks the male portrait; any other value shows the female
            // one.
            if(map.get("sexMap").toString().equals("男")){
                im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
            }else{
                im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
            }
        }

        String typeId=getIntent().getStringExtra("typeId");
        // A missing or empty typeId falls back to "1"; getOrderWebData applies the same default so
        // the order names the type whose items were listed.
        if(OperateStr.isNullString(typeId)){
            typeId="1";
        }

        HttpServer.buildProgressDialog(PayLifeActivity.this);
        OkHttpClient client=new OkHttpClient();
        FormBody body=new FormBody.Builder()
                .add("typeID",typeId)
                .build();
        Request request=new Request.Builder()
                .post(body)
                .url(HttpServer.urlLifeOrderList)
                .build();
        Call call=client.newCall(request);
        // The call is asynchronous and OkHttp runs both callbacks off the main thread, which is
        // why every view and Toast update is posted through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PayLifeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(PayLifeActivity.this, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string on the background thread and captured as final so
                // the posted Runnable can parse it on the main thread.
                final String result=response.body().string();
                PayLifeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            jsonObject=new JSONObject(result);
                            // The list is built only when every subBusiness element parsed; a
                            // reply that is not valid JSON throws at the line above and reaches
                            // the catch, which shows the same error toast.
                            if(chageWebData()==1){
                                initView();
                            }else{
                                Toast.makeText(PayLifeActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                            Toast.makeText(PayLifeActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                        }finally {
                            // Dismisses the progress dialog whichever way parsing ends, success,
                            // error code or exception.
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }

    //设置主页面点击事件
    private void initMainUIListener(){
        myOnClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.relative_temp0){  //全选价格优惠

                    ArrayList<HashMap<String, String>> arraryMap=PayLifeActivity.this.arraryMap;
                    if(arraryMap.size()>0){
                        // Marks every row as chosen; set(i, map) stores the same map object back,
                        // so the list itself is changed in place.
                        for(int i=0;i<arraryMap.size();i++){
                            HashMap<String, String> map=arraryMap.get(i);
                            map.put("choose","1");
                            arraryMap.set(i, map);
                        }
                        PayLifeActivity.this.arraryMap=arraryMap;

                        // Type 1 skips summing and shows the bundle price from parentBusiness with
                        // tag "2".
                        getMoneyNum(1);
                        // Uses the adapter created in initView, so this branch needs the list
                        // request to have completed.
                        classDataListAdapter.setmMatchInfoData(PayLifeActivity.this.arraryMap);

                    }
                }

            }
        };

        if(relative_temp0!=null){
            relative_temp0.setOnClickListener(myOnClickListener);
        }
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();

        showBuiler();
    }

    //检查登录、所选项目和命主信息后提交订单
    private void showBuiler(){
        // Stops silently when hasLognOut reports true; no toast is shown here.
        if(SharedPClass.hasLognOut(PayLifeActivity.this)){
            return;
        }

        CharSequence money=tx_temp2.getText();
        // Blocks submission only when the summary equals the exact zero-total text that
        // getMoneyNum(0) writes when some rows exist but none is chosen; any other summary text
        // passes.
        if (money.equals("合计:0元(全选有优惠)")){
            Toast.makeText(PayLifeActivity.this, "请选择咨询项目", Toast.LENGTH_SHORT).show();
            return;
        }
        // getOrderWebData reads index 0 of this list, so this check must stay ahead of
        // payMoneyForCase.
        if (SharedPClass.getParamArray(PayLifeActivity.this).size()==0){
            Toast.makeText(PayLifeActivity.this, "请输入您的生辰信息", Toast.LENGTH_SHORT).show();
            return;
        }

        payMoneyForCase(); //生成订单数据并提交

    }

    //生成订单数据并提交
    private void payMoneyForCase() {
        String orderData = getOrderWebData();  //订单信息
        try {
            // The whole JSON is URL-encoded as UTF-8; its remark was already encoded in
            // getOrderWebData, so that part ends up encoded twice. If encoding throws, the error
            // is only logged and payOrderData is not called.
            String orderData_str = URLEncoder.encode(orderData,"utf-8");
            payOrderData(orderData_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one map per subBusiness element without clearing the list, every row starting
     * unselected; it returns 1 on success and 0 on any exception, leaving rows added before the
     * failing element in place.
     */
    private int chageWebData(){
        try{
            JSONArray jsonArray=jsonObject.getJSONArray("subBusiness");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject subBusiness=jsonArray.getJSONObject(i);
                HashMap<String, String> map=new HashMap<String, String>();
                map.put("id", subBusiness.getString("id"));
                map.put("choose","0");
                map.put("subBusinessName", subBusiness.getString("subBusinessName"));
                map.put("subBusinessPrice", subBusiness.getString("subBusinessPrice"));

                arraryMap.add(map);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }

        return 1;
    }

    /**
     * Must run after chageWebData has filled arraryMap, since the adapter counts and draws
     * straight from that field.
     */
    private void initView(){
        classDataListAdapter=new ClassDataListAdapter(PayLifeActivity.this);
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);
        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<HashMap<String, String>> arraryMap=PayLifeActivity.this.arraryMap;
                for(int i=0;i<arraryMap.size();i++){
                    HashMap<String, String> map=arraryMap.get(i);
                    if(i==position){
                        // Flips only the tapped row between "0" and "1"; other rows are written
                        // back unchanged.
                        if(Integer.valueOf(map.get("choose").toString())==0){
                            map.put("choose","1");
                        }else{
                            map.put("choose","0");
                        }
                    }

                    arraryMap.set(i, map);
                }

                // Recomputes the total after the toggle so the summary and its tag match the new
                // selection.
                getMoneyNum(0);
                PayLifeActivity.this.arraryMap=arraryMap;
                classDataListAdapter.setmMatchInfoData(PayLifeActivity.this.arraryMap);

            }
        });
    }

    private class ClassDataListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * Replaces the outer activity's arraryMap and redraws; a null argument is ignored and
         * leaves the current rows shown.
         */
        public void setmMatchInfoData(ArrayList<HashMap<String, String>> arraryMapValue) {
            if (arraryMapValue != null) {
                arraryMap = arraryMapValue;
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
            return arraryMap == null ? null : arraryMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClientTalkViewHolder holderView = null;
            // Inflates and looks up child views once per recycled row and keeps them in a holder
            // stored as the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data4, parent, false);
                holderView = new ClientTalkViewHolder();
                holderView.im_temp0=(ImageView)convertView.findViewById(R.id.im_temp0);
                holderView.tx_temp0=(TextView)convertView.findViewById(R.id.tx_temp0);
                holderView.tx_temp2=(TextView)convertView.findViewById(R.id.tx_temp2);

                convertView.setTag(holderView);
            } else {
                holderView = (ClientTalkViewHolder) convertView.getTag();
            }

            if (arraryMap.size() > 0) {
                // A choose value of 0 draws the empty radio image; any other value draws the
                // selected one.
                int chooseNum=Integer.valueOf(arraryMap.get(position).get("choose"));
                if(chooseNum==0){
                    holderView.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.pay_radio_btn_bg));
                }else{
                    holderView.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.pay_radio_btn_sel));
                }
                holderView.tx_temp0.setText(arraryMap.get(position).get("subBusinessName").toString());
                holderView.tx_temp2.setText(arraryMap.get(position).get("subBusinessPrice").toString()+"元");
            }
            return convertView;
        }

        private class ClientTalkViewHolder {
            ImageView im_temp0;
            TextView tx_temp0,tx_temp2;
        }

    }

    //设置合计金额和类型
    private String getMoneyNum(int moneryType){
        // Type 1 always shows the bundle price; any other type sums the chosen rows, e.g. prices
        // 30, 50 and 20 with the first and third chosen give 50, shown as "合计:50元(全选有优惠)" with tag
        // "1".
        String totlaStr="0";
        if(moneryType==1){
            try{

                JSONObject tempJson=jsonObject.getJSONObject("parentBusiness");
                totlaStr=tempJson.get("Price").toString();
                tx_temp2.setText("合计:"+totlaStr+"元(已享受优惠)");
                tx_temp2.setTag("2");
            }catch (JSONException ex){
                ex.printStackTrace();

            }

        }else{
            int totlaInt=0;
            int num=0;
            ArrayList<HashMap<String, String>> arraryMap=PayLifeActivity.this.arraryMap;
            for(int i=0;i<arraryMap.size();i++){
                HashMap<String, String> map=arraryMap.get(i);
                // Flags and prices are parsed with Integer.valueOf, so each price string must be a
                // whole number.
                if(Integer.valueOf(map.get("choose").toString())==1){
                    num++;
                    totlaInt+=Integer.valueOf(map.get("subBusinessPrice").toString());
                }
            }

            // When every row is chosen the bundle price replaces the sum; with an empty list num
            // and size are both 0, so this branch is also taken.
            if(num==arraryMap.size()){
                try{
                    JSONObject tempJson=jsonObject.getJSONObject("parentBusiness");
                    totlaStr=tempJson.get("Price").toString();
                    tx_temp2.setText("合计:"+totlaStr+"元(已享受优惠)");
                    tx_temp2.setTag("2");
                }catch (JSONException ex){
                    ex.printStackTrace();

                }

            }else{
                totlaStr=totlaInt+"";
                tx_temp2.setText("合计:"+totlaStr+"元(全选有优惠)");
                tx_temp2.setTag("1");
            }
        }

        // Returns the displayed total, or "0" if reading the bundle price threw, in which case the
        // text and tag are left as they were.
        return totlaStr;
    }

    //设置订单数据
    private String getOrderWebData(){
        // Recomputing here sets tx_temp2's tag from the current selection just before the tag is
        // read below.
        String totlaStr=getMoneyNum(0);
        String ordertype=getIntent().getStringExtra("typeId");
        if(OperateStr.isNullString(ordertype)){  //与initMainView一样,默认类型1
            ordertype="1";
        }
        String bigClass="";
        String smallClass="";

        // Tag "2" sends the parent businessID as bigclass with an empty smallclass; otherwise
        // smallclass carries the chosen ids and bigclass stays empty.
        if(tx_temp2.getTag().equals("2")) {  //选择了全套
            try {
                JSONObject tempJson = jsonObject.getJSONObject("parentBusiness");
                bigClass = tempJson.getString("businessID");

            } catch (JSONException ex) {
                ex.printStackTrace();

            }
        }else{
            //获取子类做参数
            smallClass=getChooseClass();
        }

        //获取八字信息包
        String nickname=SharedPClass.getParam("nickname",PayLifeActivity.this);
        ArrayList<HashMap<String, String>> arraryMap= SharedPClass.getParamArray(PayLifeActivity.this);
        // Only the first stored profile is sent as the single orderDetails entry.
        HashMap<String, String> map=arraryMap.get(0);
        JSONObject personJson=new JSONObject();
        JSONArray detailsArray=new JSONArray();
        try{
            personJson.put("fortuneteller",map.get("nameMap").toString());
            // "男" is sent as "0" and any other value as "1".
            if(map.get("sexMap").toString().equals("男")){
                personJson.put("sex","0");
            }else{
                personJson.put("sex","1");
            }
            personJson.put("solarcalendar",OperateStr.chageFomatString(map.get("dayMap").toString()+map.get("timeMap").toString()));

            detailsArray.put(0,personJson);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        // Remark is "nickname:note", or just the nickname when the note field is empty.
        String remark = nickname+":"+edit_temp0.getText().toString();
        if(OperateStr.isNullString(edit_temp0.getText().toString())){
            remark=nickname;
        }
        try{
            remark= URLEncoder.encode(remark, "UTF-8");
        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace();
        }

        JSONObject orderJson=new JSONObject();
        try{
            // businessid and ordertype both carry the type id; orderstate "2", refundment "0" and
            // the empty fields are fixed values for every order.
            orderJson.put("businessid",ordertype);
            orderJson.put("remark",remark);
            orderJson.put("divinationdata","");
            orderJson.put("masterftcontent","");
            orderJson.put("masterid",HttpServer.masterId);
            orderJson.put("orderdetailsid","");
            orderJson.put("orderstate","2");
            orderJson.put("ordertype",ordertype);
            orderJson.put("bigclass",bigClass);
            orderJson.put("smallclass",smallClass);
            orderJson.put("price",totlaStr);
            orderJson.put("refundment","0");
            orderJson.put("userid", SharedPClass.getParam("userid",PayLifeActivity.this));
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        // The body takes the shape {"order":{...},"orderDetails":[person]}; if building it throws,
        // the method returns an empty string.
        JSONObject mainBodyJson=new JSONObject();
        String webData="";
        try{
            mainBodyJson.put("order",orderJson);
            mainBodyJson.put("orderDetails",detailsArray);
            webData=mainBodyJson.toString();
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        return webData;
    }

    //获取所选的子项目id，并转成文字的形式
    private String getChooseClass(){
        // Joins the ids of chosen rows in list order with commas, e.g. chosen ids 7 and 9 give
        // "7,9"; no chosen row gives an empty string.
        String chooseIdStr="";
        ArrayList<HashMap<String, String>> arraryMap=PayLifeActivity.this.arraryMap;
        for(int i=0;i<arraryMap.size();i++){
            HashMap<String, String> map=arraryMap.get(i);
            if(Integer.valueOf(map.get("choose").toString())==1){
                if(chooseIdStr.length()==0){
                        chooseIdStr+=map.get("id");
                }else{
                        chooseIdStr+=","+map.get("id");
                }
            }
        }

        return chooseIdStr;
    }

}
