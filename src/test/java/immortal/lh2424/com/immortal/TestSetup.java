package immortal.lh2424.com.immortal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.AppServerStandIn;
import standin.ChatServerStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does before the app runs: on a phone the system makes the app's data folder,
 * where DbManager copies the calendar database; here the run makes it. A copy that differs from
 * this build's database is removed, since DbManager never overwrites one. The server stand-ins
 * are started on the ports the run's settings name (immortal.server, immortal.chat.port).
 * The other helpers drive the app as a user does: start it, follow what a screen opens, sign in.
 */
public class TestSetup {
    public static AppServerStandIn server;
    public static ChatServerStandIn chat;

    public static synchronized void prepare() throws Exception {
        if (server != null) {
            return;
        }
        File dir = new File(DbManager.DB_PATH);
        dir.mkdirs();
        File copy = new File(dir, DbManager.DB_NAME);
        File built = new File(System.getProperty("immortal.calendar.db", "target/generated-res/raw/calendarnew.db"));
        if (copy.length() != built.length()) {
            copy.delete();
        }
        server = AppServerStandIn.start(URI.create(System.getProperty("immortal.server", "http://127.0.0.1:8765/")).getPort());
        chat = ChatServerStandIn.start(Integer.getInteger("immortal.chat.port", 8766));
    }

    /** Starts the app from its launcher and returns the launcher; the home screen is next(main). */
    public static MainActivity startApp() throws Exception {
        prepare();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app and returns its home screen once the person's chart is computed. */
    public static IndexMenuActivity startHome() throws Exception {
        final IndexMenuActivity home = next(startApp());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.myOnClickListener != null;
            }
        });
        return home;
    }

    /**
     * Creates the activity that from last started, as the system would. Older intents (such as the
     * launcher's home screen) are dropped, so a later wait for a started screen sees only new ones.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", it != null);
        while (shadowOf(from).getNextStartedActivity() != null) ;
        Class<T> type = (Class<T>) Class.forName(it.getComponent().getClassName());
        return Robolectric.buildActivity(type, it).setup().get();
    }

    /** Runs the main looper (network answers, database results) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs in as the account named by immortal.wx.account, through the app's login dialog. */
    public static void signIn(final Activity screen, String account) throws Exception {
        System.setProperty("immortal.wx.account", account);
        assertTrue(SharedPClass.hasLognOut(screen));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !SharedPClass.getParam("accountlogn", screen).equals("0");
            }
        });
    }
}
