/*
 * Enumerated int values used by the recording UI: status-bar placement, icon and button kinds,
 * main-button kinds, setting-page actions, recording type and state, notification position, who
 * may record, and menu types, actions and items. Each group is numbered on its own, usually from
 * 0, so equal numbers recur with different meanings and must be read within their group. Two
 * groups add -1 as a "none" value below their first real entry. The annotations at the end are
 * source-retained and empty, acting only as labels for these groups.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.inmeeting.record;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only static final int constants and element-less source-retained annotations, with no
 * instance state.
 */
public class ViewModelDefine {
    public static final int RecordStatusBar_kInWindow = 0;
    public static final int RecordStatusBar_kScreenShareToolBar = 1;
    public static final int RecordStatusBar_kScreenShareBangBar = 2;

    public static final int RecordStatusBar_kIconTypeStopped = 0;      // 停止图标
    public static final int RecordStatusBar_kIconTypePaused = 1;       // 已暂停图标
    public static final int RecordStatusBar_kIconTypeStarting = 2;     // 开始录制
    public static final int RecordStatusBar_kIconTypeCloudRecording = 3;   // 正在录制云录制
    public static final int RecordStatusBar_kIconTypeLocalRecording = 4;   // 正在录制本地录制

    /**
     * Status-bar and main-button codes agree on 0 (hidden), 1 (start) and 3 (stop) but differ at
     * 2. Here 2 is pause, while for the main button it is resume, so a value from one group cannot
     * be passed as the other.
     */
    public static final int RecordStatusBar_kButtonTypeHidden = 0;
    public static final int RecordStatusBar_kButtonTypeStart = 1;
    public static final int RecordStatusBar_kButtonTypePause = 2;
    public static final int RecordStatusBar_kButtonTypeStop = 3;

    public static final int RecordMainButton_kButtonTypeHidden = 0;
    public static final int RecordMainButton_kButtonTypeStart = 1;
    public static final int RecordMainButton_kButtonTypeResume = 2;
    public static final int RecordMainButton_kButtonTypeStop = 3;

    /**
     * Setting-page actions are declared out of order but cover 0 to 12 once each. 12 is declared
     * last, and the next unused action is 13.
     */
    public static final int MeetingSettingRecord_kClickRecordTranscript = 11;
    public static final int MeetingSettingRecord_kClickRecordAudio = 10;
    public static final int MeetingSettingRecord_kActionHistoricalMeetings = 9;
    public static final int MeetingSettingRecord_kClickEditUpdateRecordFilePath = 8;
    public static final int MeetingSettingRecord_kOpenCloudManagerUrl = 7;
    public static final int MeetingSettingRecord_kQueryCloudStorage = 6;
    public static final int MeetingSettingRecord_kClickMenuItem = 0;
    public static final int MeetingSettingRecord_kUpdateRecordFilePath = 1;
    public static final int MeetingSettingRecord_kUpdateRecordOnSideVideoSetting = 2;
    public static final int MeetingSettingRecord_kUpdateRecordAudioFileSetting = 3;
    public static final int MeetingSettingRecord_kUpdateRecordkeepTempFileSetting = 4;
    public static final int MeetingSettingRecord_kOpenRecordFilePath = 5;
    public static final int MeetingSettingRecord_kClickRecordHostLock = 12;

    /**
     * 本地录制
     */
    public static final int RecordOperate_kLocal = 0;

    /**
     * 云录制
     */
    public static final int RecordOperate_kCloud = 1;

    /**
     * -1 marks no known recording state, distinct from 0, which is the actual stopped state. A
     * "not recording" check that compares against 0 alone will not match it.
     */
    public static final int RecordOperate_kRecordStateNone = -1;

    /**
     * 录制停止
     */
    public static final int RecordOperate_kRecordStateStopped = 0;

    /**
     * 录制开始中
     */
    public static final int RecordOperate_kRecordStateStarting = 1;

    /**
     * 录制中
     */
    public static final int RecordOperate_kRecordStateRunning = 2;

    /**
     * 录制暂停中
     */
    public static final int RecordOperate_kRecordStatePaused = 3;

    /**
     * -1 means no notification position and sits below the two real positions, 0 and 1.
     */
    public static final int RecordNotification_kPositionNone = -1;

    /**
     * 在会议中时，显示在右上角
     */
    public static final int RecordNotification_kInMeetingRightTop = 0;

