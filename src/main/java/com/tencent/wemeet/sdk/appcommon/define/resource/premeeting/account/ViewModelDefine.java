/*
 * Defines named integer and string constants for account, login, authorization, profile,
 * registration, phone-binding and password-input screens. Each group sits under an empty
 * annotation type that labels it. The class has no methods and no state, and callers read the
 * static fields directly. Every field is a static final primitive or string set by a literal, so
 * the compiler copies its value into the code that uses it, and a changed value reaches callers
 * only after they are recompiled. Values repeat across groups, and in places within one group, so
 * an int alone does not show which group it came from.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only static constants, and nothing in the class reads or changes them, so any instance
 * created through the implicit public constructor carries no data.
 */
public class ViewModelDefine {

    /**
     * SOURCE retention makes the compiler discard this annotation, and its empty body lists no
     * allowed values, so it checks nothing at compile time or run time and only labels the
     * constants that follow.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPersonalMeetingInvoketype {}

    /**
     * The values start at 1, so 0, the default of an unset int, matches neither member.
     */
    public static final int kInvokeByQuickMeeting = 1;
    public static final int kInvokeByProfile = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthType {}

    /**
     * kAuthTypeNone is 0, so an int field that was never assigned already reads as this value.
     */
    public static final int kAuthTypeNone = 0;
    public static final int kAuthTypeWeWork = 1;
    public static final int kAuthTypePasswordAccount = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSwitchLoginPageFrom {}

    /**
     * These two members are Strings, so compare them with equals rather than ==, since two equal
     * strings built at run time need not be the same object.
     */
    public static final String kFromPageProfile = "profile";
    public static final String kPageAppleLogin = "apple_login";
    /**
     * This member of the same group is an int, so no single typed variable can hold every value of
     * the group.
     */
    public static final int SwitchLogin_kPageWebView = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSwitchLoginAction {}

    /**
     * The group has a single member, 0, which is also the default of an unset int.
     */
    public static final int SwitchLogin_kActionInit = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSwitchIdentityResult {}

    public static final int SwitchIdentity_kSwitchIdentitySuccess = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetInputInputType {}

    /**
     * The seven input types run 1 to 7 without gaps, and none of them is 0.
     */
    public static final int Input_kTypePhone = 1;
    public static final int Input_kTypeSmsCode = 2;
    public static final int Input_kTypePassword = 3;
    public static final int Input_kTypeArea = 4;
    public static final int Input_kTypeName = 5;
    public static final int Input_kTypeServicesCheck = 6;
    public static final int Input_kTypePoliciesCheck = 7;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeResult {}

    /**
     * Result codes are not contiguous: 2, then 5009 listed before 5008, then 10000. A code not
     * listed here has no name in this class.
     */
    public static final int Authorize_kResultSuccess = 2;
    public static final int Authorize_kResultInstanceConflict = 5009;
    public static final int Authorize_kResultNetworkError = 5008;
    public static final int Authorize_kResultFailed = 10000;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeEventPriority {}

    /**
     * The thirteen priorities take every value from 1 to 13, so a new level placed between two
     * existing ones has no free value.
     */
    public static final int Authorize_kEventFirstPriority = 1;
    public static final int Authorize_kEventConfirmWechatBindPriority = 2;
    public static final int Authorize_kEventCheckSmsCodePriority = 3;
    public static final int Authorize_kEventResetPasswordLoginPriority = 4;
    public static final int Authorize_kEventSelectAccountLoginPriority = 5;
    public static final int Authorize_kEventWechatBindPriority = 6;
    public static final int Authorize_kEventAccountLoginPriority = 7;
    public static final int Authorize_kEventSmsCodeLoginPriority = 8;
    public static final int Authorize_kEventLoginPriority = 9;
    public static final int Authorize_kEventMainPriority = 10;
    public static final int Authorize_kEventCommonPriority = 11;
    public static final int Authorize_kEventDefaultPriority = 12;
    public static final int Authorize_kEventApplicationPriority = 13;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeState {}

    /**
     * States run 1 to 7 and None is 1, not 0, so an unset int field matches no state.
     */
    public static final int Authorize_kStateNone = 1;
    public static final int Authorize_kStateAuthorized = 2;
    public static final int Authorize_kStateAuthing = 3;
    public static final int Authorize_kStateUnauthorized = 4;
    public static final int Authorize_kStateOffline = 5;
    public static final int Authorize_kStateAuthFailed = 6;
    public static final int Authorize_kStateReAuthing = 7;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeAuthType {}

