/*
 * Defines integer identifiers for settings-related items, grouped by a name prefix such as
 * SettingGroup_, AiSettingsVm_ or ProxySettingVm_, with one @IntDef annotation per group listing
 * that group's members. The annotations have SOURCE retention, so they serve only Android lint: a
 * parameter, field or return value marked with one is checked at build time against the listed
 * constants, and nothing is checked at run time. Most values lie in the 50000s. The
 * MeetingSettingSyncCalendarVm_ group starts at 160258, and the panel-type group uses 0 to 2.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.settings;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only constants and nested annotation types, with no instances and no mutable state. Every
 * field is a compile-time constant, so Java copies the number into each class that reads it;
 * changing a value here reaches a caller only when that caller is recompiled.
 */
public class RProp {
    /**
     * SettingGroup_ runs consecutively from 50015 to 50019, and all five are listed in
     * WRPropSettingGroupSettingGroup. A new member needs both a constant here and an entry in that
     * annotation, or lint flags its use wherever the annotation applies.
     */
    public static final int SettingGroup_kSettingGroupPayInfo = 50015;
    public static final int SettingGroup_kSettingGroupNormalSetting = 50016;
    public static final int SettingGroup_kSettingGroupNetworkDetect = 50017;
    public static final int SettingGroup_kSettingGroupAiSetting = 50018;
    public static final int SettingGroup_kSettingGroupSetting = 50019;
    /**
     * Declaration order does not follow value order: kUpdateSwitchList is 50032, while the members
     * below run 50025 to 50031 and then 50033 to 50040. Code that works with these values must not
     * assume they are listed sorted.
     */
    public static final int VideoSettingsVm_kUpdateSwitchList = 50032;
    public static final int VideoSettingsVm_kDefaultCamera = 50025;
    public static final int VideoSettingsVm_kCameraList = 50026;
    public static final int VideoSettingsVm_kPreviewFrame = 50027;
    public static final int VideoSettingsVm_kPreviewFrameWithMediaFrame = 50028;
    public static final int VideoSettingsVm_kMirrorHorizSwitch = 50029;
    public static final int VideoSettingsVm_kVideoTileSetting = 50030;
    public static final int VideoSettingsVm_kVideoGalleryPositionSetting = 50031;
    public static final int VideoSettingsVm_kLowLightIsSupport = 50033;
    public static final int VideoSettingsVm_kLowLightState = 50034;
    public static final int VideoSettingsVm_kVideoDenoiseIsSupport = 50035;
    public static final int VideoSettingsVm_kVideoDenoiseState = 50036;
    public static final int VideoSettingsVm_kVideoGazeCorrectionIsSupport = 50037;
    public static final int VideoSettingsVm_kVideoGazeCorrectionState = 50038;
    public static final int VideoSettingsVm_kFaceBeautyIsSupport = 50039;
    public static final int VideoSettingsVm_kFaceBeautyLevel = 50040;
    /**
     * Several suffixes here also appear under VideoSettingsVm_ with different numbers; for
     * example, kLowLightIsSupport is 50033 there and 50048 here. The prefix therefore decides the
     * value. The AiSettingsVm_ group fills 50046 to 50076 without gaps, and each IsSupport
     * constant is immediately followed by its State or Level partner.
     */
    public static final int AiSettingsVm_kBackgroundBlurIsSupport = 50046;
    public static final int AiSettingsVm_kBackgroundBlurState = 50047;
    public static final int AiSettingsVm_kLowLightIsSupport = 50048;
    public static final int AiSettingsVm_kLowLightState = 50049;
    public static final int AiSettingsVm_kVideoDenoiseIsSupport = 50050;
    public static final int AiSettingsVm_kVideoDenoiseState = 50051;
    public static final int AiSettingsVm_kAudioDenoiseIsSupport = 50052;
    public static final int AiSettingsVm_kAudioDenoiseState = 50053;
    public static final int AiSettingsVm_kAudioBWEIsSupport = 50054;
    public static final int AiSettingsVm_kAudioBWEState = 50055;
    public static final int AiSettingsVm_kAudioSmartIsSupport = 50056;
    public static final int AiSettingsVm_kAudioSmartState = 50057;
    public static final int AiSettingsVm_kFaceBeautyIsSupport = 50058;
    public static final int AiSettingsVm_kFaceBeautyLevel = 50059;
    // camera id
    public static final int AiSettingsVm_kDefaultCamera = 50060;
    // sdk 预览帧
    public static final int AiSettingsVm_kPreviewFrame = 50061;
    // sdk + vbgppt 预览帧
    public static final int AiSettingsVm_kPreviewFrameWithMediaFrame = 50062;
    /**
     * Each JoinMeeting variant takes the value right after its base constant: kUiData 50063 and
     * kUiDataJoinMeeting 50064, and likewise the total switch pair 50072 and 50073.
     */
    public static final int AiSettingsVm_kUiData = 50063;
    public static final int AiSettingsVm_kUiDataJoinMeeting = 50064;
    // 大镜像，横向翻转
    public static final int AiSettingsVm_kMirrorHorizSwitch = 50065;
    public static final int AiSettingsVm_kShowMediaNotAccessible = 50066;
    // 滤镜强度
    public static final int AiSettingsVm_kFilterLevel = 50067;
    public static final int AiSettingsVm_kBeautyStyle = 50068;
    public static final int AiSettingsVm_kBeautyLevel = 50069;
    public static final int AiSettingsVm_kBeautyInfo = 50070;
    public static final int AiSettingsVm_kCameraFrontFlag = 50071;
    public static final int AiSettingsVm_kBeautyFilterTotalSwitch = 50072;
    public static final int AiSettingsVm_kBeautyFilterTotalSwitchJoinMeeting = 50073;
    public static final int AiSettingsVm_kBeautyFilterIsLiteVersion = 50074;
    public static final int AiSettingsVm_kBeautyLiteInfo = 50075;
    public static final int AiSettingsVm_kBeautyIsUseDefault = 50076;

