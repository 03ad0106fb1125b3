// Stand-in for the scan library (com.tencent.scanlib): ScanViewHost, the activity that hosts a BaseScanView.
package com.tencent.scanlib;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ScanViewHost {
    /** Lets the user pick a photo; the callback gets the picked image's file path. */
    void selectPhoto(Function1<? super String, Unit> callback);

    void close();

    /** A code was read: its text and the time the scan took, in ms. */
    void onGetScanResult(String result, int spentTime);

    /** Picks an image to scan, after the storage permission is granted; by default the same as selectPhoto. */
    default void pickImage(Function1<? super String, Unit> callback) {
        selectPhoto(callback);
    }
}