    /**
     * Authorize_kAuthStateCancelAuth is named as a state but declared in this auth-type group, and
     * its value 8 differs from every state value from 1 to 7.
     */
    public static final int Authorize_kAuthTypeUser = 1;
    public static final int Authorize_kAuthTypeVisitor = 2;
    public static final int Authorize_kAuthStateCancelAuth = 8;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileAuthenticationAction {}

    /**
     * Action codes in this group and the next two small groups start at 0, which is also the
     * set-profile action in each of them.
     */
    public static final int ProfileAuthentication_kSetProfile = 0;
    public static final int ProfileAuthentication_kGoNext = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileUnbindWechatAction {}

    public static final int ProfileUnbindWechat_kSetProfile = 0;
    public static final int ProfileUnbindWechat_kUnbindWechat = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileEmailResult  {}

    /**
     * 0 stands for success, 1 for failure and 2 for cancel, and any other value has no name here.
     */
    public static final int ProfileEmail_kSetEmailSuccess = 0;
    public static final int ProfileEmail_kSetEmailFail = 1;
    public static final int ProfileEmail_kSetEmailCancel = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileEmailAction {}

    /**
     * The five email actions run 0 to 4 in the order listed.
     */
    public static final int ProfileEmail_kSetProfile = 0;
    public static final int ProfileEmail_kCheckEmailFormat = 1;
    public static final int ProfileEmail_kSendVerifyCode = 2;
    public static final int ProfileEmail_kSetEmail = 3;
    public static final int ProfileEmail_kCancelSetEmail = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileNickNameAction {}

    public static final int ProfileNickName_kSetProfile = 0;
    public static final int ProfileNickName_kSetNickName = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetShortProfileCellType {}

    /**
     * Cell types use 0 to 4 and the short-profile actions below use 0 to 5, so the same number can
     * mean a cell type or an action depending on the group.
     */
    public static final int ShortProfile_kLine = 0;
    public static final int ShortProfile_kPhone = 1;
    public static final int ShortProfile_kNickName = 2;
    public static final int ShortProfile_kVipType = 3;
    public static final int ShortProfile_kDeleteAccount = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetShortProfileAction {}

    public static final int ShortProfile_kSetProfile = 0;
    public static final int ShortProfile_kNickNameClick = 1;
    public static final int ShortProfile_kUpgradeToVipClick = 2;
    public static final int ShortProfile_kSwitchHeadIcon = 3;
    public static final int ShortProfile_kDelAccount = 4;
    public static final int ShortProfile_kAvatarClick = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileLoginType {}

    /**
     * The seven login types run 1 to 7, and none of them is 0.
     */
    public static final int Profile_kLoginTypePassword = 1;
    public static final int Profile_kLoginTypeSms = 2;
    public static final int Profile_kLoginTypeWechat = 3;
    public static final int Profile_kLoginTypeWework = 4;
    public static final int Profile_kLoginTypeGoogle = 5;
    public static final int Profile_kLoginTypeApple = 6;
    public static final int Profile_kLoginTypeSSO = 7;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileState {}

    /**
     * None is 0, so an unset int field reads as this state.
     */
    public static final int Profile_kStateNone = 0;
    public static final int Profile_kStateCompleted = 1;
    public static final int Profile_kStateWalterWall = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileAccountType {}

    /**
     * Account types are 0, 1, 2, 11 and 15, with gaps, so they cannot index an array or be checked
     * as one continuous range.
     */
    public static final int Profile_kAccountFree = 0;
    public static final int Profile_kAccountProfession = 1;
    public static final int Profile_kAccountEnterprise = 2;
    public static final int Profile_kAccountTeam = 11;
    public static final int Profile_kAccountEnterpriseFree = 15;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileCellType {}

