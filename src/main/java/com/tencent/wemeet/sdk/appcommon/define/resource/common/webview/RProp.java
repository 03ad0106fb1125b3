/*
 * Lists twenty integer property ids for a webview view model, filling the run 60010 to 60029 with
 * no gaps.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.webview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RProp {
    /**
     * The marker annotation has SOURCE retention and no elements, so it leaves nothing in the
     * compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropWebviewVmWebviewVm {
    }
    public static final int WebviewVm_kExternalCallback = 60010;
    /**
     * Declaration order is not numeric order: 60012 comes before 60011 here, and 60015, 60014,
     * 60013 run downwards, so code must match on the value, not on position.
     */
    public static final int WebviewVm_kGetUrlSchemeAllowlist = 60012;
    public static final int WebviewVm_kNativeCallJS = 60011;
    public static final int WebviewVm_kCheckExternalUrlResult = 60015;
    public static final int WebviewVm_kUserAgentInfo = 60014;
    public static final int WebviewVm_kShowCameraPermissionRequestDialog = 60013;
    public static final int WebviewVm_kGetInitParam = 60016;
    public static final int WebviewVm_kUpdateCookie = 60017;
    public static final int WebviewVm_kReload = 60018;
    public static final int WebviewVm_kGoBack = 60019;
    public static final int WebviewVm_kGoForward = 60020;
    public static final int WebviewVm_kClose = 60021;
    public static final int WebviewVm_kMore = 60022;
    public static final int WebviewVm_kEnterMaxemize = 60023;
    public static final int WebviewVm_kExitMaxemize = 60024;
    public static final int WebviewVm_kMinemize = 60025;
    public static final int WebviewVm_kMenuUIData = 60026;
    public static final int WebviewVm_kOpenSystemNotificationSetting = 60027;
    public static final int WebviewVm_kGetNotificationAuthorization = 60028;
    public static final int WebviewVm_kTriggleFeedbackGenerator = 60029;
};
