/*
 * Holds int constants for router actions, event bus calls, events and priorities, and
 * configuration calls and events. Each group is marked by a name prefix, and the numbering starts
 * low again in each group, so the same number means different things depending on which group a
 * reader takes it from. Empty annotations with source retention sit beside the groups. None of
 * them has members, nothing in this class applies them, and the compiler drops them from the class
 * file. Every field is a static final int set from a literal, so it is a compile-time constant.
 * Code that reads it keeps the value copied in when that code was compiled, and must be rebuilt if
 * a value here changes.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.misc.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModelDefine {

    /**
     * Has source retention, so source tools and the compiler can see it, but reflection at runtime
     * cannot.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRouterAction {
    }

    /**
     * Router values cover 0 to 8 once each, but not in declaration order: this line holds 1 and
     * the next holds 0.
     */
    public final static int Router_kActionShowBeakupAlert = 1;
    public final static int Router_kActionShowDeviceConflictAlert = 0;
    public final static int Router_kActionJoinMeeting = 2;
    public final static int Router_kActionShowSecurityTipsAlert = 3;
    public final static int Router_kActionShowUserPaswordChangeAlert = 4;
    public final static int Router_kActionUserListSlideTop = 5;
    public final static int Router_kActionShowScheduleShareView = 6;
    public final static int Router_kActionShowUserViolationLogoutAlert = 7;
    public final static int Router_kActionShowUserDeleted = 8;

    /**
     * Like the router marker, these four empty annotations have source retention, and no constant
     * in this class carries them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetEventBusEventBusCallFunc {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetEventBusEventBusEvent {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetEventBusEventBusPriorityEvent {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetEventBusEventPriority {
    }

    /**
     * The call values 1 and 2 reuse numbers that the event constants below also use. For example,
     * 1 is both the publish-event call and the recover-meeting-state event, so a dispatcher must
     * already know whether it is handling a call or an event.
     */
    public final static int EventBus_kCallFuncPublishPriorityEvent = 2;
    public final static int EventBus_kCallFuncPublishEvent = 1;
    public final static int EventBus_kEventBusPriorityEventXXX = 1;
    public final static int EventBus_kEventBusEventRecoverMeetingState = 1;
    /**
     * Values 10 and 11 are given again to the WillEnter and WillLeave immersive names at the end
     * of the list. Those pairs compare equal and cannot both appear as case labels in one switch
     * statement.
     */
    public final static int EventBus_kEventMeetingDidEnterImmersiveMode = 10;
    public final static int EventBus_kEventMeetingDidLeaveImmersiveMode = 11;
    public final static int EventBus_kEventMeetingRequestEnterImmersiveMode = 12;
    public final static int EventBus_kEventMeetingRequestLeaveImmersiveMode = 13;
    public final static int EventBus_kEventMeetingDidEnterFullScreenMode = 14;
    public final static int EventBus_kEventMeetingDidLeaveFullScreenMode = 15;
    public final static int EventBus_kEventMeetingInquiryVideoViewExist = 20;
    public final static int EventBus_kEventAuthorizeConflict = 21;
    public final static int EventBus_kEventStopMemberShare = 22;
    public final static int EventBus_kEventAnnotationEditing = 23;
    public final static int EventBus_kEventAnnotationClose = 24;
    public final static int EventBus_kEventUpdateCooperationToolbar = 25;
    public final static int EventBus_kEventAnnotationShowChanged = 26;
    public final static int EventBus_kEventCooperationShowChanged = 27;
    public final static int EventBus_kEventVideoInfoChanged = 28;
    public final static int EventBus_kEventCloseRedPacketGallery = 29;
    public final static int EventBus_kEventCloseRedPacketGalleryWithOutIcon = 30;
    public final static int EventBus_kEventNotInMeetingAfterPayRedPacket = 31;
    public final static int EventBus_kEventStopRecord = 32;
    public final static int EventBus_kEventPauseRecord = 33;
    public final static int EventBus_kEventWxBindingResult = 34;
    public final static int EventBus_kEventRedPacketTicketExpired = 35;
    public final static int EventBus_kEventMeetingHostChanged = 36;
    public final static int EventBus_kEventHostOnlyClicked = 37;
    public final static int EventBus_kEventMeetingRecordAuthoChanged = 38;
    public final static int EventBus_kEventScreenShareMenuShareAudioClicked = 39;
    public final static int EventBus_kEventSetAudioPluginInstallingAndSharing = 40;
    public final static int EventBus_kEventEnableAudioShare = 41;
    public final static int EventBus_kEventRequestCloseCamera = 42;
    public final static int EventBus_kEventNetworkBreakNotify = 43;
    public final static int EventBus_kEventNetworkRefreshNotify = 44;
    public final static int EventBus_kEventAllowCooperate = 45;
    public final static int EventBus_kEventShowCooperatorName = 46;
    public final static int EventBus_kEventShowAudioAppRebootAlert = 47;
    public final static int EventBus_kEventRemotePushPermission = 48;
    public final static int EventBus_kEventChatRecordDeleteMsg = 49;
    public final static int EventBus_kEventVideoChromaKeyChanged = 50;
    public final static int EventBus_kEventLiveRecordDeleteRecord = 51;
    public final static int EventBus_kEventWindowShareViewDetached = 52;
    public final static int EventBus_kEventRequestDissolveMeeting = 53;
    public final static int EventBus_kEventRequestLeaveMeeting = 54;
    public final static int EventBus_kEventRequestShowRoomsStopShareAlert = 55;
    public final static int EventBus_kEventCancelShareInRooms = 56;
    public final static int EventBus_kEventShowScreenShareMenu = 57;
    public final static int EventBus_kEventOpenWechat = 58;
    public final static int EventBus_kEventLoginWechat = 59;
    public final static int EventBus_kEventAuthWechat = 60;
    public final static int EventBus_kEventIsInstalledApp = 61;
    public final static int EventBus_kEventIsInstalledComplete = 62;
    public final static int EventBus_kEventWechatBindingComplete = 63;
    public final static int EventBus_kEventWechatAuthComplete = 64;
    public final static int EventBus_kEventWechatOpenComplete = 65;
    public final static int EventBus_kEventSetEmailResult = 66;
    public final static int EventBus_kEventAfterChangePMICode = 67;
    public final static int EventBus_kEventLaunchIconRedDotCount = 68;
    /**
     * 70 is declared before 69, so declaration order and numeric order differ here. To find an
     * unused value, check every line rather than only the last one above.
     */
    public final static int EventBus_kEventAnnotationWndCreateFailed = 70;
    public final static int EventBus_kEventNotifyParseSchemeUrl = 69;
    public final static int EventBus_kEventCooperationEntranceShow = 71;
    public final static int EventBus_kEventSetScreenZoomScale = 72;
    public final static int EventBus_kEventMessageCenterSigInit = 73;
    public final static int EventBus_kEventBandWidthPoorCloseCamera = 74;
    public final static int EventBus_kEventMeetingDetailUpdataUI = 75;
    public final static int EventBus_kEventMeetingSwitchView = 76;
    public final static int EventBus_kEventAnnotationToobarItemClick = 77;
    public final static int EventBus_kEventHomeNavigationMeetingAction = 78;
    public final static int EventBus_kEventCouponShareScheme = 79;
    public final static int EventBus_kEventSelectComplete = 80;
    public final static int EventBus_kEventDismissMeetingView = 81;
    public final static int EventBus_kEventIMBroadcastGroupIDChanged = 82;
    public final static int EventBus_kEventCallingTipsClick = 83;
    public final static int EventBus_kEventRequestCameraAccess = 84;
    public final static int EventBus_kOpenMemberListView = 85;
    public final static int EventBus_kEventPushToMiniProgram = 86;
    public final static int EventBus_kEventSetFloatVisableUserList = 87;
    public final static int EventBus_kEventSetFloatSpeakingMode = 88;
    /**
     * 89 is the highest event value in this group. The lines after it fill 16 to 19, the gap left
     * between the run ending at 15 and the jump to 20.
     */
    public final static int EventBus_kEventSetPresenterVisableUserList = 89;
    public final static int EventBus_kEventBusEventAccountConflict = 16;
    public final static int EventBus_kEventRequestCloseCameraPreview = 17;
    public final static int EventBus_kEventRequestOpenCameraPreview = 18;
    public final static int EventBus_kEventNotifyParseScheme = 19;
    /**
     * The four default priority values, 99 to 102, are all above every event number declared here,
     * so they never equal one. This class does not say which of them ranks higher.
     */
    public final static int EventBus_kEventDefaultPriority = 99;
    public final static int EventBus_kEventDefaultHighPriority = 100;
    public final static int EventBus_kEventDefaultMediumPriority = 101;
    public final static int EventBus_kEventDefaultLowPriority = 102;
    /**
     * These repeat 10 and 11 from the DidEnter and DidLeave immersive names near the top, so a
     * listener comparing against either name matches the same number.
     */
    public final static int EventBus_kEventBusEventMeetingWillEnterImmersiveMode = 10;
    public final static int EventBus_kEventBusEventMeetingWillLeaveImmersiveMode = 11;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetConfigurationaction {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetConfigurationServerConfigEvents {
    }

    // MARK: - Configuration
    public final static int Configuration_kCallFuncGetCommonConfiguration = 1;
    public final static int Configuration_kCallFuncUpdateCommonConfiguration = 2;
    public final static int Configuration_kCallFuncGetUserConfiguration = 3;
    public final static int Configuration_kCallFuncUpdateUserConfiguration = 4;
    public final static int Configuration_kCallFuncUpdateAuthorizeInfo = 5;
    public final static int Configuration_kCallFuncGetServerUserConfig = 6;
    public final static int Configuration_kCallFuncRequestUpdateServerUserConfig = 7;
    public final static int Configuration_kCallFuncRequestRefreshServerUserConfig = 8;
    /**
     * Configuration event values restart at 1, which overlaps call values 1 and 2. An id alone
     * does not tell a receiver whether it came from the call group or the event group.
     */
    public final static int Configuration_kEventUpdateConfigResult = 1;
    public final static int Configuration_kEventServerConfigChanged = 2;

};
