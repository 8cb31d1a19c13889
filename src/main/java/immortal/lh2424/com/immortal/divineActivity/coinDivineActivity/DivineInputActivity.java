/*
 * Lets the user enter a coin divination by hand. Six rows of three coin buttons each switch
 * between two faces, and two more buttons hold a date and a time that start at the current moment.
 * initHeadData binds the buttons, then initMainView fills in the date and time, groups the coins
 * into rows and attaches one shared click listener. Pressing the right header button looks up the
 * chosen date in the local calendar database on a worker thread, then builds a PersonPlateClass on
 * the UI thread; its callback runs finishDivine. finishDivine turns each row's coin tags into a
 * line value and, if every coin is set, opens DivineDeailActivity with those values and the
 * divineMap extra this activity was started with.
 */
package immortal.lh2424.com.immortal.divineActivity.coinDivineActivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.untilUiClass.UICssView;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Plugs into BaseActivity through getContentView, initHeadData, initMainView and
 * onClickRightButton. Each coin's state is kept only in its button's tag, not in a separate field.
 */
public class DivineInputActivity extends BaseActivity {
    /**
     * Coin buttons grouped by row, three per row. Index 0 holds bt_temp15–17 and index 5 holds
     * bt_temp0–2. showDivineDeail walks the list from the last index back, so the bt_temp0–2 row
     * gives the first line value.
     */
    private ArrayList<ArrayList<Button>> listButton = new ArrayList<>();

    //PersonPlateClass类 人命
    public static PersonPlateClass personPlateClass;
    /**
     * Date and time buttons. Their text is read back as the database lookup key and as the time
     * handed to joinPersonMap.
     */
    Button bt_temp20;
    Button bt_temp21;

    /**
     * Coin buttons, in groups of three from bt_temp0–2 up to bt_temp15–17. After a click, each tag
     * holds 0 or 1. showDivineDeail treats a tag whose text is "3" as an unset coin.
     */
    Button bt_temp0;
    Button bt_temp1;
    Button bt_temp2;

    Button bt_temp3;
    Button bt_temp4;
    Button bt_temp5;

    Button bt_temp6;
    Button bt_temp7;
    Button bt_temp8;

    Button bt_temp9;
    Button bt_temp10;
    Button bt_temp11;

    Button bt_temp12;
    Button bt_temp13;
    Button bt_temp14;

    Button bt_temp15;
    Button bt_temp16;
    Button bt_temp17;


    @Override
    protected int getContentView() {
        return R.layout.activity_divine_input;
    }

    @Override
    protected void initHeadData() {
        // The right header button labeled "求解" is what later reaches onClickRightButton.
        setTitle("手工录入");
        setRightBtnVisible("求解");
        setBackImage(R.drawable.fy_dade_background);

        // All buttons are bound here. initMainView and initMainUIListener use these fields, so
        // this has to run before them.
        bt_temp20=(Button)findViewById(R.id.bt_temp20);
        bt_temp21=(Button)findViewById(R.id.bt_temp21);

        bt_temp0=(Button)findViewById(R.id.bt_temp0);
        bt_temp1=(Button)findViewById(R.id.bt_temp1);
        bt_temp2=(Button)findViewById(R.id.bt_temp2);

        bt_temp3=(Button)findViewById(R.id.bt_temp3);
        bt_temp4=(Button)findViewById(R.id.bt_temp4);
        bt_temp5=(Button)findViewById(R.id.bt_temp5);

        bt_temp6=(Button)findViewById(R.id.bt_temp6);
        bt_temp7=(Button)findViewById(R.id.bt_temp7);
        bt_temp8=(Button)findViewById(R.id.bt_temp8);

        bt_temp9=(Button)findViewById(R.id.bt_temp9);
        bt_temp10=(Button)findViewById(R.id.bt_temp10);
        bt_temp11=(Button)findViewById(R.id.bt_temp11);

        bt_temp12=(Button)findViewById(R.id.bt_temp12);
        bt_temp13=(Button)findViewById(R.id.bt_temp13);
        bt_temp14=(Button)findViewById(R.id.bt_temp14);

        bt_temp15=(Button)findViewById(R.id.bt_temp15);
        bt_temp16=(Button)findViewById(R.id.bt_temp16);
        bt_temp17=(Button)findViewById(R.id.bt_temp17);
    }



