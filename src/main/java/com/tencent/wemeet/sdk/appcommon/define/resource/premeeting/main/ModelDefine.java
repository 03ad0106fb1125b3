/*
 * Holds int codes for asynchronous log calls, QR-code scan calls and QR-code scan events. Each
 * group is tied to an IntDef so lint can check that an annotated int takes one of its listed
 * values.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.main;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ModelDefine {
    public static final int AppAbout_kAsyncCallFunZipLog = 0;
    public static final int AppAbout_kAsyncCallFunUploadLog = 1;
    public static final int ScanQrcode_kCallFuncGetShowQrcodeEntrance = 0;
    public static final int ScanQrcode_kCallFuncVerifyQrcode = 1;
    // Event codes restart at 0. So 0 here and 0 among the call codes above differ only by the
    // annotation or context they travel with; never compare values across groups.
    public static final int ScanQrcode_kEventShowQrcodeEntranceUpdate = 0;
    public static final int ScanQrcode_kEventVerifyQrcodeSuccess = 1;
    public static final int ScanQrcode_kEventVerifyQrcodeFailed = 2;

    @IntDef({
        AppAbout_kAsyncCallFunZipLog,
        AppAbout_kAsyncCallFunUploadLog,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAppAboutAppAboutAsyncCallFunc{}

    @IntDef({
        ScanQrcode_kCallFuncGetShowQrcodeEntrance,
        ScanQrcode_kCallFuncVerifyQrcode,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScanQrcodeScanQrcodeCallFunc{}

    @IntDef({
        ScanQrcode_kEventShowQrcodeEntranceUpdate,
        ScanQrcode_kEventVerifyQrcodeSuccess,
        ScanQrcode_kEventVerifyQrcodeFailed,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScanQrcodeScanQrcodeEvent{}
}
