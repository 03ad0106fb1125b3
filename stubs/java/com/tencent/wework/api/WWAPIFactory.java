// Stand-in for the WeCom SDK (com.tencent.wework.api): WWAPIFactory. No WeCom client is reachable here: the handle
// reports WeCom as not installed and sends nothing (sendMessage answers false, the handler is never called).
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;

public final class WWAPIFactory {
    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new NotInstalledApi();
    }

    private static final class NotInstalledApi implements IWWAPI {
        @Override
        public boolean registerApp(String schema) {
            return false;
        }

        @Override
        public boolean isWWAppInstalled() {
            return false;
        }

        @Override
        public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
            return false;
        }
    }
}
