/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.log.Logger (used by the in-tree StrategyController): debug log to android.util.Log.
 */
package com.tencent.qimei.log;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String format, Object[] args) {
        String msg = format == null ? "null" : (args == null || args.length == 0 ? format : String.format(format, args));
        Log.d(tag, msg);
    }
}
