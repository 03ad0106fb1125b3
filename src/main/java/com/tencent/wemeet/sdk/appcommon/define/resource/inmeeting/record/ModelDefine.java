/*
 * Integer codes for the recording module: call-function codes that select an operation to invoke
 * and event codes that identify a notification, for both plain recording (Record_) and transcoding
 * (TranscodeRecord_). Each of these four groups is numbered from 0, so the same number recurs
 * across groups. For example, 1 means pause, a recording error, cancel transcode and transcode
 * started. A value means something only within the group it is read in. The nested annotations are
 * retained only in source and declare no elements, so they label groups for readers but the
 * compiler checks no value against them.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.inmeeting.record;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declares only static final int constants and source-retained annotations, with no instance
 * state.
 */
public class ModelDefine {
    // Record callFunc
    public static final int Record_kCallFuncStartRecord = 0;
    /**
     * Call codes run from 0 to 18 with no gaps or repeats, so the next free call code is 19.
     */
    public static final int Record_kCallFuncPauseRecord = 1;
    public static final int Record_kCallFuncStopRecord = 2;
    public static final int Record_kCallFuncResumeRecord = 3;
    public static final int Record_kCallFuncCurrentState = 4;
    public static final int Record_kCallFuncInitRecordPath = 5;
    // 查询云录制是否可见
    public static final int Record_kCallFuncGetCloudRecordVisible = 6;

    // 查询存储空间
    public static final int Record_kCallFuncQueryStorage = 7;

    // 转图片
    public static final int Record_kCallFuncConvertTextToImageResult = 8;

    // 确保本地录制已经关闭
    public static final int Record_kCallFuncMakeSureLocalRecordStop = 9;

    // 获取录制设置
    public static final int Record_kCallFuncGetRecordSettings = 10;

    // 查询录制时长
    public static final int Record_kCallFuncQueryRecordTime = 11;

    // 处理外部设备更新
    public static final int Record_kCallFuncHandleDeviceExternalUpdate = 12;

    // 设置是否显示录制图标
    public static final int Record_kCallFuncSetShowRecordIcon = 13;

    // 获取是否显示录制图标
    public static final int Record_kCallFuncGetShowRecordIcon = 14;

    // 开始录制时打开麦克风
    public static final int Record_kCallFuncOpenMicOnStarRecord = 15;

    // 主持人锁定云录制
    public static final int Record_kCallFuncCloudRecordHostLock = 16;

    // 同步主持人锁定状态
    public static final int Record_kCallFuncCloudRecordSyncHostLockStatus = 17;

    // 查询是否处于主持人锁定
    public static final int Record_kCallFuncCloudRecordIsInHostLock = 18;

    // Record Event
    // 录制状态变更
    public static final int Record_kEventStateChanged = 0;
    /**
     * Event codes cover 0 to 12 once each, even though 11 is declared before 10 below. Declaration
     * order does not affect the values, so anything matching events must go by value, not by
     * position in the file.
     */
    public static final int Record_kEventRecordError = 1;

    // 录制提示文案通知
    public static final int Record_kEventRecordNotifyMessage = 2;

    // 云录制可见性变化
    public static final int Record_kEventCloudRecordVisibleChanged = 3;

    // 存储空间查询结果
    public static final int Record_kEventQueryStorageResult = 4;

    // 录制直推消息
    public static final int Record_kEventDirectPushMsg = 5;

    // 个人录制直推消息
    public static final int Record_kEventPersonalDirectPushMsg = 6;

    // 云录制提醒直推消息
    public static final int Record_kEventCloudRecordRemindDirectPushMsg = 7;

    // 本地录制转码帮助提示
    public static final int Record_kEventLocalRecordTranscodeHelpToast = 8;

    // 录制音频提醒
    public static final int Record_kEventRecordAudioAlert = 9;

    // 显示录制图标
    public static final int Record_kEventShowRecordIcon = 11;

    // 停止录制提醒
    public static final int Record_kEventStopRecordAlert = 10;

    // 开始录制时麦克风由本人开启
    public static final int Record_kEventOpenMicBySelfOnStartRecord = 12;

    // TranscodeRecord CallFunc
    // 开始转码任务
    public static final int TranscodeRecord_kCallFuncStartTranscode = 0;

    // 取消转码
    public static final int TranscodeRecord_kCallFuncCancelTranscode = 1;

    // 获取当前转码Item
    public static final int TranscodeRecord_kCallFuncCurrentTranscodeIterm = 2;

    // TranscodeRecord Event
    // 转码开始准备
    public static final int TranscodeRecord_kEventTranscodeRecordStart = 0;

    // 转码进行中
    public static final int TranscodeRecord_kEventTranscodeRecordStarted = 1;

    // 转码进度
    public static final int TranscodeRecord_kEventTranscodeRecordProgress = 2;

    // 转码完成
    public static final int TranscodeRecord_kEventTranscodeRecordComplete = 3;

    // 转码错误
    public static final int TranscodeRecord_kEventTranscodeRecordError = 4;

    /**
     * TranscodeRecord Event
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetTranscodeRecordEvent {}

    /**
     * TranscodeRecord CallFunc
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetTranscodeRecordCallFunc {}

    /**
     * Record Event
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordEvent {}

    /**
     * Record callFunc
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRecordCallFunc {}
}
