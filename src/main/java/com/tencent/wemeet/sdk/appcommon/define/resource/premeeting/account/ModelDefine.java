/*
 * Defines integer codes for several account-related modules: events, call functions, states,
 * account types and roles. Each group pairs a nested annotation marked @IntDef with the public
 * static final int constants it admits. The annotations have SOURCE retention, so they are dropped
 * from the class files; Android lint uses them at build time to flag an int that isn't one of the
 * listed constants, and nothing is checked at run time. Groups reuse the same small numbers, so a
 * bare value means something only together with the annotation or group it belongs to.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.account;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only constants and nested annotation types, with no instance state. Every field is a
 * compile-time constant, so javac copies its literal into each caller, and a changed number only
 * reaches code that is rebuilt against this class.
 */
public class ModelDefine {
    /**
     * The braces list the only values lint accepts where wemeetTimezoneTimezoneEvent is applied. A
     * constant declared below but left out of the braces is rejected as an argument of this type,
     * so each new code must be added both here and as a field.
     */
    @IntDef({Timezone_kEventUpdateLocalTimezoneInfo,Timezone_kEventLocalTimezoneInfoDidUpdated})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetTimezoneTimezoneEvent {}
    /**
     * Event codes start at 1 and run without gaps. The values 1 and 2 also appear in the
     * call-function group below, so an event number and a call number can be equal and are told
     * apart only by the annotation that carries them.
     */
    public static final int Timezone_kEventUpdateLocalTimezoneInfo = 1;
    public static final int Timezone_kEventLocalTimezoneInfoDidUpdated = 2;

    /**
     * Nine codes, numbered 1 through 9 in the same order as the list. Because SOURCE retention
     * discards the annotation, a method whose parameter has this type still receives any int at
     * run time, for example 10. Only lint catches such a value, and only when it is written as a
     * literal or constant in source.
     */
    @IntDef({Timezone_kCallFuncUpdateTimezoneInfo,Timezone_kCallFuncUpdateTimezoneList,Timezone_kCallFuncGetTimezoneInfo,Timezone_kCallFuncGetTimezoneList,Timezone_kCallFuncChangeTimeZoneUrumqiToShanghai,Timezone_kCallFuncSetTimezoneCache,Timezone_kCallFuncGetTimeZoneCache,Timezone_kCallFuncGetTimezoneInfoWithTimezoneId,Timezone_kCallFuncUpdateLocalTimezoneInfo})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetTimezoneTimezoneCallFunc {}
    public static final int Timezone_kCallFuncUpdateTimezoneInfo = 1;
    public static final int Timezone_kCallFuncUpdateTimezoneList = 2;
    public static final int Timezone_kCallFuncGetTimezoneInfo = 3;
    public static final int Timezone_kCallFuncGetTimezoneList = 4;
    public static final int Timezone_kCallFuncChangeTimeZoneUrumqiToShanghai = 5;
    public static final int Timezone_kCallFuncSetTimezoneCache = 6;
    public static final int Timezone_kCallFuncGetTimeZoneCache = 7;
    public static final int Timezone_kCallFuncGetTimezoneInfoWithTimezoneId = 8;
    public static final int Timezone_kCallFuncUpdateLocalTimezoneInfo = 9;

    /**
     * Two outcome events, 1 and 2, and no 0 in this group. An int field left at Java's default of
     * 0 therefore never matches either code.
     */
    @IntDef({PolicyLawful_kEventCheckNeedLawfulComplete,PolicyLawful_kEventCheckNeedLawfulError})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPolicyLawfulPolicyLawfulEvent {}
    public static final int PolicyLawful_kEventCheckNeedLawfulComplete = 1;
    public static final int PolicyLawful_kEventCheckNeedLawfulError = 2;

