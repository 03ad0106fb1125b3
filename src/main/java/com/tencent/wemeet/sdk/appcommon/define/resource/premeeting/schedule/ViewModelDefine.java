/*
 * Holds the integer codes passed between the schedule-meeting, contact-query and face-recognition
 * view models. They are grouped into enumerations, and most groups open with a marker annotation
 * followed by int constants that share one name prefix. The class has no state and no methods.
 * Callers pass these values as plain ints, so which group a value belongs to depends only on the
 * call or field that receives it. Many groups reuse the same small numbers: 1 can be a WeworkAuth
 * action, a modify source or a router type, depending on context. Each constant is a static final
 * int set from a literal, so the compiler copies its value into every class that uses it.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.schedule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every member is static, so no instance is needed to read any of these codes.
 */
public class ViewModelDefine {
    /**
     * Each marker annotation here has no elements and SOURCE retention, so the compiler discards
     * it and it leaves nothing in class files or at runtime. It only labels, in source, which
     * group of ints a parameter or field can hold.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleSelectScheduleMeetingType {
    }

    /**
     * This group starts at 0, so an int field that was never assigned already equals kNormal. Zero
     * is therefore a real selection here and cannot mean that nothing was chosen.
     */
    public static final int ScheduleSelect_kNormal = 0;
    public static final int ScheduleSelect_kWechatPrivateMeeting = 1;
    public static final int ScheduleSelect_kWebinarMeeting = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetWeworkAuthAction {
    }

    /**
     * These are numbered from 1, so they share values with Schedule_kModifyFromHome,
     * Schedule_kChangeFromTips and other groups. They should only be compared against the field
     * that holds a WeworkAuth action.
     */
    public static final int WeworkAuth_kActionWeworkGetSessionKey = 1;
    public static final int WeworkAuth_kActionWeworkGetSignature = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleSelectPeriodUntilTimesAction {
    }

    /**
     * Set, Add and Sub take 0, 1 and 2. Callers inline these numbers when they are compiled. If
     * one value changes, any class not recompiled keeps the old number.
     */
    public static final int Schedule_kSelectPeriodUntilTimesActionSet = 0;
    public static final int Schedule_kSelectPeriodUntilTimesActionAdd = 1;
    public static final int Schedule_kSelectPeriodUntilTimesActionSub = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleModifyFrom {
    }

    /**
     * Modify sources run from 1 to 3 with no 0. A modify-source field left at its default of 0
     * therefore matches none of them.
     */
    public static final int Schedule_kModifyFromHome = 1;
    public static final int Schedule_kModifyFromMeetingInfo = 2;
    public static final int Schedule_kModifyFromPeriodList = 3;


    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleModifyType {
    }

    /**
     * This group has only two modify types, 0 and 1. A field defaulting to 0 reads as
     * kModifyTypeNormal.
     */
    public static final int Schedule_kModifyTypeNormal = 0;
    public static final int Schedule_kModifyTypeSpecificPeriod = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleSwitchId {
    }

    /**
     * This group has a single member, 0, which is also the default value of an unassigned int.
     */
    public static final int Schedule_kSwitchIdWaitingRoom = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleShareTarget {
    }

    /**
     * Share targets are 0, 1 and 2. They overlap the Set, Add and Sub codes above, so the
     * receiving call alone tells them apart.
     */
    public static final int Schedule_kShareTargetCalendar = 0;
    public static final int Schedule_kShareTargetEmail = 1;
    public static final int Schedule_kShareTargetSMS = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleChangePayPlanFrom {
    }

    /**
     * These sources start at 1, so 0 matches neither of them.
     */
    public static final int Schedule_kChangeFromTips = 1;
    public static final int Schedule_kChangeFromMemberCountLimit = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleRouterType {
    }

