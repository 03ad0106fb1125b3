/*
 * Holds int codes naming operations and events for several modules: application, room, ability
 * config, premeeting UI, premeeting scheduling, WeWork auth, image loader and extended screen.
 * Each module's codes form groups of call-function ids, event ids, and small enumerations such as
 * modes, network quality, months and weekdays. Each group is followed by an empty marker
 * annotation that is kept only in source. The groups share no state and need no call order. A
 * value has meaning only inside its own group, since numbers repeat across groups: 1 is both
 * Application_kCallFuncStartup and Room_kEventJoinComplete.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.schedule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every field is a public static final int set from a literal, so javac inlines each value into
 * the code that reads it. Changing a number here has no effect on callers until they are
 * recompiled as well. The class holds no instance state and has only the implicit constructor.
 */
public class ModelDefine {
  /**
   * Application call-function ids cover 1 through 48 with no gap or repeat, but the declaration
   * order does not follow the numbers. Pause (2) is listed before Startup (1), and SetLanguage
   * (19) comes after GetIsInForeground (20). Look a code up by its value, never by its position in
   * this list.
   */
  public static final int Application_kCallFuncPause = 2;
  public static final int Application_kCallFuncNetworkReconnect = 6;
  public static final int Application_kCallFuncGetDirInfo = 7;
  public static final int Application_kCallFuncCollectRecentlyLogSilently = 10;
  public static final int Application_kCallFuncGetIsInForeground = 20;
  public static final int Application_kCallFuncSetLanguage = 19;
  public static final int Application_kCallFuncStartup = 1;
  public static final int Application_kCallFuncResume = 3;
  public static final int Application_kCallFuncShutdown = 4;
  public static final int Application_kCallFuncGetNetworkState = 5;
  public static final int Application_kCallFuncGetNetworkInfo = 8;
  public static final int Application_kCallFuncCollectRecentlyLog = 9;
  public static final int Application_kCallFuncGetJsCallNativeWhiteDomain = 11;
  public static final int Application_kCallFuncGetLocalLanguage = 12;
  public static final int Application_kCallFuncSetParseSchemeMission = 13;
  public static final int Application_kCallFuncGetParseSchemeMission = 14;
  public static final int Application_kCallFuncGetPushMission = 15;
  public static final int Application_kCallFuncSetPushMission = 16;
  public static final int Application_kCallFuncSetFirstUseAppState = 17;
  public static final int Application_kCallFuncGetFirstUseAppState = 18;
  public static final int Application_kCallFunGetNeedShowDiskAlert = 21;
  public static final int Application_kCallFunSetHasShowDiskAlert = 22;
  public static final int Application_kCallFuncGetUrlSchemeAllowList = 23;
  public static final int Application_kCallFuncSyncBackGroundScenes = 24;
  /**
   * Ids 21 through 48 continue the same sequence, so the next unused call-function value in this
   * group is 49.
   */
  public static final int Application_kCallFuncLawfulComplete = 25;
  public static final int Application_kCallFuncSavePendingRouterParams = 26;
  public static final int Application_kCallFuncGetPendingRouterParams = 27;
  public static final int Application_kCallFuncClearPendingRouterParams = 28;
  public static final int Application_kCallFuncSaveHomeVmState = 29;
  public static final int Application_kCallFuncGetHomeVmState = 30;
  public static final int Application_kCallFuncHetuReport = 31;
  public static final int Application_kCallFuncGatherCodeCoverage = 32;
  public static final int Application_kCallFuncSetHourClock = 33;
  public static final int Application_kCallFuncQAPMScenceBegin = 34;
  public static final int Application_kCallFuncQAPMScenceEnd = 35;
  public static final int Application_kCallFuncCheckSystemLocalPush = 36;
  public static final int Application_kCallFuncRefreshSystemLocalPush = 37;
  public static final int Application_kCallFuncCloudPushScheduleRouter = 38;
  public static final int Application_kCallFuncSetLoginGuideShowServiceProtocol = 39;
  public static final int Application_kCallFuncQueryLoginGuideShowServiceProtocol = 40;
  public static final int Application_kCallFuncSetIsServiceProtocolPermissionGranted = 41;
  public static final int Application_kCallFuncCgiTokenExpired = 42;
  public static final int Application_kCallFuncReportPushToken = 43;
  public static final int Application_kCallFuncRecordTimeEvent = 44;
  public static final int Application_kCallFuncRecognizeClipboardDisable = 45;
  public static final int Application_kCallFuncRefreshWidgetData = 46;
  public static final int Application_kCallFuncNeedLoginForWidget = 47;
  public static final int Application_kCallFuncFinishLoading = 48;
  /**
   * The priority values 1 and 2 form their own two-value set. They are the same numbers as
   * StartUpOk and StartUpErr just below, so an int holding a priority cannot be told apart from an
   * event id by its value alone.
   */
  public static final int Application_kApplicationEventFirstPriority = 1;
  public static final int Application_kApplicationEventDefaultPriority = 2;
  /**
   * Application event ids run 1 through 33 without gaps. They are numbered apart from the
   * call-function ids above. QAPMScenceBegin is call 34 but event 19, and FinishLoading is call 48
   * but event 33, so a call's matching event cannot be found by reusing its number.
   */
  public static final int Application_kApplicationEventStartUpOk = 1;
  public static final int Application_kApplicationEventStartUpErr = 2;
  public static final int Application_kApplicationEventShutDownOk = 3;
  public static final int Application_kApplicationEventShutDownErr = 4;
  public static final int Application_kApplicationEventReconnectComplete = 5;
  public static final int Application_kApplicationEventPause = 6;
  public static final int Application_kApplicationEventResume = 7;
  public static final int Application_kApplicationEventConnectionChange = 8;
  public static final int Application_kApplicationEventParseScheme = 9;
  public static final int Application_kApplicationEventExecRootCheck = 10;
  public static final int Application_kApplicationEventQAPMSwitchChanged = 11;
  public static final int Application_kApplicationEventLogUploadComplete = 12;
  public static final int Application_kApplicationEventMessageCenterCgiPullSwitchChanged = 13;
  public static final int Application_kApplicationEventMeetingTrafficSwitchChanged = 14;
  /**
   * ResourceBroken and the two Tinker entries below have no Event infix in their names, yet they
   * hold slots 15, 31 and 32 in the same event sequence. The next free value in this group is
   * therefore 34.
   */
  public static final int Application_kApplicationResourceBroken = 15;
  public static final int Application_kApplicationEventLawFulComplete = 16;
  public static final int Application_kApplicationEventNotifyRouter = 17;
  public static final int Application_kApplicationEventStackUpload = 18;
  public static final int Application_kApplicationEventQAPMScenceBegin = 19;
  public static final int Application_kApplicationEventQAPMScenceEnd = 20;
  public static final int Application_kApplicationEventRefreshSystemLocalPush = 21;
  public static final int Application_kApplicationEventCheckSystemLocalPush = 22;
  public static final int Application_kApplicationEventCloudPushScheduleRouter = 23;
  public static final int Application_kApplicationEventServiceProtoGrantStatePush = 24;
  public static final int Application_kApplicationEventLogUploadBegin = 25;
  public static final int Application_kApplicationEventCgiTokenExpired = 26;
  public static final int Application_kApplicationEventRecognizeClipboardDisable = 27;
  public static final int Application_kApplicationEventOnCalendarMonthEventFetched = 28;
  public static final int Application_kApplicationEventRefreshWidgetData = 29;
  public static final int Application_kApplicationEventNeedLoginForWidget = 30;
  public static final int Application_kApplicationTinkerDownloaded = 31;
  public static final int Application_kApplicationTinkerDeleted = 32;
  public static final int Application_kApplicationEventFinishLoading = 33;

