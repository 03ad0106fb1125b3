/*
 * Property identifiers for three recording view models: the record menu, the meeting-setting
 * recording page and the record-switch menu. Unlike the call and event codes, these IDs share one
 * range around 300000, and no two constants here have the same value. The groups leave gaps at
 * 300013 to 300017 and 300025 to 300029.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.inmeeting.record;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RProp {
    public static final int RecordSwitchMenuVm_kMenuList = 300030;  // 当前可用的菜单列表

    public static final int MeetingSettingRecordVm_kTitle = 300018;                  // 标题
    public static final int MeetingSettingRecordVm_kUIData = 300019;                 // UI数据
    public static final int MeetingSettingRecordVm_kRecordFilePathChange = 300020;   // 记录文件路径改变
    public static final int MeetingSettingRecordVm_kRecordFileButtonEnable = 300021; // 记录按钮启动
    public static final int MeetingSettingRecordVm_kRecordFilePathOpen = 300022;     // 打开记录文件路径
    public static final int MeetingSettingRecordVm_kRecordAudioSwitch = 300023;      // 独立录制音频开关
    public static final int MeetingSettingRecordVm_kTranscriptSwitch = 300024;  // 转写开关

    public static final int RecordMenuVm_kMenuList = 300009;    // 当前可用的菜单列表
    public static final int RecordMenuVm_kUserListMenu = 300010;  // 成员列表中成员的菜单
    public static final int RecordMenuVm_kMenuClose = 300011;   // 菜单即将隐藏
    public static final int RecordMenuVm_kCheckedUpdate = 300012; // 勾选态更新

    /**
     * Like the other two annotations here, it has no elements and source retention, so it names a
     * group without constraining which int is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropRecordSwitchMenuVmRecordSwitchMenuVm {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMeetingSettingRecordVmMeetingSettingVm {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropRecordMenuVmRecordMenuVm {}
}
