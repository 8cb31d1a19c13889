/*
 * Robolectric tests drive the coin-casting flow of the 发现 menu from the app's start. openDiscover
 * and openTopics reach the topic list, and castWay picks a topic, signs in and chooses shaking or
 * entering lines. Each test then sets the eighteen coin buttons in COINS, submits, and checks the
 * hexagram screen and the orders read from TestSetup.server. The helpers poll through
 * TestSetup.waitFor so that asynchronous loads and animations finish before any assertion runs.
 * hexagramRules checks DivineDataClass directly, with no screen, while two screen tests compare
 * against today's day pillar taken from the lunar calendar library.
 */
package immortal.lh2424.com.immortal.divineActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nlf.calendar.Solar;

import immortal.lh2424.com.immortal.MainActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.divineActivity.coinDivineActivity.DivineDeailActivity;
import immortal.lh2424.com.immortal.divineActivity.coinDivineActivity.DivineInputActivity;
import immortal.lh2424.com.immortal.divineActivity.coinDivineActivity.DivineListActivity;
import immortal.lh2424.com.immortal.divineActivity.coinDivineActivity.DivineMasterActivity;
import immortal.lh2424.com.immortal.divineActivity.coinDivineActivity.DivineTongActivity;
import immortal.lh2424.com.immortal.libxjwh.DivineDataClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发现's coin divination: topics, casting by shaking and by entering lines, the hexagram, orders. */
@RunWith(RobolectricTestRunner.class)
public class CoinDivineTest {
    /**
     * Six lines of three coins each, top line first: COINS[3k] to COINS[3k+2] belong to line k,
     * which is why the tapping loops pick the line with i / 3 and the coin within it with i % 3.
     */
    static final int[] COINS = {R.id.bt_temp0, R.id.bt_temp1, R.id.bt_temp2, R.id.bt_temp3, R.id.bt_temp4, R.id.bt_temp5,
            R.id.bt_temp6, R.id.bt_temp7, R.id.bt_temp8, R.id.bt_temp9, R.id.bt_temp10, R.id.bt_temp11,
            R.id.bt_temp12, R.id.bt_temp13, R.id.bt_temp14, R.id.bt_temp15, R.id.bt_temp16, R.id.bt_temp17};

    /** The app started, the launcher's 发现 button. */
    public static DivineMenuActivity openDiscover() throws Exception {
        MainActivity main = TestSetup.startApp();
        main.findViewById(R.id.btn_main1).performClick();
        return TestSetup.next(main);
    }

