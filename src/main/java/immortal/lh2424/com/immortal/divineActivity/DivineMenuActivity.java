/*
 * Builds the discovery menu. initHeadData sets the title and looks up a header label, four buttons
 * and five layouts. initMainView depends on those lookups: it fills the year, month, day and
 * weekday labels from today's date, then wires one click listener. That listener switches on the
 * clicked view's id and starts one of seven feature activities.
 */
package immortal.lh2424.com.immortal.divineActivity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.divineActivity.coinDivineActivity.DivineListActivity;
import immortal.lh2424.com.immortal.divineActivity.dreamResultActivity.ResolveDreamActivity;
import immortal.lh2424.com.immortal.divineActivity.qianDivineActivity.QianBeiDivineActivity;
import immortal.lh2424.com.immortal.divineActivity.zhugeSignActivity.ZhugeDivineActivity;
import immortal.lh2424.com.immortal.indexActivity.CalendarActivity;
import immortal.lh2424.com.immortal.indexActivity.FengShuiActivity;
import immortal.lh2424.com.immortal.indexActivity.WeightLifeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class DivineMenuActivity extends BaseActivity {
    /**
     * One listener serves every clickable view and picks its target by view id, so a new target
     * needs both a case in the switch and a registration.
     */
    private View.OnClickListener myOnClickListener;
    private TextView tx_temp0;
    private RelativeLayout relative_temp0;
    private RelativeLayout relative_temp1;
    private RelativeLayout relative_temp2;
    private RelativeLayout relative_temp3;
    private RelativeLayout relative_temp10;
    private Button bt_temp0;
    private Button bt_temp1;
    private Button bt_temp2;
    /**
     * Only bt_temp0 is clickable and opens the coin divination list. bt_temp1 to bt_temp3 just
     * display the month, day and weekday.
     */
    private Button bt_temp3;

    @Override
    protected void initHeadData() {
        setTitle("发现");
        setLeftImgVisible(0);
        tx_temp0 = (TextView) findViewById(R.id.tx_temp0);

        bt_temp0 = (Button) findViewById(R.id.bt_temp0);
        bt_temp1 = (Button) findViewById(R.id.bt_temp1);
        bt_temp2 = (Button) findViewById(R.id.bt_temp2);
        bt_temp3 = (Button) findViewById(R.id.bt_temp3);

        relative_temp10 = (RelativeLayout) findViewById(R.id.relative_temp10);
        relative_temp0 = (RelativeLayout) findViewById(R.id.relative_temp0);
        relative_temp1 = (RelativeLayout) findViewById(R.id.relative_temp1);
        relative_temp2 = (RelativeLayout) findViewById(R.id.relative_temp2);
        relative_temp3 = (RelativeLayout) findViewById(R.id.relative_temp3);

    }

    @Override
    protected void initMainView() {
        // Calendar.MONTH is zero-based, so March gives 2 and indexes "三\n月" directly. DAY_OF_WEEK
        // runs from 1 for Sunday to 7, so Wednesday gives 4, and 4 - 1 = 3 selects "星\n期\n三".
        Date mNowDate = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mNowDate);
        int yesars = calendar.get(Calendar.YEAR);
        int monars = calendar.get(Calendar.MONTH);
        int dayars = calendar.get(Calendar.DATE);
        int weekars = calendar.get(Calendar.DAY_OF_WEEK);
        // A newline after each character stacks the label vertically inside its button. The list
        // starts with Sunday to match the order of DAY_OF_WEEK.
        ArrayList<String> weekList = new ArrayList<String>(Arrays.asList("星\n期\n天", "星\n期\n一",
                "星\n期\n二", "星\n期\n三", "星\n期\n四", "星\n期\n五", "星\n期\n六"));
        ArrayList<String> monthList = new ArrayList<String>(Arrays.asList("一\n月", "二\n月",
                "三\n月", "四\n月", "五\n月", "六\n月", "七\n月", "八\n月", "九\n月", "十\n月",
                "十一\n月", "十二\n月"));
        // The year shows as digits followed by 年, and the day as plain digits, such as 15.
        tx_temp0.setText(yesars + "年");
        bt_temp1.setText(monthList.get(monars));
        bt_temp2.setText(dayars + "");
        bt_temp3.setText(weekList.get(weekars - 1));

        initMainUIListener();
    }

    private void initMainUIListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_temp0:
                        startActivity(new Intent().setClass(DivineMenuActivity.this, DivineListActivity.class));
                        break;
                    case R.id.relative_temp10:
                        startActivity(new Intent().setClass(DivineMenuActivity.this, CalendarActivity.class));
                        break;
                    case R.id.relative_temp0:
                        // Only this case starts its activity through baseContext, inherited from
                        // BaseActivity, instead of through the activity itself.
                        baseContext.startActivity(new Intent().setClass(baseContext, WeightLifeActivity.class));
                        break;
                    case R.id.relative_temp1:
                        startActivity(new Intent().setClass(DivineMenuActivity.this, ZhugeDivineActivity.class));
                        break;
                    case R.id.relative_temp2:
                        startActivity(new Intent().setClass(DivineMenuActivity.this, QianBeiDivineActivity.class));
                        break;
                    case R.id.relative_temp3:
                        startActivity(new Intent().setClass(DivineMenuActivity.this, ResolveDreamActivity.class));
                        break;
                    case R.id.relative_temp4:
                        startActivity(new Intent().setClass(DivineMenuActivity.this, FengShuiActivity.class));
                        break;
                }
            }
        };
        // A view that initHeadData did not find is skipped here, so a layout without one of these
        // ids still loads.
        if (null != bt_temp0) {
            bt_temp0.setOnClickListener(myOnClickListener);
        }
        if (null != relative_temp0) {
            relative_temp0.setOnClickListener(myOnClickListener);
        }
        if (null != relative_temp1) {
            relative_temp1.setOnClickListener(myOnClickListener);
        }
        if (null != relative_temp2) {
            relative_temp2.setOnClickListener(myOnClickListener);
        }
        if (null != relative_temp3) {
            relative_temp3.setOnClickListener(myOnClickListener);
        }
        if (null != relative_temp10) {
            relative_temp10.setOnClickListener(myOnClickListener);
        }
        // relative_temp4 has no field and no null check. It is looked up here, and this call
        // throws if the layout lacks that id.
        findViewById(R.id.relative_temp4).setOnClickListener(myOnClickListener);
    }

    /**
     * This layout has to contain relative_temp4 and every id that initHeadData looks up, because
     * the tx_temp0 and bt_temp1 to bt_temp3 labels are used without null checks.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_divine_menu;
    }
}