    /**
     * The list order differs from the numeric order. PolicyLawful_kCallFuncQueryReportPolicyUpdate
     * comes last yet holds 1, because lint checks membership, not position. The group still covers
     * 0 through 7 with no duplicate values.
     */
    @IntDef({PolicyLawful_kCallCheckNeedLawful,PolicyLawful_kCallGetSSOLawfulAgreementUrl,PolicyLawful_kCallGetPCWebRegisterAgreementUrl,PolicyLawful_kCallGetOverseasGuestLawfulAgreementUrl,PolicyLawful_kCallGetGoogleLoginWebUrl,PolicyLawful_kCallGetOverseasWebRegisterAgreementUrl,PolicyLawful_kCallGetOverseasLoginAgreementUrl,PolicyLawful_kCallFuncQueryReportPolicyUpdate})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPolicyLawfulPolicyLawfulCallFunc {}
    /**
     * This group starts at 0 rather than 1. A default-initialized int therefore equals
     * PolicyLawful_kCallCheckNeedLawful, and 0 can't be used to mean "not set" for this type.
     */
    public static final int PolicyLawful_kCallCheckNeedLawful = 0;
    public static final int PolicyLawful_kCallGetSSOLawfulAgreementUrl = 2;
    public static final int PolicyLawful_kCallGetPCWebRegisterAgreementUrl = 3;
    public static final int PolicyLawful_kCallGetOverseasGuestLawfulAgreementUrl = 4;
    public static final int PolicyLawful_kCallGetGoogleLoginWebUrl = 5;
    public static final int PolicyLawful_kCallGetOverseasWebRegisterAgreementUrl = 6;
    public static final int PolicyLawful_kCallGetOverseasLoginAgreementUrl = 7;
    /**
     * Value 1 sits numerically between the 0 and 2 declared above, though it is declared after 7.
     * Numbering a new code by its line position would collide with an existing value, so a new
     * code takes the first free value, 8.
     */
    public static final int PolicyLawful_kCallFuncQueryReportPolicyUpdate = 1;

    /**
     * A one-member set: lint accepts only QueryContact_kTypeSms, which is 1, wherever this
     * annotation is applied. Any other service type needs a new constant and a matching entry in
     * these braces.
     */
    @IntDef({QueryContact_kTypeSms})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetQueryContactServiceType {}
    public static final int QueryContact_kTypeSms = 1;

    /**
     * Events 1 to 4 carry the same numbers as the first four same-named call functions in the next
     * group. For example, QueryCountryCode is 1 in both and CheckCountryCode is 4 in both.
     */
    @IntDef({QueryContact_kEventQueryCountryCodeComplete,QueryContact_kEventQueryContactComplete,QueryContact_kEventGetDefaultCountryComplete,QueryContact_kEventCheckCountryCodeComplete})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetQueryContactQueryContactEvent {}
    public static final int QueryContact_kEventQueryCountryCodeComplete = 1;
    public static final int QueryContact_kEventQueryContactComplete = 2;
    public static final int QueryContact_kEventGetDefaultCountryComplete = 3;
    public static final int QueryContact_kEventCheckCountryCodeComplete = 4;

    /**
     * Six codes, 1 to 6. Codes 5 and 6, CancelQueryContact and ReloadCountryCodeResource, have no
     * same-named event in the group above, so the event-to-call pairing by number stops at 4.
     */
    @IntDef({QueryContact_kCallFuncQueryCountryCode,QueryContact_kCallFuncQueryContact,QueryContact_kCallFuncGetDefaultCountry,QueryContact_kCallFuncCheckCountryCode,QueryContact_kCallFuncCancelQueryContact,QueryContact_kCallFuncReloadCountryCodeResource})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetQueryContactQueryContactCallFunc {}
    public static final int QueryContact_kCallFuncQueryCountryCode = 1;
    public static final int QueryContact_kCallFuncQueryContact = 2;
    public static final int QueryContact_kCallFuncGetDefaultCountry = 3;
    public static final int QueryContact_kCallFuncCheckCountryCode = 4;
    public static final int QueryContact_kCallFuncCancelQueryContact = 5;
    public static final int QueryContact_kCallFuncReloadCountryCodeResource = 6;

    /**
     * Unlike most groups here, both practice-center groups count from 0. That makes 0 a real code,
     * PracticeCenter_kEventRedDotUpdate, so 0 cannot stand for an unset value.
     */
    @IntDef({PracticeCenter_kEventRedDotUpdate,PracticeCenter_kEventMyCardListUpdate})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPracticeCenterPracticeCenterEvent {}
    public static final int PracticeCenter_kEventRedDotUpdate = 0;
    public static final int PracticeCenter_kEventMyCardListUpdate = 1;