  /**
   * SOURCE retention means the compiler discards these markers, so they are absent from class
   * files and invisible to reflection at runtime. They declare no elements and no meta-annotation
   * tying them to the constants. Tagging a parameter with one documents intent but does not reject
   * an int from another group.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetApplicationApplicationEventPriority {
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetApplicationApplicationEvent {
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetApplicationApplicationCallFunc {
  }

  /**
   * Room events start at 0 with kEventNone and run to 26 without gaps. A zero-initialized int
   * field or array slot therefore reads as no event rather than as a real one.
   */
  public static final int Room_kEventNone = 0;
  public static final int Room_kEventJoinComplete = 1;
  public static final int Room_kEventLeaveComplete = 2;
  public static final int Room_kEventDissolveComplete = 3;
  public static final int Room_kEventRemoveComplete = 4;
  public static final int Room_kEventGuestJoinCheckComplete = 5;
  public static final int Room_kEventTips = 6;
  public static final int Room_kEventRoomTimeout = 7;
  public static final int Room_kEventNetworkBad = 8;
  public static final int Room_kEventSwitchToAudioMode = 9;
  public static final int Room_kEventIMGroupIDChanged = 10;
  public static final int Room_kEventIMAttendeeGroupIDChanged = 11;
  public static final int Room_kEventRoomInfoUpdate = 12;
  public static final int Room_kEventWaitingRoomJoined = 13;
  public static final int Room_kEventSelfMoveToWaitingRoom = 14;
  public static final int Room_kEventSelfMoveToMeetingRoom = 15;
  public static final int Room_kEventInWaitingRoomPasswordError = 16;
  public static final int Room_kEventRoomRouterToInMeeting = 17;
  public static final int Room_kEventReJoinComplete = 18;
  public static final int Room_kEventMediaRoomDisconnect = 19;
  public static final int Room_kEventIMWaitingGroupID = 20;
  public static final int Room_kEventMediaRoomKickout = 21;
  public static final int Room_kEventInRoomsCastModeChange = 22;
  public static final int Room_kEventDismissComplete = 23;
  public static final int Room_kEventRoomModeChanged = 24;
  public static final int Room_kEventMeetingRoomEnd = 25;
  public static final int Room_kEventPostLeaveComplete = 26;

