package immortal.lh2424.com.immortal.indexActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaidReadingsTest {

    @Test
    public void bannerOpensPayLifeWhichSubmitsTheChosenItems() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        TestSetup.signIn(home, "user1");
        // The banner shows its third picture after two switches.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.gradient).performClick();
        final PayLifeActivity pay = TestSetup.next(home);
        final ListView list = (ListView) pay.findViewById(R.id.list_temp0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        assertEquals("合计:50元(全选有优惠)", text(pay, R.id.tx_temp2));
        ((EditText) pay.findViewById(R.id.edit_temp0)).setText("看看事业");
        JSONObject order = submit(pay, pay.findViewById(R.id.head_btn_right));
        JSONObject o = order.getJSONObject("order");
        assertEquals("1", o.getString("businessid"));
        assertEquals("1", o.getString("ordertype"));
        assertEquals("1,3", o.getString("smallclass"));
        assertEquals("50", o.getString("price"));
        assertEquals("命主小明:看看事业", URLDecoder.decode(o.getString("remark"), "UTF-8"));
    }

    @Test
    public void personNameTakesTheEditedPerson() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        TestSetup.signIn(home, "user1");
        home.findViewById(R.id.relative_temp5).performClick();
        final PersonNameActivity screen = TestSetup.next(home);
        waitText(screen, R.id.bt_temp0, "提交起名(咨询费用:99元)");
        screen.findViewById(R.id.relative_temp0).performClick();
        enterPerson(screen, "张三", 0, "1990年", "1990年05月", "1990年05月12日", 8, 30);
        assertEquals("张三", text(screen, R.id.tx_temp0));
        screen.findViewById(R.id.bt_temp0).performClick();
        assertEquals("请输入您的姓氏", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_temp0)).setText("张");
        JSONObject order = submit(screen, screen.findViewById(R.id.bt_temp0));
        System.out.println(order);
    }

    // ---- helpers ----

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitText(final Activity a, final int id, final String expected) throws Exception {
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, id).equals(expected);
            }
        });
    }

    static void clickItem(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no item " + label);
    }

    /** Picks a birthday in the ChooseBirthdayActivity the screen opened (year, month, day labels). */
    static void pickBirthday(Activity from, String year, final String month, String day) throws Exception {
        Activity birth = TestSetup.next(from);
        final ListView list = (ListView) birth.findViewById(R.id.list_temp0);
        clickItem(list, year);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0 && String.valueOf(list.getAdapter().getItem(0)).contains("月");
            }
        });
        clickItem(list, month);
        clickItem(list, day);
        ShadowLooper.idleMainLooper();
    }

    /** Fills and saves the PersonEditActivity the screen opened. */
    static void enterPerson(Activity from, String name, int sex, String year, String month, String day, int hour, int minute) throws Exception {
        Activity edit = TestSetup.next(from);
        ((EditText) edit.findViewById(R.id.edit_temp0)).setText(name);
        ((Spinner) edit.findViewById(R.id.spinner_temp0)).setSelection(sex);
        edit.findViewById(R.id.bt_temp0).performClick();
        pickBirthday(edit, year, month, day);
        edit.findViewById(R.id.bt_temp2).performClick();
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) time.findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.bt_temp3).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks submit, takes 提交 in the confirm dialog, waits for the payment answer; returns the stored order. */
    static JSONObject submit(Activity screen, android.view.View button) throws Exception {
        final int before = new JSONArray(TestSetup.server.orders()).length();
        button.performClick();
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
}
