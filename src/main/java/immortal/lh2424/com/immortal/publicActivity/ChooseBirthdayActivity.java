/*
 * Lets the user drill down from a list of years to that year's months and then its days, in either
 * the solar or the lunar calendar, and broadcasts the chosen day's CalendarClass back to whoever
 * started it. The year list is built locally, while picking a year runs a database query whose
 * rows become yearObjArrary. The month and day lists are both cut from those rows. A single field,
 * arraryMap, holds whatever level is on screen: the click handler, the month and day builders, the
 * right button and the adapter all read or replace it.
 */
package immortal.lh2424.com.immortal.publicActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChooseBirthdayActivity extends BaseActivity {

    private ClassDataListAdapter classDataListAdapter;
    /**
     * The list currently shown. Both the activity and the adapter's setmMatchInfoData reassign it,
     * and the click handler reads it to decide which level a tapped row belongs to.
     */
    private ArrayList<String> arraryMap = new ArrayList<String>();
    /**
     * Built once in initAllYearList and reused whenever the view goes back to the top level.
     */
    private ArrayList<String> arraryYears = new ArrayList<String>();

    /**
     * Holds the content description of whichever calendar button is selected. It is used as the
     * column name in the year query and compared with bt_temp21's description to choose
     * lunarString over solarString.
     */
    private String bookName ;//农历或阳历

    private Button bt_temp20;//阳历按钮
    private Button bt_temp21;//农历按钮

    private ListView list_temp0;//list

    /**
     * Intent action used for the result broadcast. It is supplied by the caller through the
     * "broadcastString" extra.
     */
    private String broadcastString;//广播标识符

    @Override
    protected int getContentView() {
        return R.layout.activity_choose_birthday;
    }

    @Override
    protected void initHeadData() {
        setTitle("请选择");
        setRightBtnVisible("重选");
        list_temp0 = (ListView) findViewById(R.id.list_temp0);
    }

    @Override
    protected void initMainView() {

        Intent intent = getIntent();
        broadcastString = intent.getStringExtra("broadcastString");

        bt_temp20 = (Button) findViewById(R.id.bt_temp20);
        bt_temp21 = (Button) findViewById(R.id.bt_temp21);

        // The solar button is selected at start, so bookName must be set here, before any query or
        // month extraction reads it.
        bookName = bt_temp20.getContentDescription().toString();//默认阳历

        //获取年份列表
        initAllYearList();
        classDataListAdapter = new ClassDataListAdapter(baseContext);
        // The year list must already be built, because this hands the adapter arraryMap, which
        // initAllYearList has just pointed at arraryYears.
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);

        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String label = arraryMap.get(position);
                // The level is judged from the label's characters, most specific first. A day
                // label holds 年, 月 and 日, and a month label holds 年 and 月, so testing 年 alone
                // first would treat every row as a year.
                if (label.contains("年") && label.contains("月") && label.contains("日")) {//获取数据
                    //返回该天对用对象
                    CalendarClass dayCalendarClass = initDayObject(label);
                    //返回广播
                    Intent intent = new Intent();

                    Bundle mBundle = new Bundle();
                    // The receiver gets the full day object under "CalendarClass" plus its idName
                    // as a separate string extra.
                    mBundle.putParcelable("CalendarClass", dayCalendarClass );

                    intent.putExtras(mBundle);
                    intent.putExtra("idName", dayCalendarClass.idName);
                    baseContext.sendBroadcast(intent.setAction(broadcastString));
                    finish();

                } else if (label.contains("年") && label.contains("月")) {
                    //获取改月份的所有天
                    initAllDayList(label);

                } else if (label.contains("年")) {
                    // The year label is matched as a substring against the selected calendar
                    // column, so every row of that year comes back. The result arrives through
                    // onSqlResult, which builds the month list.
                    String searchSql = "" +
                            "select * from CaledarTable " +
                            "where " + bookName + " like '%" + label + "%'";
                    searchSqlData(searchSql);
                }
            }
        });

        //创建监听事件
        initMainUIListener();
    }

    //右按钮点击
    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        // Returns to the top year level without rebuilding it. yearObjArrary is left as it was and
        // is replaced by the next year query.
        arraryMap = arraryYears;
        classDataListAdapter.setmMatchInfoData(arraryMap);
    }

    @Override
    protected void onSqlResult(Object obj, int from) {
        super.onSqlResult(obj, from);
        HttpServer.cancelProgressDialog();
        yearObjArrary = (ArrayList<CalendarClass>) obj;
        //提取月份
        initAllMonthList();
    }

    //数据库查询
    private void searchSqlData(String searchSql) {
        HttpServer.buildProgressDialog(baseContext);
        searchSqlBaseFuction(searchSql, 0);
    }

    //提取所有年份
    private void initAllYearList() {

        Date date = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The years run from two past the current year down to 1901, newest first. For a current
        // year N that is N+2−1900 entries.
        int startYear = cal.get(Calendar.YEAR) + 2;

        for (int i = startYear; i > 1900; i--) {
            arraryYears.add(i + "年");
        }
        arraryMap = arraryYears;
    }

    //获取当年对应的月份
    ArrayList<CalendarClass> yearObjArrary = null;

    /**
     * Cuts each row's date string up to and including 月, so "X年Y月Z日" becomes "X年Y月". Only
     * consecutive repeats are dropped, so the month list is unique only if the query returns rows
     * grouped by month.
     */
    private void initAllMonthList() {

        ArrayList<String> monthArrary = new ArrayList<>();
        String tempMonth = "";

        for (int i = 0; i < yearObjArrary.size(); i++) {

            CalendarClass calendarClass = yearObjArrary.get(i);
            String calendarString = calendarClass.solarString;

            if (bookName.equals(bt_temp21.getContentDescription().toString())) {
                calendarString = calendarClass.lunarString;
            }
            //需要的月份格式
            int index = calendarString.indexOf("月");
            // If a string has no 月, indexOf gives −1. The increment makes that 0, and the
            // substring is then empty.
            index++;
            String monthString = calendarString.substring(0, index);

            if (!tempMonth.equals(monthString)) {
                monthArrary.add(monthString);
                tempMonth = monthString;
            }
        }
        arraryMap = monthArrary;
        classDataListAdapter.setmMatchInfoData(monthArrary);
    }

    //提取月份对应的所有天
    private void initAllDayList(String monthString) {

        ArrayList<String> dayArray = new ArrayList<>();

        for (int i = 0; i < yearObjArrary.size(); i++) {
            CalendarClass calendarClass = yearObjArrary.get(i);
            String calendarString = calendarClass.solarString;

            if (bookName.equals(bt_temp21.getContentDescription().toString())) {
                calendarString = calendarClass.lunarString;
            }
            if (calendarString.contains(monthString)) {
                dayArray.add(calendarString);
            }
        }

        arraryMap = dayArray;
        classDataListAdapter.setmMatchInfoData(dayArray);
    }

    //遍历对应天的第一条数据
    private CalendarClass initDayObject(String days) {

        CalendarClass temp = new CalendarClass();

        for (int i = 0; i < yearObjArrary.size(); i++) {
            CalendarClass calendarClass = yearObjArrary.get(i);
            String calendarString = calendarClass.solarString;

            if (bookName.equals(bt_temp21.getContentDescription().toString())) {
                calendarString = calendarClass.lunarString;
            }
            if (calendarString.equals(days)) {
                temp = calendarClass;
                break;
            }
        }
        return temp;
    }

    private void initMainUIListener() {

        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.bt_temp20:
                        // Tapping the calendar that is already selected does nothing. Switching
                        // recolours both buttons and goes back to the year list, because months
                        // and days already shown belong to the other calendar.
                        if (bookName.equals(bt_temp20.getContentDescription().toString())) {
                            //已是当前选项，不处理
                        } else {
                            bt_temp20.setBackgroundColor(getResources().getColor(R.color.red_cicle));//设置颜色
                            bt_temp21.setBackgroundColor(getResources().getColor(R.color.gray));//设置颜色
                            arraryMap = arraryYears;
                            classDataListAdapter.setmMatchInfoData(arraryMap);
                            bookName = bt_temp20.getContentDescription().toString();
                        }
                        break;
                    case R.id.bt_temp21:
                        if (bookName.equals(bt_temp21.getContentDescription().toString())) {
                            //已是当前选项，不处理
                        } else {
                            bt_temp21.setBackgroundColor(getResources().getColor(R.color.red_cicle));//设置颜色
                            bt_temp20.setBackgroundColor(getResources().getColor(R.color.gray));//设置颜色
                            arraryMap = arraryYears;
                            classDataListAdapter.setmMatchInfoData(arraryMap);
                            bookName = bt_temp21.getContentDescription().toString();
                        }
                        break;
                }
            }
        };

        //点击事件监听
        if (bt_temp20 != null) {
            bt_temp20.setOnClickListener(myOnClickListener);
        }
        if (bt_temp21 != null) {
            bt_temp21.setOnClickListener(myOnClickListener);
        }
    }


    //适配器
    private class ClassDataListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context mContext) {
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null list is ignored. Otherwise this replaces the activity's arraryMap, which
         * getCount, getItem and getView all read.
         */
        public void setmMatchInfoData(ArrayList<String> arraryDatas) {
            if(arraryDatas!=null){
                arraryMap = arraryDatas;
                notifyDataSetChanged();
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

            ClientTalkViewHolder viewHolder = null;

            // Recycles row views and keeps the TextView lookup in a holder stored as the view's
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data6, parent,false);
                viewHolder = new ClientTalkViewHolder();
                //加载控件
                viewHolder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ClientTalkViewHolder) convertView.getTag();
            }

            if (arraryMap.size() > 0) {
                viewHolder.tx_temp0.setText(arraryMap.get(position));
            }
            return convertView;
        }

        private class ClientTalkViewHolder {
            TextView tx_temp0;
        }
    }
}
