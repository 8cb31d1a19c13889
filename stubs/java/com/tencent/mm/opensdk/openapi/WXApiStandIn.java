// Stand-in for the WeChat app behind the WeChat open SDK (com.tencent.mm.opensdk), which is not
// available here. It plays the share, sign-in and pay service:
// - a share is recorded in lastShared and printed to stdout;
// - a sign-in (SendAuth.Req) is answered with errCode 0 and a code naming the account of the
//   system property immortal.wx.account (default "user1");
// - a payment (PayReq) is answered unpaid (errCode -2) unless test code has set paid; when paid,
//   errCode 0, and the shop's server is told as a payment service does: a form POST of prepayid
//   and orderID (the PayReq's extData) to <immortal.server>pay/notify.
// As in the SDK, the answer to sendReq reaches the app through handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXApiStandIn implements IWXAPI {
    /** The last share handed over, null until something is shared. */
    public static SendMessageToWX.Req lastShared;
    /** Payments count as made only when test code sets this. */
    public static boolean paid = false;

    private BaseResp pending;

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean sendReq(BaseReq req) {
        if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            lastShared = share;
            System.out.println("WeChat share: title=" + share.message.title + " description=" + share.message.description
                    + " link=" + ((WXWebpageObject) share.message.mediaObject).webpageUrl + " scene=" + share.scene);
            return true;
        }
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = System.getProperty("immortal.wx.account", "user1");
            resp.state = ((SendAuth.Req) req).state;
            pending = resp;
            return true;
        }
        if (req instanceof PayReq) {
            PayReq pay = (PayReq) req;
            PayResp resp = new PayResp();
            resp.errCode = paid ? 0 : -2;
            resp.prepayId = pay.prepayId;
            resp.extData = pay.extData;
            System.out.println("WeChat pay: prepayid=" + pay.prepayId + " order=" + pay.extData + " paid=" + paid);
            if (paid) {
                notifyServer(pay.prepayId, pay.extData);
            }
            pending = resp;
            return true;
        }
        return false;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (pending == null) {
            return false;
        }
        BaseResp resp = pending;
        pending = null;
        handler.onResp(resp);
        return true;
    }

    private static void notifyServer(final String prepayId, final String orderId) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String server = System.getProperty("immortal.server", "http://127.0.0.1:8765/");
                    byte[] body = ("prepayid=" + URLEncoder.encode(prepayId, "UTF-8")
                            + "&orderID=" + URLEncoder.encode(orderId, "UTF-8")).getBytes("UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(server + "pay/notify").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    System.out.println("WeChat pay notice: " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
