/*
 * Integer codes shared across the SDK for meeting concepts such as noise suppression mode, hangup
 * reason, media state and type, client instance type, host and role, user association, stream
 * size, audio routing, driver status, invite status and log level. Each group is paired with an
 * @IntDef annotation listing its allowed values. Because retention is SOURCE, Android lint checks
 * annotated parameters and fields at build time, but nothing reaches the class file and any int is
 * accepted at runtime. Every constant is a compile-time public static final int, so callers inline
 * the number and only see a changed value after they are recompiled.
 */
package com.tencent.wemeet.sdk.appcommon.define;

import androidx.annotation.IntDef;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Has no state and no methods; it is used only through its static constants and nested annotation
 * types.
 */
public class WemeetSdkDef {

  /* AudioAnsMode */
  public static final int kAudioAnsModeDisable = 0;
  /**
   * Modes run from 0 for disabled up to 4 with no gaps, so the annotation accepts exactly 0 to 4.
   */
  public static final int kAudioAnsModeLow = 1;
  public static final int kAudioAnsModeMedium = 2;
  public static final int kAudioAnsModeHigh = 3;
  public static final int kAudioAnsModeAggressive = 4;

  @IntDef({
      kAudioAnsModeDisable,
      kAudioAnsModeLow,
      kAudioAnsModeMedium,
      kAudioAnsModeHigh,
      kAudioAnsModeAggressive
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface AudioAnsMode {

  }

  /* HangupReason */
  public static final int kHangupReason_UserHangup = 1;
  /**
   * Reasons start at 1, so 0 is not a member and an int field left at its default does not hold a
   * valid reason.
   */
  public static final int kHangupReason_CancelInvite = 2;
  public static final int kHangupReason_HostKickOut = 3;
  public static final int kHangupReason_InviteTimeout = 4;
  public static final int kHangupReason_HeartTimeout = 5;
  public static final int kHangupReason_SystemHangup = 6;
  public static final int kHangupReason_KickOutEachOther = 7;

  @IntDef({
      kHangupReason_UserHangup,
      kHangupReason_CancelInvite,
      kHangupReason_HostKickOut,
      kHangupReason_InviteTimeout,
      kHangupReason_HeartTimeout,
      kHangupReason_SystemHangup,
      kHangupReason_KickOutEachOther
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface HangupReason {


  }

  /* mediastate */
  public static final int kMediaStateOn = 1;
  /**
   * Off is 0 and None is -1, so a plain test like state != 0 would treat None as on; compare
   * against the named constants instead.
   */
  public static final int kMediaStateOff = 0;
  public static final int kMediaStateNone = -1;

  @IntDef({kMediaStateOn, kMediaStateOff, kMediaStateNone})
  @Retention(RetentionPolicy.SOURCE)
  public @interface MediaState {
    
  }

  /* mediatype */
  public static final int kMediaTypeAudio = 1;
  public static final int kMediaTypeVideo = 2;
  public static final int kMediaTypeShare = 3;
  public static final int kMediaTypeWhiteboard = 4;

  @IntDef({kMediaTypeAudio, kMediaTypeVideo, kMediaTypeShare, kMediaTypeWhiteboard})
  @Retention(RetentionPolicy.SOURCE)
  public @interface MediaType {
    
  }

  /* instancetype */
  public static final int kInstanceTypeNone = 0;

  /**
   * Codes come in separated blocks: 0 to 8, then 20 to 22, then 30, 32 and 33, then 50 and 51; 31
   * and every number between blocks belong to no constant.
   */
  public static final int kInstanceTypeWin = 1;
  public static final int kInstanceTypeMac = 2;
  public static final int kInstanceTypeAndroid = 3;
  public static final int kInstanceTypeIPhone = 4;
  public static final int kInstanceTypeWeb = 5;
  public static final int kInstanceTypeIPad = 6;
  public static final int kInstanceTypeAPad = 7;
  public static final int kInstanceTypeMiniProgram = 8;

  public static final int kInstanceTypeRoomsTouchWin = 20;
  public static final int kInstanceTypeRoomsMac = 21;
  public static final int kInstanceTypeRoomsAndroid = 22;

  public static final int kInstanceTypeControllerWin = 30;
  public static final int kInstanceTypeControllerAndroid = 32;
  public static final int kInstanceTypeControlleriOS = 33;

  public static final int kInstanceTypeRobot = 50;
  /**
   * kInstanceTypeEnd is one past kInstanceTypeRobot, and because it is listed in the annotation
   * below, lint accepts it as an instance type value.
   */
  public static final int kInstanceTypeEnd = 51;

  @IntDef({
      kInstanceTypeNone,
      kInstanceTypeWin,
      kInstanceTypeMac,
      kInstanceTypeAndroid,
      kInstanceTypeIPhone,
      kInstanceTypeWeb,
      kInstanceTypeIPad,
      kInstanceTypeAPad,
      kInstanceTypeMiniProgram,
      kInstanceTypeRoomsTouchWin,
      kInstanceTypeRoomsAndroid,
      kInstanceTypeRoomsMac,
      kInstanceTypeControllerWin,
      kInstanceTypeControllerAndroid,
      kInstanceTypeControlleriOS,
      kInstanceTypeRobot,
      kInstanceTypeEnd
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface InstanceType {
    
  }

  /* InMeetingUserType */
  public static final int kInMeetingUserTypeVoip = 1;
  /**
   * Pstn is 2 and Voip is 1; the annotation lists them in reverse, which does not matter to lint.
   */
  public static final int kInMeetingUserTypePstn = 2;

  @IntDef({kInMeetingUserTypePstn, kInMeetingUserTypeVoip})
  @Retention(RetentionPolicy.SOURCE)
  public @interface InMeetingUserType {
    
  }

  /* HostType */
  public static final int kHostTypeNULL = 0;
  /* 主持人 */
  public static final int kHostTypeMain = 1;
  /* cohost */
  public static final int kHostTypeCo = 2;

  /**
   * Main host 1 and cohost 2 carry the same numbers as kRoleTypeHost and kRoleTypeCoHost below,
   * and 0 is the empty value in both groups, so these three ints read the same under either
   * annotation.
   */
  @IntDef({kHostTypeNULL, kHostTypeMain, kHostTypeCo})
  @Retention(RetentionPolicy.SOURCE)
  public @interface HostType {
    
  }

  /* RoleType */
  public static final int kRoleTypeNormalUser = 3;
  /**
   * Together with host 1, cohost 2 and null 0 declared further down, role values cover 0 to 8 with
   * no gaps, although they are not declared in order.
   */
  public static final int kRoleTypeInsidePanelist = 4;
  public static final int kRoleTypeOutsidePanelist = 5;
  public static final int kRoleTypePanelist = 6;
  public static final int kRoleTypeAttendee = 7;

  /* 普通用户、主持人、联席主持人、外部嘉宾、内部嘉宾  定义一个隐藏值SI用户*/
  public static final int kRoleTypeSIUser = 8;
  public static final int kRoleTypeHost = 1;
  public static final int kRoleTypeCoHost = 2;
  public static final int kRoleTypeNULL = 0;

  @IntDef({kRoleTypeHost,
      kRoleTypeCoHost,
      kRoleTypeNULL,
      kRoleTypeNormalUser,
      kRoleTypeInsidePanelist,
      kRoleTypeOutsidePanelist,
      kRoleTypePanelist,
      kRoleTypeAttendee,
      kRoleTypeSIUser})
  @Retention(RetentionPolicy.SOURCE)
  public @interface RoleType {
    
  }

  /* UserAssociateType */
  //voip
  public static final int kVoipUserIndependent = 1;
  /**
   * Voip kinds use 1 and 3 and pstn kinds use 2, 5, 6 and 7, interleaved rather than in blocks, so
   * a range test cannot separate the two families; 4 belongs to no constant.
   */
  public static final int kVoipUserAssociateScreen = 3;

  //pstn
  public static final int kPstnUserIndependent = 2;
  public static final int kPstnUserAssociateAudio = 5;
  public static final int kPstnUserAssociateVideo = 6;
  public static final int kPstnUserAssociateSip = 7;

  public static final int kWeworkUser = 8;

  @IntDef({kVoipUserIndependent,
      kVoipUserAssociateScreen,
      kPstnUserIndependent,
      kPstnUserAssociateAudio,
      kPstnUserAssociateVideo,
      kPstnUserAssociateSip,
      kWeworkUser})
  @Retention(RetentionPolicy.SOURCE)
  public @interface UserAssociateType {
    
  }

  /* VideoStreamSizeType */
  public static final int kVideoStreamSizeTypeBig = 1;
  /**
   * Sizes go from big at 1 to small at 3; 0 is not a member.
   */
  public static final int kVideoStreamSizeTypeMiddle = 2;
  public static final int kVideoStreamSizeTypeSmall = 3;

  @IntDef({kVideoStreamSizeTypeBig, kVideoStreamSizeTypeMiddle, kVideoStreamSizeTypeSmall})
  @Retention(RetentionPolicy.SOURCE)
  public @interface VideoStreamSizeType {
    
  }


  /* AudioConnectMode */
  public static final int kAudioConnectNone = 0;
  /**
   * None is 0, so an int field left at its default reads as no audio connection.
   */
  public static final int kAudioConnectLocal = 1;
  public static final int kAudioConnectPstn = 2;

  @IntDef({kAudioConnectLocal, kAudioConnectPstn, kAudioConnectNone})
  @Retention(RetentionPolicy.SOURCE)
  public @interface AudioConnectMode {
    
  }

  /* AudioOutputMute */
  public static final int kAudioOutputNormal = 1;
  /**
   * Normal output is 1 and mute is 0, so the int means output enabled; a boolean muted flag has to
   * be mapped, not passed straight through.
   */
  public static final int kAudioOutputMute = 0;
  @IntDef({kAudioOutputNormal, kAudioOutputMute})
  @Retention(RetentionPolicy.SOURCE)
  public @interface AudioOutputMute {
    
  }

  /* kAudioDriverStatus */
  public static final int kAudioDriverStatusNone = 0;
  /**
   * Status 0 means none, and the problem and recovery states follow from 1 to 4.
   */
  public static final int kAudioDriverStatusNotWork = 1;
  public static final int kAudioDriverStatusReboot = 2;
  public static final int kAudioDriverStatusResume = 3;
  public static final int kAudioDriverStatusNoCallback = 4;
  @IntDef({kAudioDriverStatusNone, kAudioDriverStatusNotWork,
      kAudioDriverStatusReboot,
      kAudioDriverStatusResume,
      kAudioDriverStatusNoCallback})
  @Retention(RetentionPolicy.SOURCE)
  public @interface AudioDriverStatus {
    
  }

  /**
   * Statuses run from 1 to 13 with no gaps, but unknown is 100, so a check for values up to 13
   * would reject the unknown status.
   */
  public static final int kInviteStatusTypeInviting = 1;

  public static final int kInviteStatusTypeFailed = 2;       //未呼通
  /**
   * Refused at 3 and Refuse at 6 are separate codes and cannot stand in for each other.
   */
  public static final int kInviteStatusTypeRefused = 3;      //已拒绝
  public static final int kInviteStatusTypeInMeeting = 4;    //正在会议中
  public static final int kInviteStatusTypeCancelInvite = 5; //取消邀请
  public static final int kInviteStatusTypeRefuse = 6;       //拒绝
  public static final int kInviteStatusTypeBusy = 7;         //被叫方忙
  public static final int kInviteStatusTypeUnregistered = 8; //被叫方未注册
  public static final int kInviteStatusTypeRouteUnreachable = 9; //不可路由
  public static final int kInviteStatusTypeConnectioFailure = 10; //连接失败
  public static final int kInviteStatusTypeRefusedAfterAnswered = 11; //被邀请人已应答，但是马上又被叫方拒绝
  public static final int kInviteStatusTypeWaitingAnswer = 12; //等待被叫方接受会议
  public static final int kInviteStatusTypeTelecomOperatorsError = 13; //运营商错误
  public static final int kInviteStatusTypeUnknown = 100; //未知状态

  @IntDef({kInviteStatusTypeFailed, kInviteStatusTypeRefused, kInviteStatusTypeInviting,
      kInviteStatusTypeInMeeting, kInviteStatusTypeCancelInvite, kInviteStatusTypeRefuse,
      kInviteStatusTypeBusy, kInviteStatusTypeUnregistered, kInviteStatusTypeRouteUnreachable,
      kInviteStatusTypeConnectioFailure, kInviteStatusTypeRefusedAfterAnswered,
      kInviteStatusTypeWaitingAnswer,
      kInviteStatusTypeTelecomOperatorsError, kInviteStatusTypeUnknown})

  @Retention(RetentionPolicy.SOURCE)
  public @interface InviteStatusType {



  }

  /* LogLevel */
  public static final int kLogLevelFault = 1;
  /**
   * Levels run from 1 for Fault to 7 for Debug with no gaps.
   */
  public static final int kLogLevelCPE = 2; //critical programming error
  public static final int kLogLevelError = 3;
  public static final int kLogLevelWarning = 4;
  public static final int kLogLevelCP = 5; //客户编程方面留意
  public static final int kLogLevelINFO = 6;
  public static final int kLogLevelDebug = 7;

  @IntDef({kLogLevelFault, kLogLevelCPE, kLogLevelError, kLogLevelWarning,
      kLogLevelCP, kLogLevelINFO, kLogLevelDebug})
  @Retention(RetentionPolicy.SOURCE)
  public @interface LogLevel {
    
  }

}
