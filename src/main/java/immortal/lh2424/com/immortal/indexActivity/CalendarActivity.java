/*
 * Shows a month calendar as a list of week rows, with a footer that details the chosen day.
 * initMainView registers calendarReceiver and then builds a BaseCalendarClass for the birthday
 * date passed in the intent, or for today. When the ACTION broadcast arrives, the receiver hands
 * baseCalendar.arraryCalendarList to the adapter and updates the year and month buttons. The
 * header buttons, the arrows, the right title button and the day cells each change what
 * baseCalendar holds or pass it a day id; year and month changes and the right button also show a
 * progress dialog, which the receiver closes. While it binds the chosen day, the adapter fills the
 * footer, including twelve hour pillars built by getLunarTime.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.BaseLifeClass;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.BaseCalendarClass;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CalendarActivity extends BaseActivity
{
    //定义监听类型
    private View.OnClickListener myOnClickListener;

    //主页面UI控件
    private Button bt_temp0,bt_temp1;
    private ImageButton imbt_temp0,imbt_temp1,imbt_temp2,imbt_temp3;
    private ListView list_temp0;
    private ClassDataListAdapter classDataListAdapter;
    /**
     * Rows of the displayed month, one inner list per week row; the adapter reads seven entries
     * from each row. It is assigned from baseCalendar in calendarReceiver and again in
     * setmMatchInfoData.
     */
    private ArrayList<ArrayList<CalendarClass>> arraryMap;
    /**
     * Action that calendarReceiver is registered for in initMainView.
     */
    public static final String ACTION = "com.immortal.CalendarActivity";

    private int birthdayInt;//出生年月
    private String birthdayString;//出生年月

    private BaseCalendarClass baseCalendar;
    /**
     * Day last shown in the footer, written by chageFootViewDate each time the chosen cell is
     * bound. Being static, it is shared by every instance of this activity.
     */
    public static CalendarClass calendarChoose;

    private RelativeLayout relative_temp0;
    private ImageView im_temp0;
    private TextView tx_temp0,tx_temp1,tx_temp2;

    private Button bt_foot0,bt_foot1,bt_foot2,bt_foot3,bt_foot4,bt_foot5;
    private Button bt_foot10,bt_foot11,bt_foot12,bt_foot13,bt_foot14,bt_foot15;
    /**
     * Twelve hour pillar strings in footer button order, rebuilt by chageFootViewDate and sent to
     * CalendarDeailActivity when the footer is tapped. It stays empty until a chosen day has been
     * bound.
     */
    private ArrayList<String> timeDateArray = new ArrayList<>();

    @Override
    protected void initHeadData()
    {
        Intent intent = this.getIntent();
        // birthdayInt is 0 when the extra is absent; birthdayString decides the first month that
        // initMainView shows.
        birthdayInt = intent.getIntExtra("birthdayInt", 0);
        birthdayString = intent.getStringExtra("birthdayString");

        this.setTitle("万年历");
        // The right title button is handled by onClickRightButton, which jumps back to today.
        this.setRightBtnVisible("返回今日");

        bt_temp0 = (Button)findViewById(R.id.bt_temp0);
        bt_temp1 = (Button)findViewById(R.id.bt_temp1);
        imbt_temp0 = (ImageButton)findViewById(R.id.imbt_temp0);
        imbt_temp1 = (ImageButton)findViewById(R.id.imbt_temp1);
        imbt_temp2 = (ImageButton)findViewById(R.id.imbt_temp2);
        imbt_temp3 = (ImageButton)findViewById(R.id.imbt_temp3);

        list_temp0 = (ListView)findViewById(R.id.list_temp0);
        classDataListAdapter = new ClassDataListAdapter(this);
        // The footer holds the chosen-day details and the twelve hour buttons. Its relative_temp0
        // is the tap target that opens the detail screen.
        View footView = this.getLayoutInflater().inflate(R.layout.item_foot_data2, null);
        list_temp0.addFooterView(footView);
        relative_temp0 = (RelativeLayout)footView.findViewById(R.id.relative_temp0);
        im_temp0 = (ImageView)footView.findViewById(R.id.im_temp0);
        tx_temp0 = (TextView)footView.findViewById(R.id.tx_temp0);
        tx_temp1 = (TextView)footView.findViewById(R.id.tx_temp1);
        tx_temp2 = (TextView)footView.findViewById(R.id.tx_temp2);

        // These are looked up in footView rather than the activity because the header buttons
        // above use the same ids bt_temp0 and bt_temp1.
        bt_foot0 = (Button)footView.findViewById(R.id.bt_temp0);
        bt_foot1 = (Button)footView.findViewById(R.id.bt_temp1);
        bt_foot2 = (Button)footView.findViewById(R.id.bt_temp2);
        bt_foot3 = (Button)footView.findViewById(R.id.bt_temp3);
        bt_foot4 = (Button)footView.findViewById(R.id.bt_temp4);
        bt_foot5 = (Button)footView.findViewById(R.id.bt_temp5);

        bt_foot10 = (Button)footView.findViewById(R.id.bt_temp10);
        bt_foot11 = (Button)footView.findViewById(R.id.bt_temp11);
        bt_foot12 = (Button)footView.findViewById(R.id.bt_temp12);
        bt_foot13 = (Button)footView.findViewById(R.id.bt_temp13);
        bt_foot14 = (Button)footView.findViewById(R.id.bt_temp14);
        bt_foot15 = (Button)footView.findViewById(R.id.bt_temp15);

    }

    @Override
    protected void onClickRightButton()
    {
        super.onClickRightButton();

        // Jumps to today by replacing baseCalendar with a new instance. The receiver reads the new
        // instance's list when ACTION arrives, and cancelProgressDialog there closes this dialog.
        HttpServer.buildProgressDialog(this);
        Date nowDate = new Date(System.currentTimeMillis());
        baseCalendar = new BaseCalendarClass(nowDate, this);

    }

    @Override
    protected int getContentView()
    {
        return R.layout.activity_calendar;
    }

    @Override
    protected void initMainView()
    {
        this.initMainUIListener();

        // The receiver is registered before baseCalendar is created. This way the ACTION broadcast
        // that ends loading, and hides the progress dialog, is not missed. It takes broadcasts
        // only from this app (RECEIVER_NOT_EXPORTED exists from API 33) and is unregistered in
        // onDestroy.
        IntentFilter mfilter0 = new IntentFilter();
        mfilter0.addAction(ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(calendarReceiver, mfilter0, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(calendarReceiver, mfilter0);
        }

        // An empty birthdayString shows the current month; otherwise
        // OperateStr.chageDateFromString parses the string into the date to open on.
        Date nowDate = new Date(System.currentTimeMillis());
        Date showDate = null;
        if(OperateStr.isNullString(birthdayString)){
            showDate = nowDate;
        }else {
            showDate = OperateStr.chageDateFromString(birthdayString);
        }

        baseCalendar = new BaseCalendarClass(showDate, this);
        // The dialog stays up until calendarReceiver calls HttpServer.cancelProgressDialog.
        HttpServer.buildProgressDialog(this);
    }
    /**
     * 日历数据加载完成后刷新列表和年月显示
     */
    private BroadcastReceiver calendarReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each broadcast reads the list from whatever baseCalendar is at that moment, so a
            // replacement made in onClickRightButton is picked up here.
            arraryMap = baseCalendar.arraryCalendarList ;
            // setAdapter runs on every broadcast, and arraryMap is assigned just above, so
            // getCount already sees the new rows.
            list_temp0.setAdapter(classDataListAdapter);
            classDataListAdapter.setmMatchInfoData(arraryMap);

            bt_temp0.setText(baseCalendar.yearInteger + "年");
            // monthInteger is 0-based, and the two ints are added before the string is appended,
            // so 0 shows as 1月 and 11 as 12月.
            bt_temp1.setText(baseCalendar.monthInteger+1 + "月");

            HttpServer.cancelProgressDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initMainView.
        unregisterReceiver(calendarReceiver);
    }

    /**
     * Fills the footer with the given day: zodiac picture, solar date with weekday, lunar text
     * with any solar term, the lunar year, month and day strings, and the twelve hour pillars.
     * getView calls it whenever it binds the cell whose idName equals baseCalendar.chooseId, so it
     * can run several times while the list redraws.
     */
    private void chageFootViewDate(CalendarClass calendarClass){
        calendarChoose = calendarClass;

        // Fallback picture when no branch from earthlyList appears in lunarYearS.
        Integer im = R.drawable.eightcharacters_zodiac_ji;
        // Indexed by position in BaseLifeClass.earthlyList, so both must list the twelve branches
        // in the same order.
        Integer[] earthlyImIds = new Integer[12];
        earthlyImIds[0] = R.drawable.eightcharacters_zodiac_shu;
        earthlyImIds[1] = R.drawable.eightcharacters_zodiac_niu;
        earthlyImIds[2] = R.drawable.eightcharacters_zodiac_hu;
        earthlyImIds[3] = R.drawable.eightcharacters_zodiac_tu;
        earthlyImIds[4] = R.drawable.eightcharacters_zodiac_long;
        earthlyImIds[5] = R.drawable.eightcharacters_zodiac_she;
        earthlyImIds[6] = R.drawable.eightcharacters_zodiac_ma;
        earthlyImIds[7] = R.drawable.eightcharacters_zodiac_yang;
        earthlyImIds[8] = R.drawable.eightcharacters_zodiac_hou;
        earthlyImIds[9] = R.drawable.eightcharacters_zodiac_ji;
        earthlyImIds[10] = R.drawable.eightcharacters_zodiac_gou;
        earthlyImIds[11] = R.drawable.eightcharacters_zodiac_zhu;

        // The first branch in earthlyList that occurs anywhere in lunarYearS picks the picture.
        for (int ie = 0; ie < BaseLifeClass.earthlyList.size(); ie ++){
            String earthStr = BaseLifeClass.earthlyList.get(ie);
            if(calendarClass.lunarYearS.contains(earthStr)){
                im = earthlyImIds[ie];
                break;
            }
        }
        im_temp0.setImageResource(im);
        tx_temp0.setText(calendarClass.solarString + "(" + calendarClass.weekName + ")");
        tx_temp1.setText(calendarClass.lundarString);
        // When a solar term is present, it is appended in parentheses to the lunar text.
        if(!OperateStr.isNullString(calendarClass.jieqiName)){
            tx_temp1.setText(calendarClass.lundarString + "(" + calendarClass.jieqiName + ")");
        }
        tx_temp2.setText(calendarClass.lunarYearS + "年" + calendarClass.lunarMonthS + "月" + calendarClass.lunarDayS + "日");

        // Buttons in display order. bt_foot0..5 and bt_foot10..15 pair by position with
        // timeIntegerArray.
        ArrayList<Button> timeButtonArray = new ArrayList<>();
        timeButtonArray.add(bt_foot0);
        timeButtonArray.add(bt_foot1);
        timeButtonArray.add(bt_foot2);
        timeButtonArray.add(bt_foot3);
        timeButtonArray.add(bt_foot4);
        timeButtonArray.add(bt_foot5);
        timeButtonArray.add(bt_foot10);
        timeButtonArray.add(bt_foot11);
        timeButtonArray.add(bt_foot12);
        timeButtonArray.add(bt_foot13);
        timeButtonArray.add(bt_foot14);
        timeButtonArray.add(bt_foot15);

        // One hour for each two-hour period, starting with 23. getLunarTime maps 23 to branch 0
        // and an even hour h to branch h/2, so 2 gives 1 and 22 gives 11.
        Integer[] timeIntegerArray = new Integer[12];
        timeIntegerArray[0] = 23;
        timeIntegerArray[1] = 2;
        timeIntegerArray[2] = 4;
        timeIntegerArray[3] = 6;
        timeIntegerArray[4] = 8;
        timeIntegerArray[5] = 10;
        timeIntegerArray[6] = 12;
        timeIntegerArray[7] = 14;
        timeIntegerArray[8] = 16;
        timeIntegerArray[9] = 18;
        timeIntegerArray[10] = 20;
        timeIntegerArray[11] = 22;

        // Cleared first so the list holds exactly twelve entries that match the buttons.
        timeDateArray.clear();
        for (int in =0; in < timeButtonArray.size(); in ++){
            String timeString = getLunarTime(timeIntegerArray[in],calendarClass.lunarDayS);
            timeDateArray.add(timeString);
            timeButtonArray.get(in).setText(timeString);
        }
    }

    /**
     * 获得某一天在某一时辰的时柱干支
     * timeInt：时间0-23，每2小时一个，23点代表子时
     * daySolarString：日干支，首字为日干
     * @return
     */
    private String getLunarTime(int timeInt, String daySolarString){
        // Only the first character of the day pillar, the day stem, is used.
        String yearStrong = daySolarString.substring(0,1);

        String time_heavenly = null;
        String time_earthly = null;
        // Index of the day stem in heavenlyList, or 0 when it is not found.
        int daysInt = getStemsNum(yearStrong);
        //获得时辰
        int earthlyInt = 0;
        int heavenlyInt = 0;
        //当时的23点或者是1点
        if(timeInt == 23){
            // At 23 the branch is 0 and the stem is (daysInt % 5 * 2 + 11) % 10 + 1. For stem
            // index 0, daysInt becomes 5, 5 % 5 * 2 = 0, and (0 + 11) % 10 + 1 = 2.
            earthlyInt = 0;
            daysInt += 5;
            heavenlyInt = (daysInt % 5 * 2 + 11) % 10 + 1;
            // The formula gives 2..10, and 10 comes only when daysInt % 5 is 4: (8 + 11) % 10 + 1
            // = 10. If heavenlyList has ten entries, that value wraps to 0.
            if (heavenlyInt == BaseLifeClass.heavenlyList.size())
            {
                heavenlyInt = 0;
            }
        }else {
            // Even hours map to h/2 and odd hours round up, so 1 and 2 both give branch 1, and 21
            // and 22 both give 11.
            if(timeInt % 2 == 0){
                earthlyInt = timeInt / 2;
            } else {
                earthlyInt = (timeInt + 1) / 2;
            }
            daysInt += 5;
            // Only daysInt % 5 matters, so day stems five apart give the same hour stems. For stem
            // index 3 at hour 22: 3 * 2 + 11 = 17, and 17 % 10 = 7. For stem index 0 at hour 2: (0
            // + 1) % 10 = 1.
            heavenlyInt = (daysInt % 5 * 2 + earthlyInt) % 10;
        }

        // The stem index computed above lies in 0..9 and the branch index in 0..11; the result is
        // the two characters joined.
        time_heavenly = BaseLifeClass.heavenlyList.get(heavenlyInt);
        time_earthly = BaseLifeClass.earthlyList.get(earthlyInt);

        return time_heavenly + time_earthly;
    }

    /**
     * Returns the position of yearStrong in heavenlyList by linear search, or 0 when it is absent,
     * so an unknown stem is treated as the first one.
     */
    private int getStemsNum(String yearStrong){
        int daysInt = 0;
        for (int in = 0; in < BaseLifeClass.heavenlyList.size(); in ++){
            if(BaseLifeClass.heavenlyList.get(in).equals(yearStrong)){
                daysInt = in;
                break;
            }
        }

        for (int in = 0; in < BaseLifeClass.heavenlyList.size(); in ++){
            if(BaseLifeClass.heavenlyList.get(in).equals(yearStrong)){
                daysInt = in;
                break;
            }
        }

        return daysInt;
    }

    /**
     * 获得下个月，或者上一个月的数据
     *
     * @param monthInteger
     */
    private void changeNextMonthDate(int monthInteger)
    {
        // monthInteger is 0-based (0..11). Stepping past December wraps to January of the next
        // year, and stepping before January wraps to December of the previous year. A step that
        // changeNextYearDate refuses leaves the month as it was.
        if (monthInteger > 11)
        {
            // The month is set before changeNextYearDate because that call reloads with whatever
            // month baseCalendar holds, so stepping on from December opens January of the new
            // year.
            if (baseCalendar.yearInteger < BaseLifeClass.yearSqlEnd) baseCalendar.monthInteger = 0;
            changeNextYearDate(baseCalendar.yearInteger + 1);
        } else if (monthInteger < 0){
            // In the same way, stepping back from January sets December before the year is
            // lowered.
            if (baseCalendar.yearInteger > BaseLifeClass.yearSqlStart) baseCalendar.monthInteger = 11;
            changeNextYearDate(baseCalendar.yearInteger -1);
        }else {
            // An in-range month reloads in place, and the receiver closes the dialog when ACTION
            // arrives.
            HttpServer.buildProgressDialog(this);
            baseCalendar.monthInteger = monthInteger;
            baseCalendar.getSqlDataArray(this);
        }
    }

    /**
     * 获得指定年份的数据，超出数据库年份范围时不处理
     * @param yearInteger
     */
    private void changeNextYearDate(int yearInteger)
    {
        // A year outside yearSqlStart..yearSqlEnd is ignored with no dialog and no reload, so the
        // year arrows stop at both ends of the range.
        if (yearInteger < BaseLifeClass.yearSqlStart || yearInteger > BaseLifeClass.yearSqlEnd)
        {
        } else {
            HttpServer.buildProgressDialog(this);
            baseCalendar.yearInteger =yearInteger;
            baseCalendar.getSqlDataArray(this);
        }
    }


    //初始化主要页面的按键监听
    private void initMainUIListener()
    {
        // One listener serves the two header buttons, the four arrows and the footer; getView
        // gives each day cell its own listener.
        myOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.bt_temp0:
                        // Sixteen entries: fifteen year spans and a cancel entry at index 15.
                        // Picking a span opens a second dialog, which initYearCharSequence builds
                        // from the first four characters of the span.
                        final CharSequence[] items0 = new CharSequence[]{
                                "1901年-1911年",
                                "1911年-1921年",
                                "1921年-1931年",
                                "1931年-1941年",
                                "1941年-1951年",
                                "1951年-1961年",
                                "1961年-1971年",
                                "1971年-1981年",
                                "1981年-1991年",
                                "1991年-2001年",
                                "2001年-2011年",
                                "2011年-2021年",
                                "2021年-2031年",
                                "2031年-2041年",
                                "2041年-2049年",
                                "取消"};
                        AlertDialog.Builder choooseYearBuilder = new AlertDialog.Builder(CalendarActivity.this);
                        choooseYearBuilder.setIcon(R.drawable.index_meanu_icon_16);
                        choooseYearBuilder.setTitle("请选择年份");
                        choooseYearBuilder.setItems(items0, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The last entry is cancel and does nothing.
                                if (which >= items0.length - 1){
                                    return ;
                                }
                                CharSequence charString = items0[which];
                                initChooseYearView(charString.toString());
                            }
                        });

                        choooseYearBuilder.create().show();
                        break;
                    case R.id.bt_temp1:
                        // Thirteen entries: 1月..12月 at indexes 0..11 and cancel at 12.
                        final CharSequence[] monthItems = initMonthCharSequence();
                        AlertDialog.Builder chooseMonthBuilder = new AlertDialog.Builder(CalendarActivity.this);
                        chooseMonthBuilder.setIcon(R.drawable.index_meanu_icon_16);
                        chooseMonthBuilder.setTitle("请选择月份");
                        chooseMonthBuilder.setItems(monthItems, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (which >= 12){
                                    return ;
                                }
                                // For example, 3月 becomes 3 and then month index 2, which lies in
                                // 0..11, so changeNextMonthDate loads it directly.
                                String monthString = monthItems[which].toString().replace("月", "");
                                int monthInt = Integer.valueOf(monthString) - 1;

                                changeNextMonthDate(monthInt);
                            }
                        });

                        chooseMonthBuilder.create().show();

                        break;
                    // imbt_temp0 and imbt_temp1 step the year; imbt_temp2 and imbt_temp3 step the
                    // month, with wrap-around between years.
                    case R.id.imbt_temp0:
                        changeNextYearDate(baseCalendar.yearInteger - 1);
                        break;
                    case R.id.imbt_temp1:
                        changeNextYearDate(baseCalendar.yearInteger + 1);
                        break;
                    case R.id.imbt_temp2:
                        changeNextMonthDate(baseCalendar.monthInteger - 1);
                        break;
                    case R.id.imbt_temp3:
                        changeNextMonthDate(baseCalendar.monthInteger + 1);
                        break;
                    case R.id.relative_temp0:
                        // Footer tap: the chosen day's hour pillars go to CalendarDeailActivity
                        // through creaArrayBundle.
                        Intent intent = new Intent(CalendarActivity.this, CalendarDeailActivity.class);
                        intent.putExtras(creaArrayBundle("timeDateArray", timeDateArray));
                        startActivity(intent);
                        break;
                }
            }
        };

        // Each view is checked for null, so one missing view does not stop the others from getting
        // the listener.
        if(bt_temp0 != null){
            bt_temp0.setOnClickListener(myOnClickListener);
        }
        if(bt_temp1 != null){
            bt_temp1.setOnClickListener(myOnClickListener);
        }
        if(imbt_temp0 != null){
            imbt_temp0.setOnClickListener(myOnClickListener);
        }
        if(imbt_temp1 != null){
            imbt_temp1.setOnClickListener(myOnClickListener);
        }
        if(imbt_temp2 != null){
            imbt_temp2.setOnClickListener(myOnClickListener);
        }
        if(imbt_temp3 != null){
            imbt_temp3.setOnClickListener(myOnClickListener);
        }
        if(relative_temp0 != null){
            relative_temp0.setOnClickListener(myOnClickListener);
        }
    }

    /**
     * Second step of the year choice: lists the years of one span and loads the one picked.
     * changeNextYearDate still ignores any year outside the database range.
     */
    private void initChooseYearView(String yearString){
        final CharSequence[] yearItems = initYearCharSequence(yearString);
        AlertDialog.Builder chooseYearBuilder = new AlertDialog.Builder(CalendarActivity.this);
        chooseYearBuilder.setIcon(R.drawable.index_meanu_icon_16);
        chooseYearBuilder.setTitle("请选择年份");
        chooseYearBuilder.setItems(yearItems, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (which >= yearItems.length - 1){
                    return ;
                }
                // For example, 1995年 becomes 1995.
                String yearText = yearItems[which].toString().replace("年", "");
                int yearInt = Integer.valueOf(yearText);
                changeNextYearDate(yearInt);
            }
        });

        chooseYearBuilder.create().show();
    }

    /**
     * Indexes 0..11 end up holding 1月..12月, and index 12 holds 取消.
     */
    private CharSequence[] initMonthCharSequence(){
        int length = 13;
        CharSequence[] monthItems = new CharSequence[length];
        for (int im = 0; im < length -1; im ++){
            monthItems[im] = "";
        }
        monthItems[length - 1] = "取消";

        for(int in= 0; in < 12; in ++){
            monthItems[in] = (in+1) + "月";
        }

        return monthItems;
    }

    /**
     * Parses the first four characters as the start year and lists eleven consecutive years, or
     * nine when the start is 2041 (2041..2049), followed by 取消. For 1991年-2001年 the result is
     * 1991年..2001年 plus 取消, twelve entries. Any start year other than 2041 gets eleven years
     * whatever the rest of the text says.
     */
    public static CharSequence[] initYearCharSequence(String yearString){
        int startYear = Integer.valueOf(yearString.substring(0,4));
        int length = 12;
        if (startYear == 2041){
            length = 10;
        }
        CharSequence[] yearItems = new CharSequence[length];
        for(int in =0; in < length -1; in ++){
            yearItems[in] = (in + startYear) + "年";
        }
        yearItems[length - 1] = "取消";
        return yearItems;
    }

    /**
     * Each list row is one week of seven day cells. The rows come from the outer arraryMap field,
     * which setmMatchInfoData replaces.
     */
    private class ClassDataListAdapter extends BaseAdapter{

        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context context)
        {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null list is ignored, and the rows already shown stay.
         */
        public void setmMatchInfoData(ArrayList<ArrayList<CalendarClass>> arry)
        {
            if (arry != null)
            {
                arraryMap = arry;
                if (arraryMap != null)
                {
                    this.notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount()
        {
            // arraryMap must be set before the adapter is attached; calendarReceiver assigns it
            // before calling setAdapter.
            return arraryMap.size();
        }

        @Override
        public Object getItem(int position)
        {
            return arraryMap == null ? null : arraryMap.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Builds or reuses a row of seven cells and binds cell i to entry i of
            // arraryMap.get(position), so each row list needs at least seven entries.
            ClientTalkViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_list_data5, parent, false);
                holder = new ClientTalkViewHolder();
                holder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
                holder.tx_temp1 = (TextView) convertView.findViewById(R.id.tx_temp1);
                holder.tx_temp2 = (TextView) convertView.findViewById(R.id.tx_temp2);
                holder.tx_temp3 = (TextView) convertView.findViewById(R.id.tx_temp3);
                holder.tx_temp4 = (TextView) convertView.findViewById(R.id.tx_temp4);
                holder.tx_temp5 = (TextView) convertView.findViewById(R.id.tx_temp5);
                holder.tx_temp6 = (TextView) convertView.findViewById(R.id.tx_temp6);
                holder.tx_temp7 = (TextView) convertView.findViewById(R.id.tx_temp7);
                holder.tx_temp8 = (TextView) convertView.findViewById(R.id.tx_temp8);
                holder.tx_temp9 = (TextView) convertView.findViewById(R.id.tx_temp9);
                holder.tx_temp10 = (TextView) convertView.findViewById(R.id.tx_temp10);
                holder.tx_temp11 = (TextView) convertView.findViewById(R.id.tx_temp11);
                holder.tx_temp12 = (TextView) convertView.findViewById(R.id.tx_temp12);
                holder.tx_temp13 = (TextView) convertView.findViewById(R.id.tx_temp13);

                holder.relative_temp0 = (RelativeLayout)convertView.findViewById(R.id.relative_temp0);
                holder.relative_temp1 = (RelativeLayout)convertView.findViewById(R.id.relative_temp1);
                holder.relative_temp2 = (RelativeLayout)convertView.findViewById(R.id.relative_temp2);
                holder.relative_temp3 = (RelativeLayout)convertView.findViewById(R.id.relative_temp3);
                holder.relative_temp4 = (RelativeLayout)convertView.findViewById(R.id.relative_temp4);
                holder.relative_temp5 = (RelativeLayout)convertView.findViewById(R.id.relative_temp5);
                holder.relative_temp6 = (RelativeLayout)convertView.findViewById(R.id.relative_temp6);

                // Seven maps, one per cell, each keyed topText, footText and backView, so binding
                // can loop over the cells by index.
                holder.resouceArray = new ArrayList<HashMap>();

                HashMap<String, View> map0 = new HashMap<>();
                map0.put("topText", holder.tx_temp0);
                map0.put("footText", holder.tx_temp1);
                map0.put("backView", holder.relative_temp0);
                holder.resouceArray.add(map0);

                HashMap<String, View> map1 = new HashMap<>();
                map1.put("topText", holder.tx_temp2);
                map1.put("footText", holder.tx_temp3);
                map1.put("backView", holder.relative_temp1);
                holder.resouceArray.add(map1);

                HashMap<String, View> map2 = new HashMap<>();
                map2.put("topText", holder.tx_temp4);
                map2.put("footText", holder.tx_temp5);
                map2.put("backView", holder.relative_temp2);
                holder.resouceArray.add(map2);

                HashMap<String, View> map3 = new HashMap<>();
                map3.put("topText", holder.tx_temp6);
                map3.put("footText", holder.tx_temp7);
                map3.put("backView", holder.relative_temp3);
                holder.resouceArray.add(map3);

                HashMap<String, View> map4 = new HashMap<>();
                map4.put("topText", holder.tx_temp8);
                map4.put("footText", holder.tx_temp9);
                map4.put("backView", holder.relative_temp4);
                holder.resouceArray.add(map4);

                HashMap<String, View> map5 = new HashMap<>();
                map5.put("topText", holder.tx_temp10);
                map5.put("footText", holder.tx_temp11);
                map5.put("backView", holder.relative_temp5);
                holder.resouceArray.add(map5);

                HashMap<String, View> map6 = new HashMap<>();
                map6.put("topText", holder.tx_temp12);
                map6.put("footText", holder.tx_temp13);
                map6.put("backView", holder.relative_temp6);
                holder.resouceArray.add(map6);

                convertView.setTag(holder);
            } else
            {
                holder = (ClientTalkViewHolder) convertView.getTag();
            }

            int length = arraryMap.size();
            // With no rows the view is returned unbound.
            if(length <= 0){
                return convertView;
            }
                    ArrayList<CalendarClass> calendarArray = arraryMap.get(position);

                    for(int in = 0; in < holder.resouceArray.size(); in ++){
                        HashMap<String, View> cellViews = holder.resouceArray.get(in);
                        CalendarClass calendarClass = calendarArray.get(in);
                        // topText, footText and backView are scratch fields, reused for each cell
                        // in turn.
                        holder.topText = (TextView)cellViews.get("topText");
                        holder.footText = (TextView)cellViews.get("footText");
                        holder.backView = (RelativeLayout)cellViews.get("backView");

                        // A recycled row keeps the last binding, so each cell is cleared first.
                        // Cells with idName 0 or less stay blank, with no tag or click listener.
                        holder.topText.setText("");
                        holder.footText.setText("");
                        holder.topText.setTextColor(getResources().getColor(R.color.black));
                        holder.footText.setTextColor(getResources().getColor(R.color.black));
                        holder.backView.setBackground(null);
                        holder.backView.setTag(null);
                        holder.backView.setOnClickListener(null);
                        if(calendarClass.idName <= 0){
                            continue;
                        }

                        // The tag carries idName to the click listener below.
                        holder.backView.setTag(calendarClass.idName);
                        holder.topText.setText(calendarClass.daySolar);
                        holder.footText.setText(calendarClass.dayLundar);
                        // Days with weekPoint 1 or 7 get a red top text.
                        if(calendarClass.weekPoint == 1 || calendarClass.weekPoint == 7){
                            holder.topText.setTextColor(getResources().getColor(R.color.red_new));
                        }
                        // A solar term replaces the lunar day text and is drawn in red.
                        if(!OperateStr.isNullString(calendarClass.jieqiName)){
                            holder.footText.setTextColor(getResources().getColor(R.color.red_new));
                            holder.footText.setText(calendarClass.jieqiName);
                        }
                        // The chosen day gets a yellow background and fills the footer. The today
                        // check runs after it, so a day that is both chosen and today ends up
                        // blue.
                        if(baseCalendar.chooseId == calendarClass.idName){
                            holder.backView.setBackgroundColor(getResources().getColor(R.color.yellow_newYear));
                            chageFootViewDate(calendarClass);
                        }
                        if(baseCalendar.todayId == calendarClass.idName){
                            holder.backView.setBackgroundColor(getResources().getColor(R.color.blue_new));
                        }

                        holder.backView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads idName back from the tag through its string form and
                                // passes it to baseCalendar.reloadMonthDate.
                                int idName = Integer.valueOf(v.getTag().toString());
                                baseCalendar.reloadMonthDate(idName, CalendarActivity.this);
                            }
                        });
                    }

            return convertView;
        }

        /**
         * Holds the row's fourteen text views and seven cell layouts. They are found once per
         * inflated row and kept in the row's tag for reuse.
         */
        private class ClientTalkViewHolder
        {
            TextView tx_temp0,tx_temp1,tx_temp2,tx_temp3,tx_temp4,tx_temp5,tx_temp6,tx_temp7,tx_temp8,tx_temp9,
                    tx_temp10,tx_temp11,tx_temp12,tx_temp13;
            RelativeLayout relative_temp0,relative_temp1,relative_temp2,relative_temp3,relative_temp4,relative_temp5,relative_temp6;
            ArrayList<HashMap> resouceArray = null;
            TextView footText;
            TextView topText;
            RelativeLayout backView;

        }
    }

}
