/*
 * On a fresh start this pushes the index screen and creates the chat socket helper, then ties five
 * buttons to the five root screens. A receiver for ACTION is registered in onCreate and released
 * in onDestroy; each broadcast it gets becomes a WeChat SendAuth request, and the SDK reports back
 * to onResp with this activity as handler. A successful response posts the auth code to
 * account/wxLogin, stores the returned account fields through SharedPClass, marks the account as
 * logged in and broadcasts the account screen's action.
 */
package immortal.lh2424.com.immortal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import immortal.lh2424.com.immortal.accountActivity.AccountMenuActivity;
import immortal.lh2424.com.immortal.divineActivity.DivineMenuActivity;
import immortal.lh2424.com.immortal.doctorActivity.DoctorActivity;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.talkByServerActivity.TalkIndexListActivity;
import immortal.lh2424.com.immortal.talkBaseClass.SocketDataOperateClass;
import immortal.lh2424.com.immortal.talkBaseClass.SocketDoingClass;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Launcher: seeds the person list on first run, opens the home screen first (other screens read
 * its plateClass) and offers the five root screens. It signs in through WeChat when a screen
 * broadcasts ACTION (SharedPClass.hasLognOut's 登录).
 */
public class MainActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * The intent action the login receiver listens for; a screen that wants a WeChat login
     * broadcasts exactly this string.
     */
    public static final String ACTION = "com.immortal.MainActivity";
    //聊天连接,启动时建一次
    private SocketDoingClass socketDoingClass;
    /**
     * Paired by position with the button ids in initMainView: btn_main0 opens the first entry and
     * btn_main4 the last, so both arrays must keep the same order and length.
     */
    private final Class[] rootScreens = {IndexMenuActivity.class, DivineMenuActivity.class, DoctorActivity.class,
            TalkIndexListActivity.class, AccountMenuActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only on a first launch. After a recreate, the index screen is not pushed again and
        // no second socket helper is made, so socketDoingClass stays null in the recreated
        // instance.
        if (savedInstanceState == null) {
            startActivity(new Intent(this, IndexMenuActivity.class));
            socketDoingClass = new SocketDoingClass(getApplicationContext());
        }
        // From Android 13 the export flag can be passed; RECEIVER_NOT_EXPORTED lets only this
        // app's own broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(lognReceiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(lognReceiver, new IntentFilter(ACTION));
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in every onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(lognReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver lognReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "immortal_logn";
            IWXAPI api = MainApplication.getAppContext().getWXApi();
            api.sendReq(req);
            // Hands the activity's intent to the SDK with this activity as event handler, so a
            // response carried in it is dispatched to onReq or onResp.
            api.handleIntent(getIntent(), MainActivity.this);
        }
    };

    @Override
    public void onReq(BaseReq baseReq) {
    }

    //微信授权后,用code向服务器换取账号信息
    @Override
    public void onResp(BaseResp baseResp) {
        // Any non-zero error code ends the login here, so nothing is sent to the server or stored.
        if (baseResp.errCode != 0) {
            return;
        }
        FormBody fb = new FormBody.Builder().add("code", ((SendAuth.Resp) baseResp).code).build();
        sendPostDataToServier(HttpServer.url + "account/wxLogin", fb, true, new NetWorkCallbackInterface() {
            @Override
            public void showCallback(String jsonString) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    // Each field is stored under its own JSON name. getString throws when a key is
                    // absent, and that skips the remaining keys, socketUser, accountlogn and the
                    // broadcast.
                    String[] keys = {"userid", "wxToken", "nickname", "pictureurl", "ismaster"};
                    for (String key : keys) {
                        new SharedPClass(key, json.getString(key), baseContext);
                    }
                    // The user id as a hex string. TalkDataClass compares message talkIds against
                    // this value to put the user's own messages on the right-hand half.
                    new SharedPClass("socketUser", SocketDataOperateClass.chageStringToHexString(json.getInt("userid")), baseContext);
                    new SharedPClass("accountlogn", "1", baseContext);
                    sendBroadcast(new Intent().setAction("com.immortal.AccountMenuActivity"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initHeadData() {
        setTitle(getString(R.string.app_name));
        setLeftImgVisible(0);
    }

    @Override
    protected void initMainView() {
        //第一次运行,存入默认命主
        if (SharedPClass.getParamArray(this).isEmpty()) {
            SharedPClass.initPersonArray(this);
        }
        int[] ids = {R.id.btn_main0, R.id.btn_main1, R.id.btn_main2, R.id.btn_main3, R.id.btn_main4};
        // Reading rootScreens[i] into a final local is what lets the anonymous listener capture
        // it, because the loop counter changes on each pass.
        for (int i = 0; i < ids.length; i++) {
            final Class screen = rootScreens[i];
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(baseContext, screen));
                }
            });
        }
    }
}
