// Stand-in for the WeCom SDK (com.tencent.wework.api): IWWAPI, the app's handle on the WeCom client.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    /** Sends a message to WeCom; false when it could not be sent. */
    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
