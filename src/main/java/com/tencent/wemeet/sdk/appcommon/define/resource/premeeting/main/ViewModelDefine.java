/*
 * Defines the int codes passed between views and their view models for states, actions, results,
 * menu items and scenes, grouped by screen. Each group has one IntDef so lint can check that an
 * annotated int holds a value from the right group. Codes are unique only within a group: many
 * groups start at 0 or 1, so the same number means different things depending on which annotation
 * or argument carries it. As compile-time constants, their values are copied into calling code, so
 * a changed value needs the callers recompiled.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.main;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ViewModelDefine {
    // Loading states are 1 to 10 and loading actions below are 1 to 9. Because the ranges overlap,
    // a state value must never be matched against action constants.
    public static final int Loading_kStateGuideView = 1;
    public static final int Loading_kStateHomeView = 2;
    public static final int Loading_kStateInMeetingView = 3;
    public static final int Loading_kStatePrivateLoginView = 4;
    public static final int Loading_kStatePermissionGranted = 5;
    public static final int Loading_kStatePermissionDeny = 6;
    public static final int Loading_kStateAppProhibit = 7;
    public static final int Loading_kStateAppQuit = 8;
    public static final int Loading_kStateSplash = 9;
    public static final int Loading_kStateSplashCarousel = 10;
    public static final int Loading_kActionQueryPermissionDialog = 1;
    public static final int Loading_kActionQueryPermissionDialogPositive = 2;
    public static final int Loading_kActionQueryPermissionDialogNegative = 3;
    public static final int Loading_kActionClose = 4;
    public static final int Loading_kActionQueryPolicyUpdateDialogPositive = 5;
    public static final int Loading_kActionQueryPolicyUpdateDialogNegative = 6;
    public static final int Loading_kActionReportNotification = 7;
    public static final int Loading_kActionUpdateServiceProtocolStatus = 8;
    public static final int Loading_kActionExitLoadingView = 9;

    // The ten states are numbered 1 to 10 with no gaps, so the splash-carousel state, 10, is the
    // highest.
    @IntDef({
        Loading_kStateGuideView,
        Loading_kStateHomeView,
        Loading_kStateInMeetingView,
        Loading_kStatePrivateLoginView,
        Loading_kStatePermissionGranted,
        Loading_kStatePermissionDeny,
        Loading_kStateAppProhibit,
        Loading_kStateAppQuit,
        Loading_kStateSplash,
        Loading_kStateSplashCarousel,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetLoadingState{}

    // The action list has nine entries numbered 1 to 9 without gaps, in the order the constants
    // are declared.
    @IntDef({
        Loading_kActionQueryPermissionDialog,
        Loading_kActionQueryPermissionDialogPositive,
        Loading_kActionQueryPermissionDialogNegative,
        Loading_kActionClose,
        Loading_kActionQueryPolicyUpdateDialogPositive,
        Loading_kActionQueryPolicyUpdateDialogNegative,
        Loading_kActionReportNotification,
        Loading_kActionUpdateServiceProtocolStatus,
        Loading_kActionExitLoadingView,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetLoadingAction{}

    // Announcement codes start at 0, unlike the loading codes. An int field that is never assigned
    // defaults to 0 in Java, which already equals both the show state and the handle-scheme
    // action.
    public static final int Announcement_kStateShow = 0;
    public static final int Announcement_kStateDismiss = 1;
    public static final int Announcement_kActionHandleScheme = 0;
    public static final int Announcement_kActionHandleClose = 1;
    public static final int Announcement_kActionHandleClick = 2;

    @IntDef({
        Announcement_kStateShow,
        Announcement_kStateDismiss,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAnnouncementState{}

    @IntDef({
        Announcement_kActionHandleScheme,
        Announcement_kActionHandleClose,
        Announcement_kActionHandleClick,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAnnouncementAction{}

    // Delete types are 1 and 2, so 0 matches neither constant and falls outside this annotation.
    public static final int HomeMeetingList_kMobileTypeCancel = 1;
    public static final int HomeMeetingList_kMobileTypeDelete = 2;

    @IntDef({
        HomeMeetingList_kMobileTypeCancel,
        HomeMeetingList_kMobileTypeDelete,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetHomeMeetingListMobileDeleteType{}

    // Scene codes 1 and 2 reuse the numbers of the join and quick-start actions below. Which
    // meaning applies depends on whether the value is a query scene or a navigation action.
    public static final int HomeNavigation_kRestoreMeeting = 1;
    public static final int HomeNavigation_kRecognizeMeetingCodeFromClipboard = 2;
    public static final int HomeNavigation_kActionJoin = 1;
    public static final int HomeNavigation_kActionQuickStart = 2;
    public static final int HomeNavigation_kActionSchedule = 3;
    public static final int HomeNavigation_kActionRoomsStart = 4;
    public static final int HomeNavigation_kActionRestoreMeeting = 5;

    @IntDef({
        HomeNavigation_kRestoreMeeting,
        HomeNavigation_kRecognizeMeetingCodeFromClipboard,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetHomeNavigationQueryMeetingItemByCodeScene{}

    @IntDef({
        HomeNavigation_kActionJoin,
        HomeNavigation_kActionQuickStart,
        HomeNavigation_kActionSchedule,
        HomeNavigation_kActionRoomsStart,
        HomeNavigation_kActionRestoreMeeting,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetHomeNavigationAction{}

    // The debug entrance has one action, value 0, so its IntDef admits a single constant.
    public static final int DebugAssistantEntrance_kDebugIconLongClick = 0;

    @IntDef({
        DebugAssistantEntrance_kDebugIconLongClick,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetDebugAssistantEntranceAction{}

    // About-screen actions run 0 to 9 without gaps, in declaration order.
    public static final int AppAbout_kAppAboutInit = 0;
    public static final int AppAbout_kAppCheckUpdate = 1;
    public static final int AppAbout_kFeedbackClick = 2;
    public static final int AppAbout_kAboutUsClick = 3;
    public static final int AppAbout_kLogoutClick = 4;
    public static final int AppAbout_kOfficalWebsiteClick = 5;
    public static final int AppAbout_kPrivacyClick = 6;
    public static final int AppAbout_kTermsServiceClick = 7;
    public static final int AppAbout_kHandleShareLogs = 8;
    public static final int AppAbout_kHelpCenterClick = 9;

    @IntDef({
        AppAbout_kAppAboutInit,
        AppAbout_kAppCheckUpdate,
        AppAbout_kFeedbackClick,
        AppAbout_kAboutUsClick,
        AppAbout_kLogoutClick,
        AppAbout_kOfficalWebsiteClick,
        AppAbout_kPrivacyClick,
        AppAbout_kTermsServiceClick,
        AppAbout_kHandleShareLogs,
        AppAbout_kHelpCenterClick,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAppAboutAction{}

    // Meeting states are not contiguous: 0 to 3, then 6 and 7, with 4 and 5 unused here and -1 for
    // unknown.
    public static final int MeetingList_kMeetingStateNotStarted = 0;
    public static final int MeetingList_kMeetingStateCancel = 1;
    public static final int MeetingList_kMeetingStateStarted = 2;
    public static final int MeetingList_kMeetingStateEnd = 3;
    public static final int MeetingList_kMeetingStateNone = 6;
    public static final int MeetingList_kMeetingStateRecycled = 7;
    // This is the only negative code in the class. It lies outside the zero-and-up range the other
    // states occupy, so it cannot collide with any of them.
    public static final int MeetingList_kMeetingStateUnknown = -1;
    // Menu items start at 1, while the list actions below start at 0. So menu item 1 (join) and
    // action 1 (menu item click) share a value but belong to different annotations.
    public static final int MeetingList_kMenuItemJoin = 1;
    public static final int MeetingList_kMenuItemInvite = 2;
    public static final int MeetingList_kMenuItemCancel = 3;
    public static final int MeetingList_kMenuItemDelete = 4;
    public static final int MeetingList_kMenuItemEdit = 5;
    public static final int MeetingList_kMenuItemMore = 6;
    public static final int MeetingList_kMenuItemPreviewRecurring = 7;
    public static final int MeetingList_kActionMeetingItemClick = 0;
    public static final int MeetingList_kActionMenuItemClick = 1;
    public static final int MeetingList_kActionLoadMeetings = 2;
    public static final int MeetingList_kActionFocusChange = 3;
    public static final int MeetingList_kActionHistoricalMeetings = 4;
    public static final int MeetingList_kActionSetTimezoneList = 5;
    // Pull states and table states both start at 1, so 1 is none for a pull state but no-meetings
    // for a table state.
    public static final int MeetingList_kPullStateNone = 1;
    public static final int MeetingList_kPullStateLoading = 2;
    public static final int MeetingList_kPullStateError = 3;
    // Table states run 1 to 8 without gaps, in the same order as their IntDef list.
    public static final int MeetingList_kTableStateNoMeetings = 1;
    public static final int MeetingList_kTableStateLoadingMeetings = 2;
    public static final int MeetingList_kTableStateLoadingMoreMeetings = 3;
    public static final int MeetingList_kTableStateLoadMeetingsOK = 4;
    public static final int MeetingList_kTableStateLoadMeetingsError = 5;
    public static final int MeetingList_kTableStateUpdateMeetingsOK = 6;
    public static final int MeetingList_kTableStateLoading = 7;
    public static final int MeetingList_kTableStateLoadingEnd = 8;
    public static final int MeetingList_kTableActionPull = 1;
    public static final int MeetingList_kTableActionPush = 2;

    // The list follows declaration order, putting unknown (-1) last even though it is the lowest
    // value.
    @IntDef({
        MeetingList_kMeetingStateNotStarted,
        MeetingList_kMeetingStateCancel,
        MeetingList_kMeetingStateStarted,
        MeetingList_kMeetingStateEnd,
        MeetingList_kMeetingStateNone,
        MeetingList_kMeetingStateRecycled,
        MeetingList_kMeetingStateUnknown,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMeetingListMeetingState{}

    @IntDef({
        MeetingList_kMenuItemJoin,
        MeetingList_kMenuItemInvite,
        MeetingList_kMenuItemCancel,
        MeetingList_kMenuItemDelete,
        MeetingList_kMenuItemEdit,
        MeetingList_kMenuItemMore,
        MeetingList_kMenuItemPreviewRecurring,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMeetingListMenuItem{}

    // List actions run 0 to 5 without gaps.
    @IntDef({
        MeetingList_kActionMeetingItemClick,
        MeetingList_kActionMenuItemClick,
        MeetingList_kActionLoadMeetings,
        MeetingList_kActionFocusChange,
        MeetingList_kActionHistoricalMeetings,
        MeetingList_kActionSetTimezoneList,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMeetingListAction{}

    @IntDef({
        MeetingList_kPullStateNone,
        MeetingList_kPullStateLoading,
        MeetingList_kPullStateError,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMeetingListPullState{}

    @IntDef({
        MeetingList_kTableStateNoMeetings,
        MeetingList_kTableStateLoadingMeetings,
        MeetingList_kTableStateLoadingMoreMeetings,
        MeetingList_kTableStateLoadMeetingsOK,
        MeetingList_kTableStateLoadMeetingsError,
        MeetingList_kTableStateUpdateMeetingsOK,
        MeetingList_kTableStateLoading,
        MeetingList_kTableStateLoadingEnd,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMeetingListTableState{}

    // This annotation admits only the two table actions, pull (1) and push (2).
    @IntDef({
        MeetingList_kTableActionPull,
        MeetingList_kTableActionPush,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMeetingListTableActionState{}

    // Main states jump from 0 to 100 and 101, so the values between them are outside this
    // annotation.
    public static final int Main_kStateNone = 0;
    public static final int Main_kStateAccountUpdate = 100;
    public static final int Main_kStateAccountConflict = 101;
    // Result codes are scattered: success is 2, failure 10000, and the network and
    // instance-conflict results 5008 and 5009. A range test such as "nonzero means failure" would
    // misread success, so compare against the constants instead.
    public static final int Main_kResultSuccess = 2;
    public static final int Main_kResultFailed = 10000;
    public static final int Main_kResultNetworkError = 5008;
    public static final int Main_kResultInstanceConflict = 5009;
    // Main actions run 1 to 13 and then 15 to 17, with no constant for 14. So the number of
    // actions, 16, is not the highest value, 17.
    public static final int Main_kActionUnauthorize = 1;
    public static final int Main_kActionAuthorize = 2;
    public static final int Main_kActionQueryAuthInfo = 3;
    public static final int Main_kActionGetNetworkTipsUrl = 4;
    public static final int Main_kActionHandleRouterData = 5;
    public static final int Main_kActionNickNameClick = 6;
    public static final int Main_kActionNotifyIfNeeded = 7;
    public static final int Main_kActionAvatarProfileClick = 8;
    public static final int Main_kActionDownloadSecure = 9;
    public static final int Main_kActionJumpToDiskCleanup = 10;
    public static final int Main_kActionChatRecord = 11;
    public static final int Main_kActionShowRegisterGuideTips = 12;
    public static final int Main_kActionOpenSettingClick = 13;
    public static final int Main_kActionSendDeviceCalendarPermissionGranted = 15;
    public static final int Main_kActionCheckRebootStatus = 16;
    public static final int Main_kActionGrantCalendarPermissionResult = 17;

    // State 0 is the only one below 100, and an unassigned int field equals this none state.
    @IntDef({
        Main_kStateNone,
        Main_kStateAccountUpdate,
        Main_kStateAccountConflict,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMainState{}

    // The four results are listed in declaration order, not numeric order: 2, 10000, 5008, 5009.
    @IntDef({
        Main_kResultSuccess,
        Main_kResultFailed,
        Main_kResultNetworkError,
        Main_kResultInstanceConflict,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMainResult{}

    // All sixteen main actions are listed here, matching the sixteen constants above, with 14
    // absent from both.
    @IntDef({
        Main_kActionUnauthorize,
        Main_kActionAuthorize,
        Main_kActionQueryAuthInfo,
        Main_kActionGetNetworkTipsUrl,
        Main_kActionHandleRouterData,
        Main_kActionNickNameClick,
        Main_kActionNotifyIfNeeded,
        Main_kActionAvatarProfileClick,
        Main_kActionDownloadSecure,
        Main_kActionJumpToDiskCleanup,
        Main_kActionChatRecord,
        Main_kActionShowRegisterGuideTips,
        Main_kActionOpenSettingClick,
        Main_kActionSendDeviceCalendarPermissionGranted,
        Main_kActionCheckRebootStatus,
        Main_kActionGrantCalendarPermissionResult,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMainAction{}

}
