// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available here:
// the base of requests handed to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
