package immortal.lh2424.com.immortal;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat API handle for the whole app. onCreate runs before any activity is built, so
 * BaseActivity's constructor can read it.
 */
public class MainApplication extends Application {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static MainApplication appContext;
    private IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static MainApplication getAppContext() {
        return appContext;
    }

    public IWXAPI getWXApi() {
        return api;
    }
}
