/*
 * Drives the order screens end to end under Robolectric. Each test posts orders straight to the
 * HTTP server with submit and post, or through the app's own paid screen with submitBaziSet. It
 * then starts the app, signs in and walks from the order list into the detail screen that the
 * order's type selects. stored and newest read orders back from TestSetup.server.orders() to check
 * what the app wrote, such as a state or an annotation. The list helpers all find rows by the
 * "orderid" of the HashMap items in R.id.list_temp0, not by position, and poll with
 * TestSetup.waitFor because screens fill in the background.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import immortal.lh2424.com.immortal.MainActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.libxjwh.DivineDataClass;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;
import immortal.lh2424.com.immortal.libxjwh.analyseLife.AnalyseLifeClass;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders, their details by type, a master's annotation, smart orders, ShareListActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * HUMAN and MACHINE are the two master ids that submit writes into an order's masterid; the
     * routing and annotation tests depend on which one an order carries.
     */
    private static final String HUMAN = HttpServer.masterId, MACHINE = HttpServer.machineMasterId;
    /**
     * Person arrays are flat triples of name, sex and date, read three at a time by submit.
     * COUPLE's dates end in a space and carry no time, so its parties open with an empty time, as
     * the smart marriage test checks.
     */
    private static final String[] ME = {"命主", "0", "2017-10-29 12:00"}, COUPLE = {"张三", "0", "1990-05-12 ", "李四", "1", "1991-08-20 "};

    /**
     * Eleven unpaid type 1 orders fill more than one page of ten. The one paid order stays off the
     * left tab and appears only after the right header tab is tapped.
     */
    @Test
    public void ordersListInTwoTabsRefreshAndLoadMore() throws Exception {
        MainActivity main = TestSetup.startApp();
        IndexMenuActivity home = home(main);
        TestSetup.signIn(home, "user1");
        // Eleven, not ten, so one unpaid order is left over for the load-more step below.
        for (int i = 0; i < 11; i++) submit("1", HUMAN, "", false, ME);
        String paid = submit("2", HUMAN, "", true, ME);
        OrderListActivity orders = openOrders(home);
        waitRows(orders, 10);
        assertFalse(ids(orders).contains(paid));
        orders.findViewById(R.id.head_textviewright).performClick();
        waitFor(orders, paid);
        orders.findViewById(R.id.head_textviewleft).performClick();
        // Back on the left tab the list again holds exactly one page, ten rows, not the eleven
        // unpaid orders.
        assertEquals(10, ids(orders).size());
        // pull down to refresh: the order made meanwhile comes first
        String newest = submit("5", HUMAN, "", false, ME);
        ListView list = (ListView) orders.findViewById(R.id.list_temp0);
        // All three events share downTime t, so the list reads them as one drag from y=10 down to
        // y=600 within 20 ms, which triggers the refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 600, 0));
        waitFor(orders, newest);
        // The refreshed list puts the newest order at index 0, so the list runs newest first.
        assertEquals(newest, ids(orders).get(0));
        // load more: the footer asks for the next ten
        Adapter a = list.getAdapter();
        // The last adapter position is the footer; clicking its view asks for the next page, so at
        // least eleven rows must follow.
        a.getView(a.getCount() - 1, null, list).performClick();
        waitRows(orders, 11);
        // the same list from the account tab's orders row and from the consultation tab
        main.findViewById(R.id.btn_main4).performClick();
        // The account tab's relative_temp1 row and the btn_main2 tab's relative_temp0 row each
        // open an order list whose first page also holds ten rows.
        AccountMenuActivity account = TestSetup.next(main);
        account.findViewById(R.id.relative_temp1).performClick();
        waitRows(TestSetup.next(account), 10);
        main.findViewById(R.id.btn_main2).performClick();
        Activity doctor = TestSetup.next(main);
        doctor.findViewById(R.id.relative_temp0).performClick();
        waitRows(TestSetup.next(doctor), 10);
    }

    @Test
    public void baziAndCoinOrdersShowTheirDetailsAndThePersonPage() throws Exception {
        // The bazi order goes through the paid screen, but no payment succeeds, so it stays unpaid
        // and shows on the left tab with the coin order.
        IndexMenuActivity home = TestSetup.startHome();
        TestSetup.signIn(home, "user1");
        String bazi = submitBaziSet(home, "支付未完成,订单未付款");
        String coin = submit("3", HUMAN, "1,2,0,3,1,2", false, "命主", "0", "2024-03-05 12:00");
        OrderListActivity orders = openOrders(home);
        waitFor(orders, coin);
        tap(orders, bazi);
        OrderPanDeailActivity pan = TestSetup.next(orders);
        // The footer of the bazi detail shows the posted remark and every consultation item,
        // because submitBaziSet selects all of them before submitting.
        waitRows(pan, 1);
        View foot = footer(pan);
        assertEquals("命主小明", text(foot, R.id.tx_temp2));
        assertEquals("咨询项目:事业财运-婚姻感情-健康平安-六亲子女", text(foot, R.id.tx_temp3));
        ((ListView) pan.findViewById(R.id.list_temp0)).performItemClick(null, 0, 0);
        // The person screen starts only after a database lookup, so the local next, which polls
        // for the started activity, is used here instead of TestSetup.next.
        PersonDeailActivity person = next(pan);
        // ME's "2017-10-29 12:00" is split: the time goes into the name line and the date into the
        // gregorian line.
        assertEquals("命主(12时00分)", text(person, R.id.tx_temp0));
        assertEquals("公历:2017年10月29日", text(person, R.id.tx_temp1));
        // the hexagram is rebuilt from the order's throw and its date (2024-03-05: 甲辰年 丁卯月 戊辰日)
        tap(orders, coin);
        OrderDivineActivity divine = TestSetup.next(orders);
        final ListView lines = (ListView) divine.findViewById(R.id.list_temp0);
        TestSetup.waitFor(() -> lines.getAdapter() != null);
        View lunar = footer(divine);
        assertTrue(text(lunar, R.id.tx_temp1).startsWith("甲辰|丁卯|戊辰|"));
        // The expected hexagram comes from DivineDataClass fed the same throw and the day pillar
        // 戊辰. The test checks the screen against the library rather than against fixed names.
        DivineDataClass expected = new DivineDataClass(new ArrayList<>(Arrays.asList("1", "2", "0", "3", "1", "2")), "戊辰", divine);
        // Row 0 of the divine list carries the base hexagram title, with 卦 appended, in bt_temp0
        // and the changed hexagram's name in bt_temp7.
        View names = lines.getAdapter().getView(0, null, lines);
        assertEquals(expected.baseDivineName.get("titleSimple") + "卦", text(names, R.id.bt_temp0));
        assertEquals(expected.chageDivineName.get("divineName").toString(), text(names, R.id.bt_temp7));
    }

    /** A 团体起名 order's members, tapped A, B, A: each opens with its own date, and the rows keep theirs. */
    @Test
    public void groupOrderMembersOpenWithTheirOwnDates() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        TestSetup.signIn(home, "user1");
        String group = submit("7", HUMAN, "", false, "李雷", "0", "1979-12-30 09:05", "韩梅", "1", "1980-06-01 10:30");
        OrderListActivity orders = openOrders(home);
        waitFor(orders, group);
        tap(orders, group);
        OrderPanDeailActivity pan = TestSetup.next(orders);
        // Type 7 posts two persons, so the detail list needs two rows before the taps.
        waitRows(pan, 2);
        ListView rows = (ListView) pan.findViewById(R.id.list_temp0);
        String[][] shown = {{"李雷(09时05分)", "公历:1979年12月30日"}, {"韩梅(10时30分)", "公历:1980年06月01日"}};
        // Tapping A again after B checks that opening B did not overwrite the date A opens with.
        for (int tap : new int[]{0, 1, 0}) {
            rows.performItemClick(null, tap, tap);
            PersonDeailActivity person = next(pan);
            assertEquals(shown[tap][0], text(person, R.id.tx_temp0));
            assertEquals(shown[tap][1], text(person, R.id.tx_temp1));
        }
        // After the taps, row 0 still shows its date with the time attached, while the person
        // screen shows the time in its name line.
        assertEquals("公历:1979年12月30日09时05分", text(rows.getAdapter().getView(0, null, rows), R.id.tx_temp1));
    }

    @Test
    public void marriageMasterAskAndDoctorOrdersShowTheirDetails() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        TestSetup.signIn(home, "user1");
        // Orders 4, 10 and 11 go to different detail screens. The doctor order is submitted last
        // and is the one waited for before tapping.
        String marry = submit("4", HUMAN, "", false, "张三", "0", "1990-05-12 08:30", "李四", "1", "1991-08-20 16:00");
        String ask = submit("10", HUMAN, "", false, ME);
        String doctor = submit("11", HUMAN, "", false, "医理咨询", "0", "2017-10-29 12:00");
        OrderListActivity orders = openOrders(home);
        waitFor(orders, doctor);
        tap(orders, marry);
        OrderMarryDeailActivity couple = TestSetup.next(orders);
        // The marriage detail shows the decoded remark, then a line naming the order type, with
        // \r\n line ends; shown waits until the text is filled.
        assertEquals("命主小明:问4\r\n订单类型-大师合婚\r\n", shown(couple, R.id.edit_temp1));
        // relative_temp1 is the second party, so the wife's triple opens, with her time in the
        // name line.
        couple.findViewById(R.id.relative_temp1).performClick();
        PersonDeailActivity wife = next(couple);
        assertEquals("李四(16时00分)", text(wife, R.id.tx_temp0));
        assertEquals("公历:1991年08月20日", text(wife, R.id.tx_temp1));
        tap(orders, ask);
        Activity master = TestSetup.next(orders);
        assertEquals("命主小明:问10", shown(master, R.id.tx_temp0));
        // The master-ask screen hides bt_temp0 for this order.
        assertEquals(View.GONE, master.findViewById(R.id.bt_temp0).getVisibility());
        tap(orders, doctor);
        Activity consult = TestSetup.next(orders);
        assertEquals("命主小明:问11", shown(consult, R.id.edit_temp0));
        // the thank-you payment: an amount, then the order form's 提交
        consult.findViewById(R.id.bt_temp0).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(amount).getView()).setText("20");
        amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSetup.waitFor(() -> "支付未完成,订单未付款".equals(ShadowToast.getTextOfLatestToast()));
        // The thank-you is stored as a new order of type 12 with the typed price and the consulted
        // order's master.
        JSONObject thanks = newest().getJSONObject("order");
        assertEquals("12", thanks.getString("ordertype"));
        assertEquals("20", thanks.getString("price"));
        assertEquals(HUMAN, thanks.getString("masterid"));
    }

    @Test
    public void masterAnnotatesAPaidOrderAndTheCustomerReadsIt() throws Exception {
        MainActivity main = TestSetup.startApp();
        IndexMenuActivity home = home(main);
        TestSetup.signIn(home, "user1");
        // paid is a static flag that lasts across tests, so it is reset in finally even when
        // submitting fails.
        WXApiStandIn.paid = true;
        final String order;
        try {
            order = submitBaziSet(home, "支付成功,订单已提交");
        } finally {
            WXApiStandIn.paid = false;
        }
        // A successful payment moves the stored order to state "1".
        TestSetup.waitFor(() -> stored(order).getString("orderstate").equals("1"));
        main.findViewById(R.id.btn_main4).performClick();
        AccountMenuActivity account = TestSetup.next(main);
        switchAccount(account, "master3");
        final OrderListActivity orders = openOrders(home);
        orders.findViewById(R.id.head_textviewright).performClick();
        waitFor(orders, order);
        tap(orders, order);
        // For a master, tapping an order opens a two-item dialog. Item 0 starts a chat with a
        // talkId extra, and item 1 opens the order's detail.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("01000000", shadowOf(orders).getNextStartedActivity().getStringExtra("talkId"));
        tap(orders, order);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        final OrderPanDeailActivity detail = TestSetup.next(orders);
        // The annotate button in the header is used only once it is shown.
        TestSetup.waitFor(() -> detail.findViewById(R.id.head_btn_right).isShown());
        detail.findViewById(R.id.head_btn_right).performClick();
        // An empty annotation is refused with a toast, and nothing is written to the server.
        assertEquals("批注不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", stored(order).getString("masterftcontent"));
        ((EditText) detail.findViewById(R.id.edit_temp1)).setText("事业稳步向前, 宜守 100%");
        detail.findViewById(R.id.head_btn_right).performClick();
        // Once saved, the order leaves the master's list, and its stored state becomes "2".
        TestSetup.waitFor(() -> "回复生成成功".equals(ShadowToast.getTextOfLatestToast()) && !ids(orders).contains(order));
        assertEquals("2", stored(order).getString("orderstate"));
        switchAccount(account, "user1");
        OrderListActivity mine = openOrders(home);
        waitFor(mine, order);
        tap(mine, order);
        OrderPanDeailActivity read = TestSetup.next(mine);
        waitRows(read, 1);
        // The customer sees the annotation in edit_temp1 and cannot edit it.
        assertEquals("事业稳步向前, 宜守 100%", text(read, R.id.edit_temp1));
        assertFalse(read.findViewById(R.id.edit_temp1).isEnabled());
    }

    @Test
    public void smartMarriageOrderGeneratesItsAnnotationOnTheDevice() throws Exception {
        // A paid smart-marriage order for MACHINE exists before the app starts, so home greets the
        // user with the activation dialog. This test leaves that dialog unanswered.
        final String smart = submit("9", MACHINE, "", true, COUPLE);
        IndexMenuActivity home = TestSetup.startHome();
        dialog("你有需要激活的批注");
        TestSetup.signIn(home, "user1");
        final OrderListActivity orders = openOrders(home);
        orders.findViewById(R.id.head_textviewright).performClick();
        waitFor(orders, smart);
        tap(orders, smart);
        TestSetup.next(orders);
        // Opening the order asks whether to build the annotation; item 0 builds it on the device
        // and posts it.
        shadowOf(dialog("是否生成批注")).clickOnItem(0);
        TestSetup.waitFor(() -> "回复生成成功".equals(ShadowToast.getTextOfLatestToast()) && !ids(orders).contains(smart));
        // masterftcontent is stored URL-encoded, so it is decoded before it is compared.
        String annotation = URLDecoder.decode(stored(smart).getString("masterftcontent"), "UTF-8");
        assertTrue(annotation, annotation.startsWith("\n\n张三(男)和李四(女)\n1.") && annotation.contains("总体打分:80-100分"));
        orders.findViewById(R.id.head_textviewleft).performClick();
        waitFor(orders, smart);
        tap(orders, smart);
        OrderMarryDeailActivity again = TestSetup.next(orders);
        // The detail shows the remark, the order-type line and then the decoded annotation.
        assertEquals("命主小明:问9\r\n订单类型-智能合婚\r\n" + annotation, shown(again, R.id.edit_temp1));
        // a party posted with its date alone (as the smart marriage screen posts) opens with the date
        again.findViewById(R.id.relative_temp0).performClick();
        PersonDeailActivity husband = next(again);
        // COUPLE posts no time, so the name line ends in empty parentheses.
        assertEquals("张三()", text(husband, R.id.tx_temp0));
        assertEquals("公历:1990年05月12日", text(husband, R.id.tx_temp1));
    }

    @Test
    public void homeActivatesThePendingSmartOrderAndRemindsOfAPendingDoctorOrder() throws Exception {
        final String smart = submit("9", MACHINE, "", true, COUPLE);
        TestSetup.startHome();
        // Answering item 0 on home's dialog builds the annotation without opening the order list.
        shadowOf(dialog("你有需要激活的批注")).clickOnItem(0);
        TestSetup.waitFor(() -> stored(smart).getString("orderstate").equals("2"));
        assertTrue(URLDecoder.decode(stored(smart).getString("masterftcontent"), "UTF-8").startsWith("\n\n张三(男)和李四(女)\n1."));
        final String doctor = submit("11", MACHINE, "", true, "医理咨询", "0", "2017-10-29 12:00");
        // A second start of home finishes the paid MACHINE doctor order with no dialog; its stored
        // text names the order id.
        TestSetup.startHome();
        TestSetup.waitFor(() -> stored(doctor).getString("orderstate").equals("2"));
        assertEquals("您的订单:医理咨询订单号:" + doctor + "APP客服客服会马上联系你",
                URLDecoder.decode(stored(doctor).getString("masterftcontent"), "UTF-8"));
    }

    @Test
    public void accountHeaderListsTheBuiltInMastersOrders() throws Exception {
        String done = submit("9", MACHINE, "", true, COUPLE);
        // The comment content is percent-escaped text, URL-encoded once more for the form body.
        post("order/masterComment", "masterID=2&wxToken=token-2&orderID=" + done + "&masterCommentContent=" + URLEncoder.encode("%E7%BC%98", "UTF-8"));
        MainActivity main = TestSetup.startApp();
        home(main);
        main.findViewById(R.id.btn_main4).performClick();
        AccountMenuActivity account = TestSetup.next(main);
        account.findViewById(R.id.relative_temp0).performClick();
        // Before sign-in the header row starts no screen.
        assertNull(shadowOf(account).getNextStartedActivity());
        TestSetup.signIn(account, "user1");
        account.findViewById(R.id.relative_temp0).performClick();
        ShareListActivity share = TestSetup.next(account);
        List<String> expected = new ArrayList<>();
        JSONArray all = new JSONArray(TestSetup.server.orders());
        // Walking the stored orders from last to first keeps those with masterid "2" and a state
        // other than "0". The share list must show them newest first in that order.
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject o = all.getJSONObject(i);
            if (o.getJSONObject("order").getString("masterid").equals("2") && !o.getString("orderstate").equals("0")) {
                expected.add(o.getString("orderid"));
            }
        }
        waitRows(share, expected.size());
        assertEquals(expected, ids(share));
        ListView list = (ListView) share.findViewById(R.id.list_temp0);
        // Row 0 is the newest such order, the smart marriage just posted, so it shows its remark
        // and type name.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("命主小明:问9", text(row, R.id.tx_temp0));
        assertEquals("智能合婚", text(row, R.id.tx_temp1));
    }

    @Test
    public void listRoutesEachOrderTypeToItsDetailForCustomerAndMaster() throws Exception {
        // types and screens are parallel arrays. Types 1 and 6 share the pan detail, 4 and 9 the
        // marriage detail, and 11 and 12 the doctor screen.
        String[] types = {"1", "3", "4", "6", "9", "10", "11", "12"};
        Class<?>[] screens = {OrderPanDeailActivity.class, OrderDivineActivity.class, OrderMarryDeailActivity.class,
                OrderPanDeailActivity.class, OrderMarryDeailActivity.class, OrderDivineMasterActivity.class,
                OrderDoctorActivity.class, OrderDoctorActivity.class};
        String[] ids = new String[types.length];
        // Every order is paid, so all of them sit on the right tab.
        for (int i = 0; i < types.length; i++) ids[i] = submit(types[i], HUMAN, "", true, COUPLE);
        MainActivity main = TestSetup.startApp();
        IndexMenuActivity home = home(main);
        TestSetup.signIn(home, "user1");
        main.findViewById(R.id.btn_main4).performClick();
        AccountMenuActivity account = TestSetup.next(main);
        for (String who : new String[]{"user1", "master3"}) {
            if (who.equals("master3")) switchAccount(account, who);
            OrderListActivity orders = openOrders(home);
            orders.findViewById(R.id.head_textviewright).performClick();
            // The last id submitted is waited for, on the assumption that the others are loaded
            // once it is.
            waitFor(orders, ids[types.length - 1]);
            for (int i = 0; i < types.length; i++) {
                tap(orders, ids[i]);
                // A master first gets the two-item dialog, and item 1 opens the detail.
                if (who.equals("master3")) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                // getNextStartedActivity consumes the intent, so each pass sees only the screen
                // started by its own tap.
                Intent it = shadowOf(orders).getNextStartedActivity();
                assertEquals(who + " " + types[i], screens[i].getName(), it.getComponent().getClassName());
                assertEquals(ids[i], it.getStringExtra("orderid"));
            }
        }
    }

    @Test
    public void smartAnalysisOfKnownCouples() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        // 庚午年 辛巳月 丁丑日 and 辛未年 丙申月 壬戌日: 午未 six-join, 丁壬 five-join, months of two qi, both 路旁土
        AnalyseLifeClass a = new AnalyseLifeClass(plate(home, "张三", "男", "1990年05月12日"), plate(home, "李四", "女", "1991年08月20日"), home);
        // Joining the five fields with | checks them in one assertion: two joins score 46, and the
        // month and nayin relations are empty strings.
        assertEquals("午未合化火|丁壬合化木|||46", a.yearRelation + "|" + a.dayRelation + "|" + a.monthRelation + "|" + a.naYinRelation + "|" + a.scoredNum);
        String c = "张三(男)和李四(女)";
        assertTrue(a.introduceInfo, a.introduceInfo.startsWith(c + "\n1.从命主双方年份上来看," + c + "年份五行非常契合,是有夫妻相的一对:大吉!\n2.从命主双方生日上看,"
                + c + "的生日非常搭配,有夫妻相的一对:大吉!\n3.从双方出生季节上看" + c + "的节气属性没有相合的信息,但是整体上看比较有缘:小吉!\n4.从双方八字的辅助作用上看,"
                + c + "的五行属性对夫妻缘分的影响不是很大:平!男女双方非常契合,"));
        assertTrue(a.introduceInfo.endsWith("总体打分:80-100分"));
        // 戊辰年 甲寅月 己亥日 and 己巳年 甲戌月 丁卯日 (both 大林木): nothing joins
        AnalyseLifeClass b = new AnalyseLifeClass(plate(home, "王五", "男", "1988年02月14日"), plate(home, "赵六", "女", "1989年11月03日"), home);
        assertEquals(0, b.scoredNum);
        assertTrue(b.introduceInfo, b.introduceInfo.contains(":平!男女双方一般契合,") && b.introduceInfo.endsWith("总体打分:40-60分"));
    }

    // ---------------------------------------------------------------------------------------------

    static IndexMenuActivity home(MainActivity main) throws Exception {
        // Callers click home's buttons right after this, so it waits until home.myOnClickListener
        // is assigned.
        final IndexMenuActivity home = TestSetup.next(main);
        TestSetup.waitFor(() -> home.myOnClickListener != null);
        return home;
    }

    static OrderListActivity openOrders(IndexMenuActivity home) throws Exception {
        // imbt_temp13 on home opens the order list.
        home.findViewById(R.id.imbt_temp13).performClick();
        return TestSetup.next(home);
    }

    /** 八字测算 through its paid screen (易学排盘, 解读, 全选, 提交); returns the stored order's id. */
    static String submitBaziSet(IndexMenuActivity home, final String toast) throws Exception {
        // imbt_temp10 opens the chart screen, whose header button opens the pay screen, where
        // relative_temp0 selects every item.
        home.findViewById(R.id.imbt_temp10).performClick();
        Activity plate = TestSetup.next(home);
        plate.findViewById(R.id.head_btn_right).performClick();
        final Activity pay = TestSetup.next(plate);
        TestSetup.waitFor(() -> ((ListView) pay.findViewById(R.id.list_temp0)).getCount() > 0);
        pay.findViewById(R.id.relative_temp0).performClick();
        // shown, not latest: a paid order's staff notices may fail to send after it (no chat here)
        ShadowToast.reset();
        pay.findViewById(R.id.head_btn_right).performClick();
        // Item 0 of the payment dialog is the option these tests take; the resulting toast tells
        // whether payment succeeded.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSetup.waitFor(() -> ShadowToast.showedToast(toast));
        // The screen does not expose the new id, so it is read from the last stored order.
        return newest().getString("orderid");
    }

    /** Signs out on the account tab (退出) and in again as the account. */
    static void switchAccount(AccountMenuActivity account, String name) throws Exception {
        // head_btn_right asks to sign out, item 0 confirms, and TestSetup.signIn then signs in as
        // name.
        account.findViewById(R.id.head_btn_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSetup.signIn(account, name);
    }

    /** The shown dialog with this title, once it is there. */
    static AlertDialog dialog(final String title) throws Exception {
        // The one-element array lets the lambda record the match. Among several shown dialogs with
        // the title, the last one in the list wins; isShowing skips dismissed ones.
        final AlertDialog[] found = new AlertDialog[1];
        TestSetup.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen once a database lookup has started it. */
    static <T extends Activity> T next(final Activity from) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so TestSetup.next can still take it.
        TestSetup.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return TestSetup.next(from);
    }

    /** A chart as the order screens build one: the day's calendar row, noon. */
    static PersonPlateClass plate(Activity screen, String name, String sex, String day) throws Exception {
        DbManager db = new DbManager(screen);
        db.openDataBase();
        // Dates are looked up by their gregorian_calendar text, such as "1990年05月12日". The
        // assertion fails the test if the table has no such row.
        Cursor cursor = db.getDb().rawQuery("select * from CaledarTable where gregorian_calendar = ?", new String[]{day});
        CalendarClass row = new CalendarClass();
        assertTrue(cursor.moveToNext());
        row.loadSqlCalendarDate(cursor);
        // Cursor and database are closed before the plate is built; the row keeps the values
        // loaded from them.
        cursor.close();
        db.closeDataBase();
        final boolean[] done = {false};
        // The plate reports completion through the callback, so the flag is polled before the
        // plate is used.
        PersonPlateClass plate = new PersonPlateClass(SharedPClass.joinPersonMap(name, sex, "12时00分", row, screen), () -> done[0] = true, screen);
        TestSetup.waitFor(() -> done[0]);
        return plate;
    }

    /** Posts an order (the whole set) as payOrderData does; a paid one gets the payment notice. Persons: name, sex, date. */
    static String submit(String type, String master, String throwData, boolean paid, String... persons) throws Exception {
        // businessid, ordertype and bigclass all take the type. The remark is URL-encoded, and the
        // screens show it decoded; type "4", for example, gives 命主小明:问4. Every order is posted in
        // state "3".
        JSONObject order = new JSONObject().put("businessid", type).put("remark", URLEncoder.encode("命主小明:问" + type, "UTF-8"))
                .put("divinationdata", throwData).put("masterftcontent", "").put("masterid", master).put("orderstate", "3")
                .put("ordertype", type).put("bigclass", type).put("smallclass", "").put("price", "1").put("userid", "1");
        JSONArray details = new JSONArray();
        // A persons array whose length is not a multiple of three throws
        // ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < persons.length; i += 3) {
            details.put(new JSONObject().put("fortuneteller", persons[i]).put("sex", persons[i + 1]).put("solarcalendar", persons[i + 2]));
        }
        String json = new JSONObject().put("order", order).put("orderDetails", details).toString();
        // The JSON is URL-encoded twice before it becomes the jsonParameter form value. The reply
        // carries orderID and prepayid.
        JSONObject reply = new JSONObject(post("order/pay", "jsonParameter=" + URLEncoder.encode(URLEncoder.encode(json, "UTF-8"), "UTF-8")));
        // Only a paid order gets the notify call, keyed by the prepayid from the reply.
        if (paid) post("pay/notify", "prepayid=" + reply.getString("prepayid"));
        return reply.getString("orderID");
    }

    static String post(String path, String form) throws Exception {
        // TestSetup.prepare runs before every request.
        TestSetup.prepare();
        HttpURLConnection c = (HttpURLConnection) new URL(HttpServer.url + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // The \A delimiter makes Scanner return the whole body as one token; an empty body makes
        // next() throw NoSuchElementException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    static JSONObject stored(String orderId) throws Exception {
        // A linear search; the result is null when no stored order has the id.
        JSONArray all = new JSONArray(TestSetup.server.orders());
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("orderid").equals(orderId)) return all.getJSONObject(i);
        }
        return null;
    }

    static JSONObject newest() throws Exception {
        JSONArray all = new JSONArray(TestSetup.server.orders());
        // The last element of the server's array is taken as the newest order; an empty array
        // makes getJSONObject throw.
        return all.getJSONObject(all.length() - 1);
    }

    /** The order ids of the list's rows, top first. */
    @SuppressWarnings("unchecked")
    static List<String> ids(Activity screen) {
        // The adapter is null until the screen fills, which gives an empty list.
        Adapter a = ((ListView) screen.findViewById(R.id.list_temp0)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Rows that are not HashMaps, such as a footer, are skipped, so the returned index is
            // an order index, not a list position.
            if (a.getItem(i) instanceof HashMap) ids.add(((HashMap<String, String>) a.getItem(i)).get("orderid"));
        }
        return ids;
    }

    static void waitRows(final Activity screen, final int atLeast) throws Exception {
        // A count of at least atLeast passes, so extra rows do not fail the wait.
        TestSetup.waitFor(() -> ids(screen).size() >= atLeast);
    }

    static void waitFor(final Activity screen, final String orderId) throws Exception {
        TestSetup.waitFor(() -> ids(screen).contains(orderId));
    }

    static void tap(Activity screen, String orderId) {
        ListView list = (ListView) screen.findViewById(R.id.list_temp0);
        // The header count turns the order index into a list position; with one header, the order
        // at index 2 is tapped at position 3.
        int position = ids(screen).indexOf(orderId) + list.getHeaderViewsCount();
        list.performItemClick(null, position, position);
    }

    static View footer(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_temp0);
        // The footer is the adapter's last position.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** The view's text once the screen has filled it. */
    static String shown(final Activity screen, final int id) throws Exception {
        // An empty text counts as not yet filled.
        TestSetup.waitFor(() -> text(screen, id).length() > 0);
        return text(screen, id);
    }

    static String text(Activity screen, int id) {
        // The whole decor view is searched, so ids in dialogs-free windows and list footers alike
        // resolve.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // The view must be a TextView; an EditText such as edit_temp1 qualifies.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