    @IntDef({PracticeCenter_kCallGetMyCardInfo,PracticeCenter_kCallGetCachedCardInfo,PracticeCenter_kCallGetMyCardList,PracticeCenter_kCallGetMyCardUrl,PracticeCenter_kCallGetRedDot,PracticeCenter_kCallClearRedDot,PracticeCenter_kCallGetAvatarRedDot,PracticeCenter_kCallClearAvatarRedDot})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPracticeCenterCallFunc {}
    /**
     * These reuse the event group's numbers: 0 and 1 here are GetMyCardInfo and GetCachedCardInfo,
     * while 0 and 1 above are RedDotUpdate and MyCardListUpdate. A logged or stored bare int is
     * ambiguous unless its group is known.
     */
    public static final int PracticeCenter_kCallGetMyCardInfo = 0;
    public static final int PracticeCenter_kCallGetCachedCardInfo = 1;
    public static final int PracticeCenter_kCallGetMyCardList = 2;
    public static final int PracticeCenter_kCallGetMyCardUrl = 3;
    /**
     * The red-dot codes come in get/clear pairs, 4 with 5 and 6 with 7. Each get is even and the
     * clear that follows it is the next odd number.
     */
    public static final int PracticeCenter_kCallGetRedDot = 4;
    public static final int PracticeCenter_kCallClearRedDot = 5;
    public static final int PracticeCenter_kCallGetAvatarRedDot = 6;
    public static final int PracticeCenter_kCallClearAvatarRedDot = 7;

    /**
     * Fourteen event codes, 1 through 14, each listed once and in the same order as their values.
     * The next free event value is 15.
     */
    @IntDef({Authorize_kEventStateUpdate,Authorize_kEventNotifyLogout,Authorize_kEventQueryQuickAuthResult,Authorize_kEventNetworkBreakup,Authorize_kEventAuthFailed,Authorize_kEventReconnectSuccess,Authorize_kEventReconnectFailed,Authorize_kEventReconnecting,Authorize_kEventReconnectStop,Authorize_kEventLocalDataLoaded,Authorize_kEventBackupAndLogoutSuccess,Authorize_kEventViolationAccount,Authorize_kEventUnAuthorized,Authorize_kEventCgiTokenExpired})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeAuthorizeEvent {}
    public static final int Authorize_kEventStateUpdate = 1;
    public static final int Authorize_kEventNotifyLogout = 2;
    public static final int Authorize_kEventQueryQuickAuthResult = 3;
    public static final int Authorize_kEventNetworkBreakup = 4;
    public static final int Authorize_kEventAuthFailed = 5;
    public static final int Authorize_kEventReconnectSuccess = 6;
    public static final int Authorize_kEventReconnectFailed = 7;
    public static final int Authorize_kEventReconnecting = 8;
    public static final int Authorize_kEventReconnectStop = 9;
    public static final int Authorize_kEventLocalDataLoaded = 10;
    public static final int Authorize_kEventBackupAndLogoutSuccess = 11;
    public static final int Authorize_kEventViolationAccount = 12;
    public static final int Authorize_kEventUnAuthorized = 13;
    public static final int Authorize_kEventCgiTokenExpired = 14;

    /**
     * State codes 1 to 8, with StateNone at 1 rather than 0. An int left at its Java default of 0
     * holds no valid state, and lint flags a literal 0 passed where this annotation is required.
     */
    @IntDef({Authorize_kStateStateNone,Authorize_kStateStateAuthorized,Authorize_kStateStateAuthing,Authorize_kStateStateUnauthorized,Authorize_kStateStateOffline,Authorize_kStateStateAuthFailed,Authorize_kStateStateReAuthing,Authorize_kStateStateCancelAuth})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeState {}
    public static final int Authorize_kStateStateNone = 1;
    public static final int Authorize_kStateStateAuthorized = 2;
    public static final int Authorize_kStateStateAuthing = 3;
    public static final int Authorize_kStateStateUnauthorized = 4;
    public static final int Authorize_kStateStateOffline = 5;
    public static final int Authorize_kStateStateAuthFailed = 6;
    public static final int Authorize_kStateStateReAuthing = 7;
    public static final int Authorize_kStateStateCancelAuth = 8;