    /**
     * These VirtualBgSettingsVm_ constants are declared in descending order from 50095 down to
     * 50082, and the group then continues upward from 50096 to 50103. Its 22 members cover 50082
     * to 50103 with no gaps. kMirrorHorizSwitch exists in three groups, as 50029, 50065 and 50090.
     */
    public static final int VirtualBgSettingsVm_kIsFrontCamera = 50095;
    public static final int VirtualBgSettingsVm_kIsVideoEnable = 50094;
    public static final int VirtualBgSettingsVm_kIsPicEnable = 50093;
    public static final int VirtualBgSettingsVm_kUpdateThumb = 50092;
    public static final int VirtualBgSettingsVm_kMirrorHorizSwitchEnable = 50091;
    public static final int VirtualBgSettingsVm_kMirrorHorizSwitch = 50090;
    public static final int VirtualBgSettingsVm_kUiData = 50089;
    public static final int VirtualBgSettingsVm_kUploadbkg = 50088;
    public static final int VirtualBgSettingsVm_kUpdatingBkgList = 50087;
    public static final int VirtualBgSettingsVm_kBkgList = 50086;
    public static final int VirtualBgSettingsVm_kPreviewFrameWithMediaFrame = 50085;
    public static final int VirtualBgSettingsVm_kPreviewFrame = 50084;
    public static final int VirtualBgSettingsVm_kDefaultCamera = 50083;
    public static final int VirtualBgSettingsVm_kBackgroundBlurIsSupport = 50082;
    /**
     * The group resumes above its highest earlier value, 50095, so new members here do not collide
     * with the descending run above.
     */
    public static final int VirtualBgSettingsVm_kCameraList = 50096;
    public static final int VirtualBgSettingsVm_kChromaKeySwitch = 50097;
    public static final int VirtualBgSettingsVm_kIsChromaKeyTipsVisible = 50098;
    public static final int VirtualBgSettingsVm_kIsChromaKeyEnable = 50099;
    public static final int VirtualBgSettingsVm_kChromaKeyOperateVisible = 50100;
    public static final int VirtualBgSettingsVm_kCurrentOpPanel = 50101;
    public static final int VirtualBgSettingsVm_kBeautyFilterIsLiteVersion = 50102;
    public static final int VirtualBgSettingsVm_kIsVbgFunctionVisible = 50103;