  /**
   * Like every other marker here, this one is source-only and has no elements, so a value tagged
   * with it is still a plain int at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetRoomRoomEvent {
  }

  /**
   * Room call-function ids run 0 through 52 in declaration order, and Room_kCallP2PFuncDissolve
   * (14) shares the sequence despite its different prefix. Here 0 is a real call (IsInMeeting), so
   * a default-valued int cannot be told apart from that call. This differs from the event group
   * above, where 0 is kEventNone.
   */
  public static final int Room_kCallFuncIsInMeeting = 0;
  public static final int Room_kCallFuncIsMeetingViewShown = 1;
  public static final int Room_kCallFuncSetMeetingViewShown = 2;
  public static final int Room_kCallFuncGetMeetingInfo = 3;
  public static final int Room_kCallFuncUpdateMeetingItem = 4;
  public static final int Room_kCallFuncUpdateDocsNum = 5;
  public static final int Room_kCallFuncGetMeetingMainInfo = 6;
  public static final int Room_kCallFuncGetRoomParam = 7;
  public static final int Room_kCallFuncGetWaitingRoomParam = 8;
  public static final int Room_kCallFuncGetHostStatus = 9;
  public static final int Room_kCallFuncGetRoomMode = 10;
  public static final int Room_kCallFuncJoin = 11;
  public static final int Room_kCallFuncLeave = 12;
  public static final int Room_kCallFuncDissolve = 13;
  public static final int Room_kCallP2PFuncDissolve = 14;
  public static final int Room_kCallFuncRemove = 15;
  public static final int Room_kCallFuncEnableTips = 16;
  public static final int Room_kCallFuncGuestJoinCheck = 17;
  public static final int Room_kCallFuncUpdateMeetingSubject = 18;
  public static final int Room_kCallFuncUpdateDocsUploadPermission = 19;
  public static final int Room_kCallFuncReJoin = 20;
  public static final int Room_kCallFuncIsMediaRoomJoined = 21;
  public static final int Room_kCallFuncCancelJoin = 22;
  public static final int Room_kCallFuncSwitchToAudioMode = 23;
  public static final int Room_kCallFuncGetAudioMode = 24;
  public static final int Room_kCallFuncGetNetworkQuality = 25;
  public static final int Room_kCallFuncStopAVDevice = 26;
  public static final int Room_kCallFuncGetMeetingId = 27;
  public static final int Room_kCallFuncGetContentType = 28;
  public static final int Room_kCallFuncGetMeetingReportInfo = 29;
  public static final int Room_kCallFuncSavePendingMeetingInfo = 30;
  public static final int Room_kCallFuncGetPendingMeetingInfo = 31;
  public static final int Room_kCallFuncDiscardPendingMeetingInfo = 32;
  public static final int Room_kCallFuncGetCustomNickname = 33;
  public static final int Room_kCallFuncProfileNickname = 34;
  public static final int Room_kCallFuncGetMediaServerIp = 35;
  public static final int Room_kCallFuncGetMediaAccessType = 36;
  public static final int Room_kCallFuncGetMeetingType = 37;
  public static final int Room_kCallFuncSetMeetingType = 38;
  public static final int Room_kCallFuncGetInRoomsCastMode = 39;
  public static final int Room_kCallFuncSetInRoomsCastMode = 40;
  public static final int Room_kCallFuncGetIsJoiningRoom = 41;
  public static final int Room_kCallFuncGetIsQuickJoiningRoom = 42;
  public static final int Room_kCallFuncSetQuickJoiningRoom = 43;
  public static final int Room_kCallFuncGetMeetingInfoInCache = 44;
  public static final int Room_kCallFuncSetJoinMeetingBegin = 45;
  public static final int Room_kCallFuncGetIsJoinMeetingBegin = 46;
  public static final int Room_kCallFuncDismissMeeting = 47;
  public static final int Room_kCallFuncGetToolbarActionSheetConfigs = 48;
  public static final int Room_kCallFuncGetMeetingSwitchAbility = 49;
  public static final int Room_kCallFuncGetMeetingSetting = 50;
  public static final int Room_kCallFuncGetMeetingSwitchAbilityArray = 51;
  public static final int Room_kCallFuncMakeQuickJoinMediaParams = 52;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetRoomRoomCallFunc {
  }

