// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available here:
// the base of WeChat's answers. errCode 0 is success, -2 the user cancelled.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