    /**
     * SettingVm_ takes 50114 to 50119.
     */
    public static final int SettingVm_kUiData = 50114;
    public static final int SettingVm_kUiLoading = 50115;
    public static final int SettingVm_kUrlData = 50116;
    public static final int SettingVm_kClose = 50117;
    public static final int SettingVm_kPayInfo = 50118;
    public static final int SettingVm_kWndTitle = 50119;
    /**
     * At 50009, this is the lowest identifier in the 50000 range, below SettingGroup_'s start of
     * 50015. It is the only value accepted by its own annotation.
     */
    public static final int SettingNetworkDetectVm_kUiData = 50009;
    /**
     * ProxySettingVm_ runs consecutively from 50125 to 50138. This group spells kUIData in
     * capitals, unlike the kUiData used by most other groups; Java names are case-sensitive, so
     * the exact spelling must be used.
     */
    public static final int ProxySettingVm_kUIData = 50125;
    public static final int ProxySettingVm_kProxyTypeEnabled = 50126;
    public static final int ProxySettingVm_kSelectedProxyTypeIndex = 50127;
    public static final int ProxySettingVm_kPortChange = 50128;
    public static final int ProxySettingVm_kIPAddressChange = 50129;
    public static final int ProxySettingVm_kUsernameChange = 50130;
    public static final int ProxySettingVm_kPasswordChange = 50131;
    public static final int ProxySettingVm_kProxyStatusTipsChange = 50132;
    public static final int ProxySettingVm_kOpenProxyStatusChange = 50133;
    public static final int ProxySettingVm_kOpenProxyActionChange = 50134;
    public static final int ProxySettingVm_kConfirmRestart = 50135;
    public static final int ProxySettingVm_kSelectedProxyModeIndex = 50136;
    public static final int ProxySettingVm_kProxyModeChange = 50137;
    public static final int ProxySettingVm_kScopeChange = 50138;
    /**
     * SettingDisplayGroup_ (50144 to 50146) and SettingItemType_ (50152 to 50155) each have their
     * own annotation. A value from one group is flagged by lint where the other group's annotation
     * is expected, even though both are plain ints.
     */
    public static final int SettingDisplayGroup_kGroupSecuritySetting = 50144;
    public static final int SettingDisplayGroup_kGroupMeetingSetting = 50145;
    public static final int SettingDisplayGroup_kGroupPersonalSetting = 50146;
    public static final int SettingItemType_kTypeNone = 50152;
    public static final int SettingItemType_kTypeSwitch = 50153;
    public static final int SettingItemType_kTypeContent = 50154;
    public static final int SettingItemType_kTypeLabel = 50155;
    /**
     * MeetingSettingVm_ takes 50161 to 50169. Its kShowRecordNewMsgTipTypeSelectView is 50167,
     * while the same suffix under SettingForMobileVm_ is 50178, so the two are not
     * interchangeable.
     */
    public static final int MeetingSettingVm_kTitle = 50161;
    public static final int MeetingSettingVm_kMeetingSettings = 50162;
    public static final int MeetingSettingVm_kPayInfo = 50163;
    public static final int MeetingSettingVm_kKillProcess = 50164;
    public static final int MeetingSettingVm_kUIData = 50165;
    public static final int MeetingSettingVm_kLanguageChange = 50166;
    public static final int MeetingSettingVm_kShowRecordNewMsgTipTypeSelectView = 50167;
    public static final int MeetingSettingVm_kSkipToSystemPushSetting = 50168;
    public static final int MeetingSettingVm_kShowNotificationAlert = 50169;

