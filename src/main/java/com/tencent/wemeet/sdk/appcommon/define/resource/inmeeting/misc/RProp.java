/*
 * Holds only public static final int keys for miscellaneous in-meeting view-model properties,
 * grouped by the prefix before the underscore. Each group is followed by an empty SOURCE-retention
 * marker annotation named WRProp plus that prefix written twice. There are no methods, no mutable
 * state and no required call order; a key means something only through its number. Values span
 * 250009 to 250196 and never repeat within the class. They also never overlap the 2400xx keys of
 * the member-package RProp, whose simple name this class shares, so code using both must qualify
 * one of them.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.inmeeting.misc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every field is a compile-time constant, so the compiler inlines the number into each class that
 * reads it; editing a value here without recompiling those readers leaves them on the old number.
 * Several suffixes recur with different numbers in different groups. For example, kImmersiveMode
 * is 250109 under InmeetingStatusVm and 250020 under InMeetingVm, so always choose a key by its
 * full prefixed name. Declarations are not in numeric order within any group, so scan the whole
 * group before adding or reusing a number.
 */
public class RProp {

    //region 会中其他属性定义
    /**
     * 浮窗发言模式
     */
    public static final int FloatSpeakingWndVm_kFloatSpeakingMode = 250186;
    /**
     * 浮窗模式切换按钮
     */
    public static final int FloatSpeakingWndVm_kModeSwitchButton = 250187;
    /**
     * 浮窗初始位置
     */
    public static final int FloatSpeakingWndVm_kInitialPosition = 250185;
    /**
     * 窗口大小
     */
    public static final int FloatSpeakingWndVm_kSize = 250188;
    /**
     * 拖动图标可见
     */
    public static final int FloatSpeakingWndVm_kDragIconVisible = 250190;
    /**
     * 内容尺寸
     */
    public static final int FloatSpeakingWndVm_kContentSize = 250189;
    /**
     * With SOURCE retention these markers are discarded at compile time and cannot be found by
     * reflection. They have no elements, so tagging an int with one only documents its group and
     * enforces nothing. FloatSpeakingWndVm's six keys fill 250185 through 250190: initial position
     * 250185, speaking mode 250186, mode switch 250187, size 250188, content size 250189 and drag
     * icon 250190.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropFloatSpeakingWndVmFloatSpeakingWndVm {}

    /**
     * 安全提示内容更新
     */
    public static final int SecurityTipsVm_kSecurityTipsUiUpdate = 250196;
    /**
     * SecurityTipsVm has a single key, 250196. It is not the same key as
     * InMeetingVm_kSecurityTipsUiUpdate (250062) despite the identical suffix, so code comparing
     * against one number will not match the other.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSecurityTipsVmSecurityTipsVm {}

    /**
     * 正在发言人列表
     */
    public static final int PureAudioSpeakingMembersTipsVm_kSpeakingMembers = 250178;
    /**
     * 发言栏是否可见
     */
    public static final int PureAudioSpeakingMembersTipsVm_kSpeakingBarVisible = 250179;
    /**
     * PureAudioSpeakingMembersTipsVm uses two adjacent keys: 250178 for the speaking list and
     * 250179 for bar visibility. The list key is unrelated to MembersVm_kSpeakingMembers (240028)
     * in the member-package class, even though the suffix matches.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropPureAudioSpeakingMembersTipsVmPureAudioSpeakingMembersTipsVm {}

    /**
     * 指定主持人是否可见
     */
    public static final int MeetingInfoVm_kAppointedHostVisible = 250157;
    /**
     * 指定主持人数量
     */
    public static final int MeetingInfoVm_kAppointedHostCount = 250158;
    /**
     * 私密会议信息
     */
    public static final int MeetingInfoVm_kPrivateMeetingInfo = 250156;
    /**
     * 投票入口信息
     */
    public static final int MeetingInfoVm_kVoteEntryInfo = 250153;
    /**
     * 企业微信邀请的外部成员数量
     */
    public static final int MeetingInfoVm_kInviteExternalWeWorkMemberCount = 250149;
    /**
     * 入会成功
     */
    public static final int MeetingInfoVm_kJoinMeetingOK = 250151;
    /**
     * 关闭日历选择页面
     */
    public static final int MeetingInfoVm_kCloseCalendarSelectView = 250165;
    /**
     * 是否显示通过企业微信邀请外部成员
     */
    public static final int MeetingInfoVm_kInviteByExternalWeworkVisible = 250148;
    /**
     * 企业微信邀请的外部成员列表
     */
    public static final int MeetingInfoVm_kInviteExternalWeWorkMemberList = 250150;
    /**
     * 日历应用名称
     */
    public static final int MeetingInfoVm_kCalendarAppName = 250166;
    /**
     * 密码控件是否可见
     */
    public static final int MeetingInfoVm_kPasswordVisible = 250145;
    /**
     * 会议文档链接map
     */
    public static final int MeetingInfoVm_kDocsListUrlMap = 250138;
    /**
     * 邀请成员数量
     */
    public static final int MeetingInfoVm_kInviteMemberCount = 250147;
    /**
     * 文档数量
     */
    public static final int MeetingInfoVm_kDocsCount = 250140;
    /**
     * 会议条目
     */
    public static final int MeetingInfoVm_kMeetingItem = 250139;
    /**
     * 指定主持人列表
     */
    public static final int MeetingInfoVm_kAppointedHostList = 250161;
    /**
     * 外部邀请列表
     */
    public static final int MeetingInfoVm_kExternalInviteList = 250152;
    /**
     * 点击观看直播
     */
    public static final int MeetingInfoVm_kWatchLiveClick = 250155;
    /**
     * 企业微信授权
     */
    public static final int MeetingInfoVm_kWeworkAuth = 250171;
    /**
     * 外部指定主持人是否可见
     */
    public static final int MeetingInfoVm_kAppointedHostByExternalVisible = 250159;
    /**
     * 显示日历选择按钮等待
     */
    public static final int MeetingInfoVm_kShowCalendarSelectButtonLoading = 250163;
    /**
     * 显示日历选择页面
     */
    public static final int MeetingInfoVm_kShowCalendarSelectView = 250164;
    /**
     * 会议昵称
     */
    public static final int MeetingInfoVm_kNickname = 250141;
    /**
     * 是否显示直播链接
     */
    public static final int MeetingInfoVm_kLiveLinkVisible = 250167;
    /**
     * 成员数量上限的界面数据
     */
    public static final int MeetingInfoVm_kMemberCountLimitUiData = 250144;
    /**
     * 创建企业微信会话
     */
    public static final int MeetingInfoVm_kCreateWeworkChat = 250168;
    /**
     * 会议信息
     */
    public static final int MeetingInfoVm_kMeetingInfo = 250134;
    /**
     * 界面数据
     */
    public static final int MeetingInfoVm_kUiData = 250142;
    /**
     * 是否显示一键拨号
     */
    public static final int MeetingInfoVm_kOneMobileDial = 250135;
    /**
     * 外部指定主持人数量
     */
    public static final int MeetingInfoVm_kAppointedHostCountByExternal = 250160;
    /**
     * 日历邀请分享
     */
    public static final int MeetingInfoVm_kInviteByCalendar = 250162;
    /**
     * 是否显示文档控件
     */
    public static final int MeetingInfoVm_kDocVisible = 250131;
    /**
     * 进入企业微信会话
     */
    public static final int MeetingInfoVm_kEnterWeworkChat = 250169;
    /**
     * 授权数据
     */
    public static final int MeetingInfoVm_kAuthData = 250170;
    /**
     * 是否显示通过企业微信邀请
     */
    public static final int MeetingInfoVm_kInviteByWeworkVisible = 250129;
    /**
     * 提示的界面数据
     */
    public static final int MeetingInfoVm_kTipsUiData = 250143;
    /**
     * 更新会话key
     */
    public static final int MeetingInfoVm_kUpdateSessionKey = 250172;
    /**
     * pstn密码控件是否可见
     */
    public static final int MeetingInfoVm_kPstnPasswordVisible = 250146;
    /**
     * 显示更多操作面板
     */
    public static final int MeetingInfoVm_kShowMoreActionSheet = 250136;
    /**
     * 是否显示地址控件
     */
    public static final int MeetingInfoVm_kLocationVisible = 250130;
    /**
     * pstn电话是否可见
     */
    public static final int MeetingInfoVm_kPSTNVisible = 250132;
    /**
     * 显示修改周期会议页面
     */
    public static final int MeetingInfoVm_kShowModifyPeriodView = 250154;
    /**
     * 内部会议标识是否可见
     */
    public static final int MeetingInfoVm_kInternalMeetingVisible = 250133;
    /**
     * 显示修改页面
     */
    public static final int MeetingInfoVm_kShowModifyView = 250137;
    /**
     * MeetingInfoVm has 44 keys covering every number from 250129 (kInviteByWeworkVisible) to
     * 250172 (kUpdateSessionKey). Related keys sit together, such as the appointed-host set at
     * 250157 to 250161 and the calendar set at 250162 to 250166, but declaration order is not
     * numeric. Its kMeetingItem (250139) and kAuthData (250170) are distinct from
     * MeetingInfoShortcutVm_kMeetingItem (250121) and InMeetingVm_kAuthData (250022).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMeetingInfoVmMeetingInfoVm {}

    /**
     * 网络信号等级
     */
    public static final int MeetingInfoShortcutVm_kNetworkLevel = 250122;
    /**
     * 网络信息
     */
    public static final int MeetingInfoShortcutVm_kNetworkInfo = 250123;
    /**
     * 会议条目
     */
    public static final int MeetingInfoShortcutVm_kMeetingItem = 250121;
    /**
     * MeetingInfoShortcutVm's three keys are 250121 to 250123. Its kNetworkLevel (250122) and
     * kNetworkInfo (250123) are separate from InmeetingStatusVm's keys of the same names at 250102
     * and 250103.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMeetingInfoShortcutVmMeetingInfoShortcutVm {}

    /**
     * 会议已进行时间
     */
    public static final int InmeetingStatusVm_kElapsedTime = 250083;
    /**
     * 提示tips显示内容
     */
    public static final int InmeetingStatusVm_kHoverTips = 250094;
    /**
     * 会议已进行时间提示
     */
    public static final int InmeetingStatusVm_kElapsedTimeHint = 250084;
    /**
     * 会议主题
     */
    public static final int InmeetingStatusVm_kSubject = 250082;
    /**
     * 条目信息
     */
    public static final int InmeetingStatusVm_kItemInfo = 250081;
    /**
     * 是否插入耳机
     */
    public static final int InmeetingStatusVm_kHeadsetPluggedIn = 250092;
    /**
     * 是否已经开启摄像头
     */
    public static final int InmeetingStatusVm_kCameraOn = 250093;
    /**
     * 音频连接模式
     */
    public static final int InmeetingStatusVm_kAudioConnectMode = 250091;
    /**
     * 加载状态
     */
    public static final int InmeetingStatusVm_kLoadingState = 250080;
    /**
     * 是否已经开启前置摄像头
     */
    public static final int InmeetingStatusVm_kCameraFrontFlag = 250086;
    /**
     * 全屏tips
     */
    public static final int InmeetingStatusVm_kFullScreenToolTips = 250095;
    /**
     * xcast提示是否开启
     */
    public static final int InmeetingStatusVm_kXcastTipsEnable = 250074;
    /**
     * 是否为耳机模式
     */
    public static final int InmeetingStatusVm_kEarphoneModeOn = 250087;
    /**
     * 会议是否锁定
     */
    public static final int InmeetingStatusVm_kMeetingLockFlag = 250098;
    /**
     * 成员被移出
     */
    public static final int InmeetingStatusVm_kPersonRemove = 250077;
    /**
     * 组件渲染需要绑定的信息源
     */
    public static final int InmeetingStatusVm_kUiData = 250075;
    /**
     * 屏幕信息
     */
    public static final int InmeetingStatusVm_kScreenInfo = 250079;
    /**
     * 音频输出设备类型
     */
    public static final int InmeetingStatusVm_kAudioOutPutDeviceType = 250071;
    /**
     * 显示蓝牙选择picker
     */
    public static final int InmeetingStatusVm_kShowBluetoothPicker = 250101;
    /**
     * 音频输出模式
     */
    public static final int InmeetingStatusVm_kAudioOutputMode = 250088;
    /**
     * 标题
     */
    public static final int InmeetingStatusVm_kTitle = 250097;
    /**
     * 音频输出刷新
     */
    public static final int InmeetingStatusVm_kAudioOutputDeviceRefresh = 250090;
    /**
     * 密码
     */
    public static final int InmeetingStatusVm_kPassword = 250100;
    /**
     * 共享屏幕音频状态变更
     */
    public static final int InmeetingStatusVm_kShareScreenAudioStateChange = 250104;
    /**
     * 是否需要恢复
     */
    public static final int InmeetingStatusVm_kNeedRecover = 250070;
    /**
     * 网络信号等级
     */
    public static final int InmeetingStatusVm_kNetworkLevel = 250102;
    /**
     * 音频输出选择
     */
    public static final int InmeetingStatusVm_kAudioOutputSelect = 250089;
    /**
     * 会议码
     */
    public static final int InmeetingStatusVm_kMeetingCode = 250072;
    /**
     * 格式化后的会议码
     */
    public static final int InmeetingStatusVm_kFormattedMeetingCode = 250073;
    /**
     * 呼叫中
     */
    public static final int InmeetingStatusVm_kCalling = 250085;
    /**
     * 非全屏tips
     */
    public static final int InmeetingStatusVm_kUnFullScreenToolTips = 250096;
    /**
     * 个人数据信息源
     */
    public static final int InmeetingStatusVm_kSelfInfo = 250078;
    /**
     * 会中信息栏tips显示
     */
    public static final int InmeetingStatusVm_kMeetingInfoShortcutTips = 250107;
    /**
     * 是否显示插件异常
     */
    public static final int InmeetingStatusVm_kAudioPluginHasException = 250113;
    /**
     * 麦克风输出到扬声器啸叫提示
     */
    public static final int InmeetingStatusVm_kShowSpeakerHowlingTip = 250076;
    /**
     * 显示音频插件异常提示
     */
    public static final int InmeetingStatusVm_kShowAudioPluginErrorTip = 250111;
    /**
     * 网络信息源
     */
    public static final int InmeetingStatusVm_kNetworkInfo = 250103;
    /**
     * 音频插件是否已恢复
     */
    public static final int InmeetingStatusVm_kAudioPluginHasResumed = 250112;
    /**
     * 沉浸式模式
     */
    public static final int InmeetingStatusVm_kImmersiveMode = 250109;
    /**
     * 显示后置摄像头提示
     */
    public static final int InmeetingStatusVm_kShowRearCameraTip = 250110;
    /**
     * ipad布局切换
     */
    public static final int InmeetingStatusVm_kIpadShowLayoutSwitch = 250114;
    /**
     * 会议信息
     */
    public static final int InmeetingStatusVm_kMeetingInfo = 250105;
    /**
     * ipad布局切换提示
     */
    public static final int InmeetingStatusVm_kMeetingTipsIpadLayoutSwitch = 250108;
    /**
     * 是否隐藏会议码和密码
     */
    public static final int InmeetingStatusVm_kHideMeetingCodeAndPassword = 250106;
    /**
     * 会议锁定提示
     */
    public static final int InmeetingStatusVm_kMeetingLockTips = 250099;
    /**
     * 平板视频布局模式
     */
    public static final int InmeetingStatusVm_kPadVideoLayoutMode = 250115;
    /**
     * InmeetingStatusVm has 46 keys filling 250070 (kNeedRecover) through 250115
     * (kPadVideoLayoutMode) with no gaps or repeats. The meeting-code pair is 250072 for the raw
     * value and 250073 for the formatted one. The audio-output keys run from 250088 to 250091:
     * mode, select, refresh and connect mode. Names shared with InMeetingVm map to different
     * numbers; for example, kLoadingState is 250080 here and 250021 there, and kCalling is 250085
     * here and 250031 there.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropInmeetingStatusVmInmeetingStatusVm {}

    /**
     * 提示
     */
    public static final int InMeetingVm_kTips = 250027;
    /**
     * MediaRoom是否加入成功
     */
    public static final int InMeetingVm_kMediaRoomJoined = 250024;
    /**
     * 沉浸式模式
     */
    public static final int InMeetingVm_kImmersiveMode = 250020;
    /**
     * 是否显示会中最大化按钮
     */
    public static final int InMeetingVm_kInMeetMaxButtonShow = 250053;
    /**
     * 是否显示会中悬浮麦克风
     */
    public static final int InMeetingVm_kMeetingFloatingMicShow = 250055;
    /**
     * 创建快捷方式
     */
    public static final int InMeetingVm_kCreateShortcut = 250061;
    /**
     * 退出应用
     */
    public static final int InMeetingVm_kQuitWemeetApp = 250059;
    /**
     * 录制时显示用户文字图片
     */
    public static final int InMeetingVm_kShowUserTextPicForRecord = 250058;
    /**
     * 协作状态变更
     */
    public static final int InMeetingVm_kCooperationStateChange = 250056;
    /**
     * 同传语言切换是否可见
     */
    public static final int InMeetingVm_kSimultaneousLangSwitchVisible = 250047;
    /**
     * 会议录制完成
     */
    public static final int InMeetingVm_kMeetingRecordCompleteProp = 250046;
    /**
     * 会议录制中
     */
    public static final int InMeetingVm_kMeetingInRecordProp = 250045;
    /**
     * 云空间容量不足提醒
     */
    public static final int InMeetingVm_kCloudCapacityWarning = 250060;
    /**
     * 销毁会中页面
     */
    public static final int InMeetingVm_kDisposeInMeetingView = 250029;
    /**
     * 强制音频模式
     */
    public static final int InMeetingVm_kForceAudioMode = 250017;
    /**
     * 等候室密码弹窗
     */
    public static final int InMeetingVm_kInWaitingRoomPwdDialogUI = 250044;
    /**
     * 显示媒体不可用
     */
    public static final int InMeetingVm_kShowMediaNotAccessible = 250032;
    /**
     * 取消访客身份检查
     */
    public static final int InMeetingVm_kCheckGuestIdentityCancel = 250041;
    /**
     * 会议时间提醒
     */
    public static final int InMeetingVm_kMeetingTimeNotification = 250040;
    /**
     * 编辑页面是否可入会
     */
    public static final int InMeetingVm_kEnableEditViewJoin = 250042;
    /**
     * 显示编辑页面
     */
    public static final int InMeetingVm_kShowEditView = 250030;
    /**
     * 成员数量限制提醒
     */
    public static final int InMeetingVm_kMemberLimitNotification = 250038;
    /**
     * 授权数据
     */
    public static final int InMeetingVm_kAuthData = 250022;
    /**
     * dwm功能是否开启
     */
    public static final int InMeetingVm_kDWMEnabled = 250051;
    /**
     * 自定义昵称
     */
    public static final int InMeetingVm_kCustomNickname = 250028;
    /**
     * 安全下载
     */
    public static final int InMeetingVm_kDownloadSecure = 250050;
    /**
     * 被踢
     */
    public static final int InMeetingVm_kNotifyKickOut = 250033;
    /**
     * 布局类型
     */
    public static final int InMeetingVm_kIntegerLayoutType = 250063;
    /**
     * 会议验证密码错误时的UI数据
     */
    public static final int InMeetingVm_kShowPasswordError = 250026;
    /**
     * 麦克风适配
     */
    public static final int InMeetingVm_kMicAdapt = 250018;
    /**
     * 安全提示内容更新
     */
    public static final int InMeetingVm_kSecurityTipsUiUpdate = 250062;
    /**
     * 引导磁盘清理
     */
    public static final int InMeetingVm_kGuideDiskCleanup = 250048;
    /**
     * 会议主题
     */
    public static final int InMeetingVm_kMeetingSubject = 250034;
    /**
     * 离开会议的原因
     */
    public static final int InMeetingVm_kLeaveReason = 250037;
    /**
     * 成员数量达到上限提醒
     */
    public static final int InMeetingVm_kMemberMaxNotification = 250039;
    /**
     * 会议模式
     */
    public static final int InMeetingVm_kMeetingMode = 250036;
    /**
     * 会议流量场景模式
     */
    public static final int InMeetingVm_kMeetingTrafficSceneMode = 250054;
    /**
     * 自己是否为主持人
     */
    public static final int InMeetingVm_kSelfHost = 250019;
    /**
     * 关闭输入弹窗
     */
    public static final int InMeetingVm_kDismissInputAlertView = 250035;
    /**
     * 会议密码是否支持英文字母
     */
    public static final int InMeetingVm_kMeetingPWDEnLetterSupport = 250052;
    /**
     * 呼叫中
     */
    public static final int InMeetingVm_kCalling = 250031;
    /**
     * 加载状态
     */
    public static final int InMeetingVm_kLoadingState = 250021;
    /**
     * 跳转到磁盘清理配置页面
     */
    public static final int InMeetingVm_kJumpToDiskCleanup = 250049;
    /**
     * 是否在会中
     */
    public static final int InMeetingVm_kInMeeting = 250023;
    /**
     * 背景虚化状态
     */
    public static final int InMeetingVm_kBackgroundBlurState = 250025;
    /**
     * 红包常驻入口
     */
    public static final int InMeetingVm_kRedPacketPersistentEnter = 250043;
    /**
     * 显示副屏页面
     */
    public static final int InMeetingVm_kShowSecondaryView = 250057;
    /**
     * 切换画廊位置类型
     */
    public static final int InMeetingVm_kChangeGalleryPositionType = 250064;
    /**
     * InMeetingVm is the largest group in this class. Its 48 keys cover 250017 (kForceAudioMode)
     * through 250064 (kChangeGalleryPositionType), each number used once. Recording state uses
     * 250045 for in progress and 250046 for complete, and member-count notices use 250038 for the
     * limit and 250039 for the maximum. Numbers 250065 to 250069 are not assigned here; they sit
     * between this group and InmeetingStatusVm.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropInMeetingVmInMeetingVm {}

    /**
     * 展示hover tips
     */
    public static final int InMeetingTipsVm_kTipsOnAirHoverTips = 250010;
    /**
     * 展示容量卡片列表
     */
    public static final int InMeetingTipsVm_kShowCapacityCardList = 250011;
    /**
     * tips 列表
     */
    public static final int InMeetingTipsVm_kTipsUiList = 250009;
    /**
     * InMeetingTipsVm holds the lowest keys in this class, 250009 to 250011: the tips list at
     * 250009, hover tips at 250010 and the capacity card list at 250011.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropInMeetingTipsVmInMeetingTipsVm {}

    //endregion 会中其他属性定义
}
