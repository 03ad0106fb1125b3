// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WXMediaMessage, a shared message with its media object.
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
        this(null);
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The content of a message: a web page, a mini program, app data, ... */
    public interface IMediaObject {
    }
}
