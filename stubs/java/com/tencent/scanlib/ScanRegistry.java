// Stand-in for the scan library (com.tencent.scanlib): ScanRegistry, where the app registers its ScanFactory; the
// library logs through it (to android.util.Log until one is registered).
package com.tencent.scanlib;

import android.util.Log;

public final class ScanRegistry {
    private static volatile ScanFactory factory;

    /** The library's logger, handing on to the registered ScanFactory. */
    public static final Logger logger = new Logger();

    private ScanRegistry() {
    }

    public static void register(ScanFactory scanFactory) {
        factory = scanFactory;
    }

    public static void info(String tag, String content) {
        logger.info(tag, content);
    }

    public static void warn(String tag, String content) {
        logger.warn(tag, content);
    }

    public static final class Logger {
        private Logger() {
        }

        public void info(String tag, String content) {
            ScanFactory f = factory;
            if (f != null) {
                f.info(tag, content, null);
            } else {
                Log.i(tag, content);
            }
        }

        /** ScanFactory has no warning level: warnings go out as info. */
        public void warn(String tag, String content) {
            ScanFactory f = factory;
            if (f != null) {
                f.info(tag, content, null);
            } else {
                Log.w(tag, content);
            }
        }

        public void error(String tag, String content) {
            ScanFactory f = factory;
            if (f != null) {
                f.error(tag, content, null);
            } else {
                Log.e(tag, content);
            }
        }
    }
}
