/*
 * Robolectric tests of the app's chat with staff and master. Each test drives the app's activities
 * through clicks and waits, or calls the frame builders and the chat store directly. Peer opens a
 * second socket to HttpServer.soketPort as a staff member, logs in, and collects every chat frame
 * addressed to it on a daemon thread. frame builds the same byte layout so that test-built frames
 * can be fed to TalkDataClass, and the two hex helpers render bytes for comparison.
 * WXApiStandIn.paid is static, so any test that sets it must reset it.
 */
package immortal.lh2424.com.immortal.talkByServerActivity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import immortal.lh2424.com.immortal.MainActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.accountActivity.OrderListActivity;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.talkBaseClass.CRC16M;
import immortal.lh2424.com.immortal.talkBaseClass.SaveTalkDataClass;
import immortal.lh2424.com.immortal.talkBaseClass.SocketDataOperateClass;
import immortal.lh2424.com.immortal.talkBaseClass.SoundPlayerClass;
import immortal.lh2424.com.immortal.talkBaseClass.TalkDataClass;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    /** A second client of the chat stand-in, as a staff member or master: logs in as id, reads the chat frames to it, answers. */
    static class Peer {
        /**
         * The peer's 8-hex-digit id is the sender of every frame it sends and the receiver it logs
         * in as.
         */
        final String id;
        final Socket socket;
        /**
         * Each entry holds the sender id, the receiver id and showTalkText of one received frame.
         * The reader thread adds entries while the test thread reads them, which is why the list
         * is synchronized.
         */
        final List<String[]> got = Collections.synchronizedList(new ArrayList<String[]>());

        Peer(String id) throws Exception {
            TestSetup.prepare();
            this.id = id;
            socket = new Socket(InetAddress.getLoopbackAddress(), HttpServer.soketPort);
            // Logs in with a frame from id to 00000000 that carries command soketState2 and empty
            // JSON. This is the 25-byte shape that initManageByte produces in the frame test.
            socket.getOutputStream().write(frame(id, "00000000", HttpServer.soketState2, ""));
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            // Skips the server's 25-byte answer to the login, so the reader thread starts on a
            // frame boundary. Any other answer length would misalign every later read.
            in.readFully(new byte[25]);
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        byte[] head = new byte[8];
                        in.readFully(head);
                        // Only the magic and the four length bytes are read first, and head[4] to
                        // head[7] give the whole frame length that sizes the buffer.
                        byte[] f = new byte[SocketDataOperateClass.checkByteArray(head[4], head[5], head[6], head[7])];
                        System.arraycopy(head, 0, f, 0, 8);
                        // readFully blocks until the rest has arrived, so a frame split over
                        // several socket reads still comes out whole.
                        in.readFully(f, 8, f.length - 8);
                        // The JSON starts at offset 21 (4 magic bytes, 4 length bytes, 1 zero
                        // byte, then three 4-byte ids). It stops before the 2 CRC bytes and the 2
                        // FCFC bytes, hence the length minus 25.
                        JSONObject json = new JSONObject(new String(f, 21, f.length - 25, StandardCharsets.UTF_8));
                        // The sender sits at offset 9 and the receiver at offset 13, four bytes
                        // each.
                        got.add(new String[]{hex(f, 9), hex(f, 13), json.getString("showTalkText")});
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            // As a daemon, the blocked reader cannot keep the JVM alive. Closing the socket makes
            // readFully throw, which ends the loop.
            t.setDaemon(true);
            t.start();
        }

        void say(String to, String name, String text) throws Exception {
            // talkId is the peer's own id, so the app files the message under this peer's
            // conversation.
            String json = new JSONObject().put("talkId", id).put("showName", name).put("showImageUrl", "0").put("showTalkText", text).toString();
            socket.getOutputStream().write(frame(id, to, HttpServer.soketState6, json));
        }
    }

    /** A frame as the chat protocol lays it out: EC2F8DB7, length (LE), 00, sender, receiver, command, UTF-8 JSON, CRC (low first), FCFC. */
    static byte[] frame(String from, String to, String command, String json) throws Exception {
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        // The length field covers the whole frame: 25 fixed bytes plus the UTF-8 text, so "Hi"
        // gives 27. The fixed 25 holds only if from, to and command are each 8 hex digits.
        byte[] head = SocketDataOperateClass.decodeToBytes(SocketDataOperateClass.chageStringToHexString(25 + text.length) + "00" + from + to + command);
        byte[] body = new byte[head.length + text.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(text, 0, body, head.length, text.length);
        // The CRC covers everything after the magic bytes, up to the end of the JSON.
        byte[] crc = CRC16M.getCRCByteValue(body);
        byte[] f = new byte[25 + text.length];
        f[0] = (byte) 0xEC; f[1] = 0x2F; f[2] = (byte) 0x8D; f[3] = (byte) 0xB7;
        System.arraycopy(body, 0, f, 4, body.length);
        // getCRCByteValue returns the high byte first, as the frame test shows with {0x4B, 0x37}
        // for the CRC 0x4B37. crc[1] is therefore written first to put the low byte first.
        f[f.length - 4] = crc[1]; f[f.length - 3] = crc[0]; f[f.length - 2] = (byte) 0xFC; f[f.length - 1] = (byte) 0xFC;
        return f;
    }

    static String hex(byte[] b, int from) {
        StringBuilder sb = new StringBuilder();
        // Renders up to four bytes starting at from, fewer at the array's end. For example, hex(f,
        // 9) gives the sender as 8 uppercase hex digits.
        for (int i = from; i < from + 4 && i < b.length; i++) sb.append(String.format("%02X", b[i]));
        return sb.toString();
    }

    /** Runs the app's clock (the chat loops are posted with delays) until the condition holds. */
    static void await(final Callable<Boolean> condition) throws Exception {
        TestSetup.waitFor(() -> {
            // Every poll first advances the main looper by 500 ms of app time, so delayed posts
            // run before the condition is checked.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** Signs the user in from the launcher and waits until the app's chat connection has logged in. */
    static MainActivity signedInApp(String account, String socketUser) throws Exception {
        MainActivity main = TestSetup.startApp();
        // The count is taken before sign-in, so only a new login raises it and ends the wait.
        final int before = TestSetup.chat.controls(socketUser);
        TestSetup.signIn(main, account);
        await(() -> TestSetup.chat.controls(socketUser) > before);
        return main;
    }

    static TalkIndexListActivity openTalkList(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_main3).performClick();
        return TestSetup.next(main);
    }

    /** Types into the input bar (the message rows hold EditTexts of the same id) and taps send. */
    static void send(TalkToActivity talk, String text) {
        ((EditText) ((ViewGroup) talk.findViewById(R.id.bt_temp0).getParent()).findViewById(R.id.edit_temp0)).setText(text);
        talk.findViewById(R.id.bt_temp0).performClick();
    }

    static List<TalkDataClass> shown(TalkToActivity talk) {
        // The list carries header views, so its adapter is a HeaderViewListAdapter. Counting the
        // wrapped adapter leaves the header rows out.
        HeaderViewListAdapter a = (HeaderViewListAdapter) ((ListView) talk.findViewById(R.id.list_temp0)).getAdapter();
        List<TalkDataClass> rows = new ArrayList<TalkDataClass>();
        for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) rows.add((TalkDataClass) a.getWrappedAdapter().getItem(i));
        return rows;
    }

    static String post(String path, FormBody form) throws Exception {
        // Blocks until the server answers, then returns the raw body for the caller to parse.
        return new OkHttpClient().newCall(new Request.Builder().url(HttpServer.url + path).post(form).build()).execute().body().string();
    }

    @Test
    public void talkListTogglesSoundAndOpensStaffChatsOnlySignedIn() throws Exception {
        MainActivity main = TestSetup.startApp();
        TalkIndexListActivity list = openTalkList(main);
        // The sound state starts at "0", and each tap on the header's right image flips it.
        assertEquals("0", SaveTalkDataClass.getInstance().getParamFromKey(SoundPlayerClass.soundState, list));
        list.findViewById(R.id.head_image_right).performClick();
        assertEquals("1", SaveTalkDataClass.getInstance().getParamFromKey(SoundPlayerClass.soundState, list));
        list.findViewById(R.id.head_image_right).performClick();
        assertEquals("0", SaveTalkDataClass.getInstance().getParamFromKey(SoundPlayerClass.soundState, list));

        list.findViewById(R.id.imbt_temp0).performClick();
        // Before sign-in, a staff button starts no activity and shows a dialog instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        TestSetup.signIn(list, "user1");
        // The three buttons open, in order, the chats with these three staff ids.
        String[] ids = {"0E000000", "0C000000", "0D000000"};
        int[] buttons = {R.id.imbt_temp0, R.id.imbt_temp1, R.id.imbt_temp2};
        for (int i = 0; i < 3; i++) {
            list.findViewById(buttons[i]).performClick();
            assertEquals(ids[i], shadowOf(list).getNextStartedActivity().getStringExtra("talkId"));
        }
    }

    @Test
    public void chatWithStaffBothWays() throws Exception {
        // The staff member connects before the app signs in, so it is already logged in when the
        // user writes.
        Peer staff = new Peer("0E000000");
        try {
            MainActivity main = signedInApp("user1", "01000000");
            final TalkIndexListActivity list = openTalkList(main);
            // Turns the sound state to "1", which the notify-sound check later depends on.
            list.findViewById(R.id.head_image_right).performClick();
            list.findViewById(R.id.imbt_temp0).performClick();
            final TalkToActivity talk = TestSetup.next(list);
            final EditText edit = (EditText) ((ViewGroup) talk.findViewById(R.id.bt_temp0).getParent()).findViewById(R.id.edit_temp0);

            send(talk, "");
            assertEquals("请输入完整的内容", ShadowToast.getTextOfLatestToast());
            StringBuilder longText = new StringBuilder();
            // 2001 characters is one over the limit named in the toast.
            for (int i = 0; i < 2001; i++) longText.append('字');
            send(talk, longText.toString());
            assertEquals("输入的内容不能超过2000字", ShadowToast.getTextOfLatestToast());
            // Neither rejected message reached the staff member.
            assertTrue(staff.got.isEmpty());

            send(talk, "你好");
            // Waiting for the input to clear lets the first send finish before the second. The
            // second text's trailing space is gone by the time it reaches staff, while its inner
            // newline stays.
            await(() -> edit.getText().length() == 0);
            send(talk, "在吗,\n请回复 ");
            await(() -> staff.got.size() == 2);
            // The entry is sender, receiver, text: the user's socket id to the staff id.
            assertArrayEquals(new String[]{"01000000", "0E000000", "你好"}, staff.got.get(0));
            assertEquals("在吗,\n请回复", staff.got.get(1)[2]);

            staff.say("01000000", "客服一", "您好,请讲");
            await(() -> shown(talk).size() == 3);
            // Sent text lands in showTalkText1 and received text in showTalkText. Row 0 is the
            // first message, row 1 the second, and row 2 the staff reply.
            assertEquals("在吗,\n请回复", shown(talk).get(1).showTalkText1);
            assertEquals("您好,请讲", shown(talk).get(2).showTalkText);
            // The conversation list's first row holds the staff's latest text, and notify is "1"
            // while it is unread.
            HashMap row = (HashMap) ((ListView) list.findViewById(R.id.list_temp0)).getAdapter().getItem(0);
            assertEquals("0E000000", row.get("talkId"));
            assertEquals("您好,请讲", row.get("showTalkText"));
            assertEquals("1", row.get("notify"));
            Notification n = shadowOf((NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            // The notification is titled with the sender's showName.
            assertEquals("客服一", shadowOf(n).getContentTitle());
            // Marks the notify sound as loaded in the shadow pool before checking that it was
            // played.
            shadowOf(SoundPlayerClass.soundPool).notifyResourceLoaded(R.raw.notify, true);
            assertTrue(shadowOf(SoundPlayerClass.soundPool).wasResourcePlayed(R.raw.notify));
            // two replies of 1800 characters (5509-byte frames) back to back arrive whole, though
            // the second comes over more than one read
            String reply = longText.substring(0, 1800);
            staff.say("01000000", "客服一", reply);
            staff.say("01000000", "客服一", reply + "2");
            await(() -> shown(talk).size() == 5);
            assertEquals(reply, shown(talk).get(3).showTalkText);
            assertEquals(reply + "2", shown(talk).get(4).showTalkText);

            ListView rows = (ListView) list.findViewById(R.id.list_temp0);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            assertEquals("0E000000", shadowOf(list).getNextStartedActivity().getStringExtra("talkId"));
            // Opening a conversation from the list resets its notify flag to "0".
            assertEquals("0", SaveTalkDataClass.getInstance().getSocketParamListArray(list).get(0).get("notify"));
        } finally {
            // Closing the socket ends the peer's reader thread.
            staff.socket.close();
        }
    }

    @Test
    public void sendBeforeTheChatConnectsSaysItFailedAndAClosedChatLeavesNoReceiver() throws Exception {
        MainActivity main = TestSetup.startApp();
        TestSetup.signIn(main, "user1");
        TalkIndexListActivity list = openTalkList(main);
        list.findViewById(R.id.imbt_temp0).performClick();
        // setup() creates, starts and resumes the chat from the intent the list fired.
        ActivityController<TalkToActivity> talk = Robolectric.buildActivity(TalkToActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // the app's clock has not yet come to its first connect
        send(talk.get(), "你好");
        TestSetup.waitFor(() -> "您当前的消息未能发送成功,可能是网络或其他问题,请退出检查网络或重新登录发送".equals(ShadowToast.getTextOfLatestToast()));
        talk.pause().stop().destroy();
        // After destroy, no receiver for TALKACTION is left, so the activity unregisters on its
        // way down.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(TalkToActivity.TALKACTION)).isEmpty());
    }

    @Test
    public void conversationShowsNewestTwentyOldestFirstAndPullDownLoadsOlder() throws Exception {
        MainActivity main = TestSetup.startApp();
        TestSetup.signIn(main, "user1");
        for (int i = 1; i <= 25; i++) {
            // Stores messages 1 to 25 for 0C000000 before the conversation is opened.
            SaveTalkDataClass.getInstance().putSocketParamArray("0C000000", "{\"talkId\":\"0C000000\",\"showName\":\"客服二\",\"showTalkText\":\"第" + i + "条\"}", main);
        }
        TalkIndexListActivity list = openTalkList(main);
        list.findViewById(R.id.imbt_temp1).performClick();
        TalkToActivity talk = TestSetup.next(list);
        assertEquals(20, shown(talk).size());
        // The newest 20 are messages 6 to 25, shown oldest first.
        assertEquals("第6条", shown(talk).get(0).showTalkText);
        assertEquals("第25条", shown(talk).get(19).showTalkText);
        ListView rows = (ListView) talk.findViewById(R.id.list_temp0);
        int[] pull = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // DOWN at y 0, then MOVE and UP at y 400, is a 400-pixel pull down on the list.
        for (int i = 0; i < 3; i++) rows.onTouchEvent(MotionEvent.obtain(0, 0, pull[i], 10, i == 0 ? 0 : 400, 0));
        // The pull loads the five older messages, so all 25 show, starting with the first.
        assertEquals(25, shown(talk).size());
        assertEquals("第1条", shown(talk).get(0).showTalkText);
    }

    @Test
    public void masterOpensChatWithCustomerFromOrderList() throws Exception {
        // An order from user 1 to master 3 with no details.
        String order = new JSONObject().put("order", new JSONObject().put("userid", "1").put("masterid", "3").put("ordertype", "3").put("remark", ""))
                .put("orderDetails", new org.json.JSONArray()).toString();
        // The order JSON is URL-encoded into jsonParameter. The answer carries prepayid and
        // orderID.
        final JSONObject paid = new JSONObject(post("order/pay", new FormBody.Builder().add("jsonParameter", URLEncoder.encode(order, "UTF-8")).build()));
        // Posting prepayid to pay/notify marks the order paid, as a payment notice would.
        post("pay/notify", new FormBody.Builder().add("prepayid", paid.getString("prepayid")).build());

        final IndexMenuActivity home = TestSetup.startHome();
        TestSetup.signIn(home, "master3");
        home.findViewById(R.id.imbt_temp13).performClick();
        final OrderListActivity orders = TestSetup.next(home);
        // Waits for the loading dialog to close before tapping the header's right text.
        TestSetup.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        orders.findViewById(R.id.head_textviewright).performClick();
        final ListView rows = (ListView) orders.findViewById(R.id.list_temp0);
        // Waits until the list has more than two rows and row 1 is the paid order.
        TestSetup.waitFor(() -> rows.getAdapter().getCount() > 2 && ((HashMap) rows.getAdapter().getItem(1)).get("orderid").equals(paid.getString("orderID")));
        rows.performItemClick(null, 1, 1);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // The dialog's first item opens a chat whose talkId is "01000000", the socket id user1 has
        // in the other tests.
        assertEquals("01000000", shadowOf(orders).getNextStartedActivity().getStringExtra("talkId"));
    }

    @Test
    public void paidOrderNoticesReachTheThreeStaff() throws Exception {
        // All three staff members are logged in before the user signs in.
        Peer[] staff = {new Peer("0C000000"), new Peer("0E000000"), new Peer("0D000000")};
        try {
            MainActivity main = signedInApp("user1", "01000000");
            IndexMenuActivity home = TestSetup.next(main);
            // With paid set, the payment is answered with errCode 0 and the shop server is
            // notified.
            WXApiStandIn.paid = true;
            HttpServer.weixinPayMoney(new JSONObject(post("order/pay", new FormBody.Builder().add("jsonParameter",
                    URLEncoder.encode("{\"order\":{\"userid\":\"1\",\"masterid\":\"2\",\"ordertype\":\"3\"},\"orderDetails\":[]}", "UTF-8")).build())), home);
            for (final Peer p : staff) {
                await(() -> p.got.size() == 1);
                // Each staff member gets exactly one frame from the user, addressed to its own id.
                assertArrayEquals(new String[]{"01000000", p.id, "我已提交新的订单,请尽快安排"}, p.got.get(0));
            }
        } finally {
            // Resets the static flag so that later tests see unpaid payments again.
            WXApiStandIn.paid = false;
            for (Peer p : staff) p.socket.close();
        }
    }

    @Test
    public void framesCarryLengthIdsCommandAndModbusCrc() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 0x4B37 is the CRC-16/Modbus check value of "123456789", returned high byte first.
        assertArrayEquals(new byte[]{0x4B, 0x37}, CRC16M.getCRCByteValue("123456789".getBytes(StandardCharsets.US_ASCII)));
        // Stores socketUser "01000000", which the frame builders put in as the sender.
        new SharedPClass("socketUser", "01000000", app);
        assertEquals("EC2F8DB71900000000010000000000000002000000579CFCFC",
                hex(SocketDataOperateClass.initManageByte(HttpServer.soketState2, app)));
        assertEquals("EC2F8DB71B00000000010000000E000000060000004869D1BEFCFC",
                hex(SocketDataOperateClass.initTalkByte("0E000000", "Hi", app)));
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // Unlike the four-byte overload, this renders the whole array.
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    @Test
    public void storedConversationListAfterReceiveAndSend() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new SharedPClass("socketUser", "01000000", app);
        SaveTalkDataClass store = SaveTalkDataClass.getInstance();
        // Parses an incoming frame the way the app does with received bytes.
        TalkDataClass in = new TalkDataClass(frame("0E000000", "01000000", HttpServer.soketState6,
                "{\"talkId\":\"0E000000\",\"showName\":\"客服一\",\"showImageUrl\":\"0\",\"showTalkText\":\"您好\"}"), app);
        assertEquals("0E000000", in.talkId);
        assertEquals("客服一", in.showName);
        // A received message leaves showTalkText1 empty.
        assertEquals("", in.showTalkText1);
        store.putSocketParamListArray(in.talkId, in.talkTextData, app);
        store.putSocketParamArray(in.talkId, in.talkTextData, app);
        // A sent message goes into the conversation list through putSocketMyMainListArray, and
        // into the history as joinSendData.
        store.putSocketMyMainListArray("0C000000", "在吗", app);
        store.putSocketParamArray("0C000000", SocketDataOperateClass.joinSendData("在吗", app), app);

        List<HashMap> rows = store.getSocketParamListArray(app);
        // There is one row per conversation, not per message.
        assertEquals(2, rows.size());
        // The sent-to conversation, stored last, comes first with notify "0", and the received one
        // follows with notify "1".
        assertEquals("0C000000", rows.get(0).get("talkId"));
        assertEquals("0", rows.get(0).get("notify"));
        assertEquals("客服一", rows.get(1).get("showName"));
        assertEquals("您好", rows.get(1).get("showTalkText"));
        assertEquals("1", rows.get(1).get("notify"));
        // joinSendData places the sent text in showTalkText1.
        assertEquals("在吗", store.getSocketParamArray("0C000000", app).get(0).showTalkText1);
        // Clears the unread flag of 0E000000 only.
        store.updataSocketParamListArray("0E000000", app);
        assertEquals("0", store.getSocketParamListArray(app).get(1).get("notify"));
    }
}
