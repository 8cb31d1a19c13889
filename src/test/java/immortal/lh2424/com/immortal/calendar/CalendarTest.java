/*
 * Robolectric tests for the perpetual calendar, its chosen-day footer and almanac, and the
 * solar-term list. They reach these through the home header, the 发现 tab and the account screen.
 * Grid cells are found either by tag, where each day's tag is its ordinal counted from 1901-01-01
 * (see id), or by the column ids in TOP and CELL, which run Sunday to Saturday. Every month change
 * is followed by shown, which waits for both header buttons and the first-day cell because the
 * grid fills after the click. A year change goes through two dialogs, a ten-year range and then a
 * year within it, before the month dialog.
 */
package immortal.lh2424.com.immortal.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.MainActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.accountActivity.JieQiListActivity;
import immortal.lh2424.com.immortal.accountActivity.PaperToMeActivity;
import immortal.lh2424.com.immortal.divineActivity.CoinDivineTest;
import immortal.lh2424.com.immortal.indexActivity.CalendarActivity;
import immortal.lh2424.com.immortal.indexActivity.CalendarDeailActivity;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 万年历 from the home header and from 发现, the day almanac from its footer, 节气 from 有缘命主. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * TOP holds each column's day-number view, Sunday first. The odd ids beside them, such as
     * tx_temp1 and tx_temp9, carry the same cell's second line: a term or a lunar day.
     */
    private static final int[] TOP = {R.id.tx_temp0, R.id.tx_temp2, R.id.tx_temp4, R.id.tx_temp6, R.id.tx_temp8, R.id.tx_temp10, R.id.tx_temp12};
    /**
     * CELL holds each column's container, the view that carries the day-id tag.
     */
    private static final int[] CELL = {R.id.relative_temp0, R.id.relative_temp1, R.id.relative_temp2, R.id.relative_temp3,
            R.id.relative_temp4, R.id.relative_temp5, R.id.relative_temp6};
    /**
     * The footer's twelve hour-pillar buttons in display order, the first standing for 23:00.
     */
    private static final int[] HOURS = {R.id.bt_temp0, R.id.bt_temp1, R.id.bt_temp2, R.id.bt_temp3, R.id.bt_temp4, R.id.bt_temp5,
            R.id.bt_temp10, R.id.bt_temp11, R.id.bt_temp12, R.id.bt_temp13, R.id.bt_temp14, R.id.bt_temp15};

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the header buttons show the month and the grid holds its first day. */
    private static ListView shown(final CalendarActivity cal, final int year, final int month) throws Exception {
        final ListView list = (ListView) cal.findViewById(R.id.list_temp0);
        // The wait passes only when the year button, the month button and a view tagged with day
        // 1's id all match, so a half-finished reload cannot satisfy it.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(cal, R.id.bt_temp0).equals(year + "年") && text(cal, R.id.bt_temp1).equals(month + "月")
                        && list.findViewWithTag(id(year, month, 1)) != null;
            }
        });
        return list;
    }

    /**
     * Clicks an item of the most recent dialog. The range, year and month dialogs all go through
     * here.
     */
    private static void pick(int item) {
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    /**
     * Only for 2024: the month dialog lists January at index 0, so month 9 is item 8.
     */
    private static ListView chooseMonth(CalendarActivity cal, int month) throws Exception {
        cal.findViewById(R.id.bt_temp1).performClick();
        pick(month - 1);
        return shown(cal, 2024, month);
    }

    /**
     * Day ordinal with 1901-01-01 as 1, so 1901-01-02 gives 2. The grid tags its cells with the
     * same numbers.
     */
    private static int id(int y, int m, int d) {
        return (int) ChronoUnit.DAYS.between(LocalDate.of(1901, 1, 1), LocalDate.of(y, m, d)) + 1;
    }

    /** The footer (the chosen day), which shares ids with the grid cells. */
    private static View footer(ListView list) {
        // The chosen-day footer is the adapter's last item, so its view is rebuilt from that
        // position. Its ids overlap the grid rows', so lookups must start from this view.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static CalendarActivity calendarFromDiscover() throws Exception {
        Activity discover = CoinDivineTest.openDiscover();
        discover.findViewById(R.id.relative_temp10).performClick();
        return TestSetup.next(discover);
    }

    /** Once the calendar shows the current month, the year and month dialogs move it to the given one. */
    private static ListView fromToday(CalendarActivity cal, int year, int month) throws Exception {
        // The calendar opens on today's month, so the first wait uses the current year and month
        // and the change starts from there.
        Calendar now = Calendar.getInstance();
        shown(cal, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        return month(cal, now.get(Calendar.MONTH) + 1, year, month);
    }

    /** From the shown month: the year dialogs (range, then year), then the month dialog. */
    private static ListView month(CalendarActivity cal, int shownMonth, int year, int month) throws Exception {
        // Years come in ranges of ten from 1901. For 2023, (2023-1901)/10 = 12 picks the range and
        // 122-120 = 2 the year; 1901 gives 0 and 0, and 2049 gives 14 and 8.
        int range = (year - 1901) / 10;
        cal.findViewById(R.id.bt_temp0).performClick();
        pick(range);
        pick(year - 1901 - range * 10);
        // A year change keeps the shown month, so the intermediate wait uses shownMonth.
        shown(cal, year, shownMonth);
        cal.findViewById(R.id.bt_temp1).performClick();
        pick(month - 1);
        return shown(cal, year, month);
    }

    @Test
    public void homeHeaderOpensCurrentMonthWithTodayMarkedAndStepsBackToToday() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        home.findViewById(R.id.head_image_right).performClick();
        CalendarActivity cal = TestSetup.next(home);
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
        ListView list = shown(cal, y, m);
        View today = list.findViewWithTag(id(y, m, now.get(Calendar.DATE)));
        // Today's cell carries the blue_new background color.
        assertEquals(cal.getResources().getColor(R.color.blue_new), ((ColorDrawable) today.getBackground()).getColor());

        // The waits fix each button's role: imbt_temp1 is next year, imbt_temp2 previous month,
        // imbt_temp0 previous year, imbt_temp3 next month, and head_btn_right back to today.
        cal.findViewById(R.id.imbt_temp1).performClick();
        shown(cal, y + 1, m);
        cal.findViewById(R.id.imbt_temp2).performClick();
        // From (y+1, m) the previous month is (y+1, m-1), except that January wraps to (y, 12).
        int py = m == 1 ? y : y + 1, pm = m == 1 ? 12 : m - 1;
        shown(cal, py, pm);
        cal.findViewById(R.id.imbt_temp0).performClick();
        // After the previous-year step, next month lands on (y, m) either way: (y-1, 12) goes to
        // (y, 1), and (y, m-1) goes to (y, m).
        shown(cal, py - 1, pm);
        cal.findViewById(R.id.imbt_temp3).performClick();
        shown(cal, y, m);
        cal.findViewById(R.id.imbt_temp1).performClick();
        shown(cal, y + 1, m);
        cal.findViewById(R.id.head_btn_right).performClick();
        shown(cal, y, m);
    }

    /**
     * Day 1 sits under its weekday (Sunday first): Feb 2024 a Thursday, Sep 2024 a Sunday, Jun 2024
     * a Saturday (its 30th needs a sixth row). A term day shows the term (立春, Sunday 02-04).
     */
    @Test
    public void discoverOpensCalendarAndMonthGridStartsUnderTheFirstsWeekday() throws Exception {
        CalendarActivity cal = calendarFromDiscover();
        ListView list = fromToday(cal, 2024, 2);
        View row = list.getChildAt(0);
        // 1 February 2024 is a Thursday (TOP[4]), so Wednesday's cell in row 0 is blank. tx_temp9,
        // beneath the 1, shows the lunar day 廿二.
        assertEquals("", text(row, TOP[3]));
        assertEquals("1", text(row, TOP[4]));
        assertEquals("廿二", text(row, R.id.tx_temp9));
        // Row 1 runs 4 to 10 February. Sunday's second line shows the term 立春 instead of a lunar
        // day, and Saturday is the 10th.
        assertEquals("立春", text(list.getChildAt(1), R.id.tx_temp1));
        assertEquals("10", text(list.getChildAt(1), TOP[6]));
        // Row 4 holds 25 to 29, with Thursday the 29th.
        assertEquals("29", text(list.getChildAt(4), TOP[4]));

        // 1 September is a Sunday, so it opens row 0 at TOP[0], and the 30th falls on Monday of
        // row 4.
        list = chooseMonth(cal, 9);
        assertEquals("1", text(list.getChildAt(0), TOP[0]));
        assertEquals("30", text(list.getChildAt(4), TOP[1]));

        // June starts on Saturday (TOP[6]), so the 30th spills into a sixth row (index 5) under
        // Sunday. That cell's tag is the 30th's day id.
        list = chooseMonth(cal, 6);
        assertEquals("", text(list.getChildAt(0), TOP[5]));
        assertEquals("1", text(list.getChildAt(0), TOP[6]));
        assertEquals("30", text(list.getChildAt(5), TOP[0]));
        assertEquals(id(2024, 6, 30), list.getChildAt(5).findViewById(CELL[0]).getTag());
    }

    /**
     * 2024-02-10 (春节) is 正月初一 of 甲辰, month 丙寅, day 甲辰. Hour stems follow the day stem
     * (甲 days start 甲子); the first button is 23:00, which counts with the next day (乙 → 丙子).
     * 2024-02-14 (戊申) checks the stem wrap: 23:00 with 己 → 甲子, then 癸丑 … 癸亥.
     */
    @Test
    public void tappedDayShowsLunarDateGanzhiAndHourPillarsThenItsAlmanac() throws Exception {
        CalendarActivity cal = calendarFromDiscover();
        final ListView list = fromToday(cal, 2024, 2);
        // Taps the day by its tag, then waits for the footer's first line, which is filled after
        // the click.
        list.findViewWithTag(id(2024, 2, 14)).performClick();
        final View foot = footer(list);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(foot, R.id.tx_temp0).startsWith("2024年02月14日");
            }
        });
        // For 2024-02-14 the first button (23:00) reads 甲子, and the rest run 癸丑 through 癸亥.
        String[] wu = {"甲子", "癸丑", "甲寅", "乙卯", "丙辰", "丁巳", "戊午", "己未", "庚申", "辛酉", "壬戌", "癸亥"};
        for (int i = 0; i < 12; i++) assertEquals(wu[i], text(foot, HOURS[i]));

        list.findViewWithTag(id(2024, 2, 10)).performClick();
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(foot, R.id.tx_temp0).startsWith("2024年02月10日");
            }
        });
        // The footer lines read weekday, lunar date, and then the year, month and day pillars.
        assertEquals("2024年02月10日(星期六)", text(foot, R.id.tx_temp0));
        assertEquals("甲辰年正月初一", text(foot, R.id.tx_temp1));
        assertEquals("甲辰年丙寅月甲辰日", text(foot, R.id.tx_temp2));
        String[] jia = {"丙子", "乙丑", "丙寅", "丁卯", "戊辰", "己巳", "庚午", "辛未", "壬申", "癸酉", "甲戌", "乙亥"};
        for (int i = 0; i < 12; i++) assertEquals(jia[i], text(foot, HOURS[i]));

        // relative_temp0 in the footer opens that day's almanac. Its texts are filled after it
        // opens, so the wait holds until bt_temp4 has text.
        foot.findViewById(R.id.relative_temp0).performClick();
        final CalendarDeailActivity day = TestSetup.next(cal);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(day, R.id.bt_temp4).length() > 0;
            }
        });
        assertEquals("2024年02月10日", text(day, R.id.head_textview));
        assertEquals("正月初一", text(day, R.id.bt_temp0));
        assertTrue(text(day, R.id.tx_temp2), text(day, R.id.tx_temp2).startsWith("甲不开仓"));
        assertTrue(text(day, R.id.bt_temp4).startsWith("冲狗(戊戌)"));
        assertEquals("[日五行]\n\n覆灯火", text(day, R.id.bt_temp6));
        assertTrue(text(day, R.id.bt_temp5).length() > "[胎神]\n\n".length());
        // 吉神 lists 财神, 喜神 and 福神 on separate lines, each followed by some non-space text.
        assertTrue(text(day, R.id.bt_temp7).matches("\\[吉神\\]\n\n财神\\S+\n喜神\\S+\n福神\\S+"));
        int[] hours = {R.id.bt_temp10, R.id.bt_temp11, R.id.bt_temp12, R.id.bt_temp13, R.id.bt_temp14, R.id.bt_temp15,
                R.id.bt_temp20, R.id.bt_temp21, R.id.bt_temp22, R.id.bt_temp23, R.id.bt_temp24, R.id.bt_temp25};
        // Each almanac hour button has on its first line the same pillar as the footer's jia
        // order, and a non-blank second line.
        for (int i = 0; i < 12; i++) {
            String[] lines = text(day, hours[i]).split("\n");
            assertEquals(jia[i], lines[0]);
            assertFalse(lines[1].trim().isEmpty());
        }
    }

    /** 2023-04-15 is 廿五 of 闰二月: the chosen day and its almanac keep the leap mark. */
    @Test
    public void leapMonthDayKeepsItsMarkOnTheCalendarAndTheAlmanac() throws Exception {
        CalendarActivity cal = calendarFromDiscover();
        ListView list = fromToday(cal, 2023, 4);
        list.findViewWithTag(id(2023, 4, 15)).performClick();
        final View foot = footer(list);
        TestSetup.waitFor(() -> text(foot, R.id.tx_temp0).startsWith("2023年04月15日"));
        // The footer keeps the leap mark: 癸卯年闰二月廿五.
        assertEquals("癸卯年闰二月廿五", text(foot, R.id.tx_temp1));
        foot.findViewById(R.id.relative_temp0).performClick();
        assertEquals("闰二月廿五", text((Activity) TestSetup.next(cal), R.id.bt_temp0));
    }

    /** 上月 at January 1901 and 下月 at December 2049 are refused and leave the month as it was. */
    @Test
    public void monthStepsPastTheTablesEndsLeaveTheMonth() throws Exception {
        CalendarActivity cal = calendarFromDiscover();
        // At 1901-01 previous month is refused. Next month then gives 1901-02, which shows the
        // refused click left January unchanged.
        fromToday(cal, 1901, 1);
        cal.findViewById(R.id.imbt_temp2).performClick();
        cal.findViewById(R.id.imbt_temp3).performClick();
        shown(cal, 1901, 2);
        // month starts from shown month 2, so 2049 keeps February until the month dialog moves to
        // December. There next month is refused, and previous gives 2049-11.
        month(cal, 2, 2049, 12);
        cal.findViewById(R.id.imbt_temp3).performClick();
        cal.findViewById(R.id.imbt_temp2).performClick();
        shown(cal, 2049, 11);
    }

    /** Back from the calendar: once the screen is destroyed it no longer listens for month loads. */
    @Test
    public void leftCalendarStopsListening() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        home.findViewById(R.id.head_image_right).performClick();
        // Built through a controller from the started intent so the test can drive destroy itself.
        ActivityController<CalendarActivity> c = Robolectric.buildActivity(CalendarActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Calendar now = Calendar.getInstance();
        shown(c.get(), now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        c.get().findViewById(R.id.head_image_left).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // After destroy, no receiver answers CalendarActivity.ACTION.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(CalendarActivity.ACTION)));
    }

    /** In landscape the grid scrolls; the row scrolled in (Feb 25-29 2024) shows only its own days. */
    @Test
    @Config(qualifiers = "land")
    public void rowScrolledInShowsOnlyItsOwnDays() throws Exception {
        CalendarActivity cal = calendarFromDiscover();
        ListView list = fromToday(cal, 2024, 2);
        // In landscape fewer rows fit, so row 4 starts off screen and the list is scrolled in
        // 50-pixel steps until it shows.
        assertTrue(list.getLastVisiblePosition() < 4);
        while (list.getLastVisiblePosition() < 4) list.scrollListBy(50);
        // getChildAt counts only visible children, so row 4 sits at 4 minus the first visible
        // position.
        View row = list.getChildAt(4 - list.getFirstVisiblePosition());
        assertEquals("29", text(row, TOP[4]));
        // Row 4 of February 2024 ends on Thursday the 29th. A row scrolled in may reuse an earlier
        // row's view, so Friday and Saturday are checked to be blank and Saturday's cell untagged.
        assertEquals("", text(row, TOP[5]));
        assertEquals("", text(row, TOP[6]));
        assertEquals(null, row.findViewById(CELL[6]).getTag());
    }

    @Test
    public void solarTermListOpensTheTermsText() throws Exception {
        MainActivity main = TestSetup.startApp();
        // btn_main4 opens the account tab, where relative_temp5 opens the 节气 list.
        main.findViewById(R.id.btn_main4).performClick();
        Activity account = TestSetup.next(main);
        account.findViewById(R.id.relative_temp5).performClick();
        final JieQiListActivity terms = TestSetup.next(account);
        ListView list = (ListView) terms.findViewById(R.id.list_temp0);
        // The list holds 24 terms, and position 21 is 冬至.
        assertEquals(24, list.getAdapter().getCount());
        list.performItemClick(null, 21, 21);
        // The next screen is queued after the click returns, so the test waits until a started
        // intent is there.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(terms).peekNextStartedActivity() != null;
            }
        });
        Intent it = shadowOf(terms).peekNextStartedActivity();
        // The term's title travels as the titleText extra. The text screen begins with the term
        // and its solar longitude.
        assertEquals("冬至", it.getStringExtra("titleText"));
        PaperToMeActivity paper = TestSetup.next(terms);
        String shown = text(paper, R.id.edit_temp0);
        assertTrue(shown, shown.startsWith("冬至（太阳黄经270°）\n冬至"));
    }
}