  /**
   * There are two room modes, 0 for the meeting room and 1 for the waiting room, so a freshly
   * zeroed int field reads as the meeting room.
   */
  public static final int Room_kRoomModeMeetingRoom = 0;
  public static final int Room_kRoomModeWaitingRoom = 1;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetRoomRoomMode {
  }

  /**
   * Quality values rise from 1 to 5 as the names move from Great to VeryBad, so numeric comparison
   * works as a ranking. For example, quality >= Room_kNetworkBad is true for 4 and 5 only. No
   * constant has the value 0, so 0 falls outside this set.
   */
  public static final int Room_kNetworkGreat = 1;
  public static final int Room_kNetworkGood = 2;
  public static final int Room_kNetworkNormal = 3;
  public static final int Room_kNetworkBad = 4;
  public static final int Room_kNetworkVeryBad = 5;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetRoomRoomNetworkQuality {
  }

  /**
   * Audio-mode reasons use 1 and 2. No reason is defined for 0, so a zeroed field matches neither
   * constant.
   */
  public static final int Room_kAudioModeReasonNetworkBad = 1;
  public static final int Room_kAudioModeReasonForce = 2;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetRoomAudioModeReason {
  }

  /**
   * Host status is a 0/1 pair with NotInMeeting at 0, which is the value an int field holds before
   * it is assigned.
   */
  public static final int Room_kHostStatusNotInMeeting = 0;
  public static final int Room_kHostStatusInMeeting = 1;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetRoomHostStatus {
  }

  /**
   * The two access types are 0 and 1, so a zeroed int field matches the first of them.
   */
  public static final int Room_kMediaAccessTypeDC = 0;
  public static final int Room_kMediaAccessTypeOC = 1;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetRoomMediaAccessType {
  }

  /**
   * Action-sheet ids fill 101 through 114, each used once. kAITranslate holds 101 although it is
   * declared after kInvite at 102, so the smallest id is not the first one listed. None of these
   * values falls in the 0–52 range used by the room events and calls, so they cannot be confused
   * with those by value.
   */
  public static final int Room_kInvite = 102;
  public static final int Room_kAITranslate = 101;
  public static final int Room_kChat = 103;
  public static final int Room_kDocs = 104;
  public static final int Room_kRedPacket = 105;
  public static final int Room_kVote = 106;
  public static final int Room_kCooperation = 107;
  public static final int Room_kFaceBeauty = 108;
  public static final int Room_kVirtual = 109;
  public static final int Room_kDisconnectAudio = 110;
  public static final int Room_kStopRecord = 111;
  public static final int Room_kStopShare = 112;
  public static final int Room_kSettings = 113;
  public static final int Room_kUserBeauty = 114;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetRoomActionSheetId {
  }

  /**
   * Ability config has a single event, 1, and two calls: get at 1 and set at 2. The event and the
   * get call share the value 1 but belong to different groups.
   */
  public static final int AbilityConfig_kEventAbilityConfigChanged = 1;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetAbilityConfigAbilityConfigEvent {
  }

