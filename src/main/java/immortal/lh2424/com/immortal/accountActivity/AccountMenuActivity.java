/*
 * Shows the account menu: a header with avatar and nickname, a right button that reads log in or
 * log out, and seven rows that open other screens. initMainView finds the views, calls
 * setStateRight to paint the header from values kept through SharedPClass, gives one shared click
 * listener to every row found, and registers a receiver so that any ACTION broadcast repaints the
 * header; onDestroy unregisters it. A stored "accountlogn" value of "0" means signed out.
 * lognAction resets six stored keys to "0" and repaints, and several rows do nothing while
 * SharedPClass.hasLognOut reports true.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.talkBaseClass.SaveTalkDataClass;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AccountMenuActivity extends BaseActivity {
    /**
     * Broadcast action this screen listens for; sending an Intent with it from elsewhere makes the
     * header reread the stored login values.
     */
    public final static String ACTION = "com.immortal.AccountMenuActivity";
    /**
     * Seven clickable rows; the clicked row's id picks the branch in the shared listener built by
     * initMainUIListener.
     */
    private RelativeLayout relative_temp0,relative_temp1,relative_temp2,relative_temp3,relative_temp4,relative_temp5,relative_temp6;
    private TextView tx_temp0;
    private ImageView im_temp0;
    private View.OnClickListener myOnClickListener;

    @Override
    protected int getContentView() {
        return R.layout.activity_account_menu;
    }

    @Override
    protected void initHeadData() {
        setTitle("有缘命主");
        setLeftImgVisible(View.VISIBLE);
    }

    @Override
    protected void initMainView() {
        relative_temp0 = (RelativeLayout)findViewById(R.id.relative_temp0);
        relative_temp1 = (RelativeLayout)findViewById(R.id.relative_temp1);
        relative_temp2 = (RelativeLayout)findViewById(R.id.relative_temp2);
        relative_temp3 = (RelativeLayout)findViewById(R.id.relative_temp3);
        relative_temp4 = (RelativeLayout)findViewById(R.id.relative_temp4);
        relative_temp5 = (RelativeLayout)findViewById(R.id.relative_temp5);
        relative_temp6 = (RelativeLayout)findViewById(R.id.relative_temp6);
        im_temp0 = (ImageView)findViewById(R.id.im_temp0);
        tx_temp0 = (TextView)findViewById(R.id.tx_temp0);
        // setStateRight writes to im_temp0 and tx_temp0, so those views must be found before it
        // runs.
        setStateRight();
        initMainUIListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Registered here and unregistered in onDestroy, so the receiver is tied to this screen's
        // lifetime.
        registerReceiver(AccountMenuReceiver, filter);

    }
    /**
     * With "accountlogn" equal to "0" it shows the default head image, a not-signed-in label and a
     * log-in button; with any other value it shows the stored nickname, a log-out button, and
     * fetches the stored picture URL in the background. Either button label leads to
     * onClickRightButton and lognAction.
     */
    private void setStateRight() {
        String lognState = SharedPClass.getParam("accountlogn",AccountMenuActivity.this);
        if (lognState.equals("0")){
            im_temp0.setImageDrawable(this.getResources().getDrawable(R.drawable.default_head_head));
            tx_temp0.setText("未登录");
            setRightBtnVisible("登录");
        }else {
            String nickname = SharedPClass.getParam("nickname",AccountMenuActivity.this);
            String pictureurl = SharedPClass.getParam("pictureurl",AccountMenuActivity.this);
            tx_temp0.setText(nickname);
            // A new client per call; the request runs off the main thread, and only the image
            // update is posted back to it.
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(pictureurl)
                    .build();
            Call call = okHttpClient.newCall(request);
            // The nickname and button are set at once while the image arrives later; because
            // onFailure is empty, a failed request leaves the previous image in place.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on the network thread; only the finished byte array is
                    // handed to the UI thread, where decoding and display happen.
                    final byte[] Picture_bt = response.body().bytes();
                    // Views may only be changed on the main thread, so decoding and setting the
                    // image are posted there.
                    AccountMenuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bt;
                                if (Picture_bt != null) {
                            
                                    bt = BitmapFactory.decodeByteArray(Picture_bt, 0, Picture_bt.length);
                                    if (bt != null) {
                                        im_temp0.setImageBitmap(bt);
                                    } else {
                                        // an error status or a body that is no image decodes to null
                                        im_temp0.setImageDrawable(AccountMenuActivity.this.getResources().getDrawable(R.drawable.default_head_head));
                                    }
                                } else {
                                    im_temp0.setImageDrawable(AccountMenuActivity.this.getResources().getDrawable(R.drawable.default_head_head));
                                }

                            }catch (Exception e){
                                // Any decoding or resource error falls back to the default head
                                // image.
                                e.printStackTrace();
                                im_temp0.setImageDrawable(AccountMenuActivity.this.getResources().getDrawable(R.drawable.default_head_head));
                            }
                        }
                    });

                }
            });

            setRightBtnVisible("退出");
        }

    }
    /**
     * Repaints the header on each ACTION broadcast, for example after another screen stores new
     * login values.
     */
    private BroadcastReceiver AccountMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setStateRight();
        }
    };

    /**
     * Both button labels end up here; lognAction decides whether anything happens.
     */
    protected void onClickRightButton(){
        super.onClickRightButton();
        lognAction();
    }
    private void lognAction() {

        // When hasLognOut reports true, no dialog is shown and nothing else happens here.
        if (SharedPClass.hasLognOut(AccountMenuActivity.this)) return;
        final CharSequence[] items = {"退出登录", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AccountMenuActivity.this);
        builder.setIcon(R.drawable.index_meanu_icon_13);
        builder.setTitle("是否退出登录");

        // Item 0 signs out; item 1 only repaints the header, which then shows the unchanged state.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){
                    // Talk data goes through moveAllTalkData before the stored keys are reset, so
                    // the user id is still stored while that call runs.
                    SaveTalkDataClass.getInstance().moveAllTalkData(baseContext);
                    Toast.makeText(AccountMenuActivity.this,"退出登录成功",Toast.LENGTH_SHORT).show();
                    // Each new SharedPClass stores one key with the value "0"; "0" in accountlogn
                    // is what setStateRight reads as signed out.
                    new SharedPClass("accountlogn", "0", AccountMenuActivity.this);
                    new SharedPClass("userid", "0", AccountMenuActivity.this);
                    new SharedPClass("ismaster", "0", AccountMenuActivity.this);
                    new SharedPClass("wxToken", "0", AccountMenuActivity.this);
                    new SharedPClass("nickname", "0", AccountMenuActivity.this);
                    new SharedPClass("pictureurl", "0", AccountMenuActivity.this);

                }
                // Runs for both items, so after signing out the header switches to the default
                // image and the log-in label.
                setStateRight();
            }
        });
        builder.create().show();
    }
    /**
     * One listener serves every row and branches on the clicked view's id; each click builds a
     * fresh Intent.
     */
    private void initMainUIListener(){
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.relative_temp0:
                        // Row 0 lists the built-in master's orders once signed in.
                        if (SharedPClass.hasLognOut(AccountMenuActivity.this)) break;
                        startActivity(intent.setClass(AccountMenuActivity.this, ShareListActivity.class));
                        break;
                    case R.id.relative_temp1:
                        // Signed-out users stop here; return and break end the click the same way
                        // because nothing follows the switch.
                        if (SharedPClass.hasLognOut(AccountMenuActivity.this)) return;
                        intent.setClass(AccountMenuActivity.this,OrderListActivity.class);
                        startActivity(intent);

                        break;
                    case R.id.relative_temp2:

                        intent.setClass(AccountMenuActivity.this, PaperToMeActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.relative_temp3:
                        if (SharedPClass.hasLognOut(AccountMenuActivity.this))return;

                        // The stored user id becomes the userId query parameter of the share link;
                        // the check above keeps signed-out users from reaching this.
                        String userID = SharedPClass.getParam("userid",AccountMenuActivity.this);
                        String appShareUrl = "http://www.share.example/download.jsp?userId="+userID;
                        shareContext(AccountMenuActivity.this.getString(R.string.app_name),"陪伴您身边的传统文化身心灵健康平台，前往下载",appShareUrl);
                        break;
                    case R.id.relative_temp4:

                        intent.setClass(AccountMenuActivity.this, BuyServerActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.relative_temp5:

                        intent.setClass(AccountMenuActivity.this, JieQiListActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.relative_temp6:

                        intent.setClass(AccountMenuActivity.this, HtmlDeailActivity.class);
                        intent.putExtra("title",getString(R.string.app_name));
                        // The web screen reads the "title" and "webUrl" extras; here it is sent to
                        // HttpServer.url.
                        intent.putExtra("webUrl", HttpServer.url);
                        startActivity(intent);
                        break;
                }
            }
        };

        // The null checks let a layout leave out a row without a crash.
        if (relative_temp0 != null) relative_temp0.setOnClickListener(myOnClickListener);
        if (relative_temp1 != null) relative_temp1.setOnClickListener(myOnClickListener);
        if (relative_temp2 != null) relative_temp2.setOnClickListener(myOnClickListener);
        if (relative_temp3 != null) relative_temp3.setOnClickListener(myOnClickListener);
        if (relative_temp4 != null) relative_temp4.setOnClickListener(myOnClickListener);
        if (relative_temp5 != null) relative_temp5.setOnClickListener(myOnClickListener);
        if (relative_temp6 != null) relative_temp6.setOnClickListener(myOnClickListener);

    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the registerReceiver call in initMainView.
        unregisterReceiver(AccountMenuReceiver);
    }
}
