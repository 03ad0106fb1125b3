/*
 * Holds the integer codes that name view models, the actions sent to them, the states they report
 * and the enum-like values those actions carry, grouped by a name prefix such as Application_,
 * SelectLogin_ or QuickAction_. Each group sits next to an empty annotation with SOURCE retention,
 * which the compiler drops, so the pairing of an annotation with its constants is by name only and
 * nothing checks that an int belongs to its group. Many groups start again at 0 or 1, so a number
 * has a meaning only together with the group it was taken from.
 */
package com.tencent.wemeet.sdk.appcommon.define;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every member is a static final int set from a literal, so Java inlines these values into calling
 * classes at compile time; changing a number here reaches those callers only after they are
 * rebuilt too.
 */
public class ViewModelDefine {

    /**
     * Has no members and SOURCE retention, like every annotation in this class, so it records
     * which ints hold a kViewModel code and leaves nothing in the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewModelType{}
    /**
    *viewModel类型定义
    */
    public static final int kViewModelApplication = 1;
    /**
     * View model codes run from 1 to 19 but skip 5, so a new entry must use a number not listed
     * anywhere in this set rather than one past the last line.
     */
    public static final int kViewModelAuthorize = 2;
    public static final int kViewModelMain = 3;
    public static final int kViewModelShare = 4;
    public static final int kViewModelWebview = 6;
    public static final int kViewModelLoading = 7;
    public static final int kViewModelImage = 8;
    public static final int kViewModelScanQrcode = 9;
    public static final int kViewModelDebugAssistantEntrance = 10;
    public static final int kViewModelCalendarShare = 11;
    public static final int kViewModelCalendarEventTimePicker = 12;
    public static final int kViewModelCalendarMapPickLocation = 13;
    public static final int kViewModelCalendarMapSearchAddress = 14;
    public static final int kViewModelCalendarTab = 15;
    public static final int kViewModelCalendarCustomReminderPicker = 16;
    public static final int kViewModelCalendarReminderSelect = 17;
    public static final int kViewModelCalendarQuickAction = 18;
    public static final int kViewModelCalendarLunarSolarPicker = 19;

    /**
    *应用接口
    */
    public static final int Application_kActionCreate = 1;
    /**
     * Application action codes are declared out of numeric order (ParseSchemeUrl is 6, Disconnect
     * 9, GetIsInMeeting 10, Reconnect 11) and continue far below, so search the whole
     * Application_kAction set for a clash before picking a value.
     */
    public static final int Application_kActionDestroy = 2;
    public static final int Application_kActionDisconnect = 9;
    public static final int Application_kActionReconnect = 11;
    public static final int Application_kActionGetIsInMeeting = 10;
    public static final int Application_kActionCheckFileSig = 12;
    public static final int Application_kActionParseSchemeUrl = 6;
    public static final int Application_kActionLanguageSelect = 13;
    public static final int Application_kActionGetCurrentLanguage = 14;
    public static final int Application_kActionReportImei = 15;
    public static final int Application_kActionSetWindowBlockInfo = 17;
    public static final int Application_kActionReportMemoryWarning = 18;
    public static final int Application_kActionRouter = 19;
    public static final int Application_kActionReportSIGPIPE = 20;
    public static final int Application_kActionPushClick = 21;
    public static final int Application_kActionLogRootAndEmulatorEvent = 22;
    public static final int Application_kActionExecRootCheck = 23;
    public static final int Application_kActionGetPushPermission = 24;
    public static final int Application_kActionLanguageReport = 33;
    public static final int Application_kActionDeviceErrorInfoReport = 34;
    public static final int Application_kActionTpnsReportInfo = 25;
    /**
     * State codes reuse 1 and 2, the same numbers as the actions Create and Destroy, so a receiver
     * must know whether it holds an action or a state before reading the value.
     */
    public static final int Application_kStateCreated = 1;
    public static final int Application_kStateDestroyed = 2;
    public static final int Application_kStatePaused = 3;
    public static final int Application_kStateStartUpOk = 4;
    public static final int Application_kStateStartUpErr = 5;
    public static final int Application_kStateStartUpNeedUpdate = 6;
    /**
     * Push types take 1 and 4 here, while the message center kinds below take 2, 3 and 5, so the
     * full push type set spans 1 to 5 across separate blocks.
     */
    public static final int Application_kPushTypeMeetingWillStart = 1;
    public static final int Application_kPushTypeWaitingRoomGranted = 4;
    /**
     * 消息中心
     */
    public static final int Application_kPushTypMessageCenter = 2; // 消息中心
    public static final int Application_kPushTypMessageCenterDetail = 3; // 消息中心
    /**
     * 消息中心 V2
     */
    public static final int Application_kPushTypMessageCenterV2 = 5;
    /**
     * 设置推送任务
     */
    public static final int Application_kActionSetPushMission = 32;

