// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available here:
// the API handle, with only the calls the app makes. WXApiStandIn is the implementation.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands a request (share, sign-in, payment) to WeChat. */
    boolean sendReq(BaseReq req);

    /** Delivers WeChat's answer to the last request to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