    /**
     * Router types run from 1 to 4. Schedule_kRouterTypeCapacityCardList is 4, but the action
     * Schedule_kActionRouterCapacityCardList is 56. The two groups therefore cannot be swapped,
     * even where their names match.
     */
    public static final int Schedule_kRouterTypeInvitee = 1;
    public static final int Schedule_kRouterTypeAdd = 2;
    public static final int Schedule_kRouterTypeWeWorkInvitee = 3;
    public static final int Schedule_kRouterTypeCapacityCardList = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleState {
    }

    /**
     * These are declared out of numeric order: kStateLoading is 1 and kStateDataUpdate is 2.
     * Declaration order says nothing about value order. Error is 3 and Done is 4, and no state
     * uses 0.
     */
    public static final int Schedule_kStateDataUpdate = 2;
    public static final int Schedule_kStateLoading = 1;
    public static final int Schedule_kStateError = 3;
    public static final int Schedule_kStateDone = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleAction {
    }

    /**
     * Action codes run without gaps from 1, kActionSchedule, to 82,
     * kActionGetNoNotifyDownloadPlugin, so the next unused value is 83. If an existing number is
     * renumbered or reused, callers compiled against the old value will send a different action.
     */
    public static final int Schedule_kActionSchedule = 1;
    public static final int Schedule_kActionModify = 2;
    public static final int Schedule_kActionInviteeInit = 3;
    public static final int Schedule_kActionRouterInvite = 4;
    public static final int Schedule_kActionShowOldDate = 5;
    public static final int Schedule_kActionSelectBeginDate = 6;
    public static final int Schedule_kActionSelectEndDate = 7;
    public static final int Schedule_kActionShowBeginTimeList = 8;
    public static final int Schedule_kActionShowEndTimeList = 9;
    public static final int Schedule_kActionClickBeginTimeListItem = 10;
    public static final int Schedule_kActionClickEndTimeListItem = 11;
    public static final int Schedule_kActionQueryDocsListUrl = 12;
    public static final int Schedule_kActionUpdatePassword = 13;
    public static final int Schedule_kActionQueryMeetingById = 14;
    public static final int Schedule_kActionDocsListInit = 15;
    public static final int Schedule_kActionSelectBeginDateFromCalendar = 16;
    public static final int Schedule_kActionSelectEndDateFromCalendar = 17;
    public static final int Schedule_kActionEditBeginDateOrTime = 18;
    public static final int Schedule_kActionEditEndDateOrTime = 19;
    public static final int Schedule_kActionCloseTips = 20;
    public static final int Schedule_kActionChangePayPlan = 21;
    public static final int Schedule_kActionSetUserCalendarAppName = 22;
    public static final int Schedule_kActionSetCalendarEnable = 23;
    public static final int Schedule_kActionInviteeUpdate = 24;
    public static final int Schedule_kActionDidFinishSharing = 25;
    public static final int Schedule_kActionQueryAttendeeDetail = 26;
    public static final int Schedule_kActionClearMeetingTheme = 27;
    public static final int Schedule_kActionSetTimeZoneInfo = 28;
    public static final int Schedule_kActionNotifySwitchStateUpdated = 29;
    public static final int Schedule_kActionGetMembershipMenuList = 30;
    public static final int Schedule_kActionClickMembershipMenuListItem = 31;
    public static final int Schedule_kActionSetWeWorkUserInfo = 32;
    public static final int Schedule_kActionSetWeMeetUserInfo = 33;
    public static final int Schedule_kActionInviteWeworkUser = 34;
    public static final int Schedule_kActionWeWorkInviteResultReport = 35;
    public static final int Schedule_kActionEditInviteWeworkUser = 36;
    public static final int Schedule_kActionWeworkInitSDKError = 37;
    public static final int Schedule_kActionWeworkSelectContactError = 38;
    public static final int Schedule_kActionRouterVote = 39;
    public static final int Schedule_kActionInitVoteEntry = 40;
    public static final int Schedule_kActionSetModifyMeetingInfo = 41;
    public static final int Schedule_kActionSetIsPeriodMeeting = 42;
    /**
     * Here kActionSelectPeriodUntilRule, Date and Times are 44, 45 and 46. The
     * ScheduleUntilSetting group below gives the same suffixes 1, 2 and 3. The prefix decides
     * which number a call sends, and mixing the groups selects an unrelated action.
     */
    public static final int Schedule_kActionSelectPeriodRecurringRule = 43;
    public static final int Schedule_kActionSelectPeriodUntilRule = 44;
    public static final int Schedule_kActionSelectPeriodUntilDate = 45;
    public static final int Schedule_kActionSelectPeriodUntilTimes = 46;
    public static final int Schedule_kActionShowPeriodRecurringRuleList = 47;
    public static final int Schedule_kActionShowPeriodUntilRuleList = 48;
    public static final int Schedule_kActionActiveSearchEdit = 49;
    public static final int Schedule_kActionReportMuteByUpperXMan = 50;
    public static final int Schedule_kActionReportModifyCalendar = 51;
    public static final int Schedule_kActionReportPrivateWechatMeetingAddCalendar = 52;
    public static final int Schedule_kActionRouterWatermarkSetting = 53;
    public static final int Schedule_kActionUpdateWatermarkCheckboxState = 54;
    public static final int Schedule_kActionInternalMeetingClickSwitch = 55;
    public static final int Schedule_kActionRouterCapacityCardList = 56;
    public static final int Schedule_kActionUpdateSelectedCardId = 57;
    public static final int Schedule_kActionClearSelectedCardId = 58;
    public static final int Schedule_kActionRouterToH5CapacityCardMore = 59;
    public static final int Schedule_kActionRouterMeetingRoom = 60;
    public static final int Schedule_kActionCancelCurrentMeetingRoom = 61;
    public static final int Schedule_kActionScheduleMeetingRoomButtonHover = 62;
    public static final int Schedule_kActionMuteOnJoinClick = 63;
    public static final int Schedule_kActionOpenMuteOnJoinSelect = 64;
    public static final int Schedule_kActionMeetingLiveSettingClick = 65;
    public static final int Schedule_kActionUpdatePreMeetingName = 66;
    public static final int Schedule_kActionAutoRecordClick = 67;
    public static final int Schedule_kActionAutoCloudRecordClick = 68;
    public static final int Schedule_kActionAutoLocalRecordClick = 69;
    public static final int Schedule_kActionScheduleViewInit = 70;
    public static final int Schedule_kActionSelectSecretiveMeeting = 71;
    public static final int Schedule_kActionRouterToMeetingRoomTip = 72;
    public static final int Schedule_kActionCloseChildWnd = 73;
    public static final int Schedule_kActionSetTemplateMeetingId = 74;
    public static final int Schedule_kActionSimulCheckBoxChange = 75;
    public static final int Schedule_kActionDeleteLiveInfo = 76;
    public static final int Schedule_kActionRouterToSchedule = 77;
    public static final int Schedule_kActionHybridCloudRecordExportClick = 78;
    public static final int Schedule_kActionIanaToWinTimeZone = 79;
    public static final int Schedule_kActionGetNotifyTimestamp = 80;
    public static final int Schedule_kActionSetNotifyTimestamp = 81;
    public static final int Schedule_kActionGetNoNotifyDownloadPlugin = 82;


    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleUntilSettingAction {

    }