    @Override
    protected void onClickRightButton() {
        // Runs the base handling first, then starts the calendar lookup. finishDivine is reached
        // only later, through the PersonPlateClass callback.
        super.onClickRightButton();
        //点击右边按钮的事件监听
        initPersonPlateFromSql();
    }


    @Override
    protected void initMainView() {
        // Fills the date button with today's date in the form yyyy年MM月dd日. Calendar.MONTH counts
        // from zero, hence the +1. This exact text is later compared against gregorian_calendar,
        // so its format must match the stored rows.
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar  = Calendar.getInstance();
        calendar.setTime(date);
        StringBuffer sb=new StringBuffer();
        sb.append(String.format("%d年%02d月%02d日",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH))
        );
        String customDay=sb.toString();
        bt_temp20.setText(customDay);
        sb=new StringBuffer();
        // The time is written without zero padding; for example, hour 9 and minute 5 give 9时5分.
        sb.append(calendar.get(Calendar.HOUR_OF_DAY)+"时"+calendar.get(Calendar.MINUTE)+"分");
        String customTime=sb.toString();
        bt_temp21.setText(customTime);

        // Rows are added from the bt_temp15–17 group down to the bt_temp0–2 group, so listButton
        // index 5 holds bt_temp0, bt_temp1 and bt_temp2.
        ArrayList<Button> itemTemp=new ArrayList<>();
        itemTemp.add(bt_temp15);
        itemTemp.add(bt_temp16);
        itemTemp.add(bt_temp17);
        listButton.add(itemTemp);
        itemTemp=new ArrayList<>();
        itemTemp.add(bt_temp12);
        itemTemp.add(bt_temp13);
        itemTemp.add(bt_temp14);
        listButton.add(itemTemp);
        itemTemp=new ArrayList<>();
        itemTemp.add(bt_temp9);
        itemTemp.add(bt_temp10);
        itemTemp.add(bt_temp11);
        listButton.add(itemTemp);
        itemTemp=new ArrayList<>();
        itemTemp.add(bt_temp6);
        itemTemp.add(bt_temp7);
        itemTemp.add(bt_temp8);
        listButton.add(itemTemp);
        itemTemp=new ArrayList<>();
        itemTemp.add(bt_temp3);
        itemTemp.add(bt_temp4);
        itemTemp.add(bt_temp5);
        listButton.add(itemTemp);
        itemTemp=new ArrayList<>();
        itemTemp.add(bt_temp0);
        itemTemp.add(bt_temp1);
        itemTemp.add(bt_temp2);
        listButton.add(itemTemp);

