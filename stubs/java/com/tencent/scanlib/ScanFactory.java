// Stand-in for the scan library (com.tencent.scanlib): ScanFactory, the app's logger that the library writes to.
package com.tencent.scanlib;

public interface ScanFactory {
    void fatal(String tag, String content, Throwable e);

    void info(String tag, String content, Throwable e);

    void error(String tag, String content, Throwable e);

    void debug(String tag, String content, Throwable e);
}