    /**
     * Cell type values here are not unique. 14, 16, 17 and 20 each belong to two names, so code
     * that switches on the value cannot list both names of a pair as case labels, and a received
     * value cannot tell which of the pair was meant.
     */
    public static final int Profile_kLine = 0;
    public static final int Profile_kPhone = 1;
    public static final int Profile_kEmail = 2;
    public static final int Profile_kWechat = 3;
    public static final int Profile_kShareToOther = 4;
    public static final int Profile_kPassword = 5;
    public static final int Profile_kSetting = 6;
    public static final int Profile_kAboutus = 7;
    public static final int Profile_kFeedBack = 8;
    public static final int Profile_kCheckUpdate = 9;
    public static final int Profile_kTucao = 10;
    public static final int Profile_kPracticeCenter = 11;
    public static final int Profile_kHelpCenter = 12;
    /**
     * Shares 14 with Profile_kBindWechat on the next line.
     */
    public static final int Profile_kAdminWebControlPanel = 14;
    public static final int Profile_kBindWechat = 14;

    /**
     * 13 is declared after the two members valued 14, so declaration order does not follow numeric
     * order.
     */
    public static final int Profile_kWebAccountCenter = 13;
    public static final int Profile_kPersonalMeetingId = 15;
    public static final int Profile_kMessageCenter = 16;
    public static final int Profile_kSwitchidentity = 17;
    /**
     * Shares 16 with Profile_kMessageCenter, and the next line shares 17 with
     * Profile_kSwitchidentity.
     */
    public static final int Profile_kQueryWechatBindUrl = 16;
    public static final int Profile_kProfileCheckUpdate = 17;
    public static final int Profile_kMyGiftCard = 18;
    public static final int Profile_kMeetingIdea = 19;
    public static final int Profile_kResetAvatar = 20;
    /**
     * Shares 20 with Profile_kResetAvatar, and no member of this group uses 21.
     */
    public static final int Profile_kCloudRecord = 20;
    /**
     * Java names are case-sensitive, so Profile_kSwitchIdentity, valued 22, and
     * Profile_kSwitchidentity, valued 17, are two distinct constants.
     */
    public static final int Profile_kSwitchIdentity = 22;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileHeaderIconType {}

    /**
     * Header icon types run 0 to 4, and 0 is None.
     */
    public static final int Profile_kIconNone = 0;
    public static final int Profile_kIconHotEN = 1;
    public static final int Profile_kIconHotCN = 2;
    public static final int Profile_kIconNew = 3;
    public static final int Profile_kIconFree = 4;

    /// 会议资源内部的icon，逻辑概念， 具体实现由不同UI层自理
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileResourceIcon {}

    /**
     * Resource icons start at 1, while header icons use the same Profile_kIcon prefix for values 0
     * to 4, so the numbers of the two groups overlap.
     */
    public static final int Profile_kIconEmail = 1;
    public static final int Profile_kIconWechat = 2;
    public static final int Profile_kIconPassword = 3;
    public static final int Profile_kIconSetting = 4;
    public static final int Profile_kIconAccountCenter = 5;
    public static final int Profile_kIconAboutus = 6;
    public static final int Profile_kIconFeedback = 7;
    public static final int Profile_kIconCheckUpdate = 8;
    public static final int Profile_kIconTucao = 9;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileConfigId {}

    /**
     * Config ids are 1 and 2.
     */
    public static final int Profile_kIdPracticeCenter = 1; // 实践中心
    public static final int Profile_kIdShareToFriend = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileTipIcon {}

    /**
     * Tip icon types are 1 and 2, and 0 is not a member.
     */
    public static final int Profile_kTypeDefault = 1;
    public static final int Profile_kTypeWechat = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileImageFileType {}

    /**
     * Image file types are 1 and 2, and no other format has a name here.
     */
    public static final int Profile_kImageFileTypePNG = 1;
    public static final int Profile_kImageFileTypeGIF = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileOperationingItemUIStyle {}

    /**
     * The three UI styles run 1 to 3.
     */
    public static final int Profile_kOperationingItemUIStyleImageBanner = 1;
    public static final int Profile_kOperationingItemUIStyleLeftImageIcon = 2;
    public static final int Profile_kOperationingItemUIStyleText = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileAction {}

