// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WXImageObject, an image as message content.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public WXImageObject() {
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
