/*
 * Runs one Robolectric launch of the app and records what appears. It builds MainActivity, then
 * builds the home activity from the intent MainActivity started. It polls the main looper until
 * the home menu listener is set or 30 seconds pass, and reports the outcome instead of failing. It
 * then draws the window to a PNG and prints every visible non-empty text.
 */
package immortal.lh2424.com.immortal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: MainActivity with MainApplication, then the home screen it
 * opens. Leaves target/start-screen.png and prints the texts the home screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSetup.prepare();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        IndexMenuActivity home = Robolectric.buildActivity(IndexMenuActivity.class, next).setup().get();
        // The menu listener is installed once the person's chart is computed.
        long end = System.currentTimeMillis() + 30000;
        // Each pass runs queued main-thread work, such as the chart result, then sleeps 50 ms so
        // background threads can post more.
        while (home.myOnClickListener == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle after the loop flushes work posted during the last pass.
        ShadowLooper.idleMainLooper();
        System.out.println(home.myOnClickListener == null ? "chart not computed" : "chart computed");

        View root = home.getWindow().getDecorView();
        // setup() has already given the decor view its size, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // Creates target when it is missing, because FileOutputStream does not create folders.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so only on-screen texts print, in depth-first
        // order; buttons and edit fields count as TextViews too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