    /**
     * Profile actions start at 0 with the init action, but the values above 9 are neither
     * contiguous nor in declaration order.
     */
    public static final int Profile_kProfileInit = 0;
    public static final int Profile_kHeaderClick = 1;
    public static final int Profile_kUpgradeToVipClick = 2;
    public static final int Profile_kPhoneClick = 3;
    public static final int Profile_kEmailClick = 4;
    public static final int Profile_kWechatClick = 5;
    public static final int Profile_kShareToOtherClick = 6;
    public static final int Profile_kPasswordClick = 7;
    public static final int Profile_kSettingClick = 8;
    public static final int Profile_kAccountCenterClick = 9;
    /**
     * 12, 11 and 10 are listed in descending order, so scanning the lines does not give ascending
     * values.
     */
    public static final int Profile_kTuCaoClick = 12;
    public static final int Profile_kAboutUsClick = 11;
    public static final int Profile_kAdminWebControlPanelClick = 10;
    public static final int Profile_kLogoutClick = 13;
    /**
     * From here the values skip 14, 16, 17, 20 and 22, which no profile action uses.
     */
    public static final int Profile_kNickNameClick = 15;
    public static final int Profile_kProfileFeedbackClick = 18;
    public static final int Profile_kLanguage = 19;
    public static final int Profile_kPersonalMeetingIdClick = 21;
    /**
     * 24 is listed before 23, and 25 to 27 follow.
     */
    public static final int Profile_kMessageCenterClick = 24; //我的消息
    public static final int Profile_kPracticeCenterClick = 23; //实践中心
    public static final int Profile_kMyGiftCardClick = 25;
    public static final int Profile_kMeetingIdeaClick = 26; //会议建议
    public static final int Profile_kCloudRecordClick = 27; //云录制

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRegisterAction {}

    /**
     * Register actions run 1 to 6, and none of them is 0.
     */
    public static final int Register_kActionRegister = 1;
    public static final int Register_kInputChange = 2;
    public static final int Register_kAreaCodeChange = 3;
    public static final int Register_kCheckSoftProtocol = 4;
    public static final int Register_kCheckPrivateProtocol = 5;
    public static final int Register_kAgreeProtocolChange = 6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRegisterSetPasswordPageFrom {}

    /**
     * The page origins run 0 to 2, so an unset int reads as the register page.
     */
    public static final int RegisterSetPassword_kPageRegister = 0;
    public static final int RegisterSetPassword_kPageSmsCodeLogin = 1;
    public static final int RegisterSetPassword_kPageSelectLogin = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRegisterSetPasswordAction {}

    /**
     * Init here is 4, the last value, unlike SwitchLogin_kActionInit and Profile_kProfileInit,
     * which are 0.
     */
    public static final int RegisterSetPassword_kActionSetPassword = 1;
    public static final int RegisterSetPassword_kInputChange = 2;
    public static final int RegisterSetPassword_kAgreeProtocolChange = 3;
    public static final int RegisterSetPassword_kInit = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetBindPhoneAction {}

    /**
     * Bind-phone actions run 0 to 9 with no gaps, and 9 is declared apart from the rest.
     */
    public static final int BindPhone_kWechatBind = 0;
    public static final int BindPhone_kGoogleBind = 1;
    public static final int BindPhone_kAppleBind = 2;
    public static final int BindPhone_kWeworkBind = 3;
    public static final int BindPhone_kPhoneBind = 4;
    public static final int BindPhone_kInputChange = 5;
    public static final int BindPhone_kSetProfile = 6;
    public static final int BindPhone_kAgreeProtocolChange = 7;
    public static final int BindPhone_kHandleInitParams = 8;

    public static final int BindPhone_kHandleCheckAuthorize = 9;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPasswordInputAction {}

    /**
     * The two password-input actions are 1 and 2.
     */
    public static final int PasswordInput_kPasswordChange = 1;

    public static final int PasswordInput_kShowPassword = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountState {}

    /**
     * The only account state named here is 1.
     */
    public static final int Account_kStateAreaCode = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountAction {}

    /**
     * Account actions run 1 to 7, and none of them is 0.
     */
    public static final int Account_kActionToRegister = 1;
    public static final int Account_kActionLogin = 2;
    public static final int Account_kActionToSmsCodeLogin = 3;
    public static final int Account_kActionInputChange = 4;
    public static final int Account_kActionClearInput = 5;
    public static final int Account_kActionToForgetPassword = 6;
    public static final int Account_kActionClosePage = 7;

}
