// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available here:
// the sign-in request and its answer (code names the account, for the app's server to exchange).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
