// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; LogUtil, the engine's log.
package com.tencent.mapsdk.internal;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "TencentMap";

    private LogUtil() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
