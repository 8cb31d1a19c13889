// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available here:
// the payment request, filled from the shop server's prepay answer; extData travels back in the
// answer.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;
}