        // Attaches the single click listener to every bound button.
        initMainUIListener();
    }


    /**
     * 从传入的日期信息输出排盘
     * */
    private void initPersonPlateFromSql(){
        // The progress dialog shown here is cancelled in the handler once the worker's message
        // arrives, whether or not a calendar row was found.
        final Context context=this;
        HttpServer.buildProgressDialog(context);
        // Date and time are captured on the UI thread before the worker starts, so picker changes
        // made during the lookup do not affect it.
        final String customDay=bt_temp20.getText().toString();
        final String customTime=bt_temp21.getText().toString();

        final String sqlString="select * from CaledarTable where gregorian_calendar = ?";
        // Shared by the worker, which fills it, and the handler, which receives it as msg.obj. If
        // no row matches, it is sent without being filled.
        final CalendarClass calendarClass=new CalendarClass();

        //处理handler消息的处理
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg){
                // The worker below only ever sends what == 1. Any other value would skip building
                // the plate but still close the dialog.
                if (msg.what == 1) {
                    CalendarClass calendarClass=(CalendarClass)msg.obj;
                    // Builds the person data from the fixed values "占卜" and "男", the captured time
                    // text and the looked-up calendar.
                    HashMap<String,Object> dataMap=SharedPClass.joinPersonMap("占卜","男",customTime,calendarClass,DivineInputActivity.this);

                    // finishDivine runs only when PersonPlateClass reports back through
                    // showCallback. The coin check and the navigation therefore happen after the
                    // plate is built, not directly on the button press.
                    PersonPlateClass.NetWorkCallbackInterface callbackInterface=new PersonPlateClass.NetWorkCallbackInterface() {
                        @Override
                        public void showCallback() {
                            finishDivine();
                        }
                    };
                    // Kept in a static field, so the built plate can be reached through the class
                    // itself without an instance of this activity.
                    personPlateClass=new PersonPlateClass(dataMap,callbackInterface,DivineInputActivity.this);
                }
                HttpServer.cancelProgressDialog();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the query off the UI thread with the date text as its only argument. Only
                // the first matching row, if any, is loaded into calendarClass.
                DbManager dbManager=new DbManager(context);
                dbManager.openDataBase();
                Cursor cursor=dbManager.getDb().rawQuery(sqlString, new String[]{customDay});
                if (cursor.moveToNext()) {
                    calendarClass.loadSqlCalendarDate(cursor);
                }
                // The cursor and the database are closed before the result is posted, so the
                // handler receives only the loaded CalendarClass.
                cursor.close();
                dbManager.closeDataBase();
                Message message = handler.obtainMessage();
                message.obj=calendarClass;
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }








    /**
     * 处理完成按钮 然后跳转
     * */
    private void finishDivine () {
        // An empty list means at least one coin is still unset. The user is told to complete the
        // hexagram and stays on this screen.
        ArrayList<String> resultArray=showDivineDeail();
        if (resultArray.size()==0){
            Toast.makeText(this,"卦象不全,请补齐",Toast.LENGTH_LONG).show();
            return;
        }

        // Requires the launching intent to carry a SerializableMap under "divineMap". Its HashMap
        // is passed on to the detail screen under the same key.
        SerializableMap serializableMap= (SerializableMap) getIntent().getExtras().get("divineMap");
        HashMap<String,String> divineMap= serializableMap.getHashMap();
        Intent intent = new Intent ();
        intent.setClass(this,DivineDeailActivity.class);
        Bundle bundle=creaArrayBundle("divineArray",resultArray);
        intent.putExtras(bundle);
        Bundle bundle2=creaMapBundle("divineMap",divineMap);
        intent.putExtras(bundle2);
        // The detail screen receives three extras: the six line values as divineArray, the map as
        // divineMap, and divineState set to 1.
        intent.putExtra("divineState",1);

        startActivity(intent);
    }

    /**
     * 输出前6个卦象
     * */
    private ArrayList<String> showDivineDeail () {
        // Returns one string per row, starting with bt_temp0–2 and ending with bt_temp15–17. Each
        // string is the sum of that row's three tags, so it ranges from 0 to 3; for example, tags
        // 1, 0 and 1 give "2". If any coin in a row has the tag "3", the list is cleared and the
        // loop stops, so the result is empty even when earlier rows were complete.
        ArrayList<String> numArray=new ArrayList<>();

        for (int i=listButton.size()-1;i>=0;i--){
            ArrayList<Button> itemButton=listButton.get(i);
            if (        itemButton.get(0).getTag().toString().equals("3")
                    ||  itemButton.get(1).getTag().toString().equals("3")
                    ||  itemButton.get(2).getTag().toString().equals("3")
                    ){
                numArray.clear();
                break;
            }
            // The listener stores the tags as Integer objects, so toString gives "0" or "1", which
            // Integer.valueOf parses back before the three are added.
            String rowSum =""+(
                    Integer.valueOf(itemButton.get(0).getTag().toString())
                    +Integer.valueOf(itemButton.get(1).getTag().toString())
                    +Integer.valueOf(itemButton.get(2).getTag().toString())
            );
            numArray.add(rowSum);
        }
        return numArray;
    }


    /** 各个建立的添加事件监听 用于铜钱按钮点击**/
    private void initMainUIListener(){
        // One listener serves all twenty buttons and dispatches on the view id. It is kept in the
        // inherited myOnClickListener field.
        myOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    //选择具体日期和时间
                    case R.id.bt_temp20:
                        // Only the date and time buttons open pickers. Every other handled id is a
                        // coin toggle.
                        UICssView.alertDialogDayPicker(bt_temp20,DivineInputActivity.this);
                        break;
                    case R.id.bt_temp21:
                        UICssView.alertDialogTimePicker(bt_temp21,DivineInputActivity.this);
                    break;

                    case R.id.bt_temp0:
                        // Toggle rule shared by every coin case below. A tag of "0" becomes 1 and
                        // shows icon_money_sun. Any other tag becomes 0 and shows
                        // icon_money_month, whether it was 1 or the unset "3". So the first press
                        // on an unset coin sets it to 0.
                        if (bt_temp0.getTag().toString().equals("0")){
                            bt_temp0.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp0.setTag(1);
                        }else{
                            bt_temp0.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp0.setTag(0);
                        }
                        break;
                    case R.id.bt_temp1:
                        if (bt_temp1.getTag().toString().equals("0")){
                            bt_temp1.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp1.setTag(1);
                        }else{
                            bt_temp1.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp1.setTag(0);
                        }
                        break;
                    case R.id.bt_temp2:
                        if (bt_temp2.getTag().toString().equals("0")){
                            bt_temp2.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp2.setTag(1);
                        }else{
                            bt_temp2.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp2.setTag(0);
                    }
                        break;

                    // Second row from the start of the line order, bt_temp3–5, toggled the same
                    // way. It is listButton index 4 and gives the second line value.
                    case R.id.bt_temp3:
                        if (bt_temp3.getTag().toString().equals("0")){
                            bt_temp3.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp3.setTag(1);
                        }else{
                            bt_temp3.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp3.setTag(0);
                        }
                        break;
                    case R.id.bt_temp4:
                        if (bt_temp4.getTag().toString().equals("0")){
                            bt_temp4.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp4.setTag(1);
                        }else{
                            bt_temp4.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp4.setTag(0);
                        }
                        break;
                    case R.id.bt_temp5:
                        if (bt_temp5.getTag().toString().equals("0")){
                            bt_temp5.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp5.setTag(1);
                        }else{
                            bt_temp5.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp5.setTag(0);
                        }
                        break;

                    case R.id.bt_temp6:
                        if (bt_temp6.getTag().toString().equals("0")){
                            bt_temp6.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp6.setTag(1);
                        }else{
                            bt_temp6.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp6.setTag(0);
                        }
                        break;
                    case R.id.bt_temp7:
                        if (bt_temp7.getTag().toString().equals("0")){
                            bt_temp7.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp7.setTag(1);
                        }else{
                            bt_temp7.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp7.setTag(0);
                        }
                        break;
                    case R.id.bt_temp8:
                        if (bt_temp8.getTag().toString().equals("0")){
                            bt_temp8.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp8.setTag(1);
                        }else{
                            bt_temp8.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp8.setTag(0);
                        }
                        break;

                    // Middle rows, bt_temp6–8 and bt_temp9–11, follow the same rule and give the
                    // third and fourth line values.
                    case R.id.bt_temp9:
                        if (bt_temp9.getTag().toString().equals("0")){
                            bt_temp9.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp9.setTag(1);
                        }else{
                            bt_temp9.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp9.setTag(0);
                        }
                        break;
                    case R.id.bt_temp10:
                        if (bt_temp10.getTag().toString().equals("0")){
                            bt_temp10.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp10.setTag(1);
                        }else{
                            bt_temp10.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp10.setTag(0);
                        }
                        break;
                    case R.id.bt_temp11:
                        if (bt_temp11.getTag().toString().equals("0")){
                            bt_temp11.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp11.setTag(1);
                        }else{
                            bt_temp11.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp11.setTag(0);
                        }
                        break;

                    case R.id.bt_temp12:
                        if (bt_temp12.getTag().toString().equals("0")){
                            bt_temp12.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp12.setTag(1);
                        }else{
                            bt_temp12.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp12.setTag(0);
                        }
                        break;
                    case R.id.bt_temp13:
                        if (bt_temp13.getTag().toString().equals("0")){
                            bt_temp13.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp13.setTag(1);
                        }else{
                            bt_temp13.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp13.setTag(0);
                        }
                        break;
                    case R.id.bt_temp14:
                        if (bt_temp14.getTag().toString().equals("0")){
                            bt_temp14.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp14.setTag(1);
                        }else{
                            bt_temp14.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp14.setTag(0);
                        }
                        break;

                    // The bt_temp15–17 row is listButton index 0 and so gives the sixth and last
                    // line value.
                    case R.id.bt_temp15:
                        if (bt_temp15.getTag().toString().equals("0")){
                            bt_temp15.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp15.setTag(1);
                        }else{
                            bt_temp15.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp15.setTag(0);
                        }
                        break;
                    case R.id.bt_temp16:
                        if (bt_temp16.getTag().toString().equals("0")){
                            bt_temp16.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp16.setTag(1);
                        }else{
                            bt_temp16.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp16.setTag(0);
                        }
                        break;
                    case R.id.bt_temp17:
                        if (bt_temp17.getTag().toString().equals("0")){
                            bt_temp17.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp17.setTag(1);
                        }else{
                            bt_temp17.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp17.setTag(0);
                        }
                        break;




                    // Any other view id is ignored.
                    default:
                        break;
                }
            }
        };
        // findViewById returns null when an id is absent from the inflated layout. Those buttons
        // are skipped here instead of throwing.
        if (bt_temp20!=null){
            bt_temp20.setOnClickListener(myOnClickListener);
        }
        if (bt_temp21!=null){
            bt_temp21.setOnClickListener(myOnClickListener);
        }

        // Each coin gets the same listener object, so the toggle rule above is the only place that
        // changes a coin's tag.
        if (bt_temp0!=null){
            bt_temp0.setOnClickListener(myOnClickListener);
        }
        if (bt_temp1!=null){
            bt_temp1.setOnClickListener(myOnClickListener);
        }
        if (bt_temp2!=null){
            bt_temp2.setOnClickListener(myOnClickListener);
        }

        if (bt_temp3!=null){
            bt_temp3.setOnClickListener(myOnClickListener);
        }
        if (bt_temp4!=null){
            bt_temp4.setOnClickListener(myOnClickListener);
        }
        if (bt_temp5!=null){
            bt_temp5.setOnClickListener(myOnClickListener);
        }

        if (bt_temp6!=null){
            bt_temp6.setOnClickListener(myOnClickListener);
        }
        if (bt_temp7!=null){
            bt_temp7.setOnClickListener(myOnClickListener);
        }
        if (bt_temp8!=null){
            bt_temp8.setOnClickListener(myOnClickListener);
        }

        if (bt_temp9!=null){
            bt_temp9.setOnClickListener(myOnClickListener);
        }
        if (bt_temp10!=null){
            bt_temp10.setOnClickListener(myOnClickListener);
        }
        if (bt_temp11!=null){
            bt_temp11.setOnClickListener(myOnClickListener);
        }

        if (bt_temp12!=null){
            bt_temp12.setOnClickListener(myOnClickListener);
        }
        if (bt_temp13!=null){
            bt_temp13.setOnClickListener(myOnClickListener);
        }
        if (bt_temp14!=null){
            bt_temp14.setOnClickListener(myOnClickListener);
        }

        // The bt_temp15–17 row is attached last. The order of attachment has no effect, since each
        // click is routed by view id.
        if (bt_temp15!=null){
            bt_temp15.setOnClickListener(myOnClickListener);
        }
        if (bt_temp16!=null){
            bt_temp16.setOnClickListener(myOnClickListener);
        }
        if (bt_temp17!=null){
            bt_temp17.setOnClickListener(myOnClickListener);
        }
    }



}
