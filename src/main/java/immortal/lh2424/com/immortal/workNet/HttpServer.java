/*
 * Collects the server endpoints and chat constants as static values, plus shared helpers: one
 * app-wide progress dialog, bitmap-to-PNG bytes, and starting a WeChat payment from the server's
 * order answer. Every endpoint is built from url when the class first loads, so the
 * immortal.server property must be set before then; a later change has no effect.
 */
package immortal.lh2424.com.immortal.workNet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.MainApplication;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app server's addresses and the shared network helpers. The server address is the system
 * property immortal.server (default http://127.0.0.1:8765/).
 */
public class HttpServer {
    public static final String url = System.getProperty("immortal.server", "http://127.0.0.1:8765/");
    public static final String urlgetVersion = url + "app/version";
    public static final String urlLifeOrderList = url + "order/business";
    public static final String urlPayLifeOrder = url + "order/pay";
    public static final String urlPersonOrderList = url + "order/personList";
    public static final String urlTercherOrderList = url + "order/masterList";
    public static final String urlGetPersonalOrderDetails = url + "order/personDetails";
    public static final String urlGetMasterOrderDetails = url + "order/masterDetails";
    public static final String urlMasterComment = url + "order/masterComment";
    public static final String urlShareResult = url + "share/result?title=";//后接标题和"&content=..."
    public static final String urlPrivacy = url + "page/privacy";
    public static final String urlAgreement = url + "page/agreement";

    public static final String masterId = "3";//接单大师
    public static final String machineMasterId = "2";//自动批注的大师账号
    public static final String machineMasterToken = "token-2";

    //聊天服务器端口和帧命令(4字节,小端)
    public static final int soketPort = Integer.getInteger("immortal.chat.port", 8766);
    public static final String soketState2 = "02000000";//登录
    public static final String soketState5 = "05000000";//心跳
    public static final String soketState6 = "06000000";//聊天内容

    public static final String webFail = "网络连接失败,请检查网络";
    public static final String webError = "服务器数据出错,请稍后再试";

    /**
     * A single slot shared by every screen: buildProgressDialog replaces it and
     * cancelProgressDialog clears it to null.
     */
    private static ProgressDialog progressDialog;

    //显示进度框,已有的先关闭
    public static void buildProgressDialog(Context context) {
        // Dismisses any dialog still open first, so an earlier one is never left showing with no
        // reference to it.
        cancelProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中,请稍候...");
        progressDialog.show();
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null) {
            // Dismisses only when showing but clears the slot either way, so a second call finds
            // null and does nothing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality of 100. The whole bitmap is encoded
        // before any recycle.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling frees the pixels, so the caller must not use bmp again when needRecycle is
        // true.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Starts a WeChat payment from the server's answer to urlPayLifeOrder (appid, partnerid,
     * prepayid, package, noncestr, timestamp, sign, orderID). When it is paid the home screen is
     * told of the new order.
     */
    public static void weixinPayMoney(JSONObject json, final BaseActivity activity) throws JSONException {
        // Each getString throws JSONException when its key is missing, so an incomplete answer
        // fails before any request is sent.
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        // The order id travels in extData, so it comes back with the payment response.
        req.extData = json.getString("orderID");
        IWXAPI api = MainApplication.getAppContext().getWXApi();
        api.sendReq(req);
        // handleIntent reads the activity's current intent and calls onResp only when that intent
        // carries a response.
        api.handleIntent(activity.getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // errCode 0 is success, and the broadcast with payforsucessful 1 tells the home
                // screen's ACTION receiver of the paid order. Any other code, including a cancel,
                // only shows the unpaid toast.
                if (resp.errCode == 0) {
                    activity.sendBroadcast(new Intent().setAction(IndexMenuActivity.ACTION).putExtra("payforsucessful", 1));
                    Toast.makeText(activity, "支付成功,订单已提交", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "支付未完成,订单未付款", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
