/*
 * Stand-in for com.tencent.tinker.loader.TinkerLoader of Tencent Tinker (hot-patch SDK), which no
 * registry serves here. Not the real loader: TinkerApplication creates it by the class name the app
 * passes, and it answers that Tinker loading is disabled in this build (no patch is ever loaded).
 */
package com.tencent.tinker.loader;

import android.content.Intent;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TinkerLoader {

    /** Intent extra of the load result: its return code. */
    public static final String INTENT_RETURN_CODE = "intent_return_code";
    public static final int ERROR_LOAD_OK = 0;
    public static final int ERROR_LOAD_DISABLE = -1;
    public static final int ERROR_LOAD_EXCEPTION_UNKNOWN = -20;

    public Intent tryLoad(TinkerApplication app) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(INTENT_RETURN_CODE, ERROR_LOAD_DISABLE);
        return resultIntent;
    }
}
