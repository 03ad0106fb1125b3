// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WXWebpageObject, a web page link as message content.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }
}
