/*
 * Drives the account features end to end on Robolectric. Each test starts the app through
 * TestSetup and acts through the real screens and dialogs. It then checks shared preferences,
 * toasts, started activities, the server's stored orders and the socket broadcasts. Sign-in takes
 * its account from the immortal.wx.account system property. That property, the static WXApiStandIn
 * fields and the server version all outlast a test, so tests that change them set them back.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import immortal.lh2424.com.immortal.MainActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, the account tab, payment and the version check, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit creates a new instance for each test, so these hold only the current test's launcher
     * and home screen; openPayLife needs home to be set first.
     */
    private MainActivity main;
    private IndexMenuActivity home;

    @Test
    public void signInFromTheAccountTabShowsNicknameAndAvatar() throws Exception {
        AccountMenuActivity tab = openAccountTab();
        assertEquals("未登录", text(tab, R.id.tx_temp0));
        assertEquals("登录", text(tab, R.id.head_btn_right));
        // Set before the tap because the login reads it to choose the account.
        System.setProperty("immortal.wx.account", "user1");
        tab.findViewById(R.id.head_btn_right).performClick();
        // Item 0 is the choice that signs in, as in TestSetup.signIn.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        final ImageView avatar = (ImageView) tab.findViewById(R.id.im_temp0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The avatar arrives over the network, so the wait ends only when its bitmap has
                // the server image's colour at pixel (5,5), not when any earlier drawable is
                // present.
                return avatar.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(5, 5) == 0xff3366aa;
            }
        });
        assertEquals("命主小明", text(tab, R.id.tx_temp0));
        assertEquals("退出", text(tab, R.id.head_btn_right));
        assertEquals(HttpServer.url + "avatar/1.png", SharedPClass.getParam("pictureurl", tab));
    }

    @Test
    public void signInWritesTheLoginStateAndARefusalWritesNothing() throws Exception {
        main = TestSetup.startApp();
        // The server does not know this account, so the refusal toast must appear and both keys
        // must stay at the signed-out value 0.
        System.setProperty("immortal.wx.account", "nobody");
        SharedPClass.hasLognOut(main);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有这个账号".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("0", SharedPClass.getParam("accountlogn", main));
        assertEquals("0", SharedPClass.getParam("userid", main));
        TestSetup.signIn(main, "master3");
        // Set back to user1, the account the other tests sign in with.
        System.setProperty("immortal.wx.account", "user1");
        // Checks every value the master's sign-in writes, key by key, using the key as the failure
        // message.
        String[][] stored = {{"accountlogn", "1"}, {"userid", "3"}, {"wxToken", "token-3"}, {"nickname", "值班大师"},
                {"pictureurl", HttpServer.url + "avatar/3.png"}, {"ismaster", "1"}, {"socketUser", "03000000"}};
        for (String[] kv : stored) {
            assertEquals(kv[0], kv[1], SharedPClass.getParam(kv[0], main));
        }
    }

    @Test
    public void accountRowsOpenTheirPagesAndShareTheApp() throws Exception {
        // Reset because the field is static and may still hold a share from an earlier test.
        WXApiStandIn.lastShared = null;
        AccountMenuActivity tab = openAccountTab();
        // While signed out, sharing sends nothing and shows a dialog; its item 1 opens the privacy
        // page.
        tab.findViewById(R.id.relative_temp3).performClick();
        assertNull(WXApiStandIn.lastShared);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertPage(tab, "隐私协议", HttpServer.urlPrivacy);
        tab.findViewById(R.id.relative_temp6).performClick();
        assertPage(tab, "易学命理", HttpServer.url);
        tab.findViewById(R.id.relative_temp2).performClick();
        Activity letter = TestSetup.next(tab);
        assertEquals("给命主的信", text(letter, R.id.head_textview));
        assertTrue(text(letter, R.id.edit_temp0).startsWith("官方微信"));
        tab.findViewById(R.id.relative_temp4).performClick();
        assertEquals("客服中心", text(TestSetup.next(tab), R.id.head_textview));
        // After sign-in, the same row shares the app page, and the page link ends with the
        // signed-in user's id.
        TestSetup.signIn(tab, "user1");
        tab.findViewById(R.id.relative_temp3).performClick();
        assertEquals("易学命理", WXApiStandIn.lastShared.message.title);
        assertTrue(((WXWebpageObject) WXApiStandIn.lastShared.message.mediaObject).webpageUrl.endsWith("userId=1"));
    }

    /** A dial link tapped on a page goes to the dialer, not into the page; a link that only mentions tel: loads. */
    @Test
    public void dialLinkOnAPageOpensTheDialerInstead() throws Exception {
        AccountMenuActivity tab = openAccountTab();
        tab.findViewById(R.id.relative_temp6).performClick();
        Activity page = TestSetup.next(tab);
        WebView web = (WebView) page.findViewById(R.id.web_temp0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the client handled the URL itself, here by starting the dialer. A tel: text
        // inside an http query is not a dial link, so that call returns false and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4001234567"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, HttpServer.url + "share/result?content=tel:4001234567"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheStateAndAPaidScreenAsksForSignInAgain() throws Exception {
        AccountMenuActivity tab = openAccountTab();
        TestSetup.signIn(tab, "user1");
        // While signed in, the right header button signs out after the dialog's item 0 is chosen.
        tab.findViewById(R.id.head_btn_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("未登录", text(tab, R.id.tx_temp0));
        assertEquals("登录", text(tab, R.id.head_btn_right));
        // Each sign-in key goes back to 0, the value that reads as signed out.
        for (String key : new String[]{"accountlogn", "userid", "wxToken", "nickname", "pictureurl", "ismaster"}) {
            assertEquals(key, "0", SharedPClass.getParam(key, tab));
        }
        // openPayLife uses home, which openAccountTab has set.
        Activity pay = openPayLife();
        pay.findViewById(R.id.head_btn_right).performClick();
        // Submitting while signed out asks for sign-in instead of sending an order.
        assertEquals("您必须用微信来登录操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void submittedConsultationReachesTheServerUnpaid() throws Exception {
        home = TestSetup.startHome();
        TestSetup.signIn(home, "user1");
        JSONObject stored = submitFullSet("支付未完成,订单未付款");
        JSONObject order = stored.getJSONObject("order");
        // The full set costs 88, masterid must equal HttpServer.masterId, and remark is compared
        // in its percent-encoded form.
        String[][] fields = {{"ordertype", "1"}, {"bigclass", "1"}, {"smallclass", ""}, {"price", "88"},
                {"userid", "1"}, {"masterid", HttpServer.masterId}, {"remark", "%E5%91%BD%E4%B8%BB%E5%B0%8F%E6%98%8E"}};
        for (String[] kv : fields) {
            assertEquals(kv[0], kv[1], order.getString(kv[0]));
        }
        JSONObject person = stored.getJSONArray("orderDetails").getJSONObject(0);
        assertEquals("命主", person.getString("fortuneteller"));
        assertEquals("0", person.getString("sex"));
        assertEquals("2017-10-29 12:00", person.getString("solarcalendar"));
        // The payment is not completed here, so the stored order stays in state 0.
        assertEquals("0", stored.getString("orderstate"));
    }

    @Test
    public void paidByTestReachesTheHomeReceiverAndTheServer() throws Exception {
        home = TestSetup.startHome();
        TestSetup.signIn(home, "user1");
        // Broadcasts pile up over the whole run, so only frames after this count belong to this
        // order.
        int before = socketFrames().size();
        JSONObject stored;
        // The flag is set only around the submission and cleared in finally, so a failure here
        // cannot leave later tests paying.
        WXApiStandIn.paid = true;
        try {
            stored = submitFullSet("支付成功,订单已提交");
        } finally {
            WXApiStandIn.paid = false;
        }
        final String orderId = stored.getString("orderid");
        // The paid state may reach the server after the toast, so the test waits for state 1.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return storedOrder(orderId).getString("orderstate").equals("1");
            }
        });
        List<byte[]> frames = socketFrames();
        // Exactly three new frames are expected, one for each entry of staff and in that order.
        assertEquals(before + 3, frames.size());
        String[] staff = {"0C000000", "0E000000", "0D000000"};
        for (int i = 0; i < 3; i++) {
            byte[] f = frames.get(before + i);
            String hex = hex(f);
            // Each byte is two hex digits, so characters 18–26 are bytes 9–12 and characters 26–34
            // are bytes 13–16.
            assertEquals("01000000", hex.substring(18, 26));
            assertEquals(staff[i], hex.substring(26, 34));
            // The JSON body starts at byte 21 and stops 4 bytes before the end: offset 21, length
            // f.length − 25.
            String body = new String(f, 21, f.length - 25, StandardCharsets.UTF_8);
            assertEquals("我已提交新的订单,请尽快安排", new JSONObject(body).getString("showTalkText"));
        }
    }

    @Test
    public void newerServerVersionOffersTheUpgradeAtStart() throws Exception {
        home = TestSetup.startHome();
        // A stored AppUrl means the version check has answered, so the missing dialog below is a
        // real result.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !SharedPClass.getParam("AppUrl", home).equals("0");
            }
        });
        assertNull(upgradeDialog());
        // A raised server version makes a fresh start offer the upgrade; finally restores it so
        // later starts see no offer.
        TestSetup.server.setVersion("3.8");
        try {
            home = TestSetup.startHome();
            TestSetup.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return upgradeDialog() != null;
                }
            });
        } finally {
            TestSetup.server.setVersion("3.7");
        }
        assertEquals("发现新版本", shadowOf(upgradeDialog()).getTitle().toString());
        // Item 0, 前往升级, opens the download page.
        shadowOf(upgradeDialog()).clickOnItem(0);
        assertPage(home, "升级版本", HttpServer.url + "page/download");
    }

    // ---- helpers ----

    private AccountMenuActivity openAccountTab() throws Exception {
        main = TestSetup.startApp();
        // Taking home here matters, because openPayLife needs it later and next drops every other
        // pending start.
        home = TestSetup.next(main);
        main.findViewById(R.id.btn_main4).performClick();
        return TestSetup.next(main);
    }

    /** Home, 白话 (命理星煞), its 解读 button: the 八字测算 PayLifeActivity with its items loaded. */
    private Activity openPayLife() throws Exception {
        // The home buttons work only once the chart's click listener is installed.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.myOnClickListener != null;
            }
        });
        home.findViewById(R.id.imbt_temp11).performClick();
        Activity stars = TestSetup.next(home);
        stars.findViewById(R.id.head_btn_right).performClick();
        Activity pay = TestSetup.next(stars);
        final ListView list = (ListView) pay.findViewById(R.id.list_temp0);
        // The pay screen loads its items from the server and is ready only when all four rows are
        // in.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        return pay;
    }

    /** Chooses the whole set, submits, waits for the payment's toast; returns the stored order. */
    private JSONObject submitFullSet(final String toast) throws Exception {
        Activity pay = openPayLife();
        pay.findViewById(R.id.relative_temp0).performClick();
        // the screen's own total (the list rows hold a tx_temp2 of their own)
        ViewGroup body = (ViewGroup) pay.findViewById(R.id.list_temp0).getParent();
        TextView total = null;
        // Only direct children of the list's parent are scanned, so a row's deeper tx_temp2 is
        // never picked; the last match wins.
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i).getId() == R.id.tx_temp2) total = (TextView) body.getChildAt(i);
        }
        assertEquals("合计:88元(已享受优惠)", total.getText().toString());
        // The count before submitting, so the new order must sit at this index afterwards.
        int before = new JSONArray(TestSetup.server.orders()).length();
        // shown, not latest: a paid order's staff notices may fail to send after it (no chat here)
        ShadowToast.reset();
        pay.findViewById(R.id.head_btn_right).performClick();
        // Confirms payment in the dialog; the toast that follows tells paid from unpaid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(toast);
            }
        });
        JSONArray orders = new JSONArray(TestSetup.server.orders());
        assertEquals(before + 1, orders.length());
        return orders.getJSONObject(before);
    }

    private static JSONObject storedOrder(String orderId) throws Exception {
        JSONArray orders = new JSONArray(TestSetup.server.orders());
        for (int i = 0; i < orders.length(); i++) {
            // Returns the first order with that id, or null when none matches.
            if (orders.getJSONObject(i).getString("orderid").equals(orderId)) return orders.getJSONObject(i);
        }
        return null;
    }

    private static List<byte[]> socketFrames() {
        List<byte[]> frames = new ArrayList<>();
        // Collects the socketData extra of every application broadcast with the socket action, in
        // the order they were sent.
        for (Intent it : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.immortal.SocketDoingClass".equals(it.getAction())) frames.add(it.getByteArrayExtra("socketData"));
        }
        return frames;
    }

    private static AlertDialog upgradeDialog() {
        // Finds the upgrade dialog by its first item's text, among the dialogs still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getItems() != null
                    && "前往升级".equals(shadowOf((AlertDialog) d).getItems()[0].toString())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void assertPage(Activity from, String title, String url) throws Exception {
        Activity page = TestSetup.next(from);
        assertEquals(title, text(page, R.id.head_textview));
        // The page's last loaded URL must match, not only its title.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_temp0)).getLastLoadedUrl());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two uppercase digits, and a negative byte prints unsigned, so -1 gives
        // FF.
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
