/*
 * Robolectric tests for the paid readings reached from the signed-in home screen: the multi-item
 * PayLife bundle, personal and company naming, phone number, day choosing, marriage matching by a
 * master and automatic marriage analysis. Each test fills a screen and checks that every missing
 * input is refused with its own toast. It then submits through the confirm dialog and compares the
 * order and its person details as the server recorded them. The helpers at the bottom share that
 * sequence: enterPerson fills PersonEditActivity and calls pickBirthday, submit counts the
 * server's orders before and after, and assertOrder compares the main order fields as one joined
 * string.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.accountActivity.PaperToMeActivity;
import immortal.lh2424.com.immortal.accountActivity.PersonTest;
import immortal.lh2424.com.immortal.marryActivity.AnalyseMarriageActivity;

import java.net.URLDecoder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The paid readings opened from the home screen, each submitted to the server stand-in (answered unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PaidReadingsTest {

    @Test
    public void bannerOpensPayLifeWhichSubmitsTheChosenItems() throws Exception {
        IndexMenuActivity home = signedInHome();
        // The banner's third picture (购买终身测算) shows after two switches.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.gradient).performClick();
        PayLifeActivity pay = TestSetup.next(home);
        // PayLife must list four items, and row 0 shows its own price, 30元, in its row label.
        ListView list = waitItems(pay, 4);
        assertEquals("30元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tx_temp2)).getText().toString());
        // The right header button submits; with nothing picked it is refused.
        refused(pay.findViewById(R.id.head_btn_right), "请选择咨询项目");
        // Positions 0 and 2 are picked; their 50元 total is below the full set's price, so the line
        // still invites selecting all.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        assertEquals("合计:50元(全选有优惠)", total(pay));
        ((EditText) pay.findViewById(R.id.edit_temp0)).setText("看看事业");
        JSONObject order = submit(pay.findViewById(R.id.head_btn_right));
        // The picked items go out one-based in list order, positions 0 and 2 becoming smallclass
        // "1,3", while bigclass stays empty for a partial pick.
        assertOrder(order, "1", "", "1,3", "50", "命主小明:看看事业");
        // No person was entered, so the details carry the seeded person 命主, born 2017-10-29 12:00.
        assertEquals("[{\"fortuneteller\":\"命主\",\"sex\":\"0\",\"solarcalendar\":\"2017-10-29 12:00\"}]", order.getString("orderDetails"));
    }

    /** Opened without a type, PayLife lists and orders type 1. */
    @Test
    public void payLifeWithoutATypeOrdersTypeOne() throws Exception {
        signedInHome();
        // Built straight through Robolectric with no intent extras, so no type reaches the screen;
        // signedInHome still runs first so the order has user 1.
        PayLifeActivity pay = Robolectric.buildActivity(PayLifeActivity.class).setup().get();
        // Picking position 1 alone gives smallclass 2 at 30元.
        waitItems(pay, 4).performItemClick(null, 1, 1);
        assertOrder(submit(pay.findViewById(R.id.head_btn_right)), "1", "", "2", "30", "命主小明");
    }

    @Test
    public void payLifeTotalTurnsIntoTheBundlePriceWhenEveryItemIsChosen() throws Exception {
        IndexMenuActivity home = signedInHome();
        home.findViewById(R.id.relative_temp4).performClick();
        Activity lucky = TestSetup.next(home);
        lucky.findViewById(R.id.head_btn_right).performClick();// 解读
        PayLifeActivity pay = TestSetup.next(lucky);
        ListView list = waitItems(pay, 4);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        // Two items total 40元 and the hint still offers the discount; once all four are picked,
        // the total becomes 60元 and the hint says the discount applies.
        assertEquals("合计:40元(全选有优惠)", total(pay));
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 3, 3);
        assertEquals("合计:60元(已享受优惠)", total(pay));
        // Unpicking the fourth item leaves three, which also total 60元 here, but the note falls
        // back to inviting a full selection.
        list.performItemClick(null, 3, 3);
        assertEquals("合计:60元(全选有优惠)", total(pay));
        // The 全选 row picks all four again and restores the applied-discount note.
        pay.findViewById(R.id.relative_temp0).performClick();// 全选
        assertEquals("合计:60元(已享受优惠)", total(pay));
        // Opened from the lucky screen, the order has type 2, and a full selection goes out as
        // bigclass 2 with an empty smallclass instead of a list of items.
        assertOrder(submit(pay.findViewById(R.id.head_btn_right)), "2", "2", "", "60", "命主小明");
    }

    @Test
    public void personNameTakesTheEditedPersonAndASurname() throws Exception {
        IndexMenuActivity home = signedInHome();
        home.findViewById(R.id.relative_temp5).performClick();
        PersonNameActivity screen = TestSetup.next(home);
        waitText(screen, R.id.bt_temp0, "提交起名(咨询费用:99元)");
        // The screen's receiver for its broadcast action must exist once and be registered with
        // RECEIVER_NOT_EXPORTED.
        onlyFromTheApp("com.immortal.PersonNameActivity");
        // The birth is checked before the surname: both are empty here, yet the birth message
        // comes first.
        refused(screen.findViewById(R.id.bt_temp0), "请输入出生情况");
        screen.findViewById(R.id.relative_temp0).performClick();
        enterPerson(screen, "张三", 0, "1990年", "1990年05月", "1990年05月12日", 8, 30);
        // The birth line shows date, hour and minute, with the hour unpadded (8时).
        assertEquals("1990年05月12日8时30分", text(screen, R.id.tx_temp1));
        refused(screen.findViewById(R.id.bt_temp0), "请输入您的姓氏");
        ((EditText) screen.findViewById(R.id.edit_temp0)).setText("张");
        ((EditText) screen.findViewById(R.id.edit_temp1)).setText("要两个字");
        JSONObject order = submit(screen.findViewById(R.id.bt_temp0));
        // The remark chains 个人起名, the surname and the note with arrows.
        assertOrder(order, "6", "", "19", "99", "命主小明:个人起名->姓氏:张->备注:要两个字");
        // solarcalendar keeps the hour unpadded as well: 1990-05-12 8:30.
        assertEquals("[{\"fortuneteller\":\"张三\",\"sex\":\"0\",\"solarcalendar\":\"1990-05-12 8:30\"}]", order.getString("orderDetails"));
        screen.findViewById(R.id.imbt_temp0).performClick();
        // imbt_temp0 leads on to the phone-number reading; only the started intent is checked.
        assertEquals(PhoneNumActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyNameNeedsAnIndustryAndMembers() throws Exception {
        IndexMenuActivity home = signedInHome();
        home.findViewById(R.id.relative_temp5).performClick();
        PersonNameActivity person = TestSetup.next(home);
        person.findViewById(R.id.head_btn_right).performClick();// 团体起名
        CompanyNameActivity company = TestSetup.next(person);
        waitText(company, R.id.bt_temp0, "提交团体起名(咨询费用:199元)");
        View submit = company.findViewById(R.id.bt_temp0);
        refused(submit, "请选择行业类别");
        company.findViewById(R.id.relative_temp0).performClick();
        // Item 6 of the industry dialog is 其它, as the label check confirms; with that choice a
        // description is demanded next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        assertEquals("其它", text(company, R.id.tx_temp0));
        refused(submit, "请备注好行业类型和大概情况");
        ((EditText) company.findViewById(R.id.edit_temp0)).setText("茶叶店");
        // Members are checked last, after industry and description.
        refused(submit, "请至少增加一个成员");
        company.findViewById(R.id.head_btn_right).performClick();// 新增成员
        enterPerson(company, "李四", 0, "1980年", "1980年01月", "1980年01月15日", 9, 20);
        company.findViewById(R.id.head_btn_right).performClick();
        enterPerson(company, "王五", 1, "1982年", "1982年07月", "1982年07月07日", 21, 40);
        JSONObject order = submit(submit);
        // The remark joins 团体起名, the industry label and the description.
        assertOrder(order, "7", "", "20", "199", "命主小明:团体起名->其它->茶叶店");
        // Members appear in the order they were added, with 王五 carrying sex 1.
        assertEquals("[{\"fortuneteller\":\"李四\",\"sex\":\"0\",\"solarcalendar\":\"1980-01-15 9:20\"},"
                + "{\"fortuneteller\":\"王五\",\"sex\":\"1\",\"solarcalendar\":\"1982-07-07 21:40\"}]", order.getString("orderDetails"));
    }

    /** Submitted before the price has come, the order is refused and the price asked again; then it goes. */
    @Test
    public void companyNameSubmittedBeforeItsPriceAsksForItAgain() throws Exception {
        IndexMenuActivity home = signedInHome();
        home.findViewById(R.id.relative_temp5).performClick();
        PersonNameActivity person = TestSetup.next(home);
        CompanyNameActivity company;
        // While the test holds the server object's lock, the price request made on opening gets no
        // answer, so the submit click below is refused with 网络访问异常 instead of opening the confirm
        // dialog.
        synchronized (TestSetup.server) {// the server answers nothing meanwhile
            person.findViewById(R.id.head_btn_right).performClick();
            company = TestSetup.next(person);
            company.findViewById(R.id.relative_temp0).performClick();
            // Industry item 2 (餐饮, as the remark shows) submits without a description, so the
            // remark ends with an empty part after the last arrow.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            company.findViewById(R.id.head_btn_right).performClick();
            enterPerson(company, "李四", 0, "1980年", "1980年01月", "1980年01月15日", 9, 20);
            refused(company.findViewById(R.id.bt_temp0), "网络访问异常");
        }
        // Leaving the synchronized block lets the price request be answered, which shows in the
        // button text; only then does submit go through.
        waitText(company, R.id.bt_temp0, "提交团体起名(咨询费用:199元)");
        assertOrder(submit(company.findViewById(R.id.bt_temp0)), "7", "", "20", "199", "命主小明:团体起名->餐饮->");
    }

    @Test
    public void phoneNumberNeedsTheNumberAndABirth() throws Exception {
        IndexMenuActivity home = signedInHome();
        home.findViewById(R.id.relative_temp6).performClick();
        PhoneNumActivity phone = TestSetup.next(home);
        waitText(phone, R.id.bt_temp0, "提交手机号码(咨询费用:28元)");
        onlyFromTheApp("com.immortal.PhoneNumActivity");
        refused(phone.findViewById(R.id.bt_temp0), "请输入您的手机号码");
        ((EditText) phone.findViewById(R.id.edit_temp0)).setText("13800138000");
        refused(phone.findViewById(R.id.bt_temp0), "请输入您的生辰信息");
        phone.findViewById(R.id.relative_temp0).performClick();
        enterPerson(phone, "赵六", 1, "1985年", "1985年11月", "1985年11月03日", 23, 15);
        // The chosen person shows as name plus time only, here 赵六(23时15分).
        assertEquals("赵六(23时15分)", text(phone, R.id.tx_temp0));
        ((EditText) phone.findViewById(R.id.edit_temp1)).setText("换号");
        JSONObject order = submit(phone.findViewById(R.id.bt_temp0));
        // The remark chains the reading's name, the number and the note.
        assertOrder(order, "8", "", "21", "28", "命主小明:手机号码测算->手机:13800138000->备注:换号");
        assertEquals("[{\"fortuneteller\":\"赵六\",\"sex\":\"1\",\"solarcalendar\":\"1985-11-03 23:15\"}]", order.getString("orderDetails"));
    }

    @Test
    public void chooseDayTakesTypeOrientationAndTheListedPeople() throws Exception {
        IndexMenuActivity home = signedInHome();
        home.findViewById(R.id.relative_temp7).performClick();
        Activity day = TestSetup.next(home);
        View submit = day.findViewById(R.id.bt_temp0);
        refused(submit, "请选择你的择日类型");
        // Remembers the current dialog so the wait below can tell the new one apart; the type list
        // is awaited past any ProgressDialog shown while it loads.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        day.findViewById(R.id.relative_temp0).performClick();
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                return shown != before && !(shown instanceof ProgressDialog);
            }
        });
        CharSequence[] types = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // Item 2 lists 搬家入宅 at 28元, which becomes the order's price.
        assertEquals("搬家入宅->(28元)", types[2].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        refused(submit, "请选择你的建筑朝向");
        day.findViewById(R.id.relative_temp1).performClick();
        // Orientation item 0 appears in the remark as 子山午向.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        refused(submit, "请至少增加一个成员");
        String[] names = {"孙一", "孙二", "孙三"};
        for (int i = 0; i < names.length; i++) {
            day.findViewById(R.id.head_btn_right).performClick();// 新增成员
            // Sex alternates 0, 1, 0, and the day is built as 0 followed by i+1, so names are born
            // on the 1st, 2nd and 3rd.
            enterPerson(day, names[i], i % 2, "1970年", "1970年03月", "1970年03月0" + (i + 1) + "日", 10, 5);
        }
        ListView list = (ListView) day.findViewById(R.id.list_temp0);
        // Clicking the second listed person and then dialog item 1 (删除) removes 孙二, so the details
        // keep only 孙一 and 孙三.
        list.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 删除
        ((EditText) day.findViewById(R.id.edit_temp0)).setText("新居");
        JSONObject order = submit(submit);
        // The remark holds the type, the orientation and the typed note, the last two separated by
        // a space.
        assertOrder(order, "5", "", "17", "28", "命主小明:搬家入宅->子山午向 新居");
        // Minutes stay unpadded: 10 o'clock and 5 minutes become 10:5.
        assertEquals("[{\"fortuneteller\":\"孙一\",\"sex\":\"0\",\"solarcalendar\":\"1970-03-01 10:5\"},"
                + "{\"fortuneteller\":\"孙三\",\"sex\":\"0\",\"solarcalendar\":\"1970-03-03 10:5\"}]", order.getString("orderDetails"));
    }

    @Test
    public void marriageJoinSubmitsTheTwoEditedPeople() throws Exception {
        IndexMenuActivity home = signedInHome();
        home.findViewById(R.id.relative_temp2).performClick();
        Activity join = TestSetup.next(home);
        // bt_temp1 carries the 66元 fee and submits; bt_temp0 opens the automatic matching instead.
        waitText(join, R.id.bt_temp1, "咨询费用:66元");
        join.findViewById(R.id.relative_temp0).performClick();
        enterPerson(join, "陈一", 0, "1988年", "1988年02月", "1988年02月20日", 6, 10);
        join.findViewById(R.id.relative_temp1).performClick();
        enterPerson(join, "林二", 1, "1990年", "1990年09月", "1990年09月09日", 18, 45);
        assertEquals("林二(18时45分)", text(join, R.id.tx_temp10));
        JSONObject order = submit(join.findViewById(R.id.bt_temp1));
        // This remark carries a fixed suffix, 大师合婚, and neither partner's name.
        assertOrder(order, "4", "", "14", "66", "命主小明(大师合婚)");
        assertEquals("[{\"fortuneteller\":\"陈一\",\"sex\":\"0\",\"solarcalendar\":\"1988-02-20 6:10\"},"
                + "{\"fortuneteller\":\"林二\",\"sex\":\"1\",\"solarcalendar\":\"1990-09-09 18:45\"}]", order.getString("orderDetails"));
        join.findViewById(R.id.bt_temp0).performClick();// 智能合婚
        assertEquals(AnalyseMarriageActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void analyseMarriageTakesASavedWomanAndAManByBirthday() throws Exception {
        IndexMenuActivity home = signedInHome();
        home.findViewById(R.id.relative_temp1).performClick();
        Activity marry = TestSetup.next(home);
        waitText(marry, R.id.bt_temp10, "智能合婚费用:6元");
        // The intro screen is the first thing started, so the first started intent read here is
        // the intro's.
        Intent intro = shadowOf(marry).getNextStartedActivity();// first time only
        assertEquals(PaperToMeActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("智能合婚", intro.getStringExtra("titleText"));
        refused(marry.findViewById(R.id.bt_temp10), "请输入完整的信息!");
        marry.findViewById(R.id.bt_temp1).performClick();
        // bt_temp1 opens a birthday picker without a time, so the woman's date is later stored
        // without hour and minute.
        pickBirthday(marry, "1991年", "1991年03月", "1991年03月08日");
        // bt_temp3 opens the list of saved people, which holds exactly one entry, the seeded 命主.
        marry.findViewById(R.id.bt_temp3).performClick();
        Activity choose = TestSetup.next(marry);
        ListView saved = (ListView) choose.findViewById(R.id.list_temp0);
        assertEquals(1, saved.getAdapter().getCount());
        saved.performItemClick(null, 0, 0);
        // Idles the looper so the chosen person's name reaches edit_temp1.
        ShadowLooper.idleMainLooper();
        assertEquals("命主", text(marry, R.id.edit_temp1));
        // Still refused: the woman's name is empty.
        refused(marry.findViewById(R.id.bt_temp10), "请输入完整的信息!");
        ((EditText) marry.findViewById(R.id.edit_temp0)).setText("周七");
        JSONObject order = submit(marry.findViewById(R.id.bt_temp10));
        assertOrder(order, "9", "", "22", "6", "命主小明:周七");
        // masterid is checked separately because assertOrder in this file does not compare it.
        assertEquals("2", order.getJSONObject("order").getString("masterid"));
        // Dates picked without a time leave a trailing space in solarcalendar and add a
        // lunarcalendar. The typed woman comes first with sex 0, the saved 命主 second with sex 1.
        assertEquals("[{\"fortuneteller\":\"周七\",\"sex\":\"0\",\"solarcalendar\":\"1991-03-08 \",\"lunarcalendar\":\"1991年1月22日\"},"
                + "{\"fortuneteller\":\"命主\",\"sex\":\"1\",\"solarcalendar\":\"2017-10-29 \",\"lunarcalendar\":\"2017年9月10日\"}]",
                order.getString("orderDetails"));
    }

    // ---- driving the screens ----

    static IndexMenuActivity signedInHome() throws Exception {
        // Signed in as user1, which the orders record as userid 1.
        IndexMenuActivity home = TestSetup.startHome();
        TestSetup.signIn(home, "user1");
        return home;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** PayLife's total line (its list rows have a tx_temp2 of their own). */
    static String total(Activity pay) {
        // Only direct children of the list's parent are searched, so a tx_temp2 inside a list row
        // is never matched; null is returned if none is found.
        ViewGroup root = (ViewGroup) pay.findViewById(R.id.list_temp0).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.tx_temp2) {
                return ((TextView) root.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Waits for an exact item count; the adapter may still be null until the items arrive.
     */
    static ListView waitItems(Activity a, final int count) throws Exception {
        final ListView list = (ListView) a.findViewById(R.id.list_temp0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    /**
     * Polls until the text view shows exactly the expected text, for labels filled once the server
     * answers.
     */
    static void waitText(final Activity a, final int id, final String expected) throws Exception {
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, id).equals(expected);
            }
        });
    }

    /** The screen's receiver for its action takes broadcasts from this app only. */
    static void onlyFromTheApp(String action) {
        // Counts every registered receiver whose filter has the action. Each one must carry the
        // RECEIVER_NOT_EXPORTED flag, tested as a bit mask, and there must be exactly one.
        int found = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) {
                assertTrue(action, (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                found++;
            }
        }
        assertEquals(1, found);
    }

    /**
     * Resets toasts first so the checked message must come from this click.
     */
    static void refused(View submit, String message) {
        ShadowToast.reset();
        submit.performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Compares String.valueOf of each adapter item with the label and clicks the first match; the
     * test fails if no item matches.
     */
    static void clickItem(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no item " + label);
    }

    /** Picks year, month and day in the ChooseBirthdayActivity the screen opened. */
    static void pickBirthday(Activity from, String year, String month, String day) throws Exception {
        // The list first shows years and, after a year is clicked, refills with months, detected
        // by 月 in its first item. Month and day are then clicked in turn.
        Activity birth = TestSetup.next(from);
        final ListView list = (ListView) birth.findViewById(R.id.list_temp0);
        clickItem(list, year);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(list.getAdapter().getItem(0)).contains("月");
            }
        });
        clickItem(list, month);
        clickItem(list, day);
        // Idles so the picked date reaches the screen that opened the picker.
        ShadowLooper.idleMainLooper();
    }

    /** Fills and saves the PersonEditActivity the screen opened (sex 0 男, 1 女). */
    static void enterPerson(Activity from, String name, int sex, String year, String month, String day, int hour, int minute) throws Exception {
        Activity edit = TestSetup.next(from);
        ((EditText) edit.findViewById(R.id.edit_temp0)).setText(name);
        ((Spinner) edit.findViewById(R.id.spinner_temp0)).setSelection(sex);
        // bt_temp0 opens the birthday picker.
        edit.findViewById(R.id.bt_temp0).performClick();
        pickBirthday(edit, year, month, day);
        PersonTest.setHour(edit, hour, minute);
        edit.findViewById(R.id.bt_temp3).performClick();
        // Saving must finish the edit screen; otherwise the failure shows the latest toast as the
        // reason.
        assertTrue("not saved: " + ShadowToast.getTextOfLatestToast(), edit.isFinishing());
        // Idles so the saved person is applied to the calling screen before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Submits, takes 提交 in the confirm dialog and waits for the unpaid answer; returns the order the stand-in stored. */
    static JSONObject submit(View button) throws Exception {
        // Counts stored orders before submitting so the new one is found at index before, and the
        // count must grow by exactly one.
        final int before = new JSONArray(TestSetup.server.orders()).length();
        ShadowToast.reset();
        button.performClick();
        // Item 0 of the confirm dialog is the submit choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成,订单未付款".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONArray orders = new JSONArray(TestSetup.server.orders());
        assertEquals(before + 1, orders.length());
        return orders.getJSONObject(before);
    }

    static void assertOrder(JSONObject stored, String type, String big, String small, String price, String remark) throws Exception {
        JSONObject o = stored.getJSONObject("order");
        // The six fields are joined with commas and compared as one string, so a mismatch shows
        // all of them at once; userid is always expected to be 1.
        assertEquals(type + "," + type + "," + big + "," + small + "," + price + ",1", o.getString("businessid") + "," + o.getString("ordertype")
                + "," + o.getString("bigclass") + "," + o.getString("smallclass") + "," + o.getString("price") + "," + o.getString("userid"));
        // The stored remark is URL-decoded before comparing.
        assertEquals(remark, URLDecoder.decode(o.getString("remark"), "UTF-8"));
    }
}