    /**
     * This group starts at 1, so its Rule, Date and Times codes are 1, 2 and 3. Under the
     * Schedule_kAction group, 1 to 3 mean kActionSchedule, kActionModify and kActionInviteeInit.
     */
    public static final int ScheduleUntilSetting_kActionSelectPeriodUntilRule = 1;
    public static final int ScheduleUntilSetting_kActionSelectPeriodUntilDate = 2;
    public static final int ScheduleUntilSetting_kActionSelectPeriodUntilTimes = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleQueryContactRouterType {
    }

    /**
     * Add is 0 and Remove is 1, so this group starts at zero. Schedule_kRouterType starts at 1,
     * which means 1 means Remove here but Invitee in that group.
     */
    public static final int ScheduleQueryContact_kRouterTypeAdd = 0;
    public static final int ScheduleQueryContact_kRouterTypeRemove = 1;


    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleQueryContactSelectStatus {

    }

    /**
     * The three statuses take 0, 1 and 2. A status field left at its default reads as
     * kSelectStatusNo.
     */
    public static final int ScheduleQueryContact_kSelectStatusNo = 0;
    public static final int ScheduleQueryContact_kSelectStatusTemp = 1;
    public static final int ScheduleQueryContact_kSelectStatusSelected = 2;


    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleQueryContactSelectContactType { //FromQueryList FromSelected
    }

