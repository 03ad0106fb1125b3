// Stand-in for the WeCom SDK (com.tencent.wework.api): WWMediaLink, a web link shared to WeCom.
package com.tencent.wework.api.model;

public class WWMediaLink extends BaseMessage {
    public String webpageUrl;
    public String title;
    public String description;
    public String appPkg;
    public String appName;
    public String appId;
    public String thumbUrl;
    public byte[] thumbData;
}