    /**
     * 屏幕右上角
     */
    public static final int RecordNotification_kScreenRightTop = 1;

    /**
     * These who-may-record values carry no group prefix, unlike the rest of the file. Their group
     * is labelled by the wemeetAllowRecordType annotation at the end.
     */
    public static final int kAllowRecordOnlyHostType = 0;
    public static final int kLocalRecordAllMemberType = 1;
    public static final int kLocalRecordPartMemberType = 2;

    /**
     * RecordMenu_ reuses 0, 1 and 2 across three sets. These are the action-type values here, the
     * kNone/kRecordPermission/kRecordSetting menu types, and the menu-item codes, where 0 is the
     * click event and 1 to 12 name items. kTopSubMenu also equals 1.
     */
    public static final int RecordMenu_kMenu = 0;
    public static final int RecordMenu_kActionClose = 1;
    public static final int RecordMenu_kActionBack = 2;

    // 无事件
    public static final int RecordMenu_kNone = 0;

    // 录制权限菜单
    public static final int RecordMenu_kRecordPermission = 1;

    // 录制设置菜单
    public static final int RecordMenu_kRecordSetting = 2;

    // 菜单项点击事件
    public static final int RecordMenu_kMenuItemClick = 0;

    // 本地录制菜单项
    public static final int RecordMenu_kMenuItemStartLocalRecord = 1;

    // 云录制菜单项
    public static final int RecordMenu_kMenuItemStartCloudRecord = 2;

    // 暂停录制菜单项
    public static final int RecordMenu_kMenuItemPauseRecord = 3;

    // 继续录制菜单项
    public static final int RecordMenu_kMenuItemResumeRecord = 4;

    // 停止录制菜单项
    public static final int RecordMenu_kMenuItemStopRecord = 5;

    // "仅允许主持人录制"选项
    public static final int RecordMenu_kMenuItemOnlyHostRecord = 6;

    // "允许所有人录制"选项
    public static final int RecordMenu_kMenuItemAllowAllRecord = 7;

    // "允许指定人录制"选项
    public static final int RecordMenu_kMenuItemAllowSomeoneRecord = 8;

    // 语音转文字选项
    public static final int RecordMenu_kMenuItemCloudVoiceToText = 9;

    // 云录制音频文件
    public static final int RecordMenu_kMenuItemCloudRecordAudioFiles = 10;

    // 本地录制音频文件
    public static final int RecordMenu_kMenuItemLocalRecordAudioFiles = 11;

    // 云录制主持人锁定
    public static final int RecordMenu_kMenuItemCloudRecordHostLock = 12;

    /**
     * 首层菜单类型
     */
    public static final int RecordMenu_kTopSubMenu = 1;

    /**
     * 菜单Item标题
     */
    public static final int RecordMenu_kmenuItemtitle = 0;

    // 菜单项点击事件
    public static final int RecordSwitchMenu_kMenuItemClick = 0;

    // 本地录制
    public static final int RecordSwitchMenu_kMenuItemLocateRecord = 1;
    // 云录制
    public static final int RecordSwitchMenu_kMenuItemCloudRecord = 0;

    /**
     * Record Notification
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordNotificationRecordNotificationPosition {}

    /**
     * Covers RecordOperate_kLocal (0) and kCloud (1). The switch-menu items use the opposite
     * order, cloud 0 and local 1, so a record type cannot be reused as a switch-menu item without
     * mapping.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordOperateRecordType {}

    /**
     * Covers the five RecordOperate states, from -1 (none) to 3 (paused).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordOperateRecordStateType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetMeetingSettingRecordAction {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordMainButtonButtonType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordStatusBarButtonType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordStatusBarRecordIconType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordStatusBarBarType {}

    /**
     * 录制-开启功能菜单项
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordSwitchMenuMenuItem {}

    /**
     * 录制-开启功能点击事件
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordSwitchMenuAction {}

    /**
     * 录制-菜单Item标题项类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordMenuTitleType {}

    /**
     * 录制-菜单类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordMenuMenuType {}

    /**
     * 录制-菜单项
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordMenuMenuItem {}

    /**
     * 录制-菜单事件
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordMenuAction {}

    /**
     * Labels kAllowRecordOnlyHostType through kLocalRecordPartMemberType, values 0 to 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAllowRecordType {}
}
