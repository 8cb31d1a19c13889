package immortal.lh2424.com.immortal.doctor;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import immortal.lh2424.com.immortal.MainActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.doctorActivity.AskDoctorActivity;
import immortal.lh2424.com.immortal.doctorActivity.DoctorActivity;
import immortal.lh2424.com.immortal.doctorActivity.PayDoctorActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoctorTest {
    @Test
    public void explore() throws Exception {
        MainActivity main = TestSetup.startApp();
        main.findViewById(R.id.btn_main2).performClick();
        DoctorActivity doctor = TestSetup.next(main);
        TestSetup.signIn(doctor, "user1");
        doctor.findViewById(R.id.relative_temp2).performClick();
        final AskDoctorActivity ask = TestSetup.next(doctor);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) ask.findViewById(R.id.bt_temp0)).getText().toString().startsWith("咨询费用");
            }
        });
        System.out.println("ASK " + ((TextView) ask.findViewById(R.id.tx_temp0)).getText() + " " + ((TextView) ask.findViewById(R.id.bt_temp0)).getText());
        ((EditText) ask.findViewById(R.id.edit_temp0)).setText("头痛三天");
        ask.findViewById(R.id.bt_temp0).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付");
            }
        });
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("ORDERS " + TestSetup.server.orders());
        doctor.findViewById(R.id.relative_temp11).performClick();
        final PayDoctorActivity pay = TestSetup.next(doctor);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pay.myOnClickListener != null;
            }
        });
        ((EditText) pay.findViewById(R.id.tx_temp0)).setText("约周六上午");
        ((EditText) pay.findViewById(R.id.edit_temp0)).setText("100");
        pay.findViewById(R.id.bt_temp0).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TestSetup.server.orders().contains("%E7%BA%A6") || TestSetup.server.orders().contains("约");
            }
        });
        System.out.println("ORDERS " + TestSetup.server.orders());
        doctor.findViewById(R.id.relative_temp10).performClick();
        System.out.println("SHARED " + com.tencent.mm.opensdk.openapi.WXApiStandIn.lastShared);
        doctor.findViewById(R.id.relative_temp0).performClick();
        android.app.Activity orders = TestSetup.next(doctor);
        System.out.println("ORDERLIST " + orders);
        final android.widget.ListView list = (android.widget.ListView) orders.findViewById(R.id.list_temp0);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 2;
            }
        });
        System.out.println("COUNT " + list.getAdapter().getCount() + " " + list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        android.app.Activity od = TestSetup.next(orders);
        System.out.println("OD " + od);
    }
}
