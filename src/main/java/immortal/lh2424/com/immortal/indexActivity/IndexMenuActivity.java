/*
 * Runs the app's main menu screen: it shows the first stored person's name, sex and birth date,
 * builds that person's chart, and only wires the menu buttons once the chart's callback fires.
 * Server replies and local calendar queries come back through onWebServerResult and onSqlResult,
 * and the integer tag chosen when each request is sent picks the branch that handles it. At start
 * a version check (tag 0) may offer an upgrade and then loads pending orders (tag 1). An order of
 * type 9 leads to a detail request (tag 2), which looks up the husband's day (SQL tag 0), then the
 * wife's day (SQL tag 1), and sends a combined analysis text. Orders of type 11 or 12 lead to a
 * reminder (tag 3), and a broadcast receiver either refreshes the header or reports a new order.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.HtmlDeailActivity;
import immortal.lh2424.com.immortal.accountActivity.OrderListActivity;
import immortal.lh2424.com.immortal.accountActivity.PersonListActivity;
import immortal.lh2424.com.immortal.divineActivity.chooseDayActivity.ChooseDayActivity;
import immortal.lh2424.com.immortal.divineActivity.coinDivineActivity.DivineListActivity;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;
import immortal.lh2424.com.immortal.libxjwh.analyseLife.AnalyseLifeClass;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.luckyActivity.LuckyYearActivity;
import immortal.lh2424.com.immortal.marryActivity.AnalyseMarriageActivity;
import immortal.lh2424.com.immortal.marryActivity.MarriageJoinActivity;
import immortal.lh2424.com.immortal.talkByServerActivity.TalkIndexListActivity;
import immortal.lh2424.com.immortal.untilUiClass.Gradient;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the layout, header setup and view setup through overrides of BaseActivity hooks, and
 * handles both network and SQL results by tag.
 */
public class IndexMenuActivity extends BaseActivity{
    //主界面菜单

    private ImageButton imbt_temp10,imbt_temp11,imbt_temp12;//声明菜单
    private ImageButton imbt_temp0,imbt_temp1,imbt_temp13;
    private RelativeLayout relative_temp0,relative_temp1,relative_temp2,relative_temp3,relative_temp4,relative_temp5,relative_temp6,relative_temp7;
    //声明菜单列表
    private TextView tx_temp0;
    /**
     * Its tag holds "1" while the Gregorian date is shown and "2" while the lunar date is shown;
     * the imbt_temp0 toggle reads and flips it.
     */
    private ImageView im_temp0;
    /**
     * Carousel whose click index, 0 to 4, chooses the screen to open in the listener set in
     * initMainView.
     */
    private Gradient mGradient;//滑动视图
    /**
     * Entry 0 of the stored person list; the header text reads its nameMap, sexMap, dayMap and
     * lunarMap keys.
     */
    private HashMap personMap=new HashMap();
    /**
     * Filled by chageWebData with sexMap, nameMap and timeMap; it is reused across orders and
     * never cleared.
     */
    private HashMap husbandMap=new HashMap();
    private HashMap wifeMap=new HashMap();
    /**
     * Public and static, so it outlives this instance; the menu click handler returns early while
     * it is null.
     */
    public static  PersonPlateClass plateClass=null;
    /**
     * Both are read together in the wife chart's callback to build the marriage analysis.
     */
    private PersonPlateClass husbandPlateClass=null,wifePlateClass=null;
    private ArrayList<HashMap<String, String>> arraryMap=new ArrayList<>();
    /**
     * Action string the broadcast receiver listens for; other code sends it to refresh the header
     * or report a new order.
     */
    public static final String ACTION="com.immortal.IndexMenuActivity";
    /**
     * Shared by the order-list branch, chageWebData and the send calls; each new reply overwrites
     * them.
     */
    private String orderId,orderTypeName;

    @Override
    protected int getContentView() {
        return R.layout.activity_index_menu;
    }

    @Override
    protected void initHeadData() {
        setTitle("易学命理");
        setLeftImgVisible(View.VISIBLE);//设置左侧图片可见
        setRightImgVisible(R.drawable.main_itembg09);//设置右侧侧图片可见
        arraryMap=SharedPClass.getParamArray(this);//读取本地用户信息
    }

