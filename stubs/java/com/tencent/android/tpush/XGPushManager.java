/*
 * Stand-in for Tencent TPNS push (com.tencent.android.tpush), which no registry serves here.
 * XGPushManager: registering with the push service. Push is not rebuilt: a registration fails (the
 * callback gets onFail with ERROR_SERVICE_UNAVAILABLE) and there is no token; unregistering succeeds.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, ERROR_SERVICE_UNAVAILABLE, "push service is not available");
        }
    }

    public static void unregisterPush(Context context) {
        unregisterPush(context, null);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess(null, 0);
        }
    }

    /** The device token; none without a registration. */
    public static String getToken(Context context) {
        return "";
    }
}