    @IntDef({Authorize_kCallFuncAuthorize,Authorize_kCallFuncUnauthorize,Authorize_kCallFuncQueryAuthData,Authorize_kCallFuncQueryAuthResult,Authorize_kCallFuncAuthorizeAsVisitor,Authorize_kCallFuncReconnect,Authorize_kCallFuncDisconnect,Authorize_kCallFuncQueryCanQuickAuth,Authorize_kCallFuncIsAuthed,Authorize_kCallFuncQueryAuthState,Authorize_kCallFuncResume,Authorize_kCallFuncPause,Authorize_kCallFuncAccountAuthorize,Authorize_kCallFuncSSOAuthorize,Authorize_kCallFuncReconnectIfAppSnap,Authorize_kCallFuncGetRegisterUrl,Authorize_kCallFuncGetResetPassworkUrl,Authorize_kkCallFuncCheckIsGuest,Authorize_kCallFuncNotifyIfNeeded,Authorize_kCallFuncGetQRCode,Authorize_kCallFuncSaveKickoutDialogParams,Authorize_kCallFuncSaveSecurityTipsParams,Authorize_kCallFuncContinueWithAuthorizeConflict,Authorize_kCallGetKickoutDialogParams,Authorize_kCallGetSecurityTipsParams,Authorize_kCallGetIsAppResumed,Authorize_kCallGetScanUrlParams,Authorize_kCallBackupAndLogout,Authorize_kCallGetBackupInfo,Authorize_kCallSetIsAccountViolation,Authorize_kCallGetIsAccountViolation,Authorize_kCallFuncWeworkRingAuthorize,Authorize_kCallFuncGetWechatTicket})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeAuthorizeCallFunc {}
    /**
     * Numbering starts at 1, as in the Authorize event and state groups. A bare 1 could therefore
     * be a call, an event or a state, so the annotation belongs on every parameter or return value
     * that carries one of these codes.
     */
    public static final int Authorize_kCallFuncAuthorize = 1;
    public static final int Authorize_kCallFuncUnauthorize = 2;
    public static final int Authorize_kCallFuncQueryAuthData = 3;
    public static final int Authorize_kCallFuncQueryAuthResult = 4;
    public static final int Authorize_kCallFuncAuthorizeAsVisitor = 5;
    public static final int Authorize_kCallFuncReconnect = 6;
    public static final int Authorize_kCallFuncDisconnect = 7;
    public static final int Authorize_kCallFuncQueryCanQuickAuth = 8;
    public static final int Authorize_kCallFuncIsAuthed = 9;
    public static final int Authorize_kCallFuncQueryAuthState = 10;
    public static final int Authorize_kCallFuncResume = 11;
    public static final int Authorize_kCallFuncPause = 12;
    public static final int Authorize_kCallFuncAccountAuthorize = 13;
    public static final int Authorize_kCallFuncSSOAuthorize = 14;
    public static final int Authorize_kCallFuncReconnectIfAppSnap = 15;
    public static final int Authorize_kCallFuncGetRegisterUrl = 16;
    public static final int Authorize_kCallFuncGetResetPassworkUrl = 17;
    /**
     * The braces above refer to this identifier exactly as spelled. Renaming it in one place
     * without the other stops the annotation from compiling.
     */
    public static final int Authorize_kkCallFuncCheckIsGuest = 18;
    public static final int Authorize_kCallFuncNotifyIfNeeded = 19;
    public static final int Authorize_kCallFuncGetQRCode = 20;
    public static final int Authorize_kCallFuncSaveKickoutDialogParams = 21;
    public static final int Authorize_kCallFuncSaveSecurityTipsParams = 22;
    public static final int Authorize_kCallFuncContinueWithAuthorizeConflict = 23;
    public static final int Authorize_kCallGetKickoutDialogParams = 24;
    public static final int Authorize_kCallGetSecurityTipsParams = 25;
    public static final int Authorize_kCallGetIsAppResumed = 26;
    public static final int Authorize_kCallGetScanUrlParams = 27;
    public static final int Authorize_kCallBackupAndLogout = 28;
    public static final int Authorize_kCallGetBackupInfo = 29;
    public static final int Authorize_kCallSetIsAccountViolation = 30;
    public static final int Authorize_kCallGetIsAccountViolation = 31;
    public static final int Authorize_kCallFuncWeworkRingAuthorize = 32;
    /**
     * The last of 33 codes, which cover 1 through 33 with no gaps. A new authorize call takes 34
     * and must also be added to the braces above.
     */
    public static final int Authorize_kCallFuncGetWechatTicket = 33;

    /**
     * Account type values are sparse: 0, 1, 2, 11 and 15. Only these five pass the lint check, so
     * a literal such as 3 or 12 is flagged where this annotation is required, and a switch over
     * this type needs no cases for the gaps.
     */
    @IntDef({AccountProfile_kAccountFree,AccountProfile_kAccountProfession,AccountProfile_kAccountEnterprise,AccountProfile_kAccountTeam,AccountProfile_kAccountEnterpriseFree})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountProfileAccountType {}
    public static final int AccountProfile_kAccountFree = 0;
    public static final int AccountProfile_kAccountProfession = 1;
    public static final int AccountProfile_kAccountEnterprise = 2;
    /**
     * The values jump from 2 to 11 and then to 15. A type can't be computed as an offset from
     * AccountProfile_kAccountFree or used as a dense array index: a five-element array indexed by
     * AccountProfile_kAccountTeam would throw at index 11.
     */
    public static final int AccountProfile_kAccountTeam = 11;
    public static final int AccountProfile_kAccountEnterpriseFree = 15;