    @Override
    protected void initMainView() {
        im_temp0=(ImageView)findViewById(R.id.im_temp0);
        imbt_temp0=(ImageButton)findViewById(R.id.imbt_temp0);
        imbt_temp1=(ImageButton)findViewById(R.id.imbt_temp1);

        imbt_temp10=(ImageButton)findViewById(R.id.imbt_temp10);
        imbt_temp11=(ImageButton)findViewById(R.id.imbt_temp11);
        imbt_temp12=(ImageButton)findViewById(R.id.imbt_temp12);
        imbt_temp13=(ImageButton)findViewById(R.id.imbt_temp13);

        relative_temp0=(RelativeLayout)findViewById(R.id.relative_temp0);
        relative_temp1=(RelativeLayout)findViewById(R.id.relative_temp1);
        relative_temp2=(RelativeLayout)findViewById(R.id.relative_temp2);
        relative_temp3=(RelativeLayout)findViewById(R.id.relative_temp3);
        relative_temp4=(RelativeLayout)findViewById(R.id.relative_temp4);
        relative_temp5=(RelativeLayout)findViewById(R.id.relative_temp5);
        relative_temp6=(RelativeLayout)findViewById(R.id.relative_temp6);
        relative_temp7=(RelativeLayout)findViewById(R.id.relative_temp7);
        tx_temp0=(TextView)findViewById(R.id.tx_temp0);
        mGradient=(Gradient)findViewById(R.id.gradient);
        initImageViewList();//初始化滑动视图数据
        // Every carousel click first checks the login state and returns if logged out; any index
        // other than 0 to 4 opens nothing.
        mGradient.setListner(new Gradient.onClickListner() {
            @Override
            public void setonClick(int dex) {
                if(SharedPClass.hasLognOut(baseContext)){return;}
                Intent intent=new Intent();
                if(dex==0){//婚姻测算
                    baseContext.startActivity(new Intent().setClass(baseContext, MarriageJoinActivity.class));
                }else if(dex==1){
                    baseContext.startActivity(new Intent().setClass(baseContext, DivineListActivity.class));
                }else if(dex==2){//购买终身测算
                    baseContext.startActivity(new Intent().setClass(baseContext, PayLifeActivity.class).putExtra("typeId","1"));
                }else if(dex==3){//流年测算
                    baseContext.startActivity(new Intent().setClass(baseContext, LuckyYearActivity.class));
                }else if(dex==4){
                    baseContext.startActivity(new Intent().setClass(baseContext,PersonNameActivity.class));//姓名测试
                }
            }
        });
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION);
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33
        // (TIRAMISU), so older devices use the two-argument overload.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            registerReceiver(personHeadReceiver,filter,Context.RECEIVER_NOT_EXPORTED);//动态注册广播接收器
        }else{
            registerReceiver(personHeadReceiver,filter);//动态注册广播接收器
        }
        // Builds the header and chart before the version request, so the person display does not
        // wait on the network.
        initMainHeadView();
        //检查版本信息
        getVersionData();
    }

    @Override
    protected void onWebServerResult(JSONObject jsonObject, int tag) {
        super.onWebServerResult(jsonObject, tag);
        if(tag==0){//版本检测
            try {
                String appUrl=jsonObject.get("AppUrl").toString();
                // The SharedPClass object is built only for its constructor's work of storing the
                // URL; the instance is not used afterwards.
                SharedPClass sharedPClass=new SharedPClass("AppUrl",appUrl,this);//记录后台APK的下载地址
                float versionNum=Float.valueOf(jsonObject.get("Android_VersionNo").toString());
                // Both versions are compared as floats, e.g. local "1.2" against server "1.3"
                // gives 1.2 < 1.3 and shows the dialog.
                if(Float.valueOf(getVersionInfo())<versionNum){//准备升级
                    CharSequence[] items={"前往升级","取消"};
                    final AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.index_meanu_icon_16);
                    builder.setTitle(R.string.app_down);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Item 0 opens the download URL in HtmlDeailActivity; item 1, cancel,
                            // only closes the dialog.
                            if(i==0){
                                Intent intent=new Intent();
                                intent.setClass(IndexMenuActivity.this,HtmlDeailActivity.class);
                                intent.putExtra("title","升级版本");
                                intent.putExtra("webUrl",appUrl);
                                startActivity(intent);
                            }
                        }
                    });
                    builder.create().show();
                }
                //读取用户交易信息，是否有婚姻测算
                clearMarryOrderList();

            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(tag==1){//读取用户的待办事这个
            try{
                // A non-numeric status falls to the outer catch; in every case finally closes the
                // progress dialog opened by clearMarryOrderList.
                int status=Integer.parseInt(jsonObject.getString("status"));
                if(status==1){
                    try{
                        JSONArray jsonArray=jsonObject.getJSONArray("orderList");
                        // Scans orders in array order and stops at the first one of type 9, 11 or
                        // 12; orders of any other type are skipped.
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject orderJson=jsonArray.getJSONObject(i);
                            String orderType=orderJson.get("ordertype").toString();
                            if(Integer.valueOf(orderType)==9){
                                // Copied to a final local so the dialog's listener keeps this
                                // order's id even if the fields change later.
                                final String tempOrderId=orderJson.get("orderid").toString();
                                CharSequence[] items={"立即激活"};
                                final AlertDialog.Builder builder=new AlertDialog.Builder(this);
                                builder.setIcon(R.drawable.index_meanu_icon_16);
                                builder.setTitle("你有需要激活的批注");
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if(i==0){
                                            // Requests this order's details with tag 2, which
                                            // starts the husband-then-wife chart chain.
                                            setOrderMasterText(tempOrderId);
                                        }
                                    }
                                });
                                builder.create().show();
                                break;
                            }else if((Integer.valueOf(orderType)==11)||(Integer.valueOf(orderType)==12)){
                                // Stored in fields because the tag 3 branch reads them after the
                                // reply to setOrderDoctorText arrives.
                                orderId =orderJson.get("orderid").toString();
                                orderTypeName=orderJson.get("orderTypeName").toString();
                                setOrderDoctorText();
                                break;
                            }

                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                HttpServer.cancelProgressDialog();//取消进度框
            }
        }else if(tag==2){//查询是否有婚姻测算
            try{
                // A return of 1 means both people were parsed; the husband's date becomes the day
                // string for the SQL lookup with tag 0.
                if(chageWebData(jsonObject)==1){//订单详情读取成功
                    String dayText=changeDayTime(husbandMap.get("timeMap").toString());
                    analyseMarryText(dayText,0);//以先生的八字为据
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                HttpServer.cancelProgressDialog();//取消进度框
            }
        }else if(tag==3){//提醒医生订单
            // This branch does not read jsonObject; it relies on the orderTypeName and orderId set
            // in the tag 1 branch.
            String pingzhuText="您的订单:"+orderTypeName+"订单号:"+orderId+"APP客服客服会马上联系你";
            try{
                // Java always supports UTF-8, so the catch below only guards the checked
                // exception.
                String encodeText= URLEncoder.encode(pingzhuText,"UTF-8");
                sendMasterText(HttpServer.machineMasterId,HttpServer.machineMasterToken,orderId,encodeText);
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            // The same order text goes to three fixed recipient ids, and it is sent even if the
            // encoded message above failed.
            sendTextToPerson("订单号:"+orderId,"0C000000");
            sendTextToPerson("订单号:"+orderId,"0E000000");
            sendTextToPerson("订单号:"+orderId,"0D000000");
        }
    }

    @Override
    protected void onSqlResult(Object oResult,int tag) {
        super.onSqlResult(oResult,tag);
        CalendarClass calendarClass=(CalendarClass)((ArrayList)oResult).get(0);
        if(tag==0){//先生的八字
            // The order details give only a date, so the birth hour is fixed at noon for both
            // husband and wife.
            HashMap tempMap=SharedPClass.joinPersonMap(husbandMap.get("nameMap").toString(),"男","12时00分",calendarClass,this);
            PersonPlateClass.NetWorkCallbackInterface callback=new PersonPlateClass.NetWorkCallbackInterface() {
                @Override
                public void showCallback() {
                    // The wife's lookup starts only from the husband's chart callback, which keeps
                    // the two lookups in order.
                    String dayText=changeDayTime(wifeMap.get("timeMap").toString());
                    analyseMarryText(dayText,1);//分析妻子的八字
                }
            };
            husbandPlateClass=new PersonPlateClass(tempMap,callback,this);
        }else if(tag==1){//妻子的八字
            HashMap tempMap=SharedPClass.joinPersonMap(wifeMap.get("nameMap").toString(),"女","12时00分",calendarClass,this);
            PersonPlateClass.NetWorkCallbackInterface callback=new PersonPlateClass.NetWorkCallbackInterface() {
                @Override
                public void showCallback() {
                    // Two leading newlines come before the analysis built from both charts; it is
                    // sent against the orderId that chageWebData set.
                    String marryText="\n\n"+new AnalyseLifeClass(husbandPlateClass,wifePlateClass,IndexMenuActivity.this).introduceInfo;
                    try{
                        String encodeText= URLEncoder.encode(marryText,"UTF-8");
                        sendMasterText(HttpServer.machineMasterId,HttpServer.machineMasterToken,orderId,encodeText);
                    }catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                    }
                    HttpServer.cancelProgressDialog();//取消进度框
                }
            };
            wifePlateClass=new PersonPlateClass(tempMap,callback,this);
        }
    }

    //初始化滑动试图列表
    private void initImageViewList() {
        // Five drawables, each wrapped in a new ImageView, make up the list passed to the
        // carousel.
        ArrayList<Drawable> listData=new ArrayList<>();
        listData.add(this.getResources().getDrawable(R.mipmap.cycle_top_img005));
        listData.add(this.getResources().getDrawable(R.mipmap.cycle_top_img004));
        listData.add(this.getResources().getDrawable(R.mipmap.cycle_top_img003));
        listData.add(this.getResources().getDrawable(R.mipmap.cycle_top_img002));
        listData.add(this.getResources().getDrawable(R.mipmap.cycle_top_img001));
        List<ImageView> imageViewList=new ArrayList<>();
        for(int i=0;i<listData.size();i++){
            Drawable drawable=listData.get(i);
            ImageView iv=new ImageView(this);
            iv.setImageDrawable(drawable);
            imageViewList.add(iv);
        }
        mGradient.setImageViews(imageViewList);
    }

    //获取版本更新最新数据
    private void getVersionData(){
        // The version request sends an empty form; its reply is handled under tag 0.
        FormBody formBody=new FormBody.Builder()
                .build();
        sendDataToServier(HttpServer.urlgetVersion,formBody,0);
    }

    @Override
    protected void onClickLeftButton() {
        super.onClickRightButton();
        Intent intent=new Intent();
        intent.setClass(this,TalkIndexListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        startActivity(new Intent(this,CalendarActivity.class));//跳转到日历
    }

    //设置监听事件
    private void initMainUIListener(){
        // One listener serves all menu views and switches on the view id; it is rebuilt and
        // reattached each time a chart callback calls this method.
        myOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(plateClass==null){return;}
                int id=view.getId();
                switch (id){
                    case R.id.imbt_temp0://切换公历/农历显示
                        // With tag "1" (the state after initMainHeadView) the first tap shows
                        // lunarMap and sets "2"; the next tap restores dayMap and "1".
                        int tag=Integer.valueOf(im_temp0.getTag().toString());
                        if(tag==1){
                            im_temp0.setTag("2");
                            im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.lunarcalendar));
                            tx_temp0.setText(personMap.get("nameMap").toString()+"("+personMap.get("sexMap").toString()+"):"+personMap.get("lunarMap").toString());
                        }else{
                            im_temp0.setTag("1");
                            im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.gregoriancalendar));
                            tx_temp0.setText(personMap.get("nameMap").toString()+"("+personMap.get("sexMap").toString()+"):"+personMap.get("dayMap").toString());
                        }
                        break;
                    case R.id.imbt_temp1://用户列表
                        baseContext.startActivity(new Intent().setClass(baseContext, PersonListActivity.class));
                        break;
                    case R.id.imbt_temp10://易学排盘
                        baseContext.startActivity(new Intent().setClass(baseContext, LifePlateActivity.class));
                        break;
                    case R.id.imbt_temp11://白话
                        baseContext.startActivity(new Intent().setClass(baseContext, LifeStarListActivity.class));
                        break;
                    case R.id.imbt_temp12://吉凶抉择
                        baseContext.startActivity(new Intent().setClass(baseContext, DeailShowActivity.class));
                        break;
                    case R.id.imbt_temp13://订单列表
                        // Only the order list entry checks the login state here; the other menu
                        // entries open without that check.
                        if(SharedPClass.hasLognOut(IndexMenuActivity.this)){
                            return;
                        }
                        baseContext.startActivity(new Intent().setClass(baseContext, OrderListActivity.class));
                        break;
                    case R.id.relative_temp0://六爻,六壬,摇卦测算
                        baseContext.startActivity(new Intent().setClass(baseContext, DivineListActivity.class));
                        break;
                    case R.id.relative_temp1://婚命
                        baseContext.startActivity(new Intent().setClass(baseContext, AnalyseMarriageActivity.class));
                        break;
                    case R.id.relative_temp2:
                        baseContext.startActivity(new Intent().setClass(baseContext, MarriageJoinActivity.class));
                        break;
                    case R.id.relative_temp3://命理排盘
                        baseContext.startActivity(new Intent().setClass(baseContext, LifePlateActivity.class));
                        break;
                    case R.id.relative_temp4://流年命理
                        baseContext.startActivity(new Intent().setClass(baseContext, LuckyYearActivity.class));
                        break;
                    case R.id.relative_temp5://八字定名
                        baseContext.startActivity(new Intent().setClass(baseContext,PersonNameActivity.class));
                        break;
                    case R.id.relative_temp6://手机号码
                        baseContext.startActivity(new Intent().setClass(baseContext,PhoneNumActivity.class));
                        break;
                    case R.id.relative_temp7://黄道吉日
                        baseContext.startActivity(new Intent().setClass(baseContext,ChooseDayActivity.class));
                        break;
                }
            }
        };
        // Each view is null-checked because findViewById returns null when the layout lacks that
        // id.
        if(imbt_temp0!=null){imbt_temp0.setOnClickListener(myOnClickListener);}
        if(imbt_temp1!=null){imbt_temp1.setOnClickListener(myOnClickListener);}

        if(imbt_temp10!=null){imbt_temp10.setOnClickListener(myOnClickListener);}
        if(imbt_temp11!=null){imbt_temp11.setOnClickListener(myOnClickListener);}
        if(imbt_temp12!=null){imbt_temp12.setOnClickListener(myOnClickListener);}
        if(imbt_temp13!=null){imbt_temp13.setOnClickListener(myOnClickListener);}

        if(relative_temp0!=null){relative_temp0.setOnClickListener(myOnClickListener);}
        if(relative_temp1!=null){relative_temp1.setOnClickListener(myOnClickListener);}
        if(relative_temp2!=null){relative_temp2.setOnClickListener(myOnClickListener);}
        if(relative_temp3!=null){relative_temp3.setOnClickListener(myOnClickListener);}
        if(relative_temp4!=null){relative_temp4.setOnClickListener(myOnClickListener);}
        if(relative_temp5!=null){relative_temp5.setOnClickListener(myOnClickListener);}
        if(relative_temp6!=null){relative_temp6.setOnClickListener(myOnClickListener);}
        if(relative_temp7!=null){relative_temp7.setOnClickListener(myOnClickListener);}

    }

    //初始化主界面
    private void initMainHeadView(){
        //重新读取本地用户信息
        arraryMap=SharedPClass.getParamArray(this);

        personMap=arraryMap.get(0);
        // Resets the toggle to Gregorian so the tag matches the text set below.
        im_temp0.setTag("1");
        im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.gregoriancalendar));
        tx_temp0.setText(personMap.get("nameMap").toString()+"("+personMap.get("sexMap").toString()+"):"+personMap.get("dayMap").toString());
        PersonPlateClass.NetWorkCallbackInterface callback=new PersonPlateClass.NetWorkCallbackInterface() {
            @Override
            public void showCallback() {
                initMainUIListener();//设置监听事件
            }
        };
        // Each call replaces the static chart; the menu listeners are attached only when this
        // chart's callback runs.
        plateClass=new PersonPlateClass(personMap,callback,this);
    }


    //读取待办订单列表
    public void clearMarryOrderList(){
        String urlStr=HttpServer.urlTercherOrderList;
        HttpServer.buildProgressDialog(this);
        FormBody formBody=new FormBody.Builder()
                .add("masterID",HttpServer.machineMasterId)
                .add("wxToken",HttpServer.machineMasterToken)
                .add("startPage","1")
                .add("startCount","1000")
                .add("orderState","1")//查询待办事项
                .build();
        sendDataToServier(urlStr,formBody,1);
    }

    /**
     * Fetches one order's details with tag 2, which fills the husband and wife maps in
     * chageWebData.
     */
    private void setOrderMasterText(String orderIdStr){
        FormBody formBody=new FormBody.Builder()
                .add("masterID",HttpServer.machineMasterId)
                .add("wxToken",HttpServer.machineMasterToken)
                .add("orderID",orderIdStr)
                .build();
        sendDataToServier(HttpServer.urlGetMasterOrderDetails,formBody,2);
    }

    //提醒医生抢单成功的消息
    private void setOrderDoctorText(){
        // Uses the same details URL as setOrderMasterText but tag 3, so the reply goes to the
        // reminder branch, which ignores its content.
        FormBody formBody=new FormBody.Builder()
                .add("masterID",HttpServer.machineMasterId)
                .add("wxToken",HttpServer.machineMasterToken)
                .add("orderID",orderId)
                .build();
        sendDataToServier(HttpServer.urlGetMasterOrderDetails,formBody,3);
    }

    //读取订单详情
    private int chageWebData(JSONObject jsonObject){
        try{
            // Expects at least two entries in orderDetails: index 0 fills husbandMap and index 1
            // fills wifeMap. Any missing entry or field returns 0, and the maps
            // may then hold values from this call mixed with older ones.
            JSONObject husbandJson=(JSONObject) jsonObject.getJSONArray("orderDetails").get(0);
            // Overwrites the orderId field with the husband entry's id, which the wife chart's
            // callback later sends against.
            orderId=husbandJson.get("orderid").toString();
            husbandMap.put("sexMap",husbandJson.get("sex").toString());
            husbandMap.put("nameMap",husbandJson.get("fortuneteller").toString());
            husbandMap.put("timeMap",husbandJson.get("solarcalendar").toString());
            JSONObject wifeJson=(JSONObject) jsonObject.getJSONArray("orderDetails").get(1);
            wifeMap.put("sexMap",wifeJson.get("sex").toString());
            wifeMap.put("nameMap",wifeJson.get("fortuneteller").toString());
            wifeMap.put("timeMap",wifeJson.get("solarcalendar").toString());
            return 1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    //把日期转换为"yyyy年MM月dd日"格式
    public String changeDayTime(String timeMap){
        // Builds year + "年" + two-digit month + "月" + two-digit day + "日"; e.g. 7 March 2021 gives
        // "2021年03月07日" and 25 December 2021 gives "2021年12月25日".
        String strYear="年";
        String strMonth="月";
        String strDay="日";
        String dateStr=timeMap;
        //处理数据
        Date date=OperateStr.chageDateFromString(dateStr);
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(date);
        int year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12.
        int month=calendar.get(Calendar.MONTH)+1;
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        year=calendar.get(Calendar.YEAR);
        dateStr=year+strYear;
        month=calendar.get(Calendar.MONTH)+1;
        dateStr=dateStr+month+strMonth;
        day=calendar.get(Calendar.DAY_OF_MONTH);
        // Rebuilds the prefix with a leading zero when the month is a single digit, replacing the
        // unpadded text built above.
        if(month<10){
            dateStr=year+strYear+"0"+month+strMonth;
        }
        // Pads the day the same way, so the string matches the two-digit form compared in the SQL
        // lookup.
        if(day<10){
            dateStr=dateStr+"0"+day+strDay;
        }else{
            dateStr=dateStr+day+strDay;
        }
        return dateStr;
    }

    //按公历日期查询日历表
    private void analyseMarryText(String dayStr,int tag){
        // The day string must match the stored gregorian_calendar text exactly for a row to be
        // returned.
        String sql="select * from CaledarTable where gregorian_calendar = '"+dayStr+"'";
        // The tag is passed through to onSqlResult, where 0 builds the husband's chart and 1
        // builds the wife's.
        searchSqlBaseFuction(sql,tag);//执行SQL语句

    }

    //接收消息
    private  BroadcastReceiver personHeadReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0, which refreshes the header; any other value reports a
            // new order to the three recipients and reloads pending orders.
            int tag=intent.getIntExtra("payforsucessful",0);//0代表刷新用户界面，其他代表已提交新订单
            if(tag==0){
                initMainHeadView();
            }else{//通知有新的订单
                sendTextToPerson("我已提交新的订单,请尽快安排","0C000000");
                sendTextToPerson("我已提交新的订单,请尽快安排","0E000000");
                sendTextToPerson("我已提交新的订单,请尽快安排","0D000000");
                clearMarryOrderList();//读取待办订单
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initMainView; the receiver is a field, so the same
        // instance is unregistered.
        unregisterReceiver(personHeadReceiver);
    }
}
