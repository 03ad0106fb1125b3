/*
 * Integer codes for devices: mic and speaker connect modes, audio output routes, device events,
 * function ids for device calls, and the state of the unmute hint. Event ids and call ids are
 * separate number spaces that both start at 1, so 10 is Device_kEvenPreviewVideoFrame as an event
 * but Device_kCallFuncSelectMic as a call. The annotation on a parameter is what keeps them apart,
 * and only at build time. Retention is SOURCE, so runtime code sees plain ints.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.device;

import androidx.annotation.IntDef;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Has no instances or state; only static constants and nested annotation types.
 */
public class ModelDefine {

  /**
   * 0 is the system default and 1 is a user choice; the speaker connect modes below use the same
   * two numbers.
   */
  public static final int Device_kMicConnectModeSystemDefault = 0;
  public static final int Device_kMicConnectModeUserCustom = 1;

  @IntDef({
      Device_kMicConnectModeSystemDefault,
      Device_kMicConnectModeUserCustom
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetDeviceMicConnectMode {

  }

  /**
   * Same numbering as the mic modes, so both settings share one meaning for 0 and for 1.
   */
  public static final int Device_kSpeakerConnectModeSystemDefault = 0;
  public static final int Device_kSpeakerConnectModeUserCustom = 1;

  @IntDef({
      Device_kSpeakerConnectModeSystemDefault,
      Device_kSpeakerConnectModeUserCustom
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetDeviceSpeakerConnectMode {

  }

  /**
   * NA is 0 and real routes are 1 to 6, so an int field left at its Java default of 0 reads as NA.
   */
  public static final int Device_kAudioOutputTypeNA = 0;
  public static final int Device_kAudioOutputTypeReceiver = 1;
  public static final int Device_kAudioOutputTypeSpeaker = 2;
  public static final int Device_kAudioOutputTypeHeadphones = 3;
  /**
   * Bluetooth has two codes, HFP at 4 and A2DP at 5, so a test for any Bluetooth output must check
   * both.
   */
  public static final int Device_kAudioOutputTypeBluetoothHFP = 4;
  public static final int Device_kAudioOutputTypeBluetoothA2DP = 5;
  public static final int Device_kAudioOutputTypeUSBAudio = 6;

  @IntDef({
      Device_kAudioOutputTypeNA,
      Device_kAudioOutputTypeReceiver,
      Device_kAudioOutputTypeSpeaker,
      Device_kAudioOutputTypeHeadphones,
      Device_kAudioOutputTypeBluetoothHFP,
      Device_kAudioOutputTypeBluetoothA2DP,
      Device_kAudioOutputTypeUSBAudio
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetDeviceAudioOutputType {

  }


  /**
   * Events run from 1 to 45 with no gaps. A new event needs the next free number and an entry in
   * the annotation list below, or lint rejects it where wemeetDeviceDeviceEvent is required.
   */
  public static final int Device_kEventMicAdd = 1;
  public static final int Device_kEventSpeakerAdd = 2;
  public static final int Device_kEventMicUpdate = 3;
  public static final int Device_kEventSpeakerUpdate = 4;
  public static final int Device_kEventCameraAdd = 5;
  /**
   * Event 6 has no Event part in its name, but it is still listed in the event annotation.
   */
  public static final int Device_kSetSpeakerModeComplete = 6;
  public static final int Device_kEventNetworkConnectivityChanged = 7;
  public static final int Device_kEventNetworkStateChanged = 8;
  public static final int Device_kEventStreamActiveChanged = 9;
  /**
   * Events 10 and 11 are two distinct preview-frame codes; handlers have to tell them apart by
   * number.
   */
  public static final int Device_kEvenPreviewVideoFrame = 10;
  public static final int Device_kEventPreViewVideoFrameWithMeidaFrame = 11;
  /**
   * Howling is reported separately for mic at 12 and speaker at 13.
   */
  public static final int Device_kEventMicHowling = 12;
  public static final int Device_kEventSpeakerHowling = 13;
  public static final int Device_kEventMicNoSound = 14;
  public static final int Device_kEventHeadsetStateChanged = 15;
  public static final int Device_kEventSpeakerListUpdate = 16;
  public static final int Device_kEventMonitorChanged= 17;
  public static final int Device_kEventMonitorDisconnected = 18;
  public static final int Device_kEventMonitorSelected = 19;
  public static final int Device_kEventMicDefaultDeviceChanged = 20;
  public static final int Device_kEventCameraDefaultDeviceChanged = 21;
  public static final int Device_kEventSpeakerDefaultDeviceChanged= 22;
  public static final int Device_kEventExternalCaptureInitialized = 23;
  public static final int Device_kEventEnableExternalCaptureChannelEstablish = 24;
  public static final int Device_kEventExternalCaptureDataComes = 25;
  public static final int Device_kEventAVEngineStart = 26;
  public static final int Device_kEventEnablerientationSensor = 27;
  public static final int Device_kEventDeviceStatus = 28;
  public static final int Device_kEventDeviceStatusReset = 29;
  public static final int Device_kEventVirtualBgThumbLoaded = 30;
  /**
   * Event 31 is separate from the mic mute event at 35, so the two need different handlers.
   */
  public static final int Device_kEventSpeakingIntoMutedMic = 31;
  public static final int Device_kEventAudioDriverStatusChange = 32;
  public static final int Device_kEventAudioAppNeedReset = 33;
  public static final int Device_kEventAudioDeviceHasResumed = 34;
  public static final int Device_kEventMicDeviceMute = 35;
  public static final int Device_kEventMicDeviceMusicDetected = 36;
  public static final int Device_kEventAppNeedRebootForNoCallback = 37;
  public static final int Device_kEventSystemSpeakerVolumeChanged = 38;
  public static final int Device_kEventSystemSpeakerMute = 39;
  public static final int Device_kEventAudioExceptionHasResumed = 40;
  public static final int Device_kEventSubAudioVoiceActive = 41;
  public static final int Device_kEventSubAudioVoiceEntranceUiConfigChanged = 42;
  public static final int Device_kEventScreenCaptureConfigChanged = 43;
  //回调麦克风可用性
  public static final int Device_kEventMicAccessibilityReceived = 44;
  //回调摄像头可用性
  public static final int Device_kEventCameraAccessibilityReceived = 45;

  /**
   * The list ends with a trailing comma, which Java allows in an annotation array; it adds no
   * member.
   */
  @IntDef({ 
    Device_kEventMicAdd,
    Device_kEventSpeakerAdd,
    Device_kEventMicUpdate,
    Device_kEventSpeakerUpdate,
    Device_kEventCameraAdd,
    Device_kSetSpeakerModeComplete,
    Device_kEventNetworkConnectivityChanged,
    Device_kEventNetworkStateChanged,
    Device_kEventStreamActiveChanged,
    Device_kEvenPreviewVideoFrame,
    Device_kEventPreViewVideoFrameWithMeidaFrame,
    Device_kEventMicHowling,
    Device_kEventSpeakerHowling,
    Device_kEventMicNoSound,
    Device_kEventHeadsetStateChanged,
    Device_kEventSpeakerListUpdate,
    Device_kEventMonitorChanged,
    Device_kEventMonitorDisconnected,
    Device_kEventMonitorSelected,
    Device_kEventMicDefaultDeviceChanged,
    Device_kEventCameraDefaultDeviceChanged,
    Device_kEventSpeakerDefaultDeviceChanged,
    Device_kEventExternalCaptureInitialized,
    Device_kEventEnableExternalCaptureChannelEstablish,
    Device_kEventExternalCaptureDataComes,
    Device_kEventAVEngineStart,
    Device_kEventEnablerientationSensor,
    Device_kEventDeviceStatus,
    Device_kEventDeviceStatusReset,
    Device_kEventVirtualBgThumbLoaded,
    Device_kEventSpeakingIntoMutedMic,
    Device_kEventAudioDriverStatusChange,
    Device_kEventAudioAppNeedReset,
    Device_kEventAudioDeviceHasResumed,
    Device_kEventMicDeviceMute,
    Device_kEventMicDeviceMusicDetected,
    Device_kEventAppNeedRebootForNoCallback,
    Device_kEventSystemSpeakerVolumeChanged,
    Device_kEventSystemSpeakerMute,
    Device_kEventAudioExceptionHasResumed,
    Device_kEventSubAudioVoiceActive,
    Device_kEventSubAudioVoiceEntranceUiConfigChanged,
    Device_kEventScreenCaptureConfigChanged,
    Device_kEventMicAccessibilityReceived,
    Device_kEventCameraAccessibilityReceived,
  
      })

  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetDeviceDeviceEvent {

  }

  /**
   * Call ids run from 1 to 46 with no gaps, and each one also appears in the annotation below; an
   * id left out of that list is rejected by lint where wemeetDeviceDeviceCallFunc is required.
   */
  public static final int Device_kCallFuncGetMicList = 1;
  public static final int Device_kCallFuncGetDefaultMic = 2;
  public static final int Device_kCallFuncGetSpeakerList = 3;
  public static final int Device_kCallFuncGetDefaultSpeaker = 4;
  public static final int Device_kCallFuncGetCameraList = 5;
  public static final int Device_kCallFuncGetDefaultCamera = 6;
  public static final int Device_kCallFuncPreviewMic = 7;
  public static final int Device_kCallFuncPreviewSpeaker = 8;
  public static final int Device_kCallFuncPreviewCamera = 9;
  /**
   * Select calls for mic, speaker and camera are 10, 11 and 12, in the same order as the list
   * calls 1, 3, 5 and the preview calls 7, 8, 9.
   */
  public static final int Device_kCallFuncSelectMic = 10;
  public static final int Device_kCallFuncSelectSpeaker = 11;
  public static final int Device_kCallFuncSelectCamera = 12;
  public static final int Device_kCallFuncIsNetworkConnected = 13;
  public static final int Device_kCallFuncGetConnectivityInfo = 14;
  public static final int Device_kCallFuncGetMicVolume = 15;
  public static final int Device_kCallFuncSetMicVolume = 16;
  public static final int Device_kCallFuncGetSpeakerVolume = 17;
  public static final int Device_kCallFuncGetAccompanyVolume = 18;
  public static final int Device_kCallFuncGetMicDynamicVolume = 19;
  public static final int Device_kCallFuncSetSpeakerVolume = 20;
  public static final int Device_kCallFuncGetMonitorInfo = 21;
  public static final int Device_kCallFuncSelectMonitor = 22;
  /**
   * Id 23 is spelled CallFun, not CallFunc, and is still a member of the call group.
   */
  public static final int Device_kCallFunRestartScreenCapture = 23;
  public static final int Device_kCallFuncSetMicConnectMode = 24;
  public static final int Device_kCallFuncGetMicConnectMode = 25;
  public static final int Device_kCallFuncSetSpeakerConnectMode = 26;
  public static final int Device_kCallFuncGetSpeakerConnectMode = 27;
  public static final int Device_kCallFuncGetMicSystemDefaultDevice = 28;
  public static final int Device_kCallFuncGetSpeakerSystemDefaultDevice = 29;
  /**
   * Ids 30 to 33 give mic and camera one query and one request each, all as separate codes.
   */
  public static final int Device_kCallFuncIsMicAccessible = 30;
  public static final int Device_kCallFuncIsCameraAccessible = 31;
  public static final int Device_kCallFuncRequestMicAccess = 32;
  public static final int Device_kCallFuncRequestCameraAccess = 33;
  public static final int Device_kCallFuncInitAudioDevice = 34;

  /**
   * Numbering continues from 34 to 35 across the blank line, so the group stays contiguous.
   */
  public static final int Device_kCallFuncGetAudioRendDeviceType = 35;
  public static final int Device_kCallFuncGetAudioStartTime = 36;
  /**
   * In the annotation below, 38 is listed before 37; list order does not matter to lint.
   */
  public static final int Device_kCallFuncGetDeviceStatusList = 37;
  public static final int Device_kCallFuncGetCpuOverloadDeviceStatusList = 38;
  public static final int Device_kCallFuncSelectVideoExternal = 39;
  public static final int Device_kCallFuncIsFrontCamera = 40;
  /**
   * Ids 41 and 42 use the Device_kCall prefix without Func but belong to the same call group.
   */
  public static final int Device_kCallInitXNN = 41;
  public static final int Device_kCallInitTRTC = 42;
  public static final int Device_kCallFuncEnableScreenLockDetect = 43;
  public static final int Device_kCallFuncGetAudioDriverStatus = 44;
  public static final int Device_kCallFuncIsSystemSpeakerMute = 45;
  public static final int Device_kCallFuncSetSystemSpeakerMute = 46;

  @IntDef({Device_kCallFuncGetMicList,
      Device_kCallFuncGetDefaultMic,
      Device_kCallFuncGetSpeakerList,
      Device_kCallFuncGetDefaultSpeaker,
      Device_kCallFuncGetCameraList,
      Device_kCallFuncGetDefaultCamera,
      Device_kCallFuncPreviewMic,
      Device_kCallFuncPreviewSpeaker,
      Device_kCallFuncPreviewCamera,
      Device_kCallFuncSelectMic,
      Device_kCallFuncSelectSpeaker,
      Device_kCallFuncSelectCamera,
      Device_kCallFuncIsNetworkConnected,
      Device_kCallFuncGetConnectivityInfo,
      Device_kCallFuncGetMicVolume,
      Device_kCallFuncSetMicVolume,
      Device_kCallFuncGetSpeakerVolume,
      Device_kCallFuncGetAccompanyVolume,
      Device_kCallFuncGetMicDynamicVolume,
      Device_kCallFuncSetSpeakerVolume,
      Device_kCallFuncGetMonitorInfo,
      Device_kCallFuncSelectMonitor,
      Device_kCallFunRestartScreenCapture,
      Device_kCallFuncSetMicConnectMode,
      Device_kCallFuncGetMicConnectMode,
      Device_kCallFuncSetSpeakerConnectMode,
      Device_kCallFuncGetSpeakerConnectMode,
      Device_kCallFuncGetMicSystemDefaultDevice,
      Device_kCallFuncGetSpeakerSystemDefaultDevice,
      Device_kCallFuncIsMicAccessible,
      Device_kCallFuncIsCameraAccessible,
      Device_kCallFuncRequestMicAccess,
      Device_kCallFuncRequestCameraAccess,
      Device_kCallFuncInitAudioDevice,
      Device_kCallFuncGetAudioRendDeviceType,
      Device_kCallFuncGetAudioStartTime,
      Device_kCallFuncGetCpuOverloadDeviceStatusList,
      Device_kCallFuncGetDeviceStatusList,
      Device_kCallFuncSelectVideoExternal,
      Device_kCallFuncIsFrontCamera,
      Device_kCallInitXNN,
      Device_kCallInitTRTC,
      Device_kCallFuncEnableScreenLockDetect,
      Device_kCallFuncGetAudioDriverStatus,
      Device_kCallFuncIsSystemSpeakerMute,
      Device_kCallFuncSetSystemSpeakerMute
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetDeviceDeviceCallFunc {

  }

  /**
   * Hint state starts at 0 for ready, so an int field left at its default reads as ready rather
   * than shown or disabled.
   */
  public static final int Device_kUnmuteHintStateReady = 0;
  public static final int Device_kUnmuteHintStateShown = 1;
  public static final int Device_kUnmuteHintStateDisabled = 2;

  @IntDef({Device_kUnmuteHintStateReady,
      Device_kUnmuteHintStateShown,
      Device_kUnmuteHintStateDisabled})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetDeviceUnmuteMicHintState {

  }

}
