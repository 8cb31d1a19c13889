/*
 * Checks the app's start on Robolectric against fixed data: the home screen's seeded person and
 * its date toggle, the launcher's five buttons, and rows read directly from the bundled calendar
 * table. Every test goes through TestSetup, which prepares the database copy and the servers
 * before the launcher activity is built.
 */
package immortal.lh2424.com.immortal;

import android.database.Cursor;
import android.widget.TextView;

import immortal.lh2424.com.immortal.accountActivity.AccountMenuActivity;
import immortal.lh2424.com.immortal.divineActivity.DivineMenuActivity;
import immortal.lh2424.com.immortal.doctorActivity.DoctorActivity;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.talkByServerActivity.TalkIndexListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appOpensOnHomeWithPersonZerosChartAndItsDateToggles() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        TextView header = (TextView) home.findViewById(R.id.tx_temp0);
        // The header starts with the Gregorian date, and each tap of imbt_temp0 switches to the
        // lunar form and back, so two taps restore it. The day pillar 己丑 matches this date's row
        // in calendarRowsOfKnownDates.
        assertEquals("命主(男):2017年10月29日", header.getText().toString());
        assertEquals("己丑", IndexMenuActivity.plateClass.lunarMap.get("lunarDay"));
        home.findViewById(R.id.imbt_temp0).performClick();
        assertEquals("命主(男):2017年9月10日", header.getText().toString());
        home.findViewById(R.id.imbt_temp0).performClick();
        assertEquals("命主(男):2017年10月29日", header.getText().toString());
    }

    @Test
    public void launcherOpensTheFiveRootScreens() throws Exception {
        MainActivity main = TestSetup.startApp();
        // The launcher opens home by itself before any tap; TestSetup.next drops that pending
        // start, so each click below is checked on its own.
        assertEquals(IndexMenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        int[] buttons = {R.id.btn_main0, R.id.btn_main1, R.id.btn_main2, R.id.btn_main3, R.id.btn_main4};
        Class[] screens = {IndexMenuActivity.class, DivineMenuActivity.class, DoctorActivity.class,
                TalkIndexListActivity.class, AccountMenuActivity.class};
        // Buttons and screens pair by index, so both arrays must keep the same order and length.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], TestSetup.next(main).getClass());
        }
    }

    @Test
    public void calendarRowsOfKnownDates() throws Exception {
        MainActivity main = TestSetup.startApp();
        DbManager db = new DbManager(main);
        // getDb can only be used after openDataBase.
        db.openDataBase();
        // id 1 is the first day of 1901; 2017-10-29 is the seeded person's id; 2024-02-04 starts 立春,
        // where the year and month pillars change; 2023-03-22 is the first day of a leap month.
        String[][] rows = {
                {"1", "1901年01月01日", "1900年11月11日", "", "冬至", "庚子", "戊子", "己卯"},
                {"42671", "2017年10月29日", "2017年9月10日", "", "霜降", "丁酉", "庚戌", "己丑"},
                {"44959", "2024年02月03日", "2023年12月24日", "", "大寒", "癸卯", "乙丑", "丁酉"},
                {"44960", "2024年02月04日", "2023年12月25日", "立春", "立春", "甲辰", "丙寅", "戊戌"},
                {"44641", "2023年03月22日", "2023年闰2月1日", "", "春分", "癸卯", "乙卯", "己卯"}};
        for (String[] row : rows) {
            // The row is found by its Gregorian text, which is zero-padded (01月01日); the lunar
            // text is not padded.
            Cursor cursor = db.getDb().rawQuery("select * from CaledarTable where gregorian_calendar = ?", new String[]{row[1]});
            cursor.moveToFirst();
            CalendarClass day = new CalendarClass();
            day.loadSqlCalendarDate(cursor);
            cursor.close();
            // idName is numeric, so prefixing an empty string compares it as text.
            assertEquals(row[0], "" + day.idName);
            assertEquals(row[2], day.lunarString);
            // An empty jieqiName keeps its separator: the first row expects |冬至|庚子戊子己卯, and the 立春
            // row expects 立春|立春|甲辰丙寅戊戌.
            assertEquals(row[3] + "|" + row[4] + "|" + row[5] + row[6] + row[7],
                    day.jieqiName + "|" + day.jieqiStep + "|" + day.lunarYearS + day.lunarMonthS + day.lunarDayS);
        }
        db.closeDataBase();
    }
}
