/*
 * Holds fixed identifiers for a short-link feature: three integer call-function codes numbered 0
 * to 2, and five string constants whose values are snake_case names.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.shortlink;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModelDefine {
    /**
     * SOURCE retention means the compiler drops this marker, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WEMEETShortLinkShortLinkCallFunc {
    }
    public static final int WEMEET_ShortLink_kCallFuncGetEventDetailShortLink = 0;
    public static final int WEMEET_ShortLink_kCallFuncGetShortLink = 1;
    public static final int WEMEET_ShortLink_kAsyncCallFuncGetShareQRCode = 2;
    public static final String kCodeInfo = "code_info";
    public static final String kMessage = "message";
    public static final String kQRCodeExpireTime = "qrcode_expire_time";
    public static final String kQRCodeBase64 = "qrcode_base64";
    public static final String kPagePath = "page_path";
};
