// Stand-in for the WeCom SDK (com.tencent.wework.api): WWMediaImage, an image shared to WeCom.
package com.tencent.wework.api.model;

public class WWMediaImage extends BaseMessage {
    public String fileName;
    public String filePath;
    public byte[] fileData;
    public String appPkg;
    public String appName;
    public String appId;
}
