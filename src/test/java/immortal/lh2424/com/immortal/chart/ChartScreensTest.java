/*
 * Robolectric tests open each chart screen from the home menu, from 发现 or from a person page, and
 * compare the shown text with fixed values. The home screens chart the seeded person. The person
 * page instead receives a map built by SharedPClass.joinPersonMap from a CaledarTable row, opened
 * the way an order's person tap opens it. The open helper and the two text overloads keep each
 * step to one line, and markedColumn finds the highlighted column of a luck row.
 */
package immortal.lh2424.com.immortal.chart;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.MainActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.accountActivity.PersonDeailActivity;
import immortal.lh2424.com.immortal.indexActivity.DeailShowActivity;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.indexActivity.LifePlateActivity;
import immortal.lh2424.com.immortal.indexActivity.PayLifeActivity;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.luckyActivity.LuckyYearActivity;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chart screens as a user reaches them. The home person is the seeded 命主 (男), 2017-10-29
 * 12:00: 丁酉 庚戌 己丑 庚午. The person page gets 张三 (男), 1990-07-07 08:30: 庚午 癸未 癸酉 丙辰,
 * born on 小暑 with 32 days to 立秋, so his luck starts after 10 years 8 months.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view and returns the activity that click started, typed by the caller's assignment.
     */
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return TestSetup.next(from);
    }

    /** The column of the luck grid's first row that is marked red. */
    private static int markedColumn(LuckyYearActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_temp0);
        // Position 1 is the first row after the list's header item. Its ten buttons bt_temp0 to
        // bt_temp9 are scanned left to right.
        View row = list.getAdapter().getView(1, null, list);
        int red = screen.getResources().getColor(R.color.red_new);
        int[] ids = {R.id.bt_temp0, R.id.bt_temp1, R.id.bt_temp2, R.id.bt_temp3, R.id.bt_temp4,
                R.id.bt_temp5, R.id.bt_temp6, R.id.bt_temp7, R.id.bt_temp8, R.id.bt_temp9};
        for (int i = 0; i < ids.length; i++) {
            if (((Button) row.findViewById(ids[i])).getCurrentTextColor() == red) {
                return i;
            }
        }
        // -1 means no column has the red_new color.
        return -1;
    }

    @Test
    public void lifePlateShowsTheHomePersonsChart() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        // relative_temp3 opens the plate screen, and the instance opened by imbt_temp10 is the one
        // checked.
        assertTrue(open(home, R.id.relative_temp3) instanceof LifePlateActivity);
        LifePlateActivity plate = open(home, R.id.imbt_temp10);
        // The four pillar views joined read the seeded person's year, month, day and hour pillars.
        assertEquals("丁酉庚戌己丑庚午", text(plate, R.id.tx_temp3) + text(plate, R.id.tx_temp4)
                + text(plate, R.id.tx_temp5) + text(plate, R.id.tx_temp6));
        assertEquals("伤", text(plate, R.id.bt_temp1));
        assertEquals("己癸辛", text(plate, R.id.bt_temp6));
        assertEquals("山下火", text(plate, R.id.bt_temp12));
        assertEquals("养", text(plate, R.id.bt_temp17));
        assertEquals("命宫壬子", text(plate, R.id.tx_temp11));
        assertEquals("日空午未", text(plate, R.id.tx_temp9));
        assertEquals("己酉", text(plate, R.id.tx_temp16));
        assertEquals("2094", text(plate, R.id.bt_temp35));
        assertEquals("出生后7年0个月后起大运", text(plate, R.id.bt_temp37));

        // head_btn_right queues PayLifeActivity with typeId "1", and the intent is inspected
        // without launching it.
        plate.findViewById(R.id.head_btn_right).performClick();
        Intent reading = shadowOf(plate).getNextStartedActivity();
        assertEquals(PayLifeActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("1", reading.getStringExtra("typeId"));
    }

    @Test
    public void starListShowsEveryStarAndOpensItsRow() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        Activity stars = open(home, R.id.imbt_temp11);
        ListView list = (ListView) stars.findViewById(R.id.list_temp0);
        // The star list has 35 rows; row 2 is 日年文昌, marked (吉).
        assertEquals(35, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("(吉)文昌贵人日年文昌", text(row, R.id.tx_temp0) + text(row, R.id.tx_temp1) + text(row, R.id.tx_temp2));

        // Tapping a row opens DeailShowActivity with that star's name and verses.
        list.performItemClick(row, 2, 2);
        DeailShowActivity star = TestSetup.next(stars);
        assertEquals("日年文昌", text(star, R.id.tx_temp0));
        assertTrue(text(star, R.id.tx_temp1).startsWith("甲乙巳午报君知"));
        assertTrue(text(star, R.id.tx_temp2).contains("丁己见酉"));
        // 六厄 shows its own verse, not 红艳煞's
        list.performItemClick(list.getAdapter().getView(33, null, list), 33, 33);
        assertTrue(text(TestSetup.next(stars), R.id.tx_temp1).startsWith("申子辰全逢卯厄"));
    }

    /**
     * Finds the first matching descendant. Applied to a ListView, this is the header row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lifePalaceShowsTheHomePersonsPalace() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        DeailShowActivity palace = open(home, R.id.imbt_temp12);
        assertEquals("命宫:壬子", text(palace, R.id.tx_temp0));
        assertTrue(text(palace, R.id.tx_temp1).startsWith("子宫天贵"));
        // For the home person the palace screen shows head_btn_right, whereas the plate opened
        // from a person page hides it.
        assertEquals(View.VISIBLE, palace.findViewById(R.id.head_btn_right).getVisibility());
    }

    @Test
    public void luckYearsOpenFromTheMenuAndTheBanner() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        LuckyYearActivity luck = open(home, R.id.relative_temp4);
        ListView list = (ListView) luck.findViewById(R.id.list_temp0);
        // Looked up on the list itself, these ids resolve in the header row: 己酉 and 2024.
        assertEquals("己酉", text(list, R.id.tx_temp0));
        assertEquals("2024", text(list, R.id.bt_temp0));
        // One header item plus eight luck rows.
        assertEquals(8, list.getAdapter().getCount() - 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2017", text(row, R.id.bt_temp0));
        assertEquals("丁\n酉", text(row, R.id.bt_temp10));
        // For the seeded person the red year is column 7 of the row that starts at 2017.
        assertEquals(7, markedColumn(luck));

        TestSetup.signIn(home, "user1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // the banner shows its 4th picture
        assertTrue(open(home, R.id.gradient) instanceof LuckyYearActivity);
    }

    @Test
    public void boneWeightOpensFromDiscover() throws Exception {
        MainActivity main = TestSetup.startApp();
        final IndexMenuActivity home = TestSetup.next(main);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The home tab sets myOnClickListener after it has started, so the test waits for
                // it before switching to 发现.
                return home.myOnClickListener != null;
            }
        });
        Activity discover = open(main, R.id.btn_main1);
        Activity weight = open(discover, R.id.relative_temp0);
        assertTrue(text(weight, R.id.edit_temp0).startsWith("命主:命主(男)骨重:5两8钱"));
    }

    @Test
    public void personPageShowsThatPersonAndOpensItsSixScreens() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        // What an order's person tap sends: the person joined with the calendar row of the birth day.
        DbManager db = new DbManager(home);
        db.openDataBase();
        Cursor cursor = db.getDb().rawQuery("select * from CaledarTable where gregorian_calendar = ?", new String[]{"1990年07月07日"});
        cursor.moveToNext();
        CalendarClass day = new CalendarClass();
        day.loadSqlCalendarDate(cursor);
        cursor.close();
        db.closeDataBase();
        Intent intent = new Intent(home, PersonDeailActivity.class);
        // creaMapBundle packs the joined map under personDeailMap, the key this test sends the
        // person page.
        intent.putExtras(home.creaMapBundle("personDeailMap", SharedPClass.joinPersonMap("张三", "男", "08时30分", day, home)));
        home.startActivity(intent);
        final PersonDeailActivity person = TestSetup.next(home);
        assertEquals("张三(08时30分)", text(person, R.id.tx_temp0));
        // The lunar line carries 1990's leap month: 闰5月15日.
        assertEquals("农历:1990年闰5月15日", text(person, R.id.tx_temp2));
        // The entry listeners are set after the page's work finishes, so the test waits for
        // relative_temp6 to have one.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return person.findViewById(R.id.relative_temp6).hasOnClickListeners();
            }
        });

        Activity plate = open(person, R.id.relative_temp1);
        assertEquals("庚午癸未癸酉丙辰", text(plate, R.id.tx_temp3) + text(plate, R.id.tx_temp4)
                + text(plate, R.id.tx_temp5) + text(plate, R.id.tx_temp6));
        // Opened from a person page, the plate hides head_btn_right, unlike the home plate.
        assertEquals(View.GONE, plate.findViewById(R.id.head_btn_right).getVisibility());
        ListView stars = (ListView) open(person, R.id.relative_temp2).findViewById(R.id.list_temp0);
        assertEquals("年月天乙", text(stars.getAdapter().getView(3, null, stars), R.id.tx_temp2));
        assertEquals("命宫:壬午", text(open(person, R.id.relative_temp3), R.id.tx_temp0));
        Activity health = open(person, R.id.relative_temp4);
        // The five percentages add up to 100: 25 + 3.75 + 26.25 + 23.75 + 21.25.
        assertEquals("25.00% 3.75% 26.25% 23.75% 21.25%", text(health, R.id.tx_temp0) + " " + text(health, R.id.tx_temp1)
                + " " + text(health, R.id.tx_temp2) + " " + text(health, R.id.tx_temp3) + " " + text(health, R.id.tx_temp4));
        LuckyYearActivity luck = open(person, R.id.relative_temp5);
        ListView list = (ListView) luck.findViewById(R.id.list_temp0);
        // The header row for 张三 shows 甲申, and its bt_temp8 the luck start of 10 years 8 months.
        assertEquals("甲申", text(list, R.id.tx_temp0));
        assertEquals("出生后10年8个月后起大运", text(list, R.id.bt_temp8));
        assertEquals(0, markedColumn(luck));         // luck changes in 2000, 2010, ...: each row's first year
        assertTrue(text(open(person, R.id.relative_temp6), R.id.edit_temp0).startsWith("命主:张三(男)骨重:3两3钱"));
    }
}
