/*
 * Shows the detail page for one calendar day. It reads the day's data from the static
 * CalendarActivity.calendarChoose, which must be set before this activity starts, and the hour
 * labels from the intent extra timeDateArray. initMainView uses the views bound in initHeadData,
 * so it must run after it. It picks a green or red scheme and a picture in chooseColorNum, fills
 * the date, festival, lunar and weekday texts, then calls getSqlDateDeail. That method queries the
 * local hl_ganzhi table on a worker thread and hands the row back through a Handler, where
 * initLundarDateView fills the almanac fields and the twelve hour buttons.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.BaseLifeClass;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.LundarDateDeailClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class CalendarDeailActivity extends BaseActivity {
    // 底面
    private ScrollView scroll_temp0;
    // 左边栏
    private ImageView im_temp0;
    private TextView tx_temp0,tx_temp1,tx_temp2,tx_temp10;
    private Button bt_temp0,bt_temp1,bt_temp2,bt_temp3,
            bt_temp4,bt_temp5,bt_temp6,bt_temp7;
    // 右边栏 时辰
    private Button bt_temp10,bt_temp11,bt_temp12,bt_temp13,bt_temp14,bt_temp15,
            bt_temp20,bt_temp21,bt_temp22,bt_temp23,bt_temp24,bt_temp25;

    @Override
    protected void initHeadData() {
        setTitle(CalendarActivity.calendarChoose.solarString);
        scroll_temp0=(ScrollView)findViewById(R.id.scroll_temp0);
        im_temp0=(ImageView)findViewById(R.id.im_temp0);
        tx_temp0 = (TextView)findViewById(R.id.tx_temp0);
        tx_temp1 = (TextView)findViewById(R.id.tx_temp1);
        tx_temp2 = (TextView)findViewById(R.id.tx_temp2);
        tx_temp10 = (TextView)findViewById(R.id.tx_temp10);
        // 星期
        bt_temp0 = (Button)findViewById(R.id.bt_temp0);
        bt_temp1 = (Button)findViewById(R.id.bt_temp1);
        // 阴历层
        bt_temp2 = (Button)findViewById(R.id.bt_temp2);
        // 左边栏 掩藏层
        bt_temp3 = (Button)findViewById(R.id.bt_temp3);
        // 左边栏 数据
        bt_temp4 = (Button)findViewById(R.id.bt_temp4);
        bt_temp5 = (Button)findViewById(R.id.bt_temp5);
        bt_temp6 = (Button)findViewById(R.id.bt_temp6);
        bt_temp7 = (Button)findViewById(R.id.bt_temp7);
        // 右边栏 时辰
        bt_temp10 = (Button)findViewById(R.id.bt_temp10);
        bt_temp11 = (Button)findViewById(R.id.bt_temp11);
        bt_temp12 = (Button)findViewById(R.id.bt_temp12);
        bt_temp13 = (Button)findViewById(R.id.bt_temp13);
        bt_temp14 = (Button)findViewById(R.id.bt_temp14);
        bt_temp15 = (Button)findViewById(R.id.bt_temp15);
        bt_temp20 = (Button)findViewById(R.id.bt_temp20);
        bt_temp21 = (Button)findViewById(R.id.bt_temp21);
        bt_temp22 = (Button)findViewById(R.id.bt_temp22);
        bt_temp23 = (Button)findViewById(R.id.bt_temp23);
        bt_temp24 = (Button)findViewById(R.id.bt_temp24);
        bt_temp25 = (Button)findViewById(R.id.bt_temp25);
    }

    @Override
    protected void initMainView() {
        // 色彩配列
        chooseColorNum();
        // 解析 日期
        Calendar calendar= Calendar.getInstance();
        // solarString must be in a form chageDateFromString accepts; only the day of month of the
        // parsed date is shown, in tx_temp0.
        calendar.setTime(OperateStr.chageDateFromString(
                CalendarActivity.calendarChoose.solarString));
        int dayOfMonth=calendar.get(Calendar.DAY_OF_MONTH);
        tx_temp0.setText(dayOfMonth+"");
        // sunJieri and jieqiName are joined with a newline into tx_temp10; the same two values
        // decide the red scheme in chooseColorNum.
        String solar= CalendarActivity.calendarChoose.sunJieri + "\n" +
                CalendarActivity.calendarChoose.jieqiName;
        tx_temp10.setText(solar);
        // 阴历
        String lundarString= CalendarActivity.calendarChoose.lundarString;
        // substring(3) drops the first three characters for bt_temp0, so lundarString needs at
        // least three characters or StringIndexOutOfBoundsException is thrown; bt_temp2 later
        // shows the full string.
        lundarString = lundarString.substring(3);// 月效果
        bt_temp0.setText(lundarString);
        String[] weeksList={"Sunday","Monday","Tuesday","Wednesday","Thursday"
                ,"Friday","Saturday"};
        ArrayList<String> weekslist = new ArrayList<>(Arrays.asList(weeksList));
        // weekPoint must run from 1 to 7 with 1 as Sunday, the numbering Calendar.DAY_OF_WEEK
        // uses: weekPoint 1 gives index 0, "Sunday", and 7 gives index 6, "Saturday". Any other
        // value throws IndexOutOfBoundsException. lundarString is reused here to hold the weekday
        // name.
        lundarString = weekslist.get(CalendarActivity.calendarChoose.weekPoint - 1);
        bt_temp1.setText(lundarString);
        // 纯阴历
        bt_temp2.setText(CalendarActivity.calendarChoose.lundarString);
        bt_temp3.setText(CalendarActivity.calendarChoose.weekName);
        // 初始化左边栏
        getSqlDateDeail();
    }//initMainView

    // 初始化下方内容
    private void initLundarDateView(LundarDateDeailClass lddc) {
        // Called from the Handler only when a hl_ganzhi row was found, so every lddc field here
        // comes from that row.
        tx_temp2.setText(lddc.baijiObj);
        bt_temp4.setText(lddc.chongshaObj);
        String status="[胎神]"+"\n\n"+lddc.taishenObj;
        bt_temp5.setText(status);
        status="[日五行]"+"\n\n"+lddc.riwuxingObj;
        bt_temp6.setText(status);
        status="[吉神]" + "\n\n" +
                "财神" + lddc.caishenObj + "\n" +
                "喜神" + lddc.xishenObj + "\n" +
                "福神" + lddc.fushenObj;
        bt_temp7.setText(status);
        // 右边栏 时辰
        ArrayList<Button> btArray = new ArrayList<>();
        btArray.add(bt_temp10);
        btArray.add(bt_temp11);
        btArray.add(bt_temp12);
        btArray.add(bt_temp13);
        btArray.add(bt_temp14);
        btArray.add(bt_temp15);
        btArray.add(bt_temp20);
        btArray.add(bt_temp21);
        btArray.add(bt_temp22);
        btArray.add(bt_temp23);
        btArray.add(bt_temp24);
        btArray.add(bt_temp25);
        // The extras must hold a SerializableMap under timeDateArray; with no extras, bundle is
        // null and get throws.
        Bundle bundle=getIntent().getExtras();
        SerializableMap timeDateMap=
                (SerializableMap)bundle.get("timeDateArray");
        ArrayList<String> timeDates=timeDateMap.getArraryString();
        // Index i pairs the i-th intent label with lddc.timeDateArray[i], so both need at least
        // twelve entries. For i = 6 the button is bt_temp20, showing timeDates[6], a newline and
        // timeDateArray[6].
        for(int i=0;i<btArray.size();i++){
            String timeText=timeDates.get(i);
            timeText += "\n" + lddc.timeDateArray[i];
            btArray.get(i).setText(timeText);
        }
    }

    // 取得本地数据
    private void getSqlDateDeail() {
        // Created without a Looper argument, so it binds to the Looper of the thread calling
        // getSqlDateDeail; handleMessage updates views, so that must be the UI thread. what 1
        // means a row was loaded, and any other value shows the local-data error toast.
        final Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    LundarDateDeailClass lddc = (LundarDateDeailClass) msg.obj;
                    initLundarDateView(lddc);
                }else{
                    // 本地数据错误
                    Toast.makeText(CalendarDeailActivity.this,"本地数据错误",Toast.LENGTH_SHORT).show();
                }
            }
        };
        final String sqlString="select * from hl_ganzhi where riGanzhi = ?";
        final String[] sqlArgs={String.valueOf(CalendarActivity.calendarChoose.lunarDayS)};
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Database work runs on this new thread; the database is opened before getDb is
                // used and closed after the cursor.
                DbManager db=new DbManager(CalendarDeailActivity.this);
                db.openDataBase();
                Cursor cursor = db.getDb().rawQuery(sqlString, sqlArgs);
                int what=0;
                LundarDateDeailClass lddc = new LundarDateDeailClass();
                // Only the first matching row is read. With no row, what stays 0 and the empty
                // lddc is still sent, but the handler does not use it.
                if(cursor.moveToNext()){
                    what=1;
                    lddc.loadSqlCalendarDate(cursor);
                }
                // 关闭
                cursor.close();
                // Cursor and database are closed before the message is sent, so
                // loadSqlCalendarDate must have copied every value it needs out of the cursor.
                db.closeDataBase();
                Message msg=handler.obtainMessage();
                msg.obj=lddc;
                msg.what=what;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Picks one color and one of twelve pictures. The red set and red_new are used when weekPoint
     * is 1 or 7, or when isNullString is false for sunJieri or jieqiName; otherwise green.
     * Example: weekPoint 4 with both names empty stays green.
     */
    private void chooseColorNum() {
        int[] colorVal={
                R.drawable.almanac_animal_green_0,
                R.drawable.almanac_animal_green_1,
                R.drawable.almanac_animal_green_2,
                R.drawable.almanac_animal_green_3,
                R.drawable.almanac_animal_green_4,
                R.drawable.almanac_animal_green_5,
                R.drawable.almanac_animal_green_6,
                R.drawable.almanac_animal_green_7,
                R.drawable.almanac_animal_green_8,
                R.drawable.almanac_animal_green_9,
                R.drawable.almanac_animal_green_10,
                R.drawable.almanac_animal_green_11
        };
        int textColo=getResources().getColor(R.color.green);
        if(CalendarActivity.calendarChoose.weekPoint == 1 ||
                CalendarActivity.calendarChoose.weekPoint == 7 ||
                !OperateStr.isNullString(CalendarActivity.calendarChoose.sunJieri) ||
                !OperateStr.isNullString(CalendarActivity.calendarChoose.jieqiName)
                ){
            textColo=getResources().getColor(R.color.red_new);
            int[] colorVal2={
                    R.drawable.almanac_animal_red_0,
                    R.drawable.almanac_animal_red_1,
                    R.drawable.almanac_animal_red_2,
                    R.drawable.almanac_animal_red_3,
                    R.drawable.almanac_animal_red_4,
                    R.drawable.almanac_animal_red_5,
                    R.drawable.almanac_animal_red_6,
                    R.drawable.almanac_animal_red_7,
                    R.drawable.almanac_animal_red_8,
                    R.drawable.almanac_animal_red_9,
                    R.drawable.almanac_animal_red_10,
                    R.drawable.almanac_animal_red_11
            };
            colorVal=colorVal2;
        }
        // 获取对应地支
        int resoutDrawable=R.drawable.almanac_animal_red_9;// 默认
        // The picture index is the position of the first earthlyList entry contained in
        // lunarYearS, with break keeping the first match: if the entry at i = 2 matches,
        // colorVal[2] is used. A matching position must stay below 12, the length of colorVal.
        // With no match the default red_9 stays, even in the green scheme.
        for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
            String yearChar=BaseLifeClass.earthlyList.get(i);
            if(CalendarActivity.calendarChoose.lunarYearS.contains(yearChar)){
                resoutDrawable=colorVal[i];
                break;
            }
        }
        // 布局颜色变化
            setHeadBackColor(textColo);// 头颜色变化
                // Body 颜色
        im_temp0.setImageResource(resoutDrawable);
        // The chosen color is the background of the scroll view and of bt_temp2 to bt_temp4, and
        // the text color of the other listed views.
        scroll_temp0.setBackgroundColor(textColo);
        tx_temp10.setTextColor(textColo);
        tx_temp0.setTextColor(textColo);
        tx_temp1.setTextColor(textColo);
        tx_temp2.setTextColor(textColo);
        bt_temp0.setTextColor(textColo);
        bt_temp1.setTextColor(textColo);
        bt_temp5.setTextColor(textColo);
        bt_temp6.setTextColor(textColo);
        bt_temp7.setTextColor(textColo);
        bt_temp10.setTextColor(textColo);
        bt_temp11.setTextColor(textColo);
        bt_temp12.setTextColor(textColo);
        bt_temp13.setTextColor(textColo);
        bt_temp14.setTextColor(textColo);
        bt_temp15.setTextColor(textColo);
        bt_temp20.setTextColor(textColo);
        bt_temp21.setTextColor(textColo);
        bt_temp22.setTextColor(textColo);
        bt_temp23.setTextColor(textColo);
        bt_temp24.setTextColor(textColo);
        bt_temp25.setTextColor(textColo);
        bt_temp2.setBackgroundColor(textColo);
        bt_temp3.setBackgroundColor(textColo);
        bt_temp4.setBackgroundColor(textColo);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_calendar_deail;
    }
}
