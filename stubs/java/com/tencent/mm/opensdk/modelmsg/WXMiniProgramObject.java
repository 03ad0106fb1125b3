// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WXMiniProgramObject, a mini program card as message content.
package com.tencent.mm.opensdk.modelmsg;

import java.util.HashMap;
import java.util.Map;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
    public int miniprogramType;
    public boolean withShareTicket;
    public boolean isSecretMessage;

    private final Map<String, String> extraData = new HashMap<>();

    public void putExtra(String key, String value) {
        extraData.put(key, value);
    }
}
