/*
 * Robolectric tests cover the other entries of the 发现 menu, each opened through
 * CoinDivineTest.openDiscover. Two further tests build the lot-result, 诸葛测字 and compass screens
 * directly after TestSetup.prepare. Screens that fill in text later are checked by polling with
 * waitText and waitCount, and shares are read back from WXApiStandIn.lastShared. For the compass,
 * sensors registers accelerometer and orientation sensors on the shadow SensorManager before the
 * activity exists, read feeds events to its listeners, and turn inspects the dial's
 * RotateAnimation by reflection.
 */
package immortal.lh2424.com.immortal.divineActivity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.divineActivity.dreamResultActivity.DreamResultActivity;
import immortal.lh2424.com.immortal.divineActivity.dreamResultActivity.ResolveDreamActivity;
import immortal.lh2424.com.immortal.divineActivity.qianDivineActivity.QianBeiDivineActivity;
import immortal.lh2424.com.immortal.divineActivity.qianDivineActivity.QianDivineResultActivity;
import immortal.lh2424.com.immortal.divineActivity.zhugeSignActivity.ZhugeDivineActivity;
import immortal.lh2424.com.immortal.indexActivity.FengShuiActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发现's dream reading, 诸葛测字, drawing lots and the compass. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Finds the TextView with that id anywhere under screen and returns its text.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void waitText(final View v) throws Exception {
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Ends as soon as any text is present, so callers that need fresh output clear the
                // view first.
                return ((TextView) v).getText().length() > 0;
            }
        });
    }

    static void waitCount(final ListView list, final int count) throws Exception {
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an exact count, so a list still showing a result of another size keeps
                // the wait going.
                return list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void dreamsAreFoundByWordAndByCategoryAndShared() throws Exception {
        DivineMenuActivity menu = CoinDivineTest.openDiscover();
        menu.findViewById(R.id.relative_temp3).performClick();
        ResolveDreamActivity dream = TestSetup.next(menu);
        ListView list = (ListView) dream.findViewById(R.id.list_temp0);
        // An empty keyword is refused with a toast before any search starts.
        dream.findViewById(R.id.head_btn_right).performClick();
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dream.findViewById(R.id.edit_temp0)).setText("独角兽");
        dream.findViewById(R.id.head_btn_right).performClick();
        CoinDivineTest.waitToast("搜索关键字查询不到内容");
        ((EditText) dream.findViewById(R.id.edit_temp0)).setText("蛇");
        dream.findViewById(R.id.head_btn_right).performClick();
        // The word search for 蛇 yields one row; bt_temp1 then lists six rows, the fourth of which
        // (index 3) is the 鱼 entry opened below.
        waitCount(list, 1);
        dream.findViewById(R.id.bt_temp1).performClick();
        waitCount(list, 6);
        shadowOf(list).performItemClick(3);
        DreamResultActivity result = TestSetup.next(dream);
        assertTrue(text(result.getWindow().getDecorView(), R.id.edit_temp0).startsWith("梦到:鱼\n\n梦见鱼，归入“动物”类"));
        // The header button shares the reading; its title and description are read back from
        // WXApiStandIn.lastShared.
        result.findViewById(R.id.head_btn_right).performClick();
        assertEquals("我在易学命理进行周公解梦", WXApiStandIn.lastShared.message.title);
        assertEquals("梦到:鱼的解梦的结果,点击查看", WXApiStandIn.lastShared.message.description);
    }

    @Test
    public void threeCharactersPickTheRowOfTheirStrokesOthersAreRefused() throws Exception {
        DivineMenuActivity menu = CoinDivineTest.openDiscover();
        menu.findViewById(R.id.relative_temp1).performClick();
        ZhugeDivineActivity zhuge = TestSetup.next(menu);
        zhuge.findViewById(R.id.head_btn_right).performClick();
        assertEquals("请先测算结果", ShadowToast.getTextOfLatestToast());
        for (String refused : new String[]{"心想", "ab心"}) {
            // Resetting toasts for each input makes each assertion see the toast raised by that
            // input, not one left over from the previous one.
            ShadowToast.reset();
            ((EditText) zhuge.findViewById(R.id.edit_temp0)).setText(refused);
            zhuge.findViewById(R.id.bt_temp0).performClick();
            assertEquals("文字必须是三个汉字", ShadowToast.getTextOfLatestToast());
        }
        // 心 4 + 想 13 + 事 8 strokes
        assertTrue(zhugeRow(zhuge, "心想事").startsWith("诗曰:\n三字笔画合为25，"));
        // Sharing is accepted once a result exists, unlike the refused press before any reckoning.
        zhuge.findViewById(R.id.head_btn_right).performClick();
        assertEquals("诸葛测字:心想事测算的结果,点击查看", WXApiStandIn.lastShared.message.description);
    }

    static String zhugeRow(ZhugeDivineActivity zhuge, String chars) throws Exception {
        EditText result = (EditText) zhuge.findViewById(R.id.edit_temp1);
        // Clearing the result first makes waitText wait for this input's row instead of returning
        // at once on the previous one.
        result.setText("");
        ((EditText) zhuge.findViewById(R.id.edit_temp0)).setText(chars);
        zhuge.findViewById(R.id.bt_temp0).performClick();
        waitText(result);
        return result.getText().toString();
    }

    @Test
    public void eachKindOfLotIsDrawnAfterThreeHolyCupsInARow() throws Exception {
        DivineMenuActivity menu = CoinDivineTest.openDiscover();
        menu.findViewById(R.id.relative_temp2).performClick();
        QianBeiDivineActivity qian = TestSetup.next(menu);
        qian.findViewById(R.id.head_btn_right).performClick();
        assertEquals("请您先请求到灵签再查看", ShadowToast.getTextOfLatestToast());
        int[] kinds = {R.id.bt_temp0, R.id.bt_temp1, R.id.bt_temp2, R.id.bt_temp3};
        String[] names = {"观音", "大仙", "吕祖", "关圣帝"};
        for (int k = 0; k < 4; k++) {
            qian.findViewById(kinds[k]).performClick();
            // Choosing a kind shows that kind's rules before any throw.
            assertTrue(text(qian.getWindow().getDecorView(), R.id.tx_temp1).startsWith(names[k] + "灵签规则"));
            int holy = 0;
            // Throws go on until the activity starts the result screen; holy counts consecutive 圣杯
            // results, and any other result resets it to 0.
            while (shadowOf(qian).peekNextStartedActivity() == null) {
                qian.findViewById(R.id.bt_temp4).performClick();
                // Moving the clock on a second and idling lets the throw's timed work finish
                // before its result text is read.
                ShadowSystemClock.advanceBy(1000, TimeUnit.MILLISECONDS);
                ShadowLooper.idleMainLooper();
                String said = text(qian.getWindow().getDecorView(), R.id.tx_temp0);
                holy = said.startsWith("结果:圣杯") ? holy + 1 : 0;
                // Once three 圣杯 come in a row, the result text must carry the three-in-a-row
                // message.
                assertTrue(said, holy < 3 || said.contains("连续三次得到了圣杯"));
            }
            // The result screen starts exactly at the third holy cup in a row, not earlier and not
            // later.
            assertEquals(3, holy);
            Intent drawn = shadowOf(qian).peekNextStartedActivity();
            QianDivineResultActivity result = TestSetup.next(qian);
            int sign = drawn.getIntExtra("qianTextNum", 0);
            // Lot numbers run from 1 to 100.
            assertTrue(sign >= 1 && sign <= 100);
            waitText(result.findViewById(R.id.edit_temp0));
            assertEquals(names[k] + "灵签结果", text(result.getWindow().getDecorView(), R.id.head_textview));
            assertTrue(text(result.getWindow().getDecorView(), R.id.edit_temp0).startsWith("求到:" + names[k] + "灵签第" + sign + "签 "));
            if (k == 3) {
                result.findViewById(R.id.head_btn_right).performClick();
                assertEquals("我在易学命理进行求签", WXApiStandIn.lastShared.message.title);
                // For the last kind, the header button on the casting screen reopens a result with
                // the same lot number.
                qian.findViewById(R.id.head_btn_right).performClick();
                assertEquals(sign, shadowOf(qian).getNextStartedActivity().getIntExtra("qianTextNum", 0));
            }
        }
    }

    /** The lot of a kind and number, the default lot, and stroke sums at both ends of the range. */
    @Test
    public void lotAndStrokeLookups() throws Exception {
        // TestSetup.prepare runs before these activities are built directly, without going through
        // the menu.
        TestSetup.prepare();
        // qianTypeNum indexes the kinds in the order 观音, 大仙, 吕祖, 关圣帝 used above, so 0, 3 and 2
        // give 观音, 关圣帝 and 吕祖; lots 1 and 100 are the two ends of the range.
        String[][] lots = {{"0", "1", "观音灵签第1签 上吉"}, {"3", "100", "关圣帝灵签第100签 中平"}, {"2", "57", "吕祖灵签第57签 下下"}};
        for (String[] lot : lots) {
            Intent it = new Intent().putExtra("qianTypeNum", Integer.parseInt(lot[0])).putExtra("qianTextNum", Integer.parseInt(lot[1]));
            QianDivineResultActivity result = Robolectric.buildActivity(QianDivineResultActivity.class, it).setup().get();
            waitText(result.findViewById(R.id.edit_temp0));
            assertTrue(text(result.getWindow().getDecorView(), R.id.edit_temp0).startsWith("求到:" + lot[2] + "\n\n这是"));
        }
        // Built with no extras, the screen shows 观音's first lot.
        QianDivineResultActivity plain = Robolectric.buildActivity(QianDivineResultActivity.class).setup().get();
        waitText(plain.findViewById(R.id.edit_temp0));
        assertTrue(text(plain.getWindow().getDecorView(), R.id.edit_temp0).startsWith("求到:观音灵签第1签 "));

        ZhugeDivineActivity zhuge = Robolectric.buildActivity(ZhugeDivineActivity.class).setup().get();
        // 一 1 + 二 2 + 三 3; 龘 48 each; traditional 體 22 (Unihan's first count) + 驗 23 + 書 10
        assertTrue(zhugeRow(zhuge, "一二三").contains("三字笔画合为6，"));
        // 48 strokes three times gives 144.
        assertTrue(zhugeRow(zhuge, "龘龘龘").contains("三字笔画合为144，"));
        assertTrue(zhugeRow(zhuge, "體驗書").contains("三字笔画合为55，"));
    }

    static SensorManager sensors() {
        // Adding both sensors to the shadow manager gives getDefaultSensor something to return, so
        // the compass can register for them; both compass tests call this before the activity is
        // created.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        return sm;
    }

    /** Sends a reading n times to the registered listeners. */
    static void read(SensorManager sm, int type, int n, float... values) {
        for (int i = 0; i < n; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(type)).setValues(values).setTimestamp(i).build());
        }
    }

    /** The dial's last turn: from and to degrees. */
    static String turn(FengShuiActivity compass) throws Exception {
        RotateAnimation a = (RotateAnimation) compass.findViewById(R.id.im_temp0).getAnimation();
        // RotateAnimation keeps its angles in private fields, read here by reflection; the result
        // looks like "0.0>-90.0".
        Field from = RotateAnimation.class.getDeclaredField("mFromDegrees"), to = RotateAnimation.class.getDeclaredField("mToDegrees");
        from.setAccessible(true);
        to.setAccessible(true);
        return from.getFloat(a) + ">" + to.getFloat(a);
    }

    @Test
    public void compassOpensFromDiscoverAndTurnsWithTheFlatPhonesHeading() throws Exception {
        SensorManager sm = sensors();
        DivineMenuActivity menu = CoinDivineTest.openDiscover();
        menu.findViewById(R.id.relative_temp4).performClick();
        FengShuiActivity compass = TestSetup.next(menu);
        // The compass has registered itself for the orientation sensor by the time it opens.
        assertTrue(shadowOf(sm).hasListener(compass, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)));
        // Thirty readings with z near g and no x or y mark the phone as flat before the heading
        // arrives.
        read(sm, Sensor.TYPE_ACCELEROMETER, 30, 0f, 0f, 9.9f);
        read(sm, Sensor.TYPE_ORIENTATION, 1, 90f, 0f, 0f);
        // The first turn starts at 0; the next one starts where this one ended, at -90.
        assertEquals("0.0>-90.0", turn(compass));
        read(sm, Sensor.TYPE_ACCELEROMETER, 30, 0f, 0f, 9.7f);// flat, a little under g
        read(sm, Sensor.TYPE_ORIENTATION, 1, 45f, 0f, 0f);
        assertEquals("-90.0>-135.0", turn(compass));
    }

    /** Each reading turns the dial from where it stands to its sector's angle; a steady heading rests; a tilted phone leaves the dial as it is. */
    @Test
    public void compassAngles() throws Exception {
        SensorManager sm = sensors();
        TestSetup.prepare();
        FengShuiActivity compass = Robolectric.buildActivity(FengShuiActivity.class).setup().get();
        // A slight tilt of 0.5 on x and y with z at 10.2 still counts as flat, since the headings
        // below do turn the dial.
        read(sm, Sensor.TYPE_ACCELEROMETER, 30, 0.5f, -0.5f, 10.2f);
        read(sm, Sensor.TYPE_ORIENTATION, 1, 45f, 0f, 0f);
        assertEquals("0.0>-135.0", turn(compass));
        read(sm, Sensor.TYPE_ORIENTATION, 1, 45f, 0f, 0f);
        // Repeating the same heading gives a turn from -135 to -135, so the dial stays where it
        // is.
        assertEquals("-135.0>-135.0", turn(compass));
        read(sm, Sensor.TYPE_ORIENTATION, 1, 200.7f, 0f, 0f);
        // 200.7 lands on the 0 angle, 10 on -170 and 350 on -180, each turn starting from the end
        // of the one before.
        assertEquals("-135.0>0.0", turn(compass));
        read(sm, Sensor.TYPE_ORIENTATION, 1, 10f, 0f, 0f);
        assertEquals("0.0>-170.0", turn(compass));
        read(sm, Sensor.TYPE_ORIENTATION, 1, 350f, 0f, 0f);
        assertEquals("-170.0>-180.0", turn(compass));
        // x at 4 with z at 9 is a tilted phone; after it, a new heading leaves the same animation
        // object on the dial.
        read(sm, Sensor.TYPE_ACCELEROMETER, 30, 4f, 0f, 9f);
        RotateAnimation last = (RotateAnimation) compass.findViewById(R.id.im_temp0).getAnimation();
        read(sm, Sensor.TYPE_ORIENTATION, 1, 90f, 0f, 0f);
        assertSame(last, compass.findViewById(R.id.im_temp0).getAnimation());
    }
}