  public static final int AbilityConfig_kCallFuncGetConfig = 1;
  public static final int AbilityConfig_kCallFuncSetConfig = 2;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetAbilityConfigAbilityConfigCallFunc {
  }

  /**
   * Premeeting UI call ids run 0 through 5 in declaration order, with no gap, and 0 is a real
   * call.
   */
  public static final int PremeetingUI_kCallFuncGetCardInfo = 0;
  public static final int PremeetingUI_kCallFuncBuildAlert = 1;
  public static final int PremeetingUI_kCallFuncGetDetailButtons = 2;
  public static final int PremeetingUI_kCallFuncGetIconAndDescribe = 3;
  public static final int PremeetingUI_kCallFuncGetWebinarEditorRouterParams = 4;
  public static final int PremeetingUI_kCallFuncGetMoreActionSheet = 5;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetPremeetingUIPremeetingUICallFunc {
  }

  /**
   * Video modes run 0 to 2, with None at 0, so an unset int reads as no mode.
   */
  public static final int Premeeting_kMeetingVideoModeNone = 0;
  public static final int Premeeting_kMeetingVideoModeNormal = 1;
  public static final int Premeeting_kMeetingVideoModeTile = 2;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetPremeetingVideoModeType {
  }

  /**
   * Months are numbered 1 for January through 12 for December. java.util.Calendar numbers MONTH
   * from 0, so Calendar.MARCH (2) needs 1 added to match Premeeting_kMonthMarch (3).
   * java.time.Month.getValue() is already 1-based and matches directly.
   */
  public static final int Premeeting_kMonthJanuary = 1;
  public static final int Premeeting_kMonthFebruary = 2;
  public static final int Premeeting_kMonthMarch = 3;
  public static final int Premeeting_kMonthApril = 4;
  public static final int Premeeting_kMonthMay = 5;
  public static final int Premeeting_kMonthJune = 6;
  public static final int Premeeting_kMonthJuly = 7;
  public static final int Premeeting_kMonthAugust = 8;
  public static final int Premeeting_kMonthSeptember = 9;
  public static final int Premeeting_kMonthOctober = 10;
  public static final int Premeeting_kMonthNovember = 11;
  public static final int Premeeting_kMonthDecember = 12;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetPremeetingMonth {
  }

  /**
   * Weekdays run from Sunday at 1 to Saturday at 7, the same numbering as
   * java.util.Calendar.DAY_OF_WEEK, so Calendar.WEDNESDAY (4) equals Premeeting_kWeekdayWednesday.
   * java.time.DayOfWeek.getValue() differs: it puts Monday at 1 and Sunday at 7, so a java.time
   * Sunday (7) would read here as Saturday.
   */
  public static final int Premeeting_kWeekdaySunday = 1;
  public static final int Premeeting_kWeekdayMonday = 2;
  public static final int Premeeting_kWeekdayTuesday = 3;
  public static final int Premeeting_kWeekdayWednesday = 4;
  public static final int Premeeting_kWeekdayThursday = 5;
  public static final int Premeeting_kWeekdayFriday = 6;
  public static final int Premeeting_kWeekdaySaturday = 7;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetPremeetingWeekday {
  }

  /**
   * Premeeting event ids run 1 through 19. For 1 through 6, and for 12, an event shares its number
   * with the call that starts the operation. Schedule is call 1 and completes as event 1, and
   * QueryMorePeriodItemById is 12 in both groups. The rest diverge: QueryCastMeeting is call 24
   * but event 14, and QueryItemByShortURL is call 33 but event 19.
   */
  public static final int Premeeting_kEventScheduleComplete = 1;
  public static final int Premeeting_kEventCancelComplete = 2;
  public static final int Premeeting_kEventQueryItemByIdComplete = 3;
  public static final int Premeeting_kEventQueryItemByCodeComplete = 4;
  public static final int Premeeting_kEventQueryItemListByTimeComplete = 5;
  public static final int Premeeting_kEventModifyComplete = 6;
  public static final int Premeeting_kEventQueryItemListByLastModifyTimeComplete = 7;
  public static final int Premeeting_kEventScheduleMeetingPush = 8;
  public static final int Premeeting_kEventModifyMeetingPush = 9;
  public static final int Premeeting_kEventInviteeMeetingPush = 10;
  public static final int Premeeting_kEventMeetingInfoPstnNumberUpdated = 11;
  public static final int Premeeting_kEventQueryMorePeriodItemByIdComplete = 12;
  public static final int Premeeting_kEventPrivateMeetingConfigChanged = 13;
  public static final int Premeeting_kEventQueryCastMeetingComplete = 14;
  public static final int Premeeting_kEventCastMeetingPush = 15;
  public static final int Premeeting_kEventOpenIcsFile = 16;
  public static final int Premeeting_kEventQueryMeetingShareContent = 17;
  public static final int Premeeting_kEventQueryBriefItemByCodeComplete = 18;
  public static final int Premeeting_kEventQueryItemByShortURLComplete = 19;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetPremeetingPremeetingEvent {
  }