    /**
     * SettingForMobileVm_ runs consecutively from 50175 to 50181.
     */
    public static final int SettingForMobileVm_kUIData = 50175;
    public static final int SettingForMobileVm_kCloseChatAuthoritySelectView = 50176;
    public static final int SettingForMobileVm_kShowRecordAuthoritySelectView = 50177;
    public static final int SettingForMobileVm_kShowRecordNewMsgTipTypeSelectView = 50178;
    public static final int SettingForMobileVm_kUploadPermissionPush = 50179;
    public static final int SettingForMobileVm_kMembershipMenuList = 50180;
    public static final int SettingForMobileVm_kShowCameraPermissionRequestDialog = 50181;

    /**
     * PersonalMeetingSettingVm_ covers 50187 to 50206 in two declared runs. The run from 50192
     * comes first; the lower values 50187 to 50191 are declared below, partly out of order. All 20
     * members appear in the group's annotation.
     */
    public static final int PersonalMeetingSettingVm_kMembershipVisible = 50192;
    public static final int PersonalMeetingSettingVm_kMembershipMenuList = 50193;
    public static final int PersonalMeetingSettingVm_kMeetingPasswordLetterEnbale = 50194;
    public static final int PersonalMeetingSettingVm_kAppointHostVisible = 50195;
    public static final int PersonalMeetingSettingVm_kAppointHostByExternalVisible = 50196;
    public static final int PersonalMeetingSettingVm_kAppointedHostVisible = 50197;
    public static final int PersonalMeetingSettingVm_kAppointedHostByExternalVisible = 50198;
    public static final int PersonalMeetingSettingVm_kAppointedHostList = 50199;
    public static final int PersonalMeetingSettingVm_kAppointedHostListText = 50200;
    public static final int PersonalMeetingSettingVm_kAppointHostItemData = 50201;
    public static final int PersonalMeetingSettingVm_kAppointedHostCountByExternal = 50202;
    public static final int PersonalMeetingSettingVm_kStartRouterToSelectMember = 50203;
    public static final int PersonalMeetingSettingVm_kAuthData = 50204;
    public static final int PersonalMeetingSettingVm_kWatermarkSettingBtnVisible = 50205;
    public static final int PersonalMeetingSettingVm_kUpdateMuteOnJoinSettings = 50206;
    /**
     * These two are declared with kUiData as 50188 before kUserInfo as 50187, so value order and
     * declaration order differ here as well.
     */
    public static final int PersonalMeetingSettingVm_kUiData = 50188;
    public static final int PersonalMeetingSettingVm_kUserInfo = 50187;

    public static final int PersonalMeetingSettingVm_kUiMuteOnJoinUiData = 50189;
    public static final int PersonalMeetingSettingVm_kUiSwitch = 50190;
    public static final int PersonalMeetingSettingVm_kWatermarkVisible = 50191;

    /**
     * NetworkDetectorVm_ takes 50249 to 50252. It is declared before the QualityMonitor groups
     * even though their values are lower.
     */
    public static final int NetworkDetectorVm_kNetworkDetectingUIUpdate = 50249;
    public static final int NetworkDetectorVm_kNetworkDetectUIInit = 50250;
    public static final int NetworkDetectorVm_kNetworkDetectResult = 50251;
    public static final int NetworkDetectorVm_kNetworkDetectStart = 50252;