    /** 发现's coin entry; returns the topic list once the prices are in. */
    static DivineListActivity openTopics() throws Exception {
        DivineMenuActivity menu = openDiscover();
        menu.findViewById(R.id.bt_temp0).performClick();
        final DivineListActivity list = TestSetup.next(menu);
        // Polling until the list has an adapter keeps callers from clicking rows of a list that
        // has not loaded yet.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) list.findViewById(R.id.list_temp0)).getAdapter() != null;
            }
        });
        return list;
    }

    /** Chooses a topic, signs in, and takes one of the two ways of casting. */
    static Activity castWay(DivineListActivity list, int topic, int way) throws Exception {
        shadowOf((ListView) list.findViewById(R.id.list_temp0)).performItemClick(topic);
        // The button is pressed again after signing in, and only that second press is followed by
        // the casting dialog; its item way picks the screen, 0 opening DivineTongActivity and 1
        // DivineInputActivity in the tests below.
        list.findViewById(R.id.bt_temp0).performClick();
        TestSetup.signIn(list, "user1");
        list.findViewById(R.id.bt_temp0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
        return TestSetup.next(list);
    }

    /** Runs the looper, its clock moving on (animations, queries), until the screen starts another. */
    static void waitStarted(final Activity from) throws Exception {
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the looper's clock on by 100 ms so delayed posts and animations
                // get to run; without this, work scheduled for later could leave the check false
                // until the wait gives up.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    static void waitToast(final String text) throws Exception {
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts, so a newer toast with other text makes the check
                // fail until the expected one appears again.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Collects the text of every TextView under v depth first, each followed by a comma; other
     * leaves add nothing. An empty TextView still adds its comma, so each field in a row string
     * keeps a fixed position, and a button labelled 大壮卦 gives "大壮卦,".
     */
    static String texts(View v) {
        if (!(v instanceof ViewGroup)) {
            return v instanceof TextView ? ((TextView) v).getText() + "," : "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static void submitUnpaid() throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title first makes sure the click lands on the submit dialog and not on an
        // older dialog that is still the latest shown.
        assertEquals("确定提交", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
        waitToast("支付未完成,订单未付款");
    }

    @Test
    public void shakingFillsSixLinesAndShowsTheHexagramOfToday() throws Exception {
        DivineListActivity list = openTopics();
        // Five topics plus one further row.
        assertEquals(5 + 1, ((ListView) list.findViewById(R.id.list_temp0)).getAdapter().getCount());
        // Pressing the cast button before a topic is chosen only raises this toast.
        list.findViewById(R.id.bt_temp0).performClick();
        assertEquals("请选择占卜项目", ShadowToast.getTextOfLatestToast());

        DivineTongActivity tong = (DivineTongActivity) castWay(list, 0, 0);
        // Submitting before any coin is set is refused with the incomplete-hexagram toast.
        tong.findViewById(R.id.head_btn_right).performClick();
        waitToast("卦象不全,请补齐");
        // The time is read before shaking so the expected day belongs to the moment of casting.
        Calendar now = Calendar.getInstance();
        tong.findViewById(R.id.bt_temp20).performClick();
        waitStarted(tong);
        // After shaking, every coin's tag is 0 or 1, so no coin is left unset.
        for (int coin : COINS) {
            assertTrue(tong.findViewById(coin).getTag().toString().matches("[01]"));
        }
        DivineDeailActivity deail = TestSetup.next(tong);
        // From 23:30 on, the expected day is the next date: at 23:45 on the 5th, the check uses
        // the 6th's day stem and branch.
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 30) {
            now.add(Calendar.DATE, 1);
        }
        String day = Solar.fromYmd(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)).getLunar().getDayInGanZhi();
        // The bars on both sides make the pillar match a whole field of the header and not text
        // that only runs across two fields.
        assertTrue(((TextView) deail.findViewById(R.id.tx_temp1)).getText().toString().contains("|" + day + "|"));
        assertTrue(((Button) deail.findViewById(R.id.bt_temp0)).getText().toString().endsWith("卦"));
        // One row comes before the six line rows and one after them.
        assertEquals(1 + 6 + 1, ((ListView) deail.findViewById(R.id.list_temp0)).getAdapter().getCount());
    }

    /** On a fresh start, coins tapped by hand on the shaking screen give their hexagram for this moment. */
    @Test
    public void coinsTappedByHandOnTheShakingScreenGiveTheHexagramOfToday() throws Exception {
        // The static field keeps its value between tests in the same JVM, so it is cleared before
        // the screen opens.
        DivineTongActivity.personPlateClass = null;
        DivineTongActivity tong = (DivineTongActivity) castWay(openTopics(), 0, 0);
        Calendar now = Calendar.getInstance();
        int[] suns = {1, 0, 2, 2, 3, 2};
        for (int i = 0; i < 18; i++) {
            for (int tap = i % 3 < suns[i / 3] ? 2 : 1; tap > 0; tap--) {
                tong.findViewById(COINS[i]).performClick();
            }
        }
        tong.findViewById(R.id.head_btn_right).performClick();
        waitStarted(tong);
        DivineDeailActivity deail = TestSetup.next(tong);
        // Sun counts 1,0,2,2,3,2 read top first as yin, moving yin, yang, yang, moving yang, yang,
        // which gives 震 over 乾, 雷天大壮.
        assertEquals("大壮卦,雷天大壮,", texts(deail.findViewById(R.id.bt_temp0)) + texts(deail.findViewById(R.id.bt_temp1)));
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 30) {
            now.add(Calendar.DATE, 1);
        }
        String day = Solar.fromYmd(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)).getLunar().getDayInGanZhi();
        assertTrue(((TextView) deail.findViewById(R.id.tx_temp1)).getText().toString().contains("|" + day + "|"));
    }

    @Test
    public void enteredLinesAndDateGiveTheirHexagramAndItsReadingIsOrderedUnpaid() throws Exception {
        // Topic 2 with way 1 opens the line-entry screen, where the date and time are chosen in
        // dialogs instead of being taken from the clock.
        final DivineInputActivity input = (DivineInputActivity) castWay(openTopics(), 2, 1);
        input.findViewById(R.id.bt_temp20).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2017, 9, 29);
        // DatePicker months count from zero, so the 9 set above is October, shown as 2017年10月29日.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's choice reach the button text before the button is read.
        ShadowLooper.idleMainLooper();
        input.findViewById(R.id.bt_temp21).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(10);
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2017年10月29日", ((Button) input.findViewById(R.id.bt_temp20)).getText().toString());
        assertEquals("10时30分", ((Button) input.findViewById(R.id.bt_temp21)).getText().toString());

        // sun faces per line, top line first; a coin's first tap shows the moon face, its second the sun
        int[] suns = {1, 0, 2, 2, 3, 2};
        // Only seventeen coins are tapped, so the first submit is refused. COINS[17] has i % 3 = 2
        // and its line has 2 suns, so it then needs a single tap (moon) to finish the bottom line.
        for (int i = 0; i < 17; i++) {
            for (int tap = i % 3 < suns[i / 3] ? 2 : 1; tap > 0; tap--) {
                input.findViewById(COINS[i]).performClick();
            }
        }
        input.findViewById(R.id.head_btn_right).performClick();
        waitToast("卦象不全,请补齐");
        input.findViewById(COINS[17]).performClick();
        input.findViewById(R.id.head_btn_right).performClick();
        waitStarted(input);

        DivineDeailActivity deail = TestSetup.next(input);
        assertEquals("大壮卦,雷天大壮,", texts(deail.findViewById(R.id.bt_temp0)) + texts(deail.findViewById(R.id.bt_temp1)));
        // 大壮 sits fourth in its palace, so its 世 is on the fourth line from the bottom, the third
        // row of the list below.
        assertEquals("四世爻", ((Button) deail.findViewById(R.id.bt_temp3)).getText().toString());
        // Flipping the two moving lines, the fifth (0, Ο) to yang and the second (3, Χ) to yin,
        // gives 兑 over 离, 泽火革.
        assertEquals("革卦,泽火革,", texts(deail.findViewById(R.id.bt_temp4)) + texts(deail.findViewById(R.id.bt_temp5)));
        // Year, month and day pillars for the chosen date; the 己丑 day fixes the spirits in the
        // rows below.
        assertTrue(((TextView) deail.findViewById(R.id.tx_temp1)).getText().toString().startsWith("丁酉|庚戌|己丑|"));
        ListView lv = (ListView) deail.findViewById(R.id.list_temp0);
        // spirit, base line, 世/应, moving mark, changed line, 世/应; top line first, 己 day starts 螣蛇 at the bottom
        String[] rows = {"勾陈,,庚戌,,,,丁未,,", "朱雀,,庚申,,Ο,,丁酉,,", "青龙,,庚午,世,,,丁亥,世,",
                "玄武,,甲辰,,,,己亥,,", "白虎,,甲寅,,Χ,,己丑,,", "螣蛇,,甲子,应,,,己卯,应,"};
        for (int i = 0; i < 6; i++) {
            // getView(1 + i) skips the first row, so rows[i] is line i counted from the top.
            assertEquals(rows[i], texts(lv.getAdapter().getView(1 + i, null, lv)));
        }

        deail.findViewById(R.id.head_btn_right).performClick();
        // An empty question is refused before any order dialog opens.
        assertEquals("请输入你所占卜的事", ShadowToast.getTextOfLatestToast());
        ((EditText) deail.findViewById(R.id.edit_temp0)).setText("今年升职");
        deail.findViewById(R.id.head_btn_right).performClick();
        submitUnpaid();
        String orders = TestSetup.server.orders();
        // divinationdata carries the entered sun counts in the same top-first order as suns.
        assertTrue(orders, orders.contains("\"divinationdata\":\"1,0,2,2,3,2\"")
                && orders.contains("\"ordertype\":\"3\",\"bigclass\":\"\",\"smallclass\":\"11\",\"price\":\"18\""));
    }

    @Test
    public void askingAMasterOrdersTheTopicAtTheMastersPrice() throws Exception {
        DivineListActivity list = openTopics();
        // The master button also needs a topic first; row 1 is the 婚恋 topic named on the next
        // screen.
        list.findViewById(R.id.bt_temp1).performClick();
        assertEquals("请选择占卜项目", ShadowToast.getTextOfLatestToast());
        shadowOf((ListView) list.findViewById(R.id.list_temp0)).performItemClick(1);
        list.findViewById(R.id.bt_temp1).performClick();
        final DivineMasterActivity master = TestSetup.next(list);
        assertEquals("命主所问:婚恋", ((TextView) master.findViewById(R.id.tx_temp0)).getText().toString());
        // Polling until the pay button is visible lets its price text be checked.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return master.findViewById(R.id.bt_temp0).getVisibility() == View.VISIBLE;
            }
        });
        Button pay = (Button) master.findViewById(R.id.bt_temp0);
        assertEquals("占卜咨询费用:50元", pay.getText().toString());
        pay.performClick();
        assertEquals("请输入你所占卜的事", ShadowToast.getTextOfLatestToast());
        ((EditText) master.findViewById(R.id.edit_temp0)).setText("婚期");
        pay.performClick();
        TestSetup.signIn(master, "user1");
        // Pressed again after signing in, the button leads to the submit dialog that submitUnpaid
        // handles.
        pay.performClick();
        submitUnpaid();
        assertTrue(TestSetup.server.orders().contains("\"ordertype\":\"10\",\"bigclass\":\"10\",\"smallclass\":\"23\",\"price\":\"50\""));
    }

    /** Lines top first: 0 moving yin→yang (Ο), 1 yin, 2 yang, 3 moving yang→yin (Χ); the day's stem picks the spirits. */
    @Test
    public void hexagramRules() {
        // Six 2s are six still yang lines, so the base and changed hexagrams are both 乾为天 and each
        // row repeats its branch and 世/应 on both sides. Rows run top first: get(0) is the top line
        // with 世, and get(5) is the bottom line, which a 甲 day gives to 青龙.
        DivineDataClass still = new DivineDataClass(new ArrayList<>(Arrays.asList("2", "2", "2", "2", "2", "2")), "甲子", RuntimeEnvironment.getApplication());
        assertEquals("乾为天", still.baseDivineName.get("titleName"));
        assertEquals("乾为天", still.chageDivineName.get("titleName"));
        assertEquals(Arrays.asList("玄武", "" + R.drawable.icon_divine_2, "壬戌", "世", "", "" + R.drawable.icon_divine_2, "壬戌", "世"), still.divineUIArray.get(0));
        assertEquals(Arrays.asList("青龙", "" + R.drawable.icon_divine_2, "甲子", "", "", "" + R.drawable.icon_divine_2, "甲子", ""), still.divineUIArray.get(5));

        // 3,1,0,3,3,3 read top first are moving yang, yin, moving yin and three moving yang, so
        // the base is 艮 over 乾 (山天大畜), and flipping the four moving lines gives 震 over 坤 (雷地豫).
        DivineDataClass moving = new DivineDataClass(new ArrayList<>(Arrays.asList("3", "1", "0", "3", "3", "3")), "庚午", RuntimeEnvironment.getApplication());
        assertEquals("山天大畜", moving.baseDivineName.get("titleName"));
        assertEquals("雷地豫", moving.chageDivineName.get("titleName"));
        ArrayList<String> top = moving.divineUIArray.get(0), third = moving.divineUIArray.get(2);
        // Index 4 is the moving mark, 2 the base branch and 6 the changed branch: the top line (3)
        // shows Χ and the third line (0) shows Ο.
        assertEquals("Χ丙寅庚戌,Ο丙戌庚午", top.get(4) + top.get(2) + top.get(6) + "," + third.get(4) + third.get(2) + third.get(6));
        // A 庚 day puts 白虎 on the bottom line.
        assertEquals("白虎", moving.divineUIArray.get(5).get(0));
        // 大畜 is the second generation of 艮's palace: 世 on line two, 应 on five; 豫 the first of 震's
        assertEquals("二世爻 应 世", moving.baseDivineName.get("divineName") + " " + moving.divineUIArray.get(1).get(3) + " " + moving.divineUIArray.get(4).get(3));
        // Index 7 is the changed hexagram's 世/应 column; 豫, first in its palace, has 世 on the
        // bottom row.
        assertEquals("一世爻 世", moving.chageDivineName.get("divineName") + " " + moving.divineUIArray.get(5).get(7));
    }
}