    /**
     * Eight operations numbered 1 to 8 in declaration order, with no zero value. A
     * default-initialized 0 matches none of them.
     */
    @IntDef({AccountProfile_kOperateSetNickName,AccountProfile_kOperateSetEmail,AccountProfile_kOperateBindWechat,AccountProfile_kOperateUnBindWechat,AccountProfile_kOperateSwitchAvatar,AccountProfile_kOperateResetPassword,AccountProfile_kOperateDelayShowToast,AccountProfile_kOperateSetPhone})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountProfileOperateType {}
    public static final int AccountProfile_kOperateSetNickName = 1;
    public static final int AccountProfile_kOperateSetEmail = 2;
    public static final int AccountProfile_kOperateBindWechat = 3;
    public static final int AccountProfile_kOperateUnBindWechat = 4;
    public static final int AccountProfile_kOperateSwitchAvatar = 5;
    public static final int AccountProfile_kOperateResetPassword = 6;
    public static final int AccountProfile_kOperateDelayShowToast = 7;
    public static final int AccountProfile_kOperateSetPhone = 8;

    /**
     * Two districts, 0 and 1. A default 0 equals AccountProfile_kAccountDistricInternal, so a
     * field that was never assigned reads as that district and not as unknown.
     */
    @IntDef({AccountProfile_kAccountDistricInternal,AccountProfile_kAccountDistricOverseas})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountProfileAccountDistrictType {}
    public static final int AccountProfile_kAccountDistricInternal = 0;
    public static final int AccountProfile_kAccountDistricOverseas = 1;

    /**
     * Twenty profile events, 1 to 20. Many share a name with a call function in the next group but
     * not its number: SetNickName is event 2 but call 4, and SetPhone is event 20 but call 19. An
     * event can't be mapped to its call by value.
     */
    @IntDef({AccountProfile_kAccountEventUpdateProfileErr,AccountProfile_kAccountEventSetNickName,AccountProfile_kAccountEventSetEmail,AccountProfile_kAccountEventSendEmailCode,AccountProfile_kAccountEventUnBindWechat,AccountProfile_kAccountEventSwitchAvatar,AccountProfile_kAccountEventOperateSuccess,AccountProfile_kAccountEventReceiveUIConfig,AccountProfile_kAccountEventUIConfigImageDownloadSuccess,AccountProfile_kAccountEventBindWechat,AccountProfile_kAccountEventReceiveCorpType,AccountProfile_kAccountEventUpdateProfile,AccountProfile_kAccountEventAvatarUrlUpdate,AccountProfile_kAccountEventPayPlanUpgrade,AccountProfile_kAccountEventPayPlanRenewal,AccountProfile_kAccountEventPayPlanExpand,AccountProfile_kAccountEventCheckUpdate,AccountProfile_kAccountEventPayPlanDowngrade,AccountProfile_kAccountEventResetAvatar,AccountProfile_kAccountEventSetPhone})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountProfileAccountProfileEvent {}
    public static final int AccountProfile_kAccountEventUpdateProfileErr = 1;
    public static final int AccountProfile_kAccountEventSetNickName = 2;
    public static final int AccountProfile_kAccountEventSetEmail = 3;
    public static final int AccountProfile_kAccountEventSendEmailCode = 4;
    public static final int AccountProfile_kAccountEventUnBindWechat = 5;
    public static final int AccountProfile_kAccountEventSwitchAvatar = 6;
    public static final int AccountProfile_kAccountEventOperateSuccess = 7;
    public static final int AccountProfile_kAccountEventReceiveUIConfig = 8;
    public static final int AccountProfile_kAccountEventUIConfigImageDownloadSuccess = 9;
    public static final int AccountProfile_kAccountEventBindWechat = 10;
    public static final int AccountProfile_kAccountEventReceiveCorpType = 11;
    public static final int AccountProfile_kAccountEventUpdateProfile = 12;
    public static final int AccountProfile_kAccountEventAvatarUrlUpdate = 13;
    public static final int AccountProfile_kAccountEventPayPlanUpgrade = 14;
    public static final int AccountProfile_kAccountEventPayPlanRenewal = 15;
    public static final int AccountProfile_kAccountEventPayPlanExpand = 16;
    public static final int AccountProfile_kAccountEventCheckUpdate = 17;
    public static final int AccountProfile_kAccountEventPayPlanDowngrade = 18;
    public static final int AccountProfile_kAccountEventResetAvatar = 19;
    public static final int AccountProfile_kAccountEventSetPhone = 20;