    /**
     * 打开微信
     */
    public static final int Application_kActionAfterOpenWechat = 29;
    /**
     * Open results stop at 2, while the auth results below go to 3 and the binding results to 4;
     * in all three sets 0 is success and 1 is failure.
     */
    public static final int Application_kWechatOpenSuccess = 0; // 成功
    public static final int Application_kWechatOpenFailed = 1; // 失败
    /**
     * 没有安装微信
     */
    public static final int Application_kWechatOpenNotInstalled = 2;// 未安装微信

    /**
     * 检测是否安装了其他App
     */
    public static final int Application_kActionAfterIsInstalledApp = 28;
    /**
     * Only 0 and 1 exist, so the result can be read like a boolean: 0 for absent, 1 for installed.
     */
    public static final int Application_kAppNotInstall = 0;  // App 不存在
    public static final int Application_kAppHadInstall = 1;  // App 已经安装
    /**
     *  微信登录
     */
    public static final int Application_kActionAfterLoginWechat = 26;
    /**
     *微信授权
     */
    public static final int Application_kWechatAuthResultSuccess = 0; // 成功
    public static final int Application_kWechatAuthResultFailed = 1; // 失败
    public static final int Application_kWechatAuthResultCancel = 2;// 取消
    public static final int Application_kWechatAuthResultNotInstalled = 3;// 未安装微信
    /**
     * 应用类型
     */
    public static final int Application_kWeChat = 1;
    /**
     * App type codes start at 1, so 0 is not a member of this set.
     */
    public static final int Application_kWeWork = 2;
    public static final int Application_kSSO = 3;

    /**
     * 应用检查
     */
    public static final int Application_kActionExecAppCheck = 43;

    /**
     * 通知申请结果
     */
    public static final int Application_kActionNotifyApplyResult = 44;

    /**
     * 保存系统通知状态
     */
    public static final int Application_kActionSaveSystemNotificationState = 45;

    /**
     * 代码覆盖率
     */
    public static final int Application_kActionCodeCoverage = 46;

    /**
     * Action codes 43 to 53 are declared in order through this stretch, and 53 is the highest
     * Application action in the class, so 54 is the first value above all of them.
     */
    public static final int Application_kActionSetHourClock = 47;

    /**
     * 检查系统本地推送
     */
    public static final int Application_kActionCheckSystemLocalPush = 48;
    /**
     * 比较已处理的系统本地推送
     */
    public static final int Application_kActionCompareDealtSystemLocalPush = 49;

    /**
     * 上报推送 Token
     */
    public static final int Application_kActionPushTokenReport = 50;

    /**
     * 静默推送处理
     */
    public static final int Application_kActionSilentPushHandle = 51;

    /**
     * 刷新Widget
     */
    public static final int Application_kActionRefreshWidget = 52;

    /**
     * 阻止读取剪切板
     */
    public static final int Application_kActionBlockReadClipboard = 53;

