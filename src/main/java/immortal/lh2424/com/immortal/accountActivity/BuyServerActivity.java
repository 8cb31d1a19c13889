/*
 * Shows a fixed customer-service screen; the layout holds the content, so only the title is set
 * and initMainView does nothing.
 */
package immortal.lh2424.com.immortal.accountActivity;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;

public class BuyServerActivity extends BaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.activity_buy_server;
    }

    @Override
    protected void initHeadData() {
        setTitle("客服中心");
    }

    @Override
    protected void initMainView() {

    }
}