    /**
     * Nineteen call codes, 1 to 19 with no gaps, declared in value order. The next free value is
     * 20.
     */
    @IntDef({AccountProfile_kCallFuncUpdateProfile,AccountProfile_kCallFuncGetProfileUIConfig,AccountProfile_kCallFuncQueryUIConfig,AccountProfile_kCallFuncSetNickName,AccountProfile_kCallFuncSetEmail,AccountProfile_kCallFuncSendEmailCode,AccountProfile_kCallFuncUnBindWechat,AccountProfile_kCallFuncSwitchAvatar,AccountProfile_kCallFuncOperateSuccess,AccountProfile_kCallFuncBindWechat,AccountProfile_kCallFuncGetCorpType,AccountProfile_kCallFuncQueryProfile,AccountProfile_kCallFuncGetWechatQRCodeUrl,AccountProfile_kCallFuncQueryAccountType,AccountProfile_kCallFuncClearProfile,AccountProfile_kCallFuncGetActivePayPlan,AccountProfile_kCallFuncGetFeedbackUrl,AccountProfile_kCallFuncGetTucaoUrl,AccountProfile_kCallFuncSetPhone})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountProfileAccountProfileCallFunc {}
    public static final int AccountProfile_kCallFuncUpdateProfile = 1;
    public static final int AccountProfile_kCallFuncGetProfileUIConfig = 2;
    public static final int AccountProfile_kCallFuncQueryUIConfig = 3;
    public static final int AccountProfile_kCallFuncSetNickName = 4;
    public static final int AccountProfile_kCallFuncSetEmail = 5;
    public static final int AccountProfile_kCallFuncSendEmailCode = 6;
    public static final int AccountProfile_kCallFuncUnBindWechat = 7;
    public static final int AccountProfile_kCallFuncSwitchAvatar = 8;
    public static final int AccountProfile_kCallFuncOperateSuccess = 9;
    public static final int AccountProfile_kCallFuncBindWechat = 10;
    public static final int AccountProfile_kCallFuncGetCorpType = 11;
    public static final int AccountProfile_kCallFuncQueryProfile = 12;
    public static final int AccountProfile_kCallFuncGetWechatQRCodeUrl = 13;
    public static final int AccountProfile_kCallFuncQueryAccountType = 14;
    public static final int AccountProfile_kCallFuncClearProfile = 15;
    public static final int AccountProfile_kCallFuncGetActivePayPlan = 16;
    public static final int AccountProfile_kCallFuncGetFeedbackUrl = 17;
    public static final int AccountProfile_kCallFuncGetTucaoUrl = 18;
    public static final int AccountProfile_kCallFuncSetPhone = 19;

    /**
     * Corp status codes 0 to 2, with AccountCorpStatusCurrentLoginUse at 0. A zero default reads
     * as that status, not as a missing one.
     */
    @IntDef({Account_kAccountCorpStatusCurrentLoginUse,Account_kAccountCorpStatusExpired,Account_kAccountCorpStatusForbidden})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountAccountCorpStatusType {}
    public static final int Account_kAccountCorpStatusCurrentLoginUse = 0;
    public static final int Account_kAccountCorpStatusExpired = 1;
    public static final int Account_kAccountCorpStatusForbidden = 2;

    /**
     * Roles 0 to 3 with Account_kAccountCorpUserRoleUnknown at 0. Unlike the status group above,
     * an unset int here falls on the unknown role.
     */
    @IntDef({Account_kAccountCorpUserRoleUnknown,Account_kAccountCorpUserRoleAdmin,Account_kAccountCorpUserRoleManager,Account_kAccountCorpUserRoleMember})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountAccountCorpUserRoleType {}
    public static final int Account_kAccountCorpUserRoleUnknown = 0;
    public static final int Account_kAccountCorpUserRoleAdmin = 1;
    public static final int Account_kAccountCorpUserRoleManager = 2;
    public static final int Account_kAccountCorpUserRoleMember = 3;

