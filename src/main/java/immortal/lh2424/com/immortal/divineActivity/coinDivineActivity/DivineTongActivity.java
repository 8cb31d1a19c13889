/*
 * Runs a coin-toss divination screen in which eighteen coin buttons form six rows of three, and
 * each coin holds a tag of 0 (month picture) or 1 (sun picture). Each row's sum is passed on to
 * DivineDeailActivity. A throw starts from bt_temp20: the app looks up today's row in the local
 * calendar table on a worker thread, then builds a PersonPlateClass on the main thread, whose
 * callback starts moneyMoving. moneyMoving and endAnimationListener then advance row by row
 * through the shared index and index1 counters, giving each coin a random face until all six rows
 * are filled and finishDivine runs. The right-hand button takes the same lookup path but goes
 * straight to finishDivine, so hand-toggled coins can be submitted; finishDivine refuses while any
 * coin still carries tag "3".
 */
package immortal.lh2424.com.immortal.divineActivity.coinDivineActivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PaperToMeActivity;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the coin buttons, the flying coin images and the throw counters; all of them are touched
 * only from the main thread, with the database read handed off to a worker thread.
 */
public class DivineTongActivity extends BaseActivity {
    /**
     * Screen point the three coin images fly from, used as the origin of the translate deltas in
     * showAnimationTo; both being 0 tells onWindowFocusChanged it has not measured yet.
     */
    int startX = 0;
    int startY = 0;
    /**
     * Width and height copied from bt_temp0's layout params on the first focus pass.
     */
    int initWith = 0;
    int initHeight = 0;
    int screenWidth = 0;
    /**
     * A coin's tag doubles as the index into this list: 0 picks the month picture and 1 the sun
     * picture, the same pairing the click handler uses when toggling.
     */
    private ArrayList<Integer> listImageName = new ArrayList<Integer>(Arrays.asList(
            R.drawable.icon_money_month, R.drawable.icon_money_sun
    ));
    /**
     * Row of listButton currently being thrown, from 0 to 5; once it reaches listButton.size()
     * (6), moneyMoving calls finishDivine instead of animating.
     */
    int index = 0;
    /**
     * Coin within the current row that the next animation end will fill, cycling 0, 1, 2.
     */
    int index1 = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_divine_tong;
    }

    @Override
    protected void initMainView() {

    }

    /**
     * Binds every view, wires the shared click listener, then builds the six rows that the throw
     * and showDivineDeail walk through.
     */
    @Override
    protected void initHeadData() {
        setTitle("易学占卜");
        setRightBtnVisible("求解");
        setBackImage(R.drawable.fy_dade_background);
        im_temp0 = (ImageView) findViewById(R.id.im_temp0);
        im_temp1 = (ImageView) findViewById(R.id.im_temp1);
        im_temp2 = (ImageView) findViewById(R.id.im_temp2);
        im_temp3 = (ImageView) findViewById(R.id.im_temp3);
        bt_temp0 = (Button) findViewById(R.id.bt_temp0);
        bt_temp1 = (Button) findViewById(R.id.bt_temp1);
        bt_temp2 = (Button) findViewById(R.id.bt_temp2);
        bt_temp3 = (Button) findViewById(R.id.bt_temp3);
        bt_temp4 = (Button) findViewById(R.id.bt_temp4);
        bt_temp5 = (Button) findViewById(R.id.bt_temp5);
        bt_temp6 = (Button) findViewById(R.id.bt_temp6);
        bt_temp7 = (Button) findViewById(R.id.bt_temp7);
        bt_temp8 = (Button) findViewById(R.id.bt_temp8);
        bt_temp9 = (Button) findViewById(R.id.bt_temp9);
        bt_temp10 = (Button) findViewById(R.id.bt_temp10);
        bt_temp11 = (Button) findViewById(R.id.bt_temp11);
        bt_temp12 = (Button) findViewById(R.id.bt_temp12);
        bt_temp13 = (Button) findViewById(R.id.bt_temp13);
        bt_temp14 = (Button) findViewById(R.id.bt_temp14);
        bt_temp15 = (Button) findViewById(R.id.bt_temp15);
        bt_temp16 = (Button) findViewById(R.id.bt_temp16);
        bt_temp17 = (Button) findViewById(R.id.bt_temp17);

        bt_temp20 = (Button) findViewById(R.id.bt_temp20);
        bt_temp21 = (Button) findViewById(R.id.bt_temp21);

        // Runs after all findViewById calls because the listener setup null-checks each button
        // field and would leave unassigned ones unwired.
        initMainUIListener();
        // Rows go in from the bottom of the board up: listButton[0] holds bt_temp15..17 and is
        // thrown first, listButton[5] holds bt_temp0..2 and is thrown last; showDivineDeail reads
        // them back in reverse.
        ArrayList<Button> list = new ArrayList<Button>();
        list.add(bt_temp15);
        list.add(bt_temp16);
        list.add(bt_temp17);
        listButton.add(list);
        list = new ArrayList<Button>();
        list.add(bt_temp12);
        list.add(bt_temp13);
        list.add(bt_temp14);
        listButton.add(list);
        list = new ArrayList<Button>();
        list.add(bt_temp9);
        list.add(bt_temp10);
        list.add(bt_temp11);
        listButton.add(list);
        list = new ArrayList<Button>();
        list.add(bt_temp6);
        list.add(bt_temp7);
        list.add(bt_temp8);
        listButton.add(list);
        list = new ArrayList<Button>();
        list.add(bt_temp3);
        list.add(bt_temp4);
        list.add(bt_temp5);
        listButton.add(list);
        list = new ArrayList<Button>();
        list.add(bt_temp0);
        list.add(bt_temp1);
        list.add(bt_temp2);
        listButton.add(list);
    }

    /**
     * Attached to the scale part of each of the three coin animations that one row starts, so it
     * fires three times per row and fills one coin per call.
     */
    private class endAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The coin filled is chosen by index1, that is by the order the callbacks arrive, not
            // by which image's animation ended.
            ArrayList<Button> list = listButton.get(index);
            // Math.random() is in [0,1), so doubling gives [0,2) and the int cast truncates to 0
            // or 1, e.g. 1.37 becomes 1, a sun face; the same number is stored as tag and used as
            // picture index so they stay in step.
            double x = Math.random() * 2;
            list.get(index1).setTag((int) x);
            list.get(index1).setBackgroundResource(listImageName.get((int) x));
            // The first callback of a row hides all three flying images; the next two callbacks
            // just hide them again.
            im_temp1.setVisibility(View.GONE);
            im_temp2.setVisibility(View.GONE);
            im_temp3.setVisibility(View.GONE);
            index1++;
            // After the third coin of a row the counters move to the next row and start its throw;
            // after row 5, index becomes 6 and moneyMoving ends in finishDivine.
            if (index1 == 3) {
                index1 = 0;
                index++;
                moneyMoving();
            }
        }
    }

    /**
     * Opens PaperToMeActivity with the divination notes passed as text under "textYiSchool" and
     * the heading under "titleText".
     */
    private void goToIntroduce() {
        Intent intent = new Intent();
        intent.setClass(DivineTongActivity.this, PaperToMeActivity.class);
        intent.putExtra("textYiSchool",
                "起卦过程注意事项:(占卜有卦象后马上提交,如果一天没有提交等第二天再起卦,要不不准。)\n\n1，手工录入卦象，需要用实物铜币或硬币在现实中完成，必须完成后当即录入为准。\n2，无论任何录入，必须在无嘈杂的地方进行，过程不可被外物干扰。\n3，不可用于类似赌博或其他非法之事。\n\n取卦原则，心诚则灵，不诚则不灵\n1，占卦前一晚早睡，不做任何事。\n2，如厕洗手，饭后漱口。\n3，晚上11点后两日交接天地混沌未明不卜。\n4，不可玩笑嬉戏态度占卜。\n5，心未定不卜，心不诚不卜，奸秽盗淫之事更不可。\n6，一事一卜不可反复。\n7，无事不要试卦。\n8，心意已决之事不卜。\n9，占卜之地最佳干净清洁之地，闹市，卧室或厕所等环境不宜占卜。");
        intent.putExtra("titleText", "占卜须知");
        startActivity(intent);
    }

    @Override
    protected void onClickRightButton() {
        // Lets the user ask for the result at any time, e.g. after entering coins by hand. The
        // plate is built for this moment first; finishDivine refuses while any coin is unfilled.
        super.onClickRightButton();
        initPersonPlateFromSql(false);
    }

    /**
     * Sets up where the coin images start from; the first pass measures, later passes move the
     * images back to that point.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On later focus changes the three coin images are put back at the stored start point so
        // the next row's flight begins there.
        if (startX != 0 || startY != 0) {
            im_temp1.setX(startX);
            im_temp1.setY(startY);
            im_temp2.setX(startX);
            im_temp2.setY(startY);
            im_temp3.setX(startX);
            im_temp3.setY(startY);
        } else {
            // The location read from im_temp1 is replaced a few lines down, so the stored start
            // ends up as the top-centre of the screen, e.g. a 1080-pixel-wide display gives startX
            // 540 and startY 0.
            int[] location = new int[2];
            im_temp1.getLocationInWindow(location);
            startX = location[0];
            startY = location[1];
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);//分辨率
            screenWidth = dm.widthPixels;//获取屏幕分辨率宽度
            ViewGroup.LayoutParams layoutParams = bt_temp0.getLayoutParams();
            initWith = layoutParams.width;
            initHeight = layoutParams.height;
            startX = screenWidth / 2;
            startY = 0;
        }
    }

    /**
     * Builds one listener shared by all coin buttons plus the throw and notes buttons, and
     * attaches it to each button that was found.
     */
    private void initMainUIListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    // Each coin case works alike: tag "0" turns the coin to the sun picture with
                    // tag 1, and any other tag ("1", or "3" on a coin not yet thrown) turns it to
                    // the month picture with tag 0, so the first tap on an unfilled coin fills it.
                    // Tags are compared through toString, which reads an Integer 0 set here the
                    // same way as a string tag.
                    case R.id.bt_temp0:
                        if (bt_temp0.getTag().toString().equals("0")) {
                            bt_temp0.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp0.setTag(1);
                        } else {
                            bt_temp0.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp0.setTag(0);
                        }
                        break;
                    case R.id.bt_temp1:
                        if (bt_temp1.getTag().toString().equals("0")) {
                            bt_temp1.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp1.setTag(1);
                        } else {
                            bt_temp1.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp1.setTag(0);
                        }
                        break;
                    case R.id.bt_temp2:
                        if (bt_temp2.getTag().toString().equals("0")) {
                            bt_temp2.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp2.setTag(1);
                        } else {
                            bt_temp2.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp2.setTag(0);
                        }
                        break;
                    case R.id.bt_temp3:
                        if (bt_temp3.getTag().toString().equals("0")) {
                            bt_temp3.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp3.setTag(1);
                        } else {
                            bt_temp3.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp3.setTag(0);
                        }
                        break;
                    case R.id.bt_temp4:
                        if (bt_temp4.getTag().toString().equals("0")) {
                            bt_temp4.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp4.setTag(1);
                        } else {
                            bt_temp4.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp4.setTag(0);
                        }
                        break;
                    case R.id.bt_temp5:
                        if (bt_temp5.getTag().toString().equals("0")) {
                            bt_temp5.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp5.setTag(1);
                        } else {
                            bt_temp5.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp5.setTag(0);
                        }
                        break;
                    case R.id.bt_temp6:
                        if (bt_temp6.getTag().toString().equals("0")) {
                            bt_temp6.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp6.setTag(1);
                        } else {
                            bt_temp6.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp6.setTag(0);
                        }
                        break;
                    case R.id.bt_temp7:
                        if (bt_temp7.getTag().toString().equals("0")) {
                            bt_temp7.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp7.setTag(1);
                        } else {
                            bt_temp7.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp7.setTag(0);
                        }
                        break;
                    case R.id.bt_temp8:
                        if (bt_temp8.getTag().toString().equals("0")) {
                            bt_temp8.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp8.setTag(1);
                        } else {
                            bt_temp8.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp8.setTag(0);
                        }
                        break;
                    case R.id.bt_temp9:
                        if (bt_temp9.getTag().toString().equals("0")) {
                            bt_temp9.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp9.setTag(1);
                        } else {
                            bt_temp9.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp9.setTag(0);
                        }
                        break;
                    case R.id.bt_temp10:
                        if (bt_temp10.getTag().toString().equals("0")) {
                            bt_temp10.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp10.setTag(1);
                        } else {
                            bt_temp10.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp10.setTag(0);
                        }
                        break;
                    case R.id.bt_temp11:
                        if (bt_temp11.getTag().toString().equals("0")) {
                            bt_temp11.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp11.setTag(1);
                        } else {
                            bt_temp11.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp11.setTag(0);
                        }
                        break;
                    case R.id.bt_temp12:
                        if (bt_temp12.getTag().toString().equals("0")) {
                            bt_temp12.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp12.setTag(1);
                        } else {
                            bt_temp12.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp12.setTag(0);
                        }
                        break;
                    case R.id.bt_temp13:
                        if (bt_temp13.getTag().toString().equals("0")) {
                            bt_temp13.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp13.setTag(1);
                        } else {
                            bt_temp13.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp13.setTag(0);
                        }
                        break;
                    case R.id.bt_temp14:
                        if (bt_temp14.getTag().toString().equals("0")) {
                            bt_temp14.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp14.setTag(1);
                        } else {
                            bt_temp14.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp14.setTag(0);
                        }
                        break;
                    case R.id.bt_temp15:
                        if (bt_temp15.getTag().toString().equals("0")) {
                            bt_temp15.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp15.setTag(1);
                        } else {
                            bt_temp15.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp15.setTag(0);
                        }
                        break;
                    case R.id.bt_temp16:
                        if (bt_temp16.getTag().toString().equals("0")) {
                            bt_temp16.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp16.setTag(1);
                        } else {
                            bt_temp16.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp16.setTag(0);
                        }
                        break;
                    case R.id.bt_temp17:
                        if (bt_temp17.getTag().toString().equals("0")) {
                            bt_temp17.setBackgroundResource(R.drawable.icon_money_sun);
                            bt_temp17.setTag(1);
                        } else {
                            bt_temp17.setBackgroundResource(R.drawable.icon_money_month);
                            bt_temp17.setTag(0);
                        }
                        break;
                    // The throw button hides itself, so one throw can be started per screen, then
                    // loads today's calendar row and starts throwing once the plate is ready.
                    case R.id.bt_temp20:
                        bt_temp20.setVisibility(View.GONE);
                        initPersonPlateFromSql(true);
                        break;
                    case R.id.bt_temp21:
                        goToIntroduce();
                        break;
                    default:
                        break;
                }
            }
        };
        // A button absent from the layout stays null and is left without a listener.
        if (bt_temp20 != null) {
            bt_temp20.setOnClickListener(myOnClickListener);
        }
        if (bt_temp21 != null) {
            bt_temp21.setOnClickListener(myOnClickListener);
        }
        if (bt_temp0 != null) {
            bt_temp0.setOnClickListener(myOnClickListener);
        }
        if (bt_temp1 != null) {
            bt_temp1.setOnClickListener(myOnClickListener);
        }
        if (bt_temp2 != null) {
            bt_temp2.setOnClickListener(myOnClickListener);
        }
        if (bt_temp3 != null) {
            bt_temp3.setOnClickListener(myOnClickListener);
        }
        if (bt_temp4 != null) {
            bt_temp4.setOnClickListener(myOnClickListener);
        }
        if (bt_temp5 != null) {
            bt_temp5.setOnClickListener(myOnClickListener);
        }
        if (bt_temp6 != null) {
            bt_temp6.setOnClickListener(myOnClickListener);
        }
        if (bt_temp7 != null) {
            bt_temp7.setOnClickListener(myOnClickListener);
        }
        if (bt_temp8 != null) {
            bt_temp8.setOnClickListener(myOnClickListener);
        }
        if (bt_temp9 != null) {
            bt_temp9.setOnClickListener(myOnClickListener);
        }
        if (bt_temp10 != null) {
            bt_temp10.setOnClickListener(myOnClickListener);
        }
        if (bt_temp11 != null) {
            bt_temp11.setOnClickListener(myOnClickListener);
        }
        if (bt_temp12 != null) {
            bt_temp12.setOnClickListener(myOnClickListener);
        }
        if (bt_temp13 != null) {
            bt_temp13.setOnClickListener(myOnClickListener);
        }
        if (bt_temp14 != null) {
            bt_temp14.setOnClickListener(myOnClickListener);
        }
        if (bt_temp15 != null) {
            bt_temp15.setOnClickListener(myOnClickListener);
        }
        if (bt_temp16 != null) {
            bt_temp16.setOnClickListener(myOnClickListener);
        }
        if (bt_temp17 != null) {
            bt_temp17.setOnClickListener(myOnClickListener);
        }
    }

    ///从数据库中获取当前日期记录。
    private void initPersonPlateFromSql(final boolean throwCoins) {
        // The progress dialog opened here is closed in the handler once the worker posts its
        // result; throwCoins picks whether the callback animates a throw or submits the coins as
        // they stand.
        HttpServer.buildProgressDialog(DivineTongActivity.this);
        final Date curDate = new Date(System.currentTimeMillis());
        // The query matches the gregorian_calendar column as text, so this year/month/day pattern
        // with Chinese unit characters has to match how the table stores its dates.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String today = formatter.format(curDate);
        // The SQL string is built by concatenating the formatted date into the where clause.
        final String sqlString = "select * from " +
                "CaledarTable" +
                " where " +
                "gregorian_calendar" +
                " = '" +
                today + "'";

        // A Handler built with no Looper argument binds to the calling thread, which is the main
        // thread for these click paths, so handleMessage may touch views and build the plate.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 is ever posted; the dialog is cancelled after handling either
                // way.
                if (msg.what == 1) {
                    CalendarClass calendarClass = (CalendarClass) msg.obj;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(curDate);
                    // The person map uses fixed "占卜" and "男" values and the time of the lookup as
                    // hour and minute joined without padding, e.g. 9:05 becomes "9时5分".
                    HashMap<String, String> map = SharedPClass.joinPersonMap("占卜", "男",
                            calendar.get(Calendar.HOUR_OF_DAY) + "时" + calendar.get(Calendar.MINUTE) + "分",
                            calendarClass, DivineTongActivity.this);
                    PersonPlateClass.NetWorkCallbackInterface mcallback = new PersonPlateClass.NetWorkCallbackInterface() {
                        @Override
                        public void showCallback() {
                            // The throw, or the hand-entered result, goes on only after
                            // PersonPlateClass reports back through this callback.
                            if (throwCoins) moneyMoving(); else finishDivine();
                        }
                    };
                    // The new plate is kept in the public static field, replacing any earlier one.
                    personPlateClass = new PersonPlateClass(map, mcallback, DivineTongActivity.this);
                }
                HttpServer.cancelProgressDialog();
            }
        };
        // The database read runs on a worker thread and returns its result only through the
        // handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DbManager db_manager = new DbManager(DivineTongActivity.this);
                db_manager.openDataBase();
                Cursor cursor = db_manager.getDb().rawQuery(sqlString, null);
                CalendarClass cc = new CalendarClass();
                // The loop breaks after the first row, so only the first match is loaded; with no
                // match, cc stays as newly constructed and is still posted.
                while (cursor.moveToNext()) {
                    cc.loadSqlCalendarDate(cursor);
                    break;
                }
                // Cursor and database are closed before posting, so the handler only sees the
                // loaded CalendarClass.
                cursor.close();
                db_manager.closeDataBase();
                Message message = handler.obtainMessage();
                message.obj = cc;
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Throws the current row: shakes the container image and flies the three coin images to that
     * row's buttons, or finishes once all rows are done.
     */
    private void moneyMoving() {
        if (index < listButton.size()) {
            // im_temp0 shakes while im_temp1..3 fly out.
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            im_temp0.startAnimation(shakeAnimation);
            im_temp1.setVisibility(View.VISIBLE);
            im_temp2.setVisibility(View.VISIBLE);
            im_temp3.setVisibility(View.VISIBLE);
            ArrayList<Button> list = listButton.get(index);
            // Each of the three animations ends in one endAnimationListener call, which fills one
            // coin and, after the third, calls back here for the next row.
            showAnimationTo(im_temp1, list.get(0));
            showAnimationTo(im_temp2, list.get(1));
            showAnimationTo(im_temp3, list.get(2));
        } else {
            finishDivine();
        }
    }

    /**
     * Collects the six row sums and opens the result screen, or warns and stays when the board is
     * incomplete.
     */
    private void finishDivine() {
        ArrayList<String> divineArray = showDivineDeail();
        // An empty list means showDivineDeail found some coin still tagged "3".
        if (divineArray.size()==0)
        {
            Toast.makeText(DivineTongActivity.this, "卦象不全,请补齐", Toast.LENGTH_LONG).show();
            return;
        }
        // The Intent that started this screen must carry a SerializableMap under "divineMap"; with
        // no extras getExtras() returns null and this line throws.
        Intent intent = getIntent();
        SerializableMap tmpmap = (SerializableMap) intent.getExtras().get("divineMap");
        HashMap<String, String> divineMap = tmpmap.getHashMap();
        // The result screen gets the six sums under "divineArray" and the passed-on map under
        // "divineMap".
        intent = new Intent();
        intent.setClass(DivineTongActivity.this, DivineDeailActivity.class);
        intent.putExtras(creaArrayBundle("divineArray", divineArray));
        intent.putExtras(creaMapBundle("divineMap", divineMap));
        startActivity(intent);
    }


    /**
     * Flies one coin image from the stored start point to a target button while growing it.
     */
    private void showAnimationTo(ImageView sourceButton, Button objButton) {
        objButton.getLayoutParams();
        int[] location = new int[2];
        // Target position is read in screen coordinates, and the deltas below are measured from
        // startX and startY.
        objButton.getLocationOnScreen(location);
        int mx = location[0];
        int my = location[1];

        // The four-argument ScaleAnimation grows the image from 1x to 4x around its top-left
        // corner over two seconds.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 4, 1, 4);
        scaleAnimation.setDuration(2000);
        // The four-argument TranslateAnimation takes fromX, toX, fromY, toY deltas, so the image
        // moves from an offset of 1 pixel to (mx - startX, my - startY); e.g. a target at (300,
        // 900) with start (540, 0) gives deltas of -240 and 900.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, mx - startX, 1, my - startY);
        translateAnimation.setDuration(2000);
        // Both parts last 2000 ms and share the set's interpolator, so they end together.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        sourceButton.startAnimation(set);
        // The listener is on the scale child, not on the set; each of the three calls per row adds
        // one, giving the three end callbacks that endAnimationListener counts.
        scaleAnimation.setAnimationListener(new endAnimationListener());
    }

    /**
     * Turns the board into six strings, one per row, or an empty list if any coin is unfilled.
     */
    private ArrayList<String> showDivineDeail() {
        ArrayList<String> array = new ArrayList<String>();
        // Walks the rows in reverse, so bt_temp0..2 come first in the result and bt_temp15..17,
        // the first row thrown, come last.
        for (int i = listButton.size() - 1; i >= 0; i--) {
            ArrayList<Button> buttons = listButton.get(i);
            // A tag of "3" marks an unfilled coin; the partial list is cleared so the caller sees
            // an empty result.
            if (buttons.get(0).getTag().toString().equals("3")||
                    buttons.get(1).getTag().toString().equals("3")||
                    buttons.get(2).getTag().toString().equals("3")) {
                array.clear();
                break;
            }
            // Each row sum is the count of sun faces, 0 to 3; e.g. sun, month, sun gives 1 + 0 + 1
            // = "2".
            int sum = Integer.valueOf(buttons.get(0).getTag().toString()) +
                    Integer.valueOf(buttons.get(1).getTag().toString()) +
                    Integer.valueOf(buttons.get(2).getTag().toString());
            array.add(sum + "");
        }
        return array;
    }

    /**
     * Six rows of three coin buttons, filled in initHeadData.
     */
    private ArrayList<ArrayList<Button>> listButton = new ArrayList<ArrayList<Button>>();
    private Button bt_temp0;
    private Button bt_temp1;
    private Button bt_temp2;
    private Button bt_temp3;
    private Button bt_temp4;
    private Button bt_temp5;
    private Button bt_temp6;
    private Button bt_temp7;
    private Button bt_temp8;
    private Button bt_temp9;
    private Button bt_temp10;
    private Button bt_temp11;
    private Button bt_temp12;
    private Button bt_temp13;
    private Button bt_temp14;
    private Button bt_temp15;
    private Button bt_temp16;
    private Button bt_temp17;

    /**
     * bt_temp20 starts the throw and bt_temp21 opens the notes screen.
     */
    private Button bt_temp20;
    private Button bt_temp21;
    /**
     * Set each time the calendar lookup completes.
     */
    public static PersonPlateClass personPlateClass;

    /**
     * im_temp0 is the shaken container; im_temp1..3 are the three images that fly to each row's
     * coins.
     */
    private ImageView im_temp0;
    private ImageView im_temp1;
    private ImageView im_temp2;
    private ImageView im_temp3;
}