  /**
   * Premeeting call ids run 1 through 35 with no gap or repeat, so the next free call id is 36.
   */
  public static final int Premeeting_kCallFuncSchedule = 1;
  public static final int Premeeting_kCallFuncCancel = 2;
  public static final int Premeeting_kCallFuncQueryItemById = 3;
  public static final int Premeeting_kCallFuncQueryItemByCode = 4;
  public static final int Premeeting_kCallFuncQueryItemListByTime = 5;
  public static final int Premeeting_kCallFuncModify = 6;
  public static final int Premeeting_kCallFuncCancelQueryItemByCode = 7;
  public static final int Premeeting_kCallFuncGetItemList = 8;
  public static final int Premeeting_kCallFuncClearItemList = 9;
  public static final int Premeeting_kCallFuncGetItemById = 10;
  public static final int Premeeting_kCallFuncIsQueryingMeetingItemByCode = 11;
  public static final int Premeeting_kCallFuncQueryMorePeriodItemById = 12;
  public static final int Premeeting_kCallFuncGetRecurringMeetingTimesLimit = 13;
  public static final int Premeeting_kCallFuncGetRecurringUntilCondition = 14;
  public static final int Premeeting_kCallFuncGetShareContent = 15;
  public static final int Premeeting_kCallFuncGetICSFilePath = 16;
  public static final int Premeeting_kCallFuncGetMailParams = 17;
  public static final int Premeeting_kCallFuncGetCalendarParams = 18;
  public static final int Premeeting_kCallFuncGetSMSParams = 19;
  public static final int Premeeting_kCallFuncGetPstnNumbers = 20;
  public static final int Premeeting_kCallFuncGetRecurringCalendarParams = 21;
  /**
   * kGetMeetingPasswordConfig (22) and kGetIsPrivateMeetingEnable (23) lack the CallFunc infix,
   * but they are part of the same call numbering as their neighbours.
   */
  public static final int Premeeting_kGetMeetingPasswordConfig = 22;
  public static final int Premeeting_kGetIsPrivateMeetingEnable = 23;
  public static final int Premeeting_kCallFuncQueryCastMeeting = 24;
  public static final int Premeeting_kCallFuncGetMemberListText = 25;
  public static final int Premeeting_kCallFuncSaveIcsEvent = 26;
  public static final int Premeeting_kCallFuncGetShareContentByType = 27;
  public static final int Premeeting_kCallFuncGetCacheShareContent = 28;
  public static final int Premeeting_kCallFuncGetMeetingLiveParams = 29;
  public static final int Premeeting_kCallFuncUpdateMeetingLiveParams = 30;
  public static final int Premeeting_kCallFuncGetAutoRecordConfig = 31;
  public static final int Premeeting_kCallFuncQueryItemByCodeAndToken = 32;
  public static final int Premeeting_kCallFuncQueryItemByShortURL = 33;
  public static final int Premeeting_kCallFuncQueryBriefItemByCode = 34;
  public static final int Premeeting_kCallFuncGetMeetingTimezoneDetail = 35;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetPremeetingPremeetingCallFunc {
  }

  /**
   * WeWork auth events run 0 through 5. JsSignatureUpdate at 0 lines up with GetJsSignature at
   * call 0, and GetSessionKey and UserConvert share 1 and 2 with their calls.
   * GetSelectedTicketOpenIds, however, is event 5 but call 9.
   */
  public static final int WeWorkAuth_kEventWeworkJsSignatureUpdate = 0;
  public static final int WeWorkAuth_kEventWeworkGetSessionKey = 1;
  public static final int WeWorkAuth_kEventWeWorkUserConvert = 2;
  public static final int WeWorkAuth_kEventWeWorkAuthInvalid = 3;
  public static final int WeWorkAuth_kEventWeWorQueryOpenUserIdFinish = 4;
  public static final int WeWorkAuth_kEventWeWorkGetSelectedTicketOpenIds = 5;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetWeWorkAuthWeWorkAuthEvent {
  }

