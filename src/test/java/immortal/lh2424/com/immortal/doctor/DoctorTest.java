/*
 * Robolectric tests that open the consultation screen from the launcher's second button and drive
 * it both signed out and signed in as user1. Shared helpers chain the screens: doctor() clicks the
 * launcher button, priced() waits until the opened screen has its submit listener, and submit()
 * goes through the confirm dialog and waits for the unpaid toast. submit() then reads back the
 * order TestSetup.server recorded, and assertOrder checks its fields. Each test starts the app
 * afresh, and submit() expects the server's order list to grow by exactly one for each submit.
 */
package immortal.lh2424.com.immortal.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import immortal.lh2424.com.immortal.MainActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.accountActivity.OrderDoctorActivity;
import immortal.lh2424.com.immortal.accountActivity.OrderListActivity;
import immortal.lh2424.com.immortal.doctorActivity.AskDoctorActivity;
import immortal.lh2424.com.immortal.doctorActivity.DoctorActivity;
import immortal.lh2424.com.immortal.doctorActivity.PayDoctorActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 咨询 (launcher button): its rows, a topic's paid consultation, 当面咨询, share and orders. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {
    /**
     * Toast the screens show once a submitted order comes back unpaid; submit() polls for it
     * before reading the stored orders.
     */
    private static final String UNPAID = "支付未完成,订单未付款";

    /**
     * Clicks the launcher button btn_main2 and returns the screen that click started, as
     * TestSetup.next yields it.
     */
    private static DoctorActivity doctor(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_main2).performClick();
        return TestSetup.next(main);
    }

    /**
     * Same entry as doctor(), but signed in as user1 afterwards, so the rows open their screens
     * instead of the WeChat sign-in dialog.
     */
    private static DoctorActivity signedInDoctor() throws Exception {
        MainActivity main = TestSetup.startApp();
        DoctorActivity doctor = doctor(main);
        TestSetup.signIn(doctor, "user1");
        return doctor;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the price item to arrive (the submit listener is set then). */
    private static <T extends Activity> T priced(Activity from) throws Exception {
        final T screen = TestSetup.next(from);
        // Polls the screen's myOnClickListener instead of its button text, because a click on the
        // submit button does nothing until that listener is set.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((immortal.lh2424.com.immortal.BaseActivity) screen).myOnClickListener != null;
            }
        });
        return screen;
    }

    /** Submits through the 提交 dialog and returns the order the server stand-in stored. */
    private static JSONObject submit(Activity screen) throws Exception {
        // Counts orders before the click so the new one can be picked out by index: with 3 stored
        // beforehand, the count must become 4 and the new order sits at index 3.
        final int before = new JSONArray(TestSetup.server.orders()).length();
        // Reset so that a toast left from an earlier step cannot satisfy the wait below.
        ShadowToast.reset();
        screen.findViewById(R.id.bt_temp0).performClick();
        // Takes item 0 of the newest dialog, which must be the one this click opened, so no other
        // dialog may appear in between.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UNPAID.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONArray orders = new JSONArray(TestSetup.server.orders());
        assertEquals(before + 1, orders.length());
        return orders.getJSONObject(before);
    }

    /**
     * The type is expected three times, in businessid, ordertype and bigclass. Every consultation
     * carries masterid 2 and userid 1, and the first detail's fortuneteller is always 医理咨询.
     */
    private static void assertOrder(JSONObject stored, String type, String item, String price, String remark) throws Exception {
        JSONObject order = stored.getJSONObject("order");
        assertEquals(type, order.getString("businessid"));
        assertEquals(type, order.getString("ordertype"));
        assertEquals(type, order.getString("bigclass"));
        assertEquals(item, order.getString("smallclass"));
        assertEquals(price, order.getString("price"));
        assertEquals("2", order.getString("masterid"));
        assertEquals("1", order.getString("userid"));
        // The remark is compared after URL decoding, so text such as "胃口差, 50%" matches whatever
        // percent-encoding the stored form uses.
        assertEquals(remark, URLDecoder.decode(order.getString("remark"), "UTF-8"));
        assertEquals("医理咨询", stored.getJSONArray("orderDetails").getJSONObject(0).getString("fortuneteller"));
    }

    @Test
    public void signedOutEveryRowAsksForSignInThenRowsOpenTheirScreens() throws Exception {
        MainActivity main = TestSetup.startApp();
        DoctorActivity doctor = doctor(main);
        int[] rows = {R.id.relative_temp1, R.id.relative_temp2, R.id.relative_temp3, R.id.relative_temp4,
                R.id.relative_temp11, R.id.relative_temp0, R.id.relative_temp10};
        // Cleared so that the null check after the loop can only fail through one of the
        // signed-out clicks.
        WXApiStandIn.lastShared = null;
        // Cleared so getNextStartedActivity reports only the row clicks, not the launch of this
        // screen.
        shadowOf(doctor).clearNextStartedActivities();
        for (int row : rows) {
            // Reset for each row so the title check reads the dialog raised by this row's click
            // and not an earlier one.
            ShadowAlertDialog.reset();
            doctor.findViewById(row).performClick();
            assertEquals("您必须用微信来登录操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertNull(shadowOf(doctor).getNextStartedActivity());
        }
        assertNull(WXApiStandIn.lastShared);

        TestSetup.signIn(doctor, "user1");
        int[] topics = {R.id.tx_temp0, R.id.tx_temp1, R.id.tx_temp2, R.id.tx_temp3};
        // Rows and topics are paired by index: the first four rows hold the topic texts tx_temp0
        // to tx_temp3.
        for (int i = 0; i < 4; i++) {
            doctor.findViewById(rows[i]).performClick();
            AskDoctorActivity ask = TestSetup.next(doctor);
            assertEquals(text(doctor, topics[i]), text(ask, R.id.tx_temp0));
        }
        doctor.findViewById(R.id.relative_temp11).performClick();
        assertTrue(TestSetup.next(doctor) instanceof PayDoctorActivity);
        doctor.findViewById(R.id.relative_temp0).performClick();
        assertTrue(TestSetup.next(doctor) instanceof OrderListActivity);
        doctor.findViewById(R.id.relative_temp10).performClick();
        // The share row starts no screen, so the check reads the last message handed to
        // WXApiStandIn and expects user id 1 at the end of its link.
        assertTrue(((WXWebpageObject) WXApiStandIn.lastShared.message.mediaObject).webpageUrl.endsWith("userId=1"));
    }

    @Test
    public void topicConsultationRefusesEmptySymptomsAndPostsItsOrder() throws Exception {
        DoctorActivity doctor = signedInDoctor();
        doctor.findViewById(R.id.relative_temp2).performClick();
        AskDoctorActivity ask = priced(doctor);
        // Once priced() has returned, the submit button shows the fee, 30元.
        assertEquals("咨询费用:30元", text(ask, R.id.bt_temp0));
        ShadowAlertDialog.reset();
        // With the symptom field empty, the click must give only the toast and no confirm dialog,
        // so nothing is posted.
        ask.findViewById(R.id.bt_temp0).performClick();
        assertEquals("请输入你想咨询的医理", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) ask.findViewById(R.id.edit_temp0)).setText("夜里睡不着");
        // The remark joins 命主, the seeded name 小明, the topic text of the clicked row
        // (relative_temp2 carries tx_temp1) and the typed symptom.
        assertOrder(submit(ask), "11", "24", "30", "命主小明-" + text(doctor, R.id.tx_temp1) + ":夜里睡不着");

        // A second order from the same doctor screen checks the fourth topic, and that a comma and
        // a percent sign survive the round trip.
        doctor.findViewById(R.id.relative_temp4).performClick();
        ask = priced(doctor);
        ((EditText) ask.findViewById(R.id.edit_temp0)).setText("胃口差, 50%");
        assertOrder(submit(ask), "11", "24", "30", "命主小明-" + text(doctor, R.id.tx_temp3) + ":胃口差, 50%");
    }

    @Test
    public void faceToFaceRefusesEmptyAmountPostsOrderShownInOrdersAsDoctorOrder() throws Exception {
        DoctorActivity doctor = signedInDoctor();
        doctor.findViewById(R.id.relative_temp11).performClick();
        PayDoctorActivity pay = priced(doctor);
        ((EditText) pay.findViewById(R.id.tx_temp0)).setText("周六上午面谈");
        ShadowAlertDialog.reset();
        pay.findViewById(R.id.bt_temp0).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) pay.findViewById(R.id.edit_temp0)).setText("120");
        JSONObject stored = submit(pay);
        assertOrder(stored, "12", "33", "120", "命主小明-周六上午面谈");

        doctor.findViewById(R.id.relative_temp0).performClick();
        OrderListActivity orders = TestSetup.next(doctor);
        final ListView list = (ListView) orders.findViewById(R.id.list_temp0);
        // The list fills after the screen starts, so this waits for more than two entries before
        // reading position 1, where the new order is expected.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 2;
            }
        });
        HashMap<?, ?> row = (HashMap<?, ?>) list.getAdapter().getItem(1);
        assertEquals(stored.getString("orderid"), row.get("orderid"));
        assertEquals("当面咨询", row.get("orderTypeName"));
        // Clicking the order's row must open OrderDoctorActivity, the detail screen for the 当面咨询
        // type.
        list.performItemClick(null, 1, 1);
        assertTrue(TestSetup.next(orders) instanceof OrderDoctorActivity);
    }
}
