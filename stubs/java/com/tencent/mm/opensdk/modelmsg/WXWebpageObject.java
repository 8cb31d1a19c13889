// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available here:
// a shared link.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