  /**
   * WeWork auth calls run 0 through 9. Entries 7 and 8 use a kCallGet prefix instead of kCallFunc
   * but stay in the same sequence, so the next free value is 10.
   */
  public static final int WeWorkAuth_kCallFuncGetJsSignature = 0;
  public static final int WeWorkAuth_kCallFuncGetSessionKey = 1;
  public static final int WeWorkAuth_kCallFuncUserConvert = 2;
  public static final int WeWorkAuth_kCallFuncGetLocalSessionKey = 3;
  public static final int WeWorkAuth_kCallFuncGetLocalSessionKeyDesktop = 4;
  public static final int WeWorkAuth_kCallFuncGetAppIdScheme = 5;
  public static final int WeWorkAuth_kCallFuncGetSupportUrl = 6;
  public static final int WeWorkAuth_kCallGetWeworkAuthInfo = 7;
  public static final int WeWorkAuth_kCallGetOpenidList = 8;
  public static final int WeWorkAuth_kCallFuncGetSelectedTicketOpenIds = 9;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetWeWorkAuthWeWorkAuthCallFunc {
  }

  /**
   * Image-loader events and calls each run 1 to 3 with no zero entry. Load (call 1) and
   * DownloadStart (event 1) share a value but belong to different groups.
   */
  public static final int ImageLoader_kEventDownloadStart = 1;
  public static final int ImageLoader_kEventDownloadProgress = 2;
  public static final int ImageLoader_kEventDownloadFinish = 3;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetImageLoaderImageLoaderEvent {
  }

  public static final int ImageLoader_kCallFuncLoad = 1;
  public static final int ImageLoader_kCallFuncCancelLoad = 2;
  public static final int ImageLoader_kCallFuncGetImagePathByUrl = 3;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetImageLoaderImageLoaderCallFunc {
  }

  /**
   * Extended-screen events run 0 through 3. StartShare is event 1 but call 7, so the two groups
   * cannot be matched by number.
   */
  public static final int ExtendScreen_kExtendScreenEventSwitchStatusUpdate = 0;
  public static final int ExtendScreen_kExtendScreenEventStartShare = 1;
  public static final int ExtendScreen_kExtendScreenEventDriverInstallResult = 2;
  public static final int ExtendScreen_kExtendScreenEventShareClosed = 3;

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetExtendScreenExtendScreenEvent {
  }

  /**
   * Extended-screen call ids run 0 through 14 in declaration order. Because 0 is a real call
   * (CurrentOSSupport), an unset int field reads as that call.
   */
  public static final int ExtendScreen_kExtendScreenCallFuncCurrentOSSupport = 0;
  public static final int ExtendScreen_kExtendScreenCallFuncGetPrimaryScreenDeviceName = 1;
  public static final int ExtendScreen_kExtendScreenCallFuncGetExtendScreenDeviceName = 2;
  public static final int ExtendScreen_kExtendScreenCallFuncSetSelectExtendScreen = 3;
  public static final int ExtendScreen_kExtendScreenCallFuncGetSelectExtendScreen = 4;
  public static final int ExtendScreen_kExtendScreenCallFuncConnectVirtualMonitor = 5;
  public static final int ExtendScreen_kExtendScreenCallFuncDisconnectVirtualMonitor = 6;
  public static final int ExtendScreen_kExtendScreenCallFuncStartShare = 7;
  public static final int ExtendScreen_kExtendScreenCallFuncGetPhysicalMonitorCounts = 8;
  public static final int ExtendScreen_kExtendScreenCallFuncInstallDriver = 9;
  public static final int ExtendScreen_kExtendScreenCallFuncTestDriver = 10;
  public static final int ExtendScreen_kExtendScreenCallFuncIsWorkIng = 11;
  public static final int ExtendScreen_kExtendScreenCallFuncGetSwitchStatus = 12;
  public static final int ExtendScreen_kExtendScreenCallFuncShareIsUsing = 13;
  public static final int ExtendScreen_kExtendScreenCallFuncFeatureSwitch = 14;

  /**
   * Like the other markers, this one is dropped after compilation and leaves callers free to pass
   * any int value.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetExtendScreenExtendScreenCallFunc {
  }
}
