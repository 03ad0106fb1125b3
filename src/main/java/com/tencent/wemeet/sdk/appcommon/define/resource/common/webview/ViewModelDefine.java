/*
 * Collects the integer codes a webview view model exchanges with native code, split into groups by
 * name prefix: cookie service parameters, toolbar and menu flags, external calls, webview actions
 * and events, window sizes, scene values, and external callback results and commands. Groups reuse
 * the same small numbers, so 0, 1 and 2 each appear in several of them, and a code means something
 * only together with the group it is read in. WebViewToolbar and Webview_kMenuType hold single-bit
 * flags that combine; the other groups are plain enumerations. Every member is a compile-time
 * constant, so using classes inline the values and must be recompiled when one changes.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.webview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewModelDefine {
    /**
     * Each marker annotation below has SOURCE retention and no elements, so the compiler discards
     * it and reflection cannot see it; it only tags declarations in source. Their names line up
     * with the constant groups, but nothing in this class ties a given annotation to particular
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebViewToolbarFlags {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetCookieServiceParamsType {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackNativeCallJsResult {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackAction {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackIdeaPlugin {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackUIPlugin {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackDevtool {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackQQAuthHelpPlugin {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackCalendarInvitePlugin {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackCaptchaPlugin {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackDevicePlugin {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackMessageCenterPlugin {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallbackCommonPlugin {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalCallAction {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewWebViewOperationType {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewMenuType {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewSaveImageToAlbumResult {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewSceneSource {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewScene {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewWebViewPageId {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewWebViewEvent {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewAction {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewExternalWebViewBackPathType {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWebviewWndSizeType {
    }
    /**
     * Cookie service parameter kinds run 0 to 5 without gaps, so six slots cover every value
     * declared.
     */
    public static final int CookieServiceParams_kCommon = 0;
    public static final int CookieServiceParams_kTicket = 1;
    public static final int CookieServiceParams_kAppId = 2;
    public static final int CookieServiceParams_kAppUid = 3;
    public static final int CookieServiceParams_kInstanceId = 4;
    public static final int CookieServiceParams_kAppPublishChannel = 5;
    /**
     * Toolbar options are distinct powers of two, so they combine with bitwise OR and are tested
     * with AND. Back plus reload is 1 | 4 = 5. Then 5 & WebViewToolbar_kSupportForward is 0, so
     * forward is not set. All five together give 31.
     */
    public static final int WebViewToolbar_kSupportBack = 1;
    public static final int WebViewToolbar_kSupportForward = 2;
    public static final int WebViewToolbar_kSupportReload = 4;
    public static final int WebViewToolbar_kSupportCopyLink = 8;
    public static final int WebViewToolbar_kSupportOpenInBrowser = 16;
    /**
     * External call codes form a dense run from 0 to 23, twenty-four values with none skipped.
     */
    public static final int WebviewExternalCall_kSetCurPage = 0;
    public static final int WebviewExternalCall_kSetClickPermission = 1;
    public static final int WebviewExternalCall_kSetClickPermissionItem = 2;
    public static final int WebviewExternalCall_kDocsDetailWebViewClosed = 3;
    public static final int WebviewExternalCall_kDocsWindowNumberSet = 4;
    public static final int WebviewExternalCall_kMessageCenterSettingClick = 5;
    public static final int WebviewExternalCall_kBackFromMessageSetting = 6;
    public static final int WebviewExternalCall_kShareClick = 7;
    public static final int WebviewExternalCall_kReceiveClipboardText = 8;
    public static final int WebviewExternalCall_kCommonHeaderViewBtnClick = 9;
    public static final int WebviewExternalCall_kShareBoardDismissed = 10;
    public static final int WebviewExternalCall_kUploadImage = 11;
    /**
     * WebviewExternalCall_kCloseWindow is 12 while WebviewExternalCallback_kCloseWindow is 249;
     * the same name in the two groups does not mean the same number.
     */
    public static final int WebviewExternalCall_kCloseWindow = 12;
    public static final int WebviewExternalCall_kReportWebLoadResult = 13;
    public static final int WebviewExternalCall_kReportCopyImage = 14;
    public static final int WebviewExternalCall_kGetImageInfo = 15;
    public static final int WebviewExternalCall_kReportWindowsMinimize = 16;
    public static final int WebviewExternalCall_kReportWindowDrag = 17;
    public static final int WebviewExternalCall_kSaveUserSelectedNotesDir = 18;
    public static final int WebviewExternalCall_kCloudRecordQuerySharingSetting = 19;
    public static final int WebviewExternalCall_kIdeaWindowCloseOutsideMeeting = 20;
    public static final int WebviewExternalCall_kIdeaWindowPinButtonClick = 21;
    public static final int WebviewExternalCall_kShareChannelReport = 22;
    public static final int WebviewExternalCall_kUpdateIdeaConfig = 23;
    /**
     * These five values, 0 to 4, overlap the numbers used by the Webview action and event
     * constants further down, so the group must be known before a value is compared.
     */
    public static final int Webview_kSetLoadTag = 0;
    public static final int Webview_kTransparentWebView = 1;
    public static final int Webview_kMessageDetail = 2;
    public static final int Webview_kWebViewEvent = 3;
    public static final int Webview_kWebViewScheme = 4;
    /**
     * The scene and scene-source values are both 1, so comparing with either constant gives the
     * same result, and the value alone cannot tell the two apart.
     */
    public static final int Webview_kSceneMessageDetail = 1;
    public static final int Webview_kSceneFromGuide = 1;
    /**
     * Success is 0 here, whereas WebviewExternalCallback_kSuccess is 1, so a result must be
     * checked against the constant of its own group rather than against zero.
     */
    public static final int Webview_kSaveImageToAlbumResultSuccess = 0;
    public static final int Webview_kSaveImageToAlbumResultFail = 1;
    /**
     * Menu types are single bits like the toolbar flags but with a different mapping. Browser open
     * is 1 here, while WebViewToolbar_kSupportOpenInBrowser is 16; reload is 4 in both. A mask
     * from one group cannot be tested with the other group's constants without translating it:
     * toolbar back (1) read as a menu mask means browser open.
     */
    public static final int Webview_kMenuTypeBrowserOpen = 1;
    public static final int Webview_kMenuTypeCopyLink = 2;
    public static final int Webview_kMenuTypeReload = 4;
    public static final int Webview_kMenuTypeGoBack = 8;
    public static final int Webview_kMenuTypeGoForward = 16;
    /**
     * Operation types run densely from 0 to 4, so a value above 4 matches none of them.
     */
    public static final int Webview_kOperationTypeMore = 0;
    public static final int Webview_kOperationTypeClose = 1;
    public static final int Webview_kOperationTypeEnterMaximize = 2;
    public static final int Webview_kOperationTypeExitMaximize = 3;
    public static final int Webview_kOperationTypeMinimize = 4;
    /**
     * Action codes in this run are 0, 1, 2, 3, 5, 6 and 7. The value 4 is not used here but is
     * Webview_kStartReloading in the event group, so numbers from the two groups overlap.
     */
    public static final int Webview_kInit = 0;
    public static final int Webview_kJSCallNative = 1;
    public static final int Webview_kCallExternalAction = 2;
    public static final int Webview_kExternalLinkWebView = 3;
    public static final int Webview_kGetDebugToolUrl = 5;
    public static final int Webview_kNativeCallJs = 6;
    public static final int Webview_kPerformanceStatistic = 7;
    /**
     * Event codes are declared out of numeric order: loaded success 1 and failed 2 come first,
     * then 5 to 7, with start loading 3 and start reloading 4 last. Matching must use the values,
     * not the order.
     */
    public static final int Webview_kLoadedSuccess = 1;
    public static final int Webview_kLoadedFailed = 2;
    public static final int Webview_kLoadingFailedForPrintLog = 5;
    public static final int Webview_kLoadingProcess = 6;
    public static final int Webview_kSaveImageToAlbumComplete = 7;
    public static final int Webview_kStartLoading = 3;
    public static final int Webview_kStartReloading = 4;
    /**
     * This block continues above the action and event runs with 8 to 18, again out of declaration
     * order: 11, 13, 12, 10, 8, 9, then 14 to 18 in sequence.
     */
    public static final int Webview_kAppendUserAgent = 11;
    public static final int Webview_kGetInitParams = 13;
    public static final int Webview_kActionCheckExternalUrl = 12;
    public static final int Webview_kActionHandleBack = 10;
    public static final int Webview_kActionHandleJumpFaceBeauty = 8;
    public static final int Webview_kActionHandleJumpBlurBackground = 9;
    public static final int Webview_kActionMenuClick = 14;
    public static final int Webview_kActionHandleUIOperationEvent = 15;
    public static final int Webview_kActionShowLoading = 16;
    public static final int Webview_kActionHideLoading = 17;
    public static final int Webview_kNativeNotifyJs = 18;
    /**
     * Back path types are 0 to 2, with 0 as the none value, so an int field left at its default of
     * zero reads as no back path.
     */
    public static final int Webview_WebViewBackPathTypeNone = 0;
    public static final int Webview_WebViewBackPathTypePracticeCenter = 1;
    public static final int Webview_WebViewBackPathTypeMessageCenter = 2;
    /**
     * Window size codes are plain indexes 0 to 2; the numbers in the names are not the values and
     * are not derived from them.
     */
    public static final int Webview_WndSize_960X681 = 0;
    public static final int Webview_WndSize_375X681 = 1;
    public static final int Webview_WndSize_402X508 = 2;
    /**
     * Callback result codes fall into two bands: success is 1, and failures run 10001 to 10006.
     * The general error 117 sits among the command codes that follow. A check such as code >=
     * 10001 catches the six listed failures but not kGeneralError.
     */
    public static final int WebviewExternalCallback_kSuccess = 1;
    public static final int WebviewExternalCallback_kFail = 10001;
    public static final int WebviewExternalCallback_kCancel = 10002;
    public static final int WebviewExternalCallback_kUrlPermissionDenied = 10003;
    public static final int WebviewExternalCallback_kApiPermissionDenied = 10004;
    public static final int WebviewExternalCallback_kParamsWrong = 10005;
    public static final int WebviewExternalCallback_kNetWorkError = 10006;
    public static final int WebviewExternalCallback_kGeneralError = 117;
    /**
     * Command codes start at 115 and rise with gaps, so the set cannot be walked as a contiguous
     * range. For example, 153 and 154 are skipped between kOpenNotificationSetting 152 and
     * kJumpToSetting 155. Declaration order also differs from numeric order: 119 is declared
     * before 118.
     */
    public static final int WebviewExternalCallback_kLoadingStateChange = 115;
    public static final int WebviewExternalCallback_kLoadingBarUpdate = 116;
    public static final int WebviewExternalCallback_kApplyCameraPermission = 119;
    public static final int WebviewExternalCallback_kOpenNewPage = 118;
    public static final int WebviewExternalCallback_kCloseWebView = 120;
    public static final int WebviewExternalCallback_kOpenWechat = 121;
    public static final int WebviewExternalCallback_kBindWechat = 122;
    public static final int WebviewExternalCallback_kSetTitle = 123;
    public static final int WebviewExternalCallback_kSwitchIdentity = 124;
    public static final int WebviewExternalCallback_kCloseWhenBack = 125;
    public static final int WebviewExternalCallback_kSetShareParams = 126;
    public static final int WebviewExternalCallback_kRdySaveToAlbumImgs = 127;
    public static final int WebviewExternalCallback_kOpenUrlResult = 128;
    public static final int WebviewExternalCallback_kLoadIncentivePageDone = 129;
    public static final int WebviewExternalCallback_kShareToThirdApps = 130;
    public static final int WebviewExternalCallback_kSaveRegisterEvent = 131;
    public static final int WebviewExternalCallback_kRemoveRegisterEvent = 132;
    public static final int WebviewExternalCallback_kNativeCallJsModeRequestResponse = 133;
    public static final int WebviewExternalCallback_kNativeCallJsModeNotify = 134;
    public static final int WebviewExternalCallback_kStatisticsCallBack = 135;
    public static final int WebviewExternalCallback_kCurrentMeetingInfo = 136;
    public static final int WebviewExternalCallback_kRouterToExternalBrowser = 137;
    public static final int WebviewExternalCallback_kRouteToNativePage = 138;
    public static final int WebviewExternalCallback_kShowLoading = 139;
    public static final int WebviewExternalCallback_kHideLoading = 140;
    public static final int WebviewExternalCallback_kCallJsRegisterEvent = 141;
    public static final int WebviewExternalCallback_kGetClipboard = 142;
    public static final int WebviewExternalCallback_kShowToast = 143;
    public static final int WebviewExternalCallback_kClearCookies = 144;
    public static final int WebviewExternalCallback_kNavigation = 145;
    public static final int WebviewExternalCallback_kEnterFullScreen = 146;
    public static final int WebviewExternalCallback_kExitFullScreen = 147;
    public static final int WebviewExternalCallback_kDestroy = 148;
    public static final int WebviewExternalCallback_kDoShowAlert = 149;
    public static final int WebviewExternalCallback_kDoTriggleFeedbackGenerator = 150;
    public static final int WebviewExternalCallback_kGetNotificationAuthorization = 151;
    public static final int WebviewExternalCallback_kOpenNotificationSetting = 152;
    public static final int WebviewExternalCallback_kJumpToSetting = 155;
    public static final int WebviewExternalCallback_kOpenMessageDetail = 156;
    /**
     * kNativeCallJS here is 157, while Webview_kNativeCallJs is 6 and WebviewVm_kNativeCallJS in
     * RProp is 60011; each number belongs to its own group.
     */
    public static final int WebviewExternalCallback_kNativeCallJS = 157;
    public static final int WebviewExternalCallback_kOpenSystemNotificationSetting = 158;
    public static final int WebviewExternalCallback_kCheckUpgrade = 162;
    public static final int WebviewExternalCallback_kLoaded = 165;
    public static final int WebviewExternalCallback_kCheckResult = 166;
    public static final int WebviewExternalCallback_kShareInviteMpToWx = 170;
    public static final int WebviewExternalCallback_kInjectJSCode = 174;
    /**
     * kDevtoolBegin (178) and kDevtoolEnd (220) bracket the codes declared between them. All of
     * 179 to 219 are present, so a test 178 < v < 220 selects exactly that set. kGetXcastTestEnv
     * is declared inside the block but is 225, so it falls outside such a test.
     */
    public static final int WebviewExternalCallback_kDevtoolBegin = 178;
    public static final int WebviewExternalCallback_kGetAppInfo = 179;
    public static final int WebviewExternalCallback_kGetEnvList = 180;
    public static final int WebviewExternalCallback_kGetCurrEnv = 181;
    public static final int WebviewExternalCallback_kUpdateCurrEnv = 182;
    public static final int WebviewExternalCallback_kGetMockSwitchState = 183;
    public static final int WebviewExternalCallback_kUpdateMockSwitchState = 184;
    public static final int WebviewExternalCallback_kGetBeaconSwitchState = 185;
    public static final int WebviewExternalCallback_kUpdateBeaconSwitchState = 186;
    public static final int WebviewExternalCallback_kGetFindWordToolSwitchState = 187;
    public static final int WebviewExternalCallback_kUpdateFindWordToolSwitchState = 188;
    public static final int WebviewExternalCallback_kGetWXWorkQRCode = 189;
    public static final int WebviewExternalCallback_kGetConfigureById = 190;
    public static final int WebviewExternalCallback_kShowUiKit = 191;
    public static final int WebviewExternalCallback_kExitDevAssistant = 192;
    public static final int WebviewExternalCallback_kShareAllLogs = 193;
    public static final int WebviewExternalCallback_kShareLogsByTime = 194;
    public static final int WebviewExternalCallback_kGetDbList = 195;
    public static final int WebviewExternalCallback_kGetLogList = 196;
    public static final int WebviewExternalCallback_kGetAvatarList = 197;
    public static final int WebviewExternalCallback_kShareAllDBFiles = 198;
    public static final int WebviewExternalCallback_kOpenFolder = 199;
    public static final int WebviewExternalCallback_kDeleteAllDBFiles = 200;
    public static final int WebviewExternalCallback_kDeleteAllLogFiles = 201;
    public static final int WebviewExternalCallback_kDeleteAllAvatarFiles = 202;
    public static final int WebviewExternalCallback_kGetFileBase64 = 203;
    public static final int WebviewExternalCallback_kSendXCastCmd = 204;
    public static final int WebviewExternalCallback_kGetDNSMockCfg = 205;
    public static final int WebviewExternalCallback_kUpdateDNSMockCfg = 206;
    public static final int WebviewExternalCallback_kGetWXQRCode = 207;
    public static final int WebviewExternalCallback_kGetQQQRCode = 208;
    public static final int WebviewExternalCallback_kTriggerAppCrash = 209;
    public static final int WebviewExternalCallback_kDeleteDBFile = 210;
    public static final int WebviewExternalCallback_kSendXmpp = 211;
    public static final int WebviewExternalCallback_kGetCgiAuthParams = 212;
    public static final int WebviewExternalCallback_kUpdateVideoDebugInfoSwitchState = 214;
    public static final int WebviewExternalCallback_kGetVideoDebugInfoSwitchState = 213;
    public static final int WebviewExternalCallback_kGetXcastTestEnv = 225;
    public static final int WebviewExternalCallback_kUpdateJsMockSwitchState = 215;
    public static final int WebviewExternalCallback_kGetOpenSDKSwitchState = 216;
    public static final int WebviewExternalCallback_kUpdateOpenSDKSwitchState = 217;
    public static final int WebviewExternalCallback_kGetForceNotFullSyncState = 218;
    public static final int WebviewExternalCallback_kUpdateForceNotFullSyncState = 219;
    public static final int WebviewExternalCallback_kDevtoolEnd = 220;
    /**
     * Numbering resumes after kDevtoolEnd with 221 to 224, then jumps to 228. 225 is taken by
     * kGetXcastTestEnv above, and 226 and 227 are not assigned in this class.
     */
    public static final int WebviewExternalCallback_kRestartApp = 221;
    public static final int WebviewExternalCallback_kOpenLogsFolder = 222;
    public static final int WebviewExternalCallback_kZipLogsFolderFinish = 223;
    public static final int WebviewExternalCallback_kGetDebugToolUrl = 224;
    public static final int WebviewExternalCallback_kUpdateHeaderViewSetting = 228;
    public static final int WebviewExternalCallback_kUpdateWebViewConfig = 229;
    public static final int WebviewExternalCallback_kBottomNavBarStatus = 230;
    /**
     * The upload image codes are declared as 234, 236, 235. The start code is 235 and the finish
     * code 236, so start is numerically below finish even though the declaration order differs.
     */
    public static final int WebviewExternalCallback_kUploadImage = 234;
    public static final int WebviewExternalCallback_kUploadImageFinish = 236;
    public static final int WebviewExternalCallback_kUploadImageStart = 235;
    /**
     * In the download and share pairs that follow, the start code is one less than its finish
     * code, as with 237 and 238, or 245 and 246. Save idea start 240 is followed by two finish
     * codes: 241 for local and 242 for cloud.
     */
    public static final int WebviewExternalCallback_kDownloadImageStart = 237;
    public static final int WebviewExternalCallback_kDownloadImageFinish = 238;
    public static final int WebviewExternalCallback_kCaptureMeetingImage = 239;
    public static final int WebviewExternalCallback_kSaveIdeaStart = 240;
    public static final int WebviewExternalCallback_kSaveIdeaToLocalFinish = 241;
    public static final int WebviewExternalCallback_kSaveIdeaToCloudFinish = 242;
    public static final int WebviewExternalCallback_kHideIdeaSaveState = 243;
    public static final int WebviewExternalCallback_kPreviewImage = 244;
    public static final int WebviewExternalCallback_kDownloadFileStart = 245;
    public static final int WebviewExternalCallback_kDownloadFileFinish = 246;
    public static final int WebviewExternalCallback_kShareIdeaToThirdAppStart = 247;
    public static final int WebviewExternalCallback_kShareIdeaToThirdAppFinish = 248;
    public static final int WebviewExternalCallback_kCloseWindow = 249;
    /**
     * kUpdateIdeaConfig 250 differs from WebviewExternalCall_kUpdateIdeaConfig 23, so values must
     * not be passed across the two groups.
     */
    public static final int WebviewExternalCallback_kUpdateIdeaConfig = 250;
    /**
     * The two action codes jump to 254 and 255, leaving 251 to 253 unassigned.
     * kActionGetDebugToolUrl 254 is distinct from kGetDebugToolUrl 224 above and from
     * Webview_kGetDebugToolUrl 5.
     */
    public static final int WebviewExternalCallback_kActionGetDebugToolUrl = 254;
    public static final int WebviewExternalCallback_kActionSetEnvId = 255;
};