    /**
     * Thirty event codes, 1 to 30, each used once. Both this list and the declarations below put
     * RegisterAndLoginBySms (24) before GetSSOURL (23), so list position does not give the value.
     */
    @IntDef({Account_kAccountEventSendSms,Account_kAccountEventCheckPhone,Account_kAccountEventRegister,Account_kAccountEventLoginBySmsCode,Account_kAccountEventResetPassword,Account_kAccountEventPasswordLogin,Account_kAccountEventAppleBind,Account_kAccountEventGoogleBind,Account_kAccountEventWechatBind,Account_kAccountEventWechatCheckBind,Account_kAccountEventGoogleCheckBind,Account_kAccountEventAppleCheckBind,Account_kAccountEventAuthorize,Account_kAccountEventGoogleAurhorize,Account_kAccountEventIsPhoneBoundWithApple,Account_kAccountEventIsPhoneBoundWithGoogle,Account_kAccountEventIsPhoneBoundWithWechat,Account_kAccountEventCheckSmsCode,Account_kAccountEventCheckSSOCode,Account_kAccountEventLoginHistory,Account_kAccountEventSendResult,Account_kAccountEventSendCancel,Account_kAccountEventRegisterAndLoginBySms,Account_kAccountEventGetSSOURL,Account_kAccountEventGetMiniProgramCodeUrl,Account_kAccountEventRequestIdentityListFinished,Account_kAccountEventGetToken,Account_kAccountEventGetCorpUserRole,Account_kAccountEventGetCorpPayInfo,Account_kAccountEventSSOCheckLawful})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountAccountEvent {}
    public static final int Account_kAccountEventSendSms = 1;
    public static final int Account_kAccountEventCheckPhone = 2;
    public static final int Account_kAccountEventRegister = 3;
    public static final int Account_kAccountEventLoginBySmsCode = 4;
    public static final int Account_kAccountEventResetPassword = 5;
    public static final int Account_kAccountEventPasswordLogin = 6;
    public static final int Account_kAccountEventAppleBind = 7;
    public static final int Account_kAccountEventGoogleBind = 8;
    public static final int Account_kAccountEventWechatBind = 9;
    public static final int Account_kAccountEventWechatCheckBind = 10;
    public static final int Account_kAccountEventGoogleCheckBind = 11;
    public static final int Account_kAccountEventAppleCheckBind = 12;
    public static final int Account_kAccountEventAuthorize = 13;
    public static final int Account_kAccountEventGoogleAurhorize = 14;
    public static final int Account_kAccountEventIsPhoneBoundWithApple = 15;
    public static final int Account_kAccountEventIsPhoneBoundWithGoogle = 16;
    public static final int Account_kAccountEventIsPhoneBoundWithWechat = 17;
    public static final int Account_kAccountEventCheckSmsCode = 18;
    public static final int Account_kAccountEventCheckSSOCode = 19;
    public static final int Account_kAccountEventLoginHistory = 20;
    public static final int Account_kAccountEventSendResult = 21;
    public static final int Account_kAccountEventSendCancel = 22;
    /**
     * Declared out of numeric order: 24 comes before the 23 on the next line. When adding an
     * event, take the value after the current maximum, 31, rather than counting lines.
     */
    public static final int Account_kAccountEventRegisterAndLoginBySms = 24;
    public static final int Account_kAccountEventGetSSOURL = 23;
    public static final int Account_kAccountEventGetMiniProgramCodeUrl = 25;
    public static final int Account_kAccountEventRequestIdentityListFinished = 26;
    public static final int Account_kAccountEventGetToken = 27;
    public static final int Account_kAccountEventGetCorpUserRole = 28;
    public static final int Account_kAccountEventGetCorpPayInfo = 29;
    public static final int Account_kAccountEventSSOCheckLawful = 30;