    /**
     * 消息角标
     */
    public static final int Application_kActionResetRedDotOnLaunchIcon = 30;
    /**
     * 事件上报
     */
    public static final int Application_kActionEventReport = 31;
    /**
     * OnStart and OnStop are neighbours at 35 and 36; ReportPackageNotMatch at 37 starts the run
     * that carries on through 42 below.
     */
    public static final int Application_kActionLifecycleOnStart = 35;
    public static final int Application_kActionLifecycleOnStop = 36;
    public static final int Application_kActionReportPackageNotMatch = 37;
    /**
     * 切换语言
     */
    public static final int Application_kActionSwitchLanguage = 38;

    /**
     * 切换无障碍模式
     */
    public static final int Application_kActionSwitchAccessibleMode = 39;

    /**
     * Codes 40 to 42 close the gap before 43, which is declared earlier, so every number from 26
     * to 53 is now taken by an Application action.
     */
    public static final int Application_kActionRouterSplashIfNeed = 40;
    public static final int Application_kActionReportTuringEvent = 41;
    public static final int Application_kActionUpdateLocalTimezone = 42;

    /**
     * The origin of a push is its own set, separate from the push types above, so value 1 here and
     * push type 1 are unrelated.
     */
    public static final int Application_kPushFromServiceAPI = 1; // 服务接口推送
    public static final int Application_kPushFromOperationCenter = 2; // 运营策略推送

    /**
     * 微信授权回调
     */
    public static final int Application_kActionAfterAuthWechat = 27;
    /**
     * The first four binding values equal the auth values of the same name (0 success, 1 failed, 2
     * cancel, 3 not installed), and 4 exists only in this set.
     */
    public static final int Application_kWechatBindingResultSuccess = 0; // 成功
    public static final int Application_kWechatBindingResultFailed = 1; // 失败
    public static final int Application_kWechatBindingResultCancel = 2;// 取消
    public static final int Application_kWechatBindingResultNotInstalled = 3;// 未安装微信
    /**
     * 绑定微信的。bindingResult
     */
    public static final int Application_kWechatBindingResultBindAnother = 4;// 已绑定其他微信

    /**
     * Each annotation below names one Application_ group; none has members or a target list, so
     * the compiler accepts any int wherever one is applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplicationAction{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplicationState{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplicationPushType{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplicationWechatOpenResult{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplicationWechatAuthResult{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplicationWechatBindingResult{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplicationPushFrom{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplicationAppIsInstalledResult{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplicationAppType{}

    /**
     *SettingList 枚举定义
     */

    public static final int SettingsList_kItemStyleDefault = 0;
    /**
     * Item styles are 0 for the default row and 1 for a button, so a value left at Java's int
     * default of 0 reads as the default style.
     */
    public static final int SettingsList_kItemStyleButton = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingsListItemStyle{}

    /**
     *Image 枚举定义
     */
    public static final int Image_kSateImageLoadFinish = 1;

