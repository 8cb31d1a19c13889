// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available here:
// the answer to a payment.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String extData;
}