    /**
     * Values 0 and 1 match ScheduleQueryContact_kRouterTypeAdd and Remove. They are told apart
     * only by the field that carries them.
     */
    public static final int ScheduleQueryContact_kTypeFromQueryList = 0;
    public static final int ScheduleQueryContact_kTypeFromSelectedList = 1;

    //WemeetScheduleQueryContactAction
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetScheduleQueryContactAction {
    }

    /**
     * Query-contact actions run from 1 to 19 without gaps. Most select and unselect pairs take
     * adjacent numbers: 2 and 3, 4 and 5, 12 and 13, 14 and 15.
     */
    public static final int ScheduleQueryContact_kActionQueryContact = 1;
    public static final int ScheduleQueryContact_kActionSelectContact = 2;
    public static final int ScheduleQueryContact_kActionUnSelectContact = 3;
    public static final int ScheduleQueryContact_kActionSelectFromQueryList = 4;
    public static final int ScheduleQueryContact_kActionUnSelectFromQueryList = 5;
    public static final int ScheduleQueryContact_kActionUnSelectFromTmpList = 6;
    public static final int ScheduleQueryContact_kActionUnSelectFromSelectedList = 7;
    public static final int ScheduleQueryContact_kActionInit = 8;
    public static final int ScheduleQueryContact_kActionCommit = 9;
    public static final int ScheduleQueryContact_kActionRouter = 10;
    public static final int ScheduleQueryContact_kActionCancelQueryContact = 11;
    public static final int ScheduleQueryContact_kActionSelectRecent = 12;
    public static final int ScheduleQueryContact_kActionUnSelectRecent = 13;
    public static final int ScheduleQueryContact_kActionSelectInvitee = 14;
    public static final int ScheduleQueryContact_kActionUnSelectInvitee = 15;
    public static final int ScheduleQueryContact_kActionInitInvitee = 16;
    public static final int ScheduleQueryContact_kActionUpdateInvitee = 17;
    public static final int ScheduleQueryContact_kActionExpandBtnClick = 18;
    public static final int ScheduleQueryContact_kActionGetSemicolonNum = 19;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetFaceRecognitionFrom {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetFaceRecognitionState {
    }

    /**
     * The six states are numbered 0 to 5 without gaps. Because 0 is kStateLoadingCode, an
     * unassigned int field starts out equal to that state.
     */
    public static final int FaceRecognition_kStateLoadingCode = 0;
    public static final int FaceRecognition_kStateLoadingImage = 1;
    public static final int FaceRecognition_kStateloadFailed = 2;
    public static final int FaceRecognition_kStateShowingCode = 3;
    public static final int FaceRecognition_kStateComplete = 4;
    public static final int FaceRecognition_kStateCodeExpired = 5;

    /**
     * kLive, kPush and kLeave share the FaceRecognition_ prefix with the state codes and reuse 0
     * to 2. A value alone does not show which group it came from.
     */
    public static final int FaceRecognition_kLive = 0;
    public static final int FaceRecognition_kPush = 1;
    public static final int FaceRecognition_kLeave = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetFaceRecognitionAction {
    }

    /**
     * The actions are 0 to 2. kActionCloseWindow is 0, so it is also the value an int field holds
     * before assignment.
     */
    public static final int FaceRecognition_kActionCloseWindow = 0;
    public static final int FaceRecognition_kActionUpdateCode = 1;
    public static final int FaceRecognition_kActionOnResultFromMiniProgram = 2;
}
