/*
 * Stand-in for com.tencent.tinker.loader.shareutil.ShareTinkerLog of Tencent Tinker (hot-patch SDK),
 * which no registry serves here: Tinker's log front; it writes to android.util.Log until the app sets
 * its own TinkerLogImp. A null message is passed on as "null".
 */
package com.tencent.tinker.loader.shareutil;

import android.util.Log;

public class ShareTinkerLog {

    public interface TinkerLogImp {
        void v(String tag, String format, Object... params);

        void i(String tag, String format, Object... params);

        void w(String tag, String format, Object... params);

        void d(String tag, String format, Object... params);

        void e(String tag, String format, Object... params);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... params);
    }

    private static final TinkerLogImp DEFAULT_IMP = new TinkerLogImp() {
        @Override
        public void v(String tag, String format, Object... params) {
            Log.v(tag, format(format, params));
        }

        @Override
        public void i(String tag, String format, Object... params) {
            Log.i(tag, format(format, params));
        }

        @Override
        public void w(String tag, String format, Object... params) {
            Log.w(tag, format(format, params));
        }

        @Override
        public void d(String tag, String format, Object... params) {
            Log.d(tag, format(format, params));
        }

        @Override
        public void e(String tag, String format, Object... params) {
            Log.e(tag, format(format, params));
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String format, Object... params) {
            Log.e(tag, format(format, params) + "  " + Log.getStackTraceString(tr));
        }
    };

    private static volatile TinkerLogImp imp = DEFAULT_IMP;

    private static String format(String format, Object... params) {
        if (format == null) {
            return "null";
        }
        return params == null || params.length == 0 ? format : String.format(format, params);
    }

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp != null ? logImp : DEFAULT_IMP;
    }

    public static TinkerLogImp getImpl() {
        return imp;
    }

    public static void v(String tag, String format, Object... params) {
        imp.v(tag, String.valueOf(format), params);
    }

    public static void d(String tag, String format, Object... params) {
        imp.d(tag, String.valueOf(format), params);
    }

    public static void i(String tag, String format, Object... params) {
        imp.i(tag, String.valueOf(format), params);
    }

    public static void w(String tag, String format, Object... params) {
        imp.w(tag, String.valueOf(format), params);
    }

    public static void e(String tag, String format, Object... params) {
        imp.e(tag, String.valueOf(format), params);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... params) {
        imp.printErrStackTrace(tag, tr, String.valueOf(format), params);
    }
}