    /**
     * QualityMonitorDisplayVm_ takes 50221 to 50227: one kUiData plus six per-area variants for
     * CPU, memory, network, audio, video and screen share.
     */
    public static final int QualityMonitorDisplayVm_kUiData = 50221;
    public static final int QualityMonitorDisplayVm_kUiDataCpu = 50222;
    public static final int QualityMonitorDisplayVm_kUiDataMemory = 50223;
    public static final int QualityMonitorDisplayVm_kUiDataNetwork = 50224;
    public static final int QualityMonitorDisplayVm_kUiDataAudio = 50225;
    public static final int QualityMonitorDisplayVm_kUiDataVideo = 50226;
    public static final int QualityMonitorDisplayVm_kUiDataScreenshare = 50227;
    /**
     * QuickMeetingSettingVm_ takes 50212 to 50215. It sits between the two QualityMonitor runs in
     * value but not in any shared annotation.
     */
    public static final int QuickMeetingSettingVm_kUserInfo = 50212;
    public static final int QuickMeetingSettingVm_kUiSwitch = 50213;
    public static final int QuickMeetingSettingVm_kUiData = 50214;
    public static final int QuickMeetingSettingVm_kActionResult = 50215;
    /**
     * QualityMonitorChartVm_ takes 50233 to 50235, and QualityMonitorNetworkDetectVm_ below it
     * takes 50241 to 50243.
     */
    public static final int QualityMonitorChartVm_kChartData = 50233;
    public static final int QualityMonitorChartVm_kChartWebViewUrl = 50234;
    public static final int QualityMonitorChartVm_kChartUIData = 50235;
    public static final int QualityMonitorNetworkDetectVm_kUiData = 50241;
    public static final int QualityMonitorNetworkDetectVm_kDetectResultList = 50242;
    public static final int QualityMonitorNetworkDetectVm_kCopyContent = 50243;
    /**
     * CloudRecordSettingVm_ runs consecutively from 50268 to 50272.
     */
    public static final int CloudRecordSettingVm_kUiData = 50268;
    public static final int CloudRecordSettingVm_kTitle = 50269;
    public static final int CloudRecordSettingVm_kRecordAudioSwitch = 50270;
    public static final int CloudRecordSettingVm_kTranscriptSwitch = 50271;
    public static final int CloudRecordSettingVm_kHostLockSwitch = 50272;
    /**
     * This group jumps to 160258 through 160262, far from every other group. Lint checks each
     * annotation by exact membership, so the distance from the other values has no effect on
     * checking.
     */
    public static final int MeetingSettingSyncCalendarVm_kUiData = 160258;
    public static final int MeetingSettingSyncCalendarVm_kTitle = 160259;
    public static final int MeetingSettingSyncCalendarVm_kLocalCalendarSubTitle = 160260;
    public static final int MeetingSettingSyncCalendarVm_kLocalCalendarScanSwitch = 160261;
    public static final int MeetingSettingSyncCalendarVm_kLocalCalendarAccessMap = 160262;

