// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available here:
// the factory of the API handle; it hands out the stand-in WXApiStandIn.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn();
    }
}
