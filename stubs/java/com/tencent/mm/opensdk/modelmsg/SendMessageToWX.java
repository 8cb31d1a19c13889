// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available here:
// the share request. scene 0 is a chat.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
