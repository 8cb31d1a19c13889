package immortal.lh2424.com.immortal.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.indexActivity.CalendarActivity;
import immortal.lh2424.com.immortal.indexActivity.CalendarDeailActivity;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitShown(final CalendarActivity cal, final String year, final String month) throws Exception {
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) cal.findViewById(R.id.list_temp0);
                return text(cal, R.id.bt_temp0).equals(year) && text(cal, R.id.bt_temp1).equals(month) && list.getChildCount() > 0;
            }
        });
    }

    private static void pick(int item) {
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    @Test
    public void explore() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        home.findViewById(R.id.head_image_right).performClick();
        final CalendarActivity cal = TestSetup.next(home);
        Calendar now = Calendar.getInstance();
        waitShown(cal, now.get(Calendar.YEAR) + "年", (now.get(Calendar.MONTH) + 1) + "月");
        cal.findViewById(R.id.bt_temp0).performClick();
        pick(12);
        pick(3);
        waitShown(cal, "2024年", (now.get(Calendar.MONTH) + 1) + "月");
        cal.findViewById(R.id.bt_temp1).performClick();
        pick(1);
        waitShown(cal, "2024年", "2月");
        ListView list = (ListView) cal.findViewById(R.id.list_temp0);
        View row0 = list.getChildAt(0);
        System.out.println("ROW0 " + text(row0, R.id.tx_temp6) + "|" + text(row0, R.id.tx_temp8) + "|" + text(row0, R.id.tx_temp9));
        int id = (int) ChronoUnit.DAYS.between(LocalDate.of(1901, 1, 1), LocalDate.of(2024, 2, 10)) + 1;
        list.findViewWithTag(id).performClick();
        final View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(foot, R.id.tx_temp0).startsWith("2024年02月10日");
            }
        });
        System.out.println("FOOT " + text(foot, R.id.tx_temp0) + "|" + text(foot, R.id.tx_temp1) + "|" + text(foot, R.id.tx_temp2) + "|" + text(foot, R.id.bt_temp0) + "|" + text(foot, R.id.bt_temp15));
        foot.findViewById(R.id.relative_temp0).performClick();
        final CalendarDeailActivity day = TestSetup.next(cal);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(day, R.id.bt_temp25).length() > 0;
            }
        });
        for (int i : new int[]{R.id.tx_temp0, R.id.tx_temp10, R.id.tx_temp2, R.id.bt_temp0, R.id.bt_temp1, R.id.bt_temp2, R.id.bt_temp3, R.id.bt_temp4, R.id.bt_temp5, R.id.bt_temp6, R.id.bt_temp7, R.id.bt_temp10, R.id.bt_temp25})
            System.out.println("DAY " + text(day, i).replace("\n", "/"));
    }
}