    /**
     * Marking an int parameter, field or return type with this annotation makes lint warn when
     * anything other than these five constants is supplied, for example a literal 50020. Such code
     * still compiles and runs, and with SOURCE retention the annotation does not appear in class
     * files.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SettingGroup_kSettingGroupPayInfo, SettingGroup_kSettingGroupNormalSetting, SettingGroup_kSettingGroupNetworkDetect,
            SettingGroup_kSettingGroupAiSetting, SettingGroup_kSettingGroupSetting
    })
    public @interface WRPropSettingGroupSettingGroup {
    }

    /**
     * Lists all 31 AiSettingsVm_ constants, 50046 through 50076. The trailing comma after the last
     * entry is legal in a Java annotation array initializer and adds no member.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            AiSettingsVm_kBackgroundBlurIsSupport, AiSettingsVm_kBackgroundBlurState,
            AiSettingsVm_kLowLightIsSupport, AiSettingsVm_kLowLightState,
            AiSettingsVm_kVideoDenoiseIsSupport, AiSettingsVm_kVideoDenoiseState,
            AiSettingsVm_kAudioDenoiseIsSupport, AiSettingsVm_kAudioDenoiseState,
            AiSettingsVm_kAudioBWEIsSupport, AiSettingsVm_kAudioBWEState,
            AiSettingsVm_kAudioSmartIsSupport, AiSettingsVm_kAudioSmartState,
            AiSettingsVm_kFaceBeautyIsSupport, AiSettingsVm_kFaceBeautyLevel,
            AiSettingsVm_kDefaultCamera,
            AiSettingsVm_kPreviewFrame,
            AiSettingsVm_kPreviewFrameWithMediaFrame,
            AiSettingsVm_kUiData,
            AiSettingsVm_kUiDataJoinMeeting,
            AiSettingsVm_kMirrorHorizSwitch,
            AiSettingsVm_kShowMediaNotAccessible,
            AiSettingsVm_kFilterLevel,
            AiSettingsVm_kBeautyStyle,
            AiSettingsVm_kBeautyLevel,
            AiSettingsVm_kBeautyInfo,
            AiSettingsVm_kCameraFrontFlag,
            AiSettingsVm_kBeautyFilterTotalSwitch,
            AiSettingsVm_kBeautyFilterTotalSwitchJoinMeeting,
            AiSettingsVm_kBeautyFilterIsLiteVersion,
            AiSettingsVm_kBeautyLiteInfo,
            AiSettingsVm_kBeautyIsUseDefault,
    })
    public @interface WRPropAiSettingsVmAiSettingsVm {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            VideoSettingsVm_kUpdateSwitchList, VideoSettingsVm_kDefaultCamera,
            VideoSettingsVm_kCameraList, VideoSettingsVm_kPreviewFrame,
            VideoSettingsVm_kPreviewFrameWithMediaFrame, VideoSettingsVm_kMirrorHorizSwitch,
            VideoSettingsVm_kVideoTileSetting, VideoSettingsVm_kVideoGalleryPositionSetting,
            VideoSettingsVm_kLowLightIsSupport, VideoSettingsVm_kLowLightState,
            VideoSettingsVm_kVideoDenoiseIsSupport, VideoSettingsVm_kVideoDenoiseState,
            VideoSettingsVm_kVideoGazeCorrectionIsSupport, VideoSettingsVm_kVideoGazeCorrectionState,
            VideoSettingsVm_kFaceBeautyIsSupport, VideoSettingsVm_kFaceBeautyLevel
    })
    public @interface WRPropVideoSettingsVmVideoSettingsVm {
    }

    /**
     * Lists all 22 VirtualBgSettingsVm_ identifiers, in roughly the reverse of their declaration
     * order. The panel-type constants declared below are kept out of this set, so lint rejects
     * them where this annotation applies.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            VirtualBgSettingsVm_kIsVbgFunctionVisible,
            VirtualBgSettingsVm_kBeautyFilterIsLiteVersion,
            VirtualBgSettingsVm_kCurrentOpPanel,
            VirtualBgSettingsVm_kChromaKeyOperateVisible,
            VirtualBgSettingsVm_kIsChromaKeyEnable,
            VirtualBgSettingsVm_kIsChromaKeyTipsVisible,
            VirtualBgSettingsVm_kChromaKeySwitch,
            VirtualBgSettingsVm_kCameraList,
            VirtualBgSettingsVm_kBackgroundBlurIsSupport, VirtualBgSettingsVm_kDefaultCamera, VirtualBgSettingsVm_kPreviewFrame,
            VirtualBgSettingsVm_kPreviewFrameWithMediaFrame, VirtualBgSettingsVm_kBkgList,
            VirtualBgSettingsVm_kUpdatingBkgList, VirtualBgSettingsVm_kUploadbkg,
            VirtualBgSettingsVm_kUiData, VirtualBgSettingsVm_kMirrorHorizSwitch,
            VirtualBgSettingsVm_kMirrorHorizSwitchEnable, VirtualBgSettingsVm_kUpdateThumb,
            VirtualBgSettingsVm_kIsPicEnable, VirtualBgSettingsVm_kIsVideoEnable,
            VirtualBgSettingsVm_kIsFrontCamera
    })
    public @interface WRPropVirtualBgSettingsVmVirtualBgSettingsVm {
    }

    /**
     * Panel types form a separate small value space, 0 to 2, rather than the 50000-range
     * identifiers. At run time an int carries no group, so only lint, through the annotation
     * below, keeps kFacebeautyPanel's value 1 apart from any other 1.
     */
    public static final int VirtualBgSettingsVm_kVbgPanel = 0;
    public static final int VirtualBgSettingsVm_kFacebeautyPanel = 1;
    public static final int VirtualBgSettingsVm_kFilterPanel = 2;
    /**
     * Accepts only 0, 1 and 2. Adding a panel means adding both the constant and its entry here.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            VirtualBgSettingsVm_kVbgPanel, VirtualBgSettingsVm_kFacebeautyPanel,
            VirtualBgSettingsVm_kFilterPanel
    })
    public @interface WRPropVirtualBgSettingsVmVirtualBgSettingsVmPanelType {
    }

    /**
     * Restricts values to the six SettingVm_ constants, 50114 to 50119.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SettingVm_kUiData, SettingVm_kUiLoading,
            SettingVm_kUrlData, SettingVm_kClose,
            SettingVm_kPayInfo, SettingVm_kWndTitle
    })
    public @interface WRPropSettingVmSettingVm {
    }

    /**
     * A one-member set: lint accepts only 50009 where this annotation is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SettingNetworkDetectVm_kUiData
    })
    public @interface WRPropSettingNetworkDetectVmSettingNetworkDetectVm {
    }

    /**
     * Covers all 14 ProxySettingVm_ constants, 50125 through 50138.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ProxySettingVm_kUIData,
            ProxySettingVm_kProxyTypeEnabled,
            ProxySettingVm_kSelectedProxyTypeIndex,
            ProxySettingVm_kPortChange,
            ProxySettingVm_kIPAddressChange,
            ProxySettingVm_kUsernameChange,
            ProxySettingVm_kPasswordChange,
            ProxySettingVm_kProxyStatusTipsChange,
            ProxySettingVm_kOpenProxyStatusChange,
            ProxySettingVm_kOpenProxyActionChange,
            ProxySettingVm_kConfirmRestart,
            ProxySettingVm_kSelectedProxyModeIndex,
            ProxySettingVm_kProxyModeChange,
            ProxySettingVm_kScopeChange
    })
    public @interface WRPropProxySettingVmProxySettingVm {
    }

    /**
     * Three members, 50144 to 50146; SettingItemType_ values are rejected here.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SettingDisplayGroup_kGroupSecuritySetting, SettingDisplayGroup_kGroupMeetingSetting,
            SettingDisplayGroup_kGroupPersonalSetting
    })
    public @interface WRPropSettingDisplayGroupSettingDisplayGroup {
    }

    /**
     * Four members, 50152 to 50155, from kTypeNone to kTypeLabel.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SettingItemType_kTypeNone, SettingItemType_kTypeSwitch,
            SettingItemType_kTypeContent, SettingItemType_kTypeLabel
    })
    public @interface WRPropSettingItemTypeSettingItemType {
    }

    /**
     * All nine MeetingSettingVm_ constants; the trailing comma adds no member.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            MeetingSettingVm_kTitle, MeetingSettingVm_kMeetingSettings,
            MeetingSettingVm_kPayInfo, MeetingSettingVm_kKillProcess,
            MeetingSettingVm_kUIData, MeetingSettingVm_kLanguageChange,
            MeetingSettingVm_kShowRecordNewMsgTipTypeSelectView, MeetingSettingVm_kSkipToSystemPushSetting,
            MeetingSettingVm_kShowNotificationAlert,
    })
    public @interface WRPropMeetingSettingVmMeetingSettingVm {
    }

    /**
     * All seven SettingForMobileVm_ constants, 50175 to 50181.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SettingForMobileVm_kUIData,SettingForMobileVm_kCloseChatAuthoritySelectView,
            SettingForMobileVm_kShowRecordAuthoritySelectView, SettingForMobileVm_kShowRecordNewMsgTipTypeSelectView,
            SettingForMobileVm_kUploadPermissionPush, SettingForMobileVm_kMembershipMenuList,
            SettingForMobileVm_kShowCameraPermissionRequestDialog
    })
    public @interface WRPropSettingForMobileVmSettingForMobileVm {
    }

    /**
     * Admits the full PersonalMeetingSettingVm_ range 50187 to 50206, including the members
     * declared out of order.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            PersonalMeetingSettingVm_kMembershipVisible, PersonalMeetingSettingVm_kMembershipMenuList,
            PersonalMeetingSettingVm_kMeetingPasswordLetterEnbale, PersonalMeetingSettingVm_kAppointHostVisible,
            PersonalMeetingSettingVm_kAppointHostByExternalVisible, PersonalMeetingSettingVm_kAppointedHostVisible,
            PersonalMeetingSettingVm_kAppointedHostByExternalVisible, PersonalMeetingSettingVm_kAppointedHostList,
            PersonalMeetingSettingVm_kAppointedHostListText, PersonalMeetingSettingVm_kAppointHostItemData,
            PersonalMeetingSettingVm_kAppointedHostCountByExternal, PersonalMeetingSettingVm_kStartRouterToSelectMember,
            PersonalMeetingSettingVm_kAuthData, PersonalMeetingSettingVm_kWatermarkSettingBtnVisible,
            PersonalMeetingSettingVm_kUpdateMuteOnJoinSettings, PersonalMeetingSettingVm_kUiData,
            PersonalMeetingSettingVm_kUserInfo, PersonalMeetingSettingVm_kUiMuteOnJoinUiData,
            PersonalMeetingSettingVm_kUiSwitch, PersonalMeetingSettingVm_kWatermarkVisible
    })
    public @interface WRPropPersonalMeetingSettingVmPersonalMeetingSettingVm {
    }

    /**
     * Four members, 50212 to 50215.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            QuickMeetingSettingVm_kUserInfo, QuickMeetingSettingVm_kUiSwitch,
            QuickMeetingSettingVm_kUiData, QuickMeetingSettingVm_kActionResult
    })
    public @interface WRPropQuickMeetingSettingVmQuickMeetingSettingVm {
    }

    /**
     * Seven members, 50221 to 50227. The blank line before the closing brace has no effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            QualityMonitorDisplayVm_kUiData,
            QualityMonitorDisplayVm_kUiDataCpu,
            QualityMonitorDisplayVm_kUiDataMemory,
            QualityMonitorDisplayVm_kUiDataNetwork,
            QualityMonitorDisplayVm_kUiDataAudio,
            QualityMonitorDisplayVm_kUiDataVideo,
            QualityMonitorDisplayVm_kUiDataScreenshare

    })
    public @interface WRPropQualityMonitorDisplayVmQualityMonitorDisplayVm {
    }

    /**
     * Four members, 50249 to 50252.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            NetworkDetectorVm_kNetworkDetectingUIUpdate,
            NetworkDetectorVm_kNetworkDetectUIInit,
            NetworkDetectorVm_kNetworkDetectResult,
            NetworkDetectorVm_kNetworkDetectStart
    })
    public @interface WRPropNetworkDetectorVmNetworkDetectorVm {
    }

    /**
     * Three members, 50233 to 50235.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            QualityMonitorChartVm_kChartData,
            QualityMonitorChartVm_kChartWebViewUrl,
            QualityMonitorChartVm_kChartUIData
    })
    public @interface WRPropQualityMonitorChartVmQualityMonitorChartVm {
    }

    /**
     * Three members, 50241 to 50243.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            QualityMonitorNetworkDetectVm_kUiData,
            QualityMonitorNetworkDetectVm_kDetectResultList,
            QualityMonitorNetworkDetectVm_kCopyContent
    })
    public @interface WRPropQualityMonitorNetworkDetectVmQualityMonitorNetworkDetectVm {
    }

    /**
     * Five members, 50268 to 50272.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            CloudRecordSettingVm_kUiData,
            CloudRecordSettingVm_kTitle,
            CloudRecordSettingVm_kRecordAudioSwitch,
            CloudRecordSettingVm_kTranscriptSwitch,
            CloudRecordSettingVm_kHostLockSwitch

    })
    public @interface WRPropCloudRecordSettingVmCloudRecordSettingVm {
    }

    /**
     * Five members in the 160258 range; the trailing comma adds no member.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            MeetingSettingSyncCalendarVm_kUiData,
            MeetingSettingSyncCalendarVm_kTitle,
            MeetingSettingSyncCalendarVm_kLocalCalendarSubTitle,
            MeetingSettingSyncCalendarVm_kLocalCalendarScanSwitch,
            MeetingSettingSyncCalendarVm_kLocalCalendarAccessMap,
    })
    public @interface WRPropMeetingSettingSyncCalendarVmMeetingSettingSyncCalendarVm {
    }

}
