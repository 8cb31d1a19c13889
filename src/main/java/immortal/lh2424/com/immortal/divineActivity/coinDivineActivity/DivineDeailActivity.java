/*
 * Displays a divination result and lets the user submit it as a paid order. initMainView reads the
 * hexagram strings from the Intent and the lunar date from a static personPlateClass on
 * DivineInputActivity or DivineTongActivity, and builds a DivineDataClass from them. Its base and
 * changed hexagram names fill the list header, its row arrays fill the list body, and the lunar
 * date fills the footer. The right button checks the question and login state before
 * getOrderWebData packs the user, price, birth data and hexagram strings into JSON.
 * payMoneyForCase then URL-encodes that JSON for payOrderData.
 */
package immortal.lh2424.com.immortal.divineActivity.coinDivineActivity;

import android.content.Context;
import android.content.Intent;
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
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DivineDeailActivity extends BaseActivity{

    private EditText edit_temp0;
    private TextView tx_temp1;

    private ListView list_temp0;
    private Button bt_temp0;
    private Button bt_temp1;
    private Button bt_temp2;
    private Button bt_temp3;
    private Button bt_temp4;
    private Button bt_temp5;
    private Button bt_temp6;
    private Button bt_temp7;

    private ClassDataListAdapter classDataListAdapter;

//    -------------------数据处理------------------------
    private DivineDataClass divineDataClass;   //起卦的起卦数据类
    /**
     * Holds the raw hexagram strings from the "divineArray" extra; initMainView replaces this
     * empty list, and chageFromArray later joins the same list into the order.
     */
    private ArrayList<String> divineHead=new ArrayList<String>();   //起卦数据
    /**
     * One inner list per displayed row; the adapter reads and writes this outer field directly
     * rather than keeping its own copy.
     */
    private ArrayList<ArrayList<String>> arraryMap = new ArrayList<ArrayList<String>>();  //生成卦象的数组

    @Override
    protected void initHeadData(){

        setTitle("卦象显示");
        setRightBtnVisible("解卦");

        // Views found here are written by initMainView, so this setup has to come first; header
        // and footer are also attached before any adapter is set on the list.
        list_temp0=(ListView)findViewById(R.id.list_temp0);
        // The header holds eight buttons: the first four show the base hexagram and the last four
        // the changed hexagram.
        View headView= getLayoutInflater().inflate(R.layout.item_head_data1, null);

        bt_temp0=(Button)headView.findViewById(R.id.bt_temp0);
        bt_temp1=(Button)headView.findViewById(R.id.bt_temp1);
        bt_temp2=(Button)headView.findViewById(R.id.bt_temp2);
        bt_temp3=(Button)headView.findViewById(R.id.bt_temp3);
        bt_temp4=(Button)headView.findViewById(R.id.bt_temp4);
        bt_temp5=(Button)headView.findViewById(R.id.bt_temp5);
        bt_temp6=(Button)headView.findViewById(R.id.bt_temp6);
        bt_temp7=(Button)headView.findViewById(R.id.bt_temp7);

        list_temp0.addHeaderView(headView);

        View footView = getLayoutInflater().inflate(R.layout.item_foot_data0, null);
        edit_temp0=(EditText)footView.findViewById(R.id.edit_temp0);
        tx_temp1=(TextView)footView.findViewById(R.id.tx_temp1);
        list_temp0.addFooterView(footView);

    }

    @Override
    protected void onClickRightButton(){
        super.onClickRightButton();
        // An empty question stops the order here, so getOrderWebData's fallback to the bare user
        // name does not apply to a fully empty field.
        if (edit_temp0.getText().toString().length()==0){
            Toast.makeText(this, "请输入你所占卜的事", Toast.LENGTH_LONG).show();
            return;
        }
        // When SharedPClass.hasLognOut returns true, nothing is submitted.
        if(SharedPClass.hasLognOut(this)){
            return;
        }
        payMoneyForCase();
    }
    @Override
    protected void initMainView() {
        Intent intent=getIntent();
        SerializableMap serializableMap = (SerializableMap) intent.getExtras().get("divineMap");   //起卦获取的UI数据
        SerializableMap serializableArray= (SerializableMap) intent.getExtras().get("divineArray");  //起卦数据
        divineHead=serializableArray.getArraryString();

        HashMap lunarMap;
        // A divineState of 1 selects DivineInputActivity's lunar data; any other value, including
        // the -1 default when the extra is missing, selects DivineTongActivity's, whose static
        // personPlateClass must already be filled.
        if (intent.getIntExtra("divineState",-1)==1){
            lunarMap=DivineInputActivity.personPlateClass.lunarMap;
        }else{
            lunarMap=DivineTongActivity.personPlateClass.lunarMap;
        }
        String lunarDay = lunarMap.get("lunarDay").toString();   //传递日期

        divineDataClass=new DivineDataClass(divineHead,lunarDay,baseContext);
        // The adapter's rows come straight from DivineDataClass, so the row layout below depends
        // on how that class fills divineUIArray.
        arraryMap=divineDataClass.divineUIArray;

        //设置卦象的头部数据
        bt_temp0.setText(divineDataClass.baseDivineName.get("titleSimple").toString()+"卦");
        bt_temp1.setText(divineDataClass.baseDivineName.get("titleName").toString());
        bt_temp2.setText(divineDataClass.baseDivineName.get("descript").toString());
        bt_temp3.setText(divineDataClass.baseDivineName.get("divineName").toString());
        bt_temp4.setText(divineDataClass.chageDivineName.get("titleSimple").toString()+"卦");
        bt_temp5.setText(divineDataClass.chageDivineName.get("titleName").toString());
        bt_temp6.setText(divineDataClass.chageDivineName.get("descript").toString());
        bt_temp7.setText(divineDataClass.chageDivineName.get("divineName").toString());

        // Joins the four lunar parts with "|" in year, month, day, time order, so parts Y, M, D
        // and T display as "Y|M|D|T".
        String lunarDate=lunarMap.get("lunarYear").toString()+"|"+lunarMap.get("lunarMonth").toString()+"|"+lunarMap.get("lunarDay").toString()+"|"+lunarMap.get("lunarTime").toString() ;
        tx_temp1.setVisibility(View.VISIBLE);
        tx_temp1.setText(lunarDate);

        //设置卦象列表
        classDataListAdapter=new ClassDataListAdapter(DivineDeailActivity.this);
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_normal_list;
    }

    private class ClassDataListAdapter extends BaseAdapter {

        public ClassDataListAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private LayoutInflater inflater = null;

        /**
         * Only a non-null list replaces the shared rows; a null argument leaves the current rows
         * and skips the refresh.
         */
        public void setmMatchInfoData(ArrayList<ArrayList<String>> mMatchInfoData) {
            if (mMatchInfoData==null){
                return;
            }else {
                arraryMap = mMatchInfoData;
                if (arraryMap != null) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            // The ListView wraps this adapter with the header and footer, so the positions here
            // count rows only, from 0.
            return arraryMap.size();
        }

        @Override
        public Object getItem(int position) {

            return null == arraryMap ? null : arraryMap.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ClientTalkViewHolder holder;

            if (convertView == null) {

                // Views are inflated only when the list has none to recycle; a recycled view
                // reuses the holder stored in its tag, avoiding repeated findViewById calls.
                convertView = inflater.inflate(R.layout.item_list_data3, parent, false);

                holder = new ClientTalkViewHolder();
                holder.bt_temp0 = (Button) convertView.findViewById(R.id.bt_temp0);
                holder.bt_temp1 = (Button) convertView.findViewById(R.id.bt_temp1);
                holder.bt_temp2 = (Button) convertView.findViewById(R.id.bt_temp2);
                holder.bt_temp3 = (Button) convertView.findViewById(R.id.bt_temp3);
                holder.bt_temp4 = (Button) convertView.findViewById(R.id.bt_temp4);
                holder.bt_temp5 = (Button) convertView.findViewById(R.id.bt_temp5);
                holder.bt_temp6 = (Button) convertView.findViewById(R.id.bt_temp6);
                holder.bt_temp7 = (Button) convertView.findViewById(R.id.bt_temp7);


                convertView.setTag(holder);
            } else {
                holder = (ClientTalkViewHolder) convertView.getTag();

            }
            if (arraryMap.size() > 0) {

                // Each row needs at least eight entries: indexes 1 and 5 must be decimal integers
                // used as drawable resource ids for backgrounds, and the other six are shown as
                // text.
                ArrayList<String> detailRow = arraryMap.get(position);

                holder.bt_temp0.setText(detailRow.get(0));
                holder.bt_temp1.setBackgroundResource(Integer.valueOf(detailRow.get(1)));
                holder.bt_temp2.setText(detailRow.get(2));
                holder.bt_temp3.setText(detailRow.get(3));
                holder.bt_temp4.setText(detailRow.get(4));
                holder.bt_temp5.setBackgroundResource(Integer.valueOf(detailRow.get(5)));
                holder.bt_temp6.setText(detailRow.get(6));
                holder.bt_temp7.setText(detailRow.get(7));

            }

            return convertView;
        }

        private class ClientTalkViewHolder {

            Button bt_temp0;
            Button bt_temp1;
            Button bt_temp2;
            Button bt_temp3;
            Button bt_temp4;
            Button bt_temp5;
            Button bt_temp6;
            Button bt_temp7;
        }


    }

    /**
     * 将订单数据编码后提交支付
     */

    private void payMoneyForCase(){
        // The whole JSON string is URL-encoded here; if encoding or payOrderData throws, the stack
        // trace is printed and no payment call completes.
        String orderData=getOrderWebData();
        String orderCode;
        try {
            orderCode= URLEncoder.encode(orderData,"utf-8");
            payOrderData(orderCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取订单的网络数据,根据选取的订单类型来获取所需要的订单数据
     * */
    private String getOrderWebData(){

        String totolOrder="";

        Intent intent=getIntent();
        // Price and the small-class id come from the "divineMap" extra; a missing key makes
        // toString throw.
        SerializableMap serializableMap= (SerializableMap)intent.getExtras().get("divineMap");  //卦钱的Map
        HashMap divineMap=serializableMap.getHashMap();

        String userName = SharedPClass.getParam("nickname", DivineDeailActivity.this);//用户的名字
        String price = divineMap.get("subBusinessPrice").toString();  //此单的金钱
        String smallClass=divineMap.get("id").toString();  //订单类型

        HashMap lunarMap;
        if (intent.getIntExtra("divineState",-1)==1){
            lunarMap=DivineInputActivity.personPlateClass.lunarMap;
        }else{
            lunarMap=DivineTongActivity.personPlateClass.lunarMap;
        }


        JSONObject detailJsonObject=new JSONObject();
        JSONArray detailJSONArray=new JSONArray();
        try {
            detailJsonObject.put("fortuneteller","命主");  //算命的目的
            // Sex is sent as "0" only when sexMap equals "男", and as "1" for any other value.
            if (lunarMap.get("sexMap").toString().equals("男")){   //性别
                detailJsonObject.put("sex","0");
            }else{
                detailJsonObject.put("sex","1");
            }
            // A fixed "12时00分" time is appended to the stored day before
            // OperateStr.chageFomatString reformats it as the birth date.
            String lunarDay = lunarMap.get("dayMap").toString() +"12时00分";   //传递日期
            detailJsonObject.put("solarcalendar",OperateStr.chageFomatString(lunarDay));  //命主的生日
            // The details array always holds this one object at index 0; if a put fails, the
            // partly filled object is still sent.
            detailJSONArray.put(0,detailJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The remark becomes "nickname:question", e.g. nickname A with question x gives "A:x";
        // when OperateStr.isNullString accepts the question, only the nickname is kept.
        String endCaseStr=userName+":"+edit_temp0.getText().toString();  //订单的部份数据

        if (OperateStr.isNullString(edit_temp0.getText().toString())){
            endCaseStr=userName;
        }

        try {
            // The remark is percent-encoded here and then encoded again with the whole order
            // string in payMoneyForCase.
            endCaseStr= URLEncoder.encode(endCaseStr,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        JSONObject orderJsonObject=new JSONObject();
        try {
            // Values such as businessid, orderstate and ordertype are fixed strings for this order
            // kind; only remark, divinationdata, masterid, smallclass, price and userid vary.
            orderJsonObject.put("businessid","3");  //大分类
            orderJsonObject.put("remark",endCaseStr);   //订单的消息内容
            orderJsonObject.put("divinationdata",chageFromArray());  //占卜的内容
            orderJsonObject.put("masterftcontent","");   //命主的信息
            orderJsonObject.put("masterid", HttpServer.masterId);    //大师的Id
            orderJsonObject.put("orderdetailsid","");    //订单详情id
            orderJsonObject.put("orderstate","2");
            orderJsonObject.put("ordertype","3");  //子的分类
            orderJsonObject.put("bigclass","");  //大分类
            orderJsonObject.put("smallclass",smallClass);   //小分类
            orderJsonObject.put("price",price);    //订单的价格
            orderJsonObject.put("refundment","0");    //单的状态
            orderJsonObject.put("userid",SharedPClass.getParam("userid",DivineDeailActivity.this));  //用户的Id

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The final payload nests the order object under "order" and the one-item details array
        // under "orderDetails"; if building it fails, the empty string from the start is returned.
        JSONObject totolJsonObject=new JSONObject();
        try {
            totolJsonObject.put("order",orderJsonObject);
            totolJsonObject.put("orderDetails",detailJSONArray);
            totolOrder=totolJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totolOrder;
    }

    /**
     * 将起卦数据转换为字符串
     * */
    private String chageFromArray(){
        String orderData="";
        // Writes the first item alone and prefixes each later one with a comma, so ["1","2","3"]
        // gives "1,2,3" and an empty list gives "".
        for (int i=0;i<divineHead.size();i++){
            if (i==0){
                orderData=divineHead.get(i).toString();
            }else{
                orderData+=","+divineHead.get(i).toString();
            }
        }
        return orderData;
    }
}
