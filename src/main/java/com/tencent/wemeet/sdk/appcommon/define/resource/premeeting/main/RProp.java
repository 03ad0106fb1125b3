/*
 * Assigns int property IDs in the 160xxx range to view-model properties, with one constant group
 * and one IntDef per view model. This lets lint check that an int passed where a group's
 * annotation is expected comes from that group. Unlike the per-group codes in the sibling classes,
 * no ID repeats within this class, so each ID names a single property. The constants are
 * compile-time values inlined into callers, so changing one only takes effect in code that is
 * recompiled.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.main;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Suppresses IDE inspections that would flag constants no caller reads and suggest narrower
 * visibility; it has no effect at run time.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class RProp {
    // The debug-assistant group takes 160128 and 160129, the highest IDs in the class. A new ID
    // has to avoid every value already used here.
    public static final int DebugAssistantEntranceVm_kDebugIconPath = 160128;
    public static final int DebugAssistantEntranceVm_kDebugIconTips = 160129;

    // A constant left out of its IntDef list still compiles, but lint then reports annotated uses
    // of it as unexpected values. New IDs therefore need adding both as a constant and to the
    // list.
    @IntDef({
        DebugAssistantEntranceVm_kDebugIconPath,
        DebugAssistantEntranceVm_kDebugIconTips,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropDebugAssistantEntranceVmDebugAssistantEntranceVm{}

    // Navigation IDs run 160116 through 160122 with no gaps, in the same order as the IntDef list
    // below.
    public static final int HomeNavigationVm_kAuthType = 160116;
    public static final int HomeNavigationVm_kAuthState = 160117;
    public static final int HomeNavigationVm_kActionResult = 160118;
    public static final int HomeNavigationVm_kActionError = 160119;
    public static final int HomeNavigationVm_kUiData = 160120;
    public static final int HomeNavigationVm_kBooleanNeedBindWechat = 160121;
    public static final int HomeNavigationVm_kRoomsState = 160122;

    // The two IDs just above, 160128 and 160129, sit past this group with 160123 to 160127 unused
    // between them in this class.
    @IntDef({
        HomeNavigationVm_kAuthType,
        HomeNavigationVm_kAuthState,
        HomeNavigationVm_kActionResult,
        HomeNavigationVm_kActionError,
        HomeNavigationVm_kUiData,
        HomeNavigationVm_kBooleanNeedBindWechat,
        HomeNavigationVm_kRoomsState,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropHomeNavigationVmHomeNavigationVm{}

    // Declaration order does not follow ID order here: nickname is 160100, while pull-loading and
    // remaining-meetings below are 160099 and 160098. The two action IDs, 160101 and 160102, come
    // last. Only the numeric values matter to callers, so reordering lines is harmless but
    // changing a value is not.
    public static final int HomeMeetingListVm_kNickname = 160100;
    public static final int HomeMeetingListVm_kPullLoadingState = 160099;
    public static final int HomeMeetingListVm_kHasRemainingMeetings = 160098;
    public static final int HomeMeetingListVm_kTitle = 160103;
    public static final int HomeMeetingListVm_kLogoImagePath = 160104;
    public static final int HomeMeetingListVm_kHistoricalMeetingsSwitchState = 160105;
    public static final int HomeMeetingListVm_kShowProfileView = 160106;
    public static final int HomeMeetingListVm_kNotifyDeviceDeleteOrCancelMeetingSuccess = 160107;
    public static final int HomeMeetingListVm_kActionResult = 160101;
    public static final int HomeMeetingListVm_kActionError = 160102;

    // All ten list IDs fall in 160098 to 160107 with none skipped, which leaves 160108 to 160115
    // unused before the navigation group.
    @IntDef({
        HomeMeetingListVm_kNickname,
        HomeMeetingListVm_kPullLoadingState,
        HomeMeetingListVm_kHasRemainingMeetings,
        HomeMeetingListVm_kTitle,
        HomeMeetingListVm_kLogoImagePath,
        HomeMeetingListVm_kHistoricalMeetingsSwitchState,
        HomeMeetingListVm_kShowProfileView,
        HomeMeetingListVm_kNotifyDeviceDeleteOrCancelMeetingSuccess,
        HomeMeetingListVm_kActionResult,
        HomeMeetingListVm_kActionError,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropHomeMeetingListVmHomeMeetingListVm{}

    // About-screen IDs run 160086 to 160092; the next group up begins at 160098, so 160093 to
    // 160097 are unused in this class.
    public static final int AppAboutVm_kUIData = 160086;
    public static final int AppAboutVm_kCopyrightLine1 = 160087;
    public static final int AppAboutVm_kCopyrightLine2 = 160088;
    public static final int AppAboutVm_kContact8000 = 160089;
    public static final int AppAboutVm_kUpdateClickCountToReport = 160090;
    public static final int AppAboutVm_kShareAllLogs = 160091;
    public static final int AppAboutVm_kOpenHelpCenter = 160092;

    @IntDef({
        AppAboutVm_kUIData,
        AppAboutVm_kCopyrightLine1,
        AppAboutVm_kCopyrightLine2,
        AppAboutVm_kContact8000,
        AppAboutVm_kUpdateClickCountToReport,
        AppAboutVm_kShareAllLogs,
        AppAboutVm_kOpenHelpCenter,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropAppAboutVmAppAboutVm{}

    // The guide view model has the largest group, 27 consecutive IDs from 160054 through 160080.
    public static final int GuideVm_kState = 160054;
    public static final int GuideVm_kAuthInfo = 160055;
    public static final int GuideVm_kBtnJoin = 160056;
    public static final int GuideVm_kBtnJoinVisible = 160057;
    public static final int GuideVm_kBtnLogin = 160058;
    public static final int GuideVm_kBtnWechat = 160059;
    public static final int GuideVm_kBtnWework = 160060;
    public static final int GuideVm_kBtnGoogle = 160061;
    public static final int GuideVm_kBtnSSO = 160062;
    public static final int GuideVm_kLabelOtherLoginType = 160063;
    public static final int GuideVm_kOpenScanWebView = 160064;
    public static final int GuideVm_kBtnSettings = 160065;
    public static final int GuideVm_kBtnCancelLogin = 160066;
    public static final int GuideVm_kLoginLoadingText = 160067;
    public static final int GuideVm_kGuideImagePath = 160068;
    public static final int GuideVm_kBtnSSONavigator = 160069;
    public static final int GuideVm_kWndTitle = 160070;
    public static final int GuideVm_kShowPrivateMainView = 160071;
    public static final int GuideVm_kOpenUrl = 160072;
    public static final int GuideVm_kGoogleLoginUrl = 160073;
    public static final int GuideVm_kGoogleButtonVisible = 160074;
    public static final int GuideVm_kSSOVisible = 160075;
    public static final int GuideVm_kWeWorkLoginVisible = 160076;
    public static final int GuideVm_kShowSettingTips = 160077;
    public static final int GuideVm_kUpdateServiceProtocolConfig = 160078;
    public static final int GuideVm_kLastLoginMode = 160079;
    public static final int GuideVm_kShowNeedLogInToast = 160080;

    // The IDs and this list keep the same order, so a missing entry shows up by comparing the two
    // side by side.
    @IntDef({
        GuideVm_kState,
        GuideVm_kAuthInfo,
        GuideVm_kBtnJoin,
        GuideVm_kBtnJoinVisible,
        GuideVm_kBtnLogin,
        GuideVm_kBtnWechat,
        GuideVm_kBtnWework,
        GuideVm_kBtnGoogle,
        GuideVm_kBtnSSO,
        GuideVm_kLabelOtherLoginType,
        GuideVm_kOpenScanWebView,
        GuideVm_kBtnSettings,
        GuideVm_kBtnCancelLogin,
        GuideVm_kLoginLoadingText,
        GuideVm_kGuideImagePath,
        GuideVm_kBtnSSONavigator,
        GuideVm_kWndTitle,
        GuideVm_kShowPrivateMainView,
        GuideVm_kOpenUrl,
        GuideVm_kGoogleLoginUrl,
        GuideVm_kGoogleButtonVisible,
        GuideVm_kSSOVisible,
        GuideVm_kWeWorkLoginVisible,
        GuideVm_kShowSettingTips,
        GuideVm_kUpdateServiceProtocolConfig,
        GuideVm_kLastLoginMode,
        GuideVm_kShowNeedLogInToast,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropGuideVmGuideVm{}

    // Main-screen IDs run 160026 to 160044, nineteen in a row. Values between this group and the
    // guide group, 160045 to 160053, are not used in this class.
    public static final int MainVm_kReconnectForDonflict = 160026;
    public static final int MainVm_kSchemeUrl = 160027;
    public static final int MainVm_kNickName = 160028;
    public static final int MainVm_kAvatar = 160029;
    public static final int MainVm_kJoinComplete = 160030;
    public static final int MainVm_kLeaveComplete = 160031;
    public static final int MainVm_kShowOfflineBar = 160032;
    public static final int MainVm_kShowRefreshView = 160033;
    public static final int MainVm_kNetworkTipsSchemeUrl = 160034;
    public static final int MainVm_kHistoricalMeetingsSwitchState = 160035;
    public static final int MainVm_kGuideDiskCleanup = 160036;
    public static final int MainVm_kJumpToDiskCleanup = 160037;
    public static final int MainVm_kDownloadSecure = 160038;
    public static final int MainVm_kShowScanQRCodeButton = 160039;
    public static final int MainVm_kShowSettingTips = 160040;
    public static final int MainVm_kEnableGlide = 160041;
    public static final int MainVm_kShowIdeaTips = 160042;
    public static final int MainVm_kRebootApp = 160043;
    public static final int MainVm_kTryGrantCalendarPermission = 160044;

    @IntDef({
        MainVm_kReconnectForDonflict,
        MainVm_kSchemeUrl,
        MainVm_kNickName,
        MainVm_kAvatar,
        MainVm_kJoinComplete,
        MainVm_kLeaveComplete,
        MainVm_kShowOfflineBar,
        MainVm_kShowRefreshView,
        MainVm_kNetworkTipsSchemeUrl,
        MainVm_kHistoricalMeetingsSwitchState,
        MainVm_kGuideDiskCleanup,
        MainVm_kJumpToDiskCleanup,
        MainVm_kDownloadSecure,
        MainVm_kShowScanQRCodeButton,
        MainVm_kShowSettingTips,
        MainVm_kEnableGlide,
        MainVm_kShowIdeaTips,
        MainVm_kRebootApp,
        MainVm_kTryGrantCalendarPermission,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMainVmMainVm{}

    // Loading IDs take 160015 to 160020, leaving 160021 to 160025 unused below the main-screen
    // group.
    public static final int LoadingVm_kUiData = 160015;
    public static final int LoadingVm_kShowPermissionDialog = 160016;
    public static final int LoadingVm_kWndTitle = 160017;
    public static final int LoadingVm_kShowLoadingView = 160018;
    public static final int LoadingVm_kShowPolicyUpdateDialog = 160019;
    public static final int LoadingVm_kWillExitLoadingView = 160020;

    @IntDef({
        LoadingVm_kUiData,
        LoadingVm_kShowPermissionDialog,
        LoadingVm_kWndTitle,
        LoadingVm_kShowLoadingView,
        LoadingVm_kShowPolicyUpdateDialog,
        LoadingVm_kWillExitLoadingView,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropLoadingVmLoadingVm{}

    // The announcement group has a single ID, 160009, the lowest in the class. Its IntDef has one
    // entry, so that is the only value it admits.
    public static final int AnnouncementVm_kAnnouncement = 160009;

    @IntDef({
        AnnouncementVm_kAnnouncement,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropAnnouncementVmAnnouncementVm{}

}
