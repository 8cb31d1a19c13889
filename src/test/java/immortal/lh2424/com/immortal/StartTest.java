package immortal.lh2424.com.immortal;

import android.widget.TextView;

import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appOpensOnHomeWithPersonZerosChart() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        TextView header = (TextView) home.findViewById(R.id.tx_temp0);
        assertEquals("命主(男):2017年10月29日", header.getText().toString());
        assertEquals("己丑", IndexMenuActivity.plateClass.lunarMap.get("lunarDay"));
    }
}