    /**
     * Thirty-nine call codes cover 1 to 39 exactly once, but in a shuffled declaration order. For
     * example, value 6 is Account_kCallCheckSSOCode, declared after 18, and 13 and 14 sit after
     * 16.
     */
    @IntDef({Account_kCallFuncRegister,Account_kCallFuncCheckPhoneExist,Account_kCallFuncSendSmsCode,Account_kCallFuncSmsCodeLogin,Account_kCallGetSSOURL,Account_kCallResetPassword,Account_kCallPasswordLogin,Account_kCallWechatCheckBind,Account_kCallGoogleCheckBind,Account_kCallAppleCheckBind,Account_kCallAppleBind,Account_kCallGoogleBind,Account_kCallWechatBind,Account_kCallAuthorize,Account_kCallCheckIsPhoneBoundWithApple,Account_kCallCheckIsPhoneBoundWithWechat,Account_kCallCheckIsPhoneBoundWithGoogle,Account_kCallCheckSSOCode,Account_kCallCheckPhoneSmsCode,Account_kCallLoginHistory,Account_kCallSaveLoginHistory,Account_kCallUpdateLoginHistory,Account_kCallDataReport,Account_kCallSendResult,Account_kCallSendCancel,Account_kCallGetSSOHelpURL,Account_kCallGetSSOBuyingGuideURL,Account_kCallHandleGoogleAuthorize,Account_kCallFuncSmsCodeRegisterAndLogin,Account_kCallGetMiniProgramCodeUrl,Account_kCallRequestIdentityList,Account_kCallGetToken,Account_kCallSetSmsTimestamp,Account_kCallGetSmsTimestamp,Account_kCallSaveCorpIds,Account_kCallFuncGetIdentityList,Account_kCallFuncGetCorpUserRole,Account_kCallFuncGetCorpUserPayInfo,Account_kCallSSOCheckLawful})
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountAccountCallFunc {}
    public static final int Account_kCallFuncRegister = 1;
    public static final int Account_kCallFuncCheckPhoneExist = 2;
    public static final int Account_kCallFuncSendSmsCode = 3;
    public static final int Account_kCallFuncSmsCodeLogin = 4;
    public static final int Account_kCallGetSSOURL = 5;
    /**
     * Follows 5 with 7. Value 6 is not free: it belongs to Account_kCallCheckSSOCode further down,
     * so a new code must not reuse it.
     */
    public static final int Account_kCallResetPassword = 7;
    public static final int Account_kCallPasswordLogin = 8;
    public static final int Account_kCallWechatCheckBind = 9;
    public static final int Account_kCallGoogleCheckBind = 10;
    public static final int Account_kCallAppleCheckBind = 11;
    public static final int Account_kCallAppleBind = 12;
    /**
     * From here the values run 15, 16, 14, 13 across four lines, so read each literal rather than
     * assuming it follows the one above.
     */
    public static final int Account_kCallGoogleBind = 15;
    public static final int Account_kCallWechatBind = 16;
    public static final int Account_kCallAuthorize = 14;
    public static final int Account_kCallCheckIsPhoneBoundWithApple = 13;
    public static final int Account_kCallCheckIsPhoneBoundWithWechat = 17;
    public static final int Account_kCallCheckIsPhoneBoundWithGoogle = 18;
    /**
     * Value 6 fills the gap between Account_kCallGetSSOURL (5) and Account_kCallResetPassword (7),
     * which completes the range 1 to 39.
     */
    public static final int Account_kCallCheckSSOCode = 6;
    public static final int Account_kCallCheckPhoneSmsCode = 19;
    public static final int Account_kCallLoginHistory = 20;
    public static final int Account_kCallSaveLoginHistory = 21;
    public static final int Account_kCallUpdateLoginHistory = 22;
    public static final int Account_kCallDataReport = 23;
    public static final int Account_kCallSendResult = 24;
    public static final int Account_kCallSendCancel = 25;
    public static final int Account_kCallGetSSOHelpURL = 26;
    public static final int Account_kCallGetSSOBuyingGuideURL = 27;
    public static final int Account_kCallHandleGoogleAuthorize = 28;
    public static final int Account_kCallFuncSmsCodeRegisterAndLogin = 29;
    public static final int Account_kCallGetMiniProgramCodeUrl = 30;
    public static final int Account_kCallRequestIdentityList = 31;
    public static final int Account_kCallGetToken = 32;
    public static final int Account_kCallSetSmsTimestamp = 33;
    public static final int Account_kCallGetSmsTimestamp = 34;
    public static final int Account_kCallSaveCorpIds = 35;
    public static final int Account_kCallFuncGetIdentityList = 36;
    public static final int Account_kCallFuncGetCorpUserRole = 37;
    public static final int Account_kCallFuncGetCorpUserPayInfo = 38;
    /**
     * 39 is the highest call code, so a new one takes 40. It must also go into the braces above,
     * or lint rejects it wherever wemeetAccountAccountCallFunc is required.
     */
    public static final int Account_kCallSSOCheckLawful = 39;
}