    /**
     * Action and state codes both start at 1, so Image_kSateImageLoadFinish and
     * Image_kActionLoadImage are both 1, and only the group they are used in tells them apart.
     */
    public static final int Image_kActionLoadImage = 1;
    public static final int Image_kActionCancelLoadImage = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageState{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageAction{}


    /**
     *  PermissionDialog 枚举定义
     */

    public static final int PermissionDialog_kActionRequestPermissionCamera = 1;
    /**
     * Actions and types match by value: requesting camera is action 1 and camera is type 1, photo
     * is 2 and 2.
     */
    public static final int PermissionDialog_kActionRequestPermissionPhoto = 2;
    public static final int PermissionDialog_kTypeCamera = 1;
    public static final int PermissionDialog_kTypePhoto = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionDialogAction{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionDialogType{}

    /**
     *ShareTracker 枚举定义
     */
    public static final int ShareTracker_kActionUpdatePauseState = 1;
    /**
     * Here SetWindowBlockInfo is 2, while the Application action of the same name is 17; the
     * number depends on the prefix.
     */
    public static final int ShareTracker_kActionSetWindowBlockInfo = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareTrackerAction{}

    /**
     * SelectLogin 枚举定义
     */
    public static final int SelectLogin_kActionConfirmLogin = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectLoginAction{}

    /**
     * Account types are not contiguous: PersonalFree 0, PersonalPay 1, Firm 2, FirmFree 15, and
     * kTypeNone shares 0 with PersonalFree.
     */
    public static final int SelectLogin_kTypePersonalFree = 0;
    public static final int SelectLogin_kTypePersonalPay = 1;
    public static final int SelectLogin_kTypeFirmFree = 15;
    public static final int SelectLogin_kTypeFirm = 2;
    public static final int SelectLogin_kTypeNone = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectLoginAccountType{}

    /**
     * 支付类型
     */
    public static final int SelectLogin_kTypePersonal = 1;    //个人版
    /**
     * This block serves the two annotations below and its values overlap: Personal and Normal are
     * both 1, Overdue and Company both 2, StateNone is 0 and Group is 11, so a value means one
     * thing or another only through the annotation on its int.
     */
    public static final int SelectLogin_kTypeStateNone = 0;
    public static final int SelectLogin_kTypeOverdue = 2;     //过期版
    public static final int SelectLogin_kTypeForbidden = 3;   //禁用版
    public static final int SelectLogin_kTypeNormal = 1;
    public static final int SelectLogin_kTypeCompany = 2;     //企业版
    public static final int SelectLogin_kTypeGroup = 11;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectLoginPayType{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectLoginAccountState{}

    /**
     * MeetingType 枚举定义
     */

    public static final int Meeting_kMeetingTypeOneTime = 0;
    /**
     * Meeting types are 0, 1, 2 and 4; 3 is not defined here.
     */
    public static final int Meeting_kMeetingTypeRecurring = 1;
    public static final int Meeting_kMeetingTypeWechatPrivate = 2;
    public static final int Meeting_kMeetingTypeCast = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MeetingMeetingType{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface MeetingMeetingRecurringType {
    }

    /**
     * Recurrence codes run from 0 to 4 with no gaps, so 5 is the first free value in this set.
     */
    public static final int Meeting_kMeetingRecurringEachDay = 0; // 每天
    public static final int Meeting_kMeetingRecurringEachWeekday = 1; // 每个工作日(周一到周五)
    public static final int Meeting_kMeetingRecurringEachWeek = 2; // 每周
    public static final int Meeting_kMeetingRecurringEachTwoWeeks = 3; // 每两周
    public static final int Meeting_kMeetingRecurringEachMonth = 4; // 每月

    @Retention(RetentionPolicy.SOURCE)
    public @interface MeetingMeetingUntilType {
    }

    /**
     * The until types are 0 and 1, so this set again starts at 0, like the recurrence codes above.
     */
    public static final int Meeting_kMeetingUntilByDate = 0; // 按日期结束
    public static final int Meeting_kMeetingUntilByTimes = 1; // 按次数结束

    /**
     * MeetingCodeType 枚举定义
     */

    public static final int Meeting_kMeetingCodeNormal = 0; // 普通会议
    /**
     * Code types are 0 and 1, so 0, Java's int default, reads as a normal meeting.
     */
    public static final int Meeting_kMeetingCodeBeautifulCode = 1; // 靓号会议

    @Retention(RetentionPolicy.SOURCE)
    public @interface MeetingMeetingCodeType{}

    /**
     * CalendarStarMarkType 枚举定义
     */
    public static final int CalendarStarMark_kNone= 0;
    /**
     * Star marks run from 0 to 11 with no gaps, with 0 as the none value.
     */
    public static final int CalendarStarMark_kCanceled= 1;
    public static final int CalendarStarMark_kImportant= 2;
    public static final int CalendarStarMark_kBirthday= 3;
    public static final int CalendarStarMark_kMemorialDay= 4;
    public static final int CalendarStarMark_kMeal= 5;
    public static final int CalendarStarMark_kParty= 6;
    public static final int CalendarStarMark_kMeeting= 7;
    public static final int CalendarStarMark_kTravel= 8;
    public static final int CalendarStarMark_kStudy= 9;
    public static final int CalendarStarMark_kExercise= 10;
    public static final int CalendarStarMark_kRelax= 11;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CalendarStarMarkType{}

    public static final int QuickAction_kNone = 0;
    /**
     * Codes 0 to 15 are contiguous; both the DeleteSpan trio (5 to 7) and the plain Span trio (13
     * to 15) go This, Future, All, so code minus 5 or minus 13 gives 0, 1 or 2 in that order.
     */
    public static final int QuickAction_kShare = 1;
    public static final int QuickAction_kEdit = 2;
    public static final int QuickAction_kComplete = 3;
    public static final int QuickAction_kDelete = 4;
    public static final int QuickAction_kDeleteSpanThis = 5;
    public static final int QuickAction_kDeleteSpanFuture = 6;
    public static final int QuickAction_kDeleteSpanAll = 7;
    public static final int QuickAction_kUnSubscribeCalendar = 8;
    public static final int QuickAction_kUnComplete = 9;
    public static final int QuickAction_kMark = 10;
    public static final int QuickAction_kCancelMark = 11;
    public static final int QuickAction_kStarEdit = 12;
    public static final int QuickAction_kSpanThis = 13;
    public static final int QuickAction_kSpanFuture = 14;
    public static final int QuickAction_kSpanAll = 15;

    @Retention(RetentionPolicy.SOURCE)
    public @interface QuickActionType{}

    /**
     * Share types start at 0 and channels at 1, so type 1 (EventDetail) and channel 1
     * (WechatMiniProgram) share a number but belong to different sets.
     */
    public static final int CalendarShare_kInvite = 0;
    public static final int CalendarShare_kEventDetail = 1;
    public static final int CalendarShare_kBooking = 2;
    public static final int CalendarShare_kCalendar = 3;
    public static final int CalendarShare_kChannelWechatMiniProgram = 1;
    public static final int CalendarShare_kChannelQrCode = 2;
    public static final int CalendarShare_kChannelCopyLink= 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CalendarShareCalendarEventShareType{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface CalendarShareCalendarEventShareChannelDefine{}

    /**
     * Calendar list kinds are 0 to 2 with no gaps.
     */
    public static final int TabCalendarList_kMyCal = 0;
    public static final int TabCalendarList_kSubscribe = 1;
    public static final int TabCalendarList_kAddThirdAccount = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TabCalendarListCalendarType{}

    public static final int TabCalendar_kToday = 0;
    public static final int TabCalendar_kCalendar  = 1;
    public static final int TabCalendar_kTask = 2;
    public static final int TabCalendar_kExplorer = 3;
    public static final int TabCalendar_kMySetting = 4;
    /**
     * Equals one past kMySetting (4), so it is the count of tabs 0 to 4 and can bound a loop or
     * size an array; it is not itself a tab.
     */
    public static final int TabCalendar_kTypeMax = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TabCalendarTabType{}
    /**
     * BindWechatViewModel
     */
    public static final int BindWechat_kBind = 1;
    /**
     * BindWechat actions run 1 to 3, so 0 is not an action here.
     */
    public static final int BindWechat_kInputChange = 2;
    public static final int BindWechat_kSetProfile= 3;


    @Retention(RetentionPolicy.SOURCE)
    public @interface BindWechatAction{}

    /**
     * 会议渠道（第三方平台）
     */
    public static final int MeetingChannel_kNoDefine = 0;
    /**
     * 0 stands for no defined channel, and 1 to 5 each name one platform.
     */
    public static final int MeetingChannel_kWeMeet = 1;
    public static final int MeetingChannel_kDingDing= 2;
    public static final int MeetingChannel_kFeiShu = 3;
    public static final int MeetingChannel_kQiWei = 4;
    public static final int MeetingChannel_kZoom = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MeetingChannelType{}
}
