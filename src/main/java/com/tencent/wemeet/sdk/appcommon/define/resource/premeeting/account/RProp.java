/*
 * Defines integer IDs for the properties of a set of account, login, registration, SSO, profile
 * and phone-binding view models, grouped in blocks, one block per view model and each constant
 * prefixed with its view model's name. Every value lies between 140009 and 140301, and no two
 * constants share a value, so one ID names exactly one entry across the whole class. Each block
 * also has an empty annotation type that exists only in source and adds nothing at runtime. There
 * are no methods and no mutable state; callers only read the constants by name.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Contains only constants and nested annotation types and computes nothing, so what each ID means
 * depends entirely on the code that reads it. Reusing or renumbering a value changes what every
 * such reader receives.
 */
public class RProp {
   /**
    * Each constant is a compile-time int, so Java copies its value into every class that uses it;
    * a changed number here reaches a caller only once that caller is recompiled. This first block
    * covers 140009 to 140025 with no gaps: seventeen IDs in declaration order.
    */
   public static final int AccountLoginVm_kTextTitle =  140009;  //标题文案
   /**
    * With SOURCE retention the compiler discards this marker, so it is absent from class files and
    * invisible to reflection. It declares no elements. The same is true of every WRProp annotation
    * below, one per view-model block.
    */
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropAccountLoginVmAccountLoginVm {}
   public static final int AccountLoginVm_kTextGuideLogin =  140010;  //账号密码指引文案
   public static final int AccountLoginVm_kBtnLogin =  140011;  //登录按钮文案
   public static final int AccountLoginVm_kTextGuideRegister =  140012;  //注册指引文案
   public static final int AccountLoginVm_kTextPassword =  140013;  //密码文案
   public static final int AccountLoginVm_kTextKeyPassword =  140014;  //密码文案字段名
   public static final int AccountLoginVm_kTextPasswordHint =  140015;  //密码提示文案
   public static final int AccountLoginVm_kTextForgetPassword =  140016;  //忘记密码文案
   /**
    * Per the trailing comments, this ID and several after it name on/off states rather than text.
    * The int itself carries no type, so the reading code decides how to interpret the value stored
    * under it.
    */
   public static final int AccountLoginVm_kBtnLoginEnable =  140017;  //登录按钮是否可用
   public static final int AccountLoginVm_kBtnClearVisible =  140018;  //清除按钮是否可见
   public static final int AccountLoginVm_kTextSavePassword =  140019;  //保存密码文案
   public static final int AccountLoginVm_kDefaultSavePassword =  140020;  //是否勾选保存密码
   public static final int AccountLoginVm_kOpenUrl =  140021;  //打开url
   public static final int AccountLoginVm_kPasswordTextError =  140022;  //密码错误提示
   public static final int AccountLoginVm_kBtnLoginInProgress =  140023;  //登录按钮是否处于登录中
   public static final int AccountLoginVm_kBtnRegisterVisible =  140024;  //注册按钮
   public static final int AccountLoginVm_kBtnForgetPasswordVisible =  140025;  //忘记密码是否显示
   /**
    * A new block starts at 140031, six above the previous block's highest value, 140025. Most
    * later blocks follow the same step of six, but not all of them: 140056 to 140074 and 140230 to
    * 140235 are exceptions. The unassigned values between blocks leave room for new IDs without
    * renumbering later blocks.
    */
   public static final int CheckPhoneNumberVm_kTextTitle =  140031;  //标题
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropCheckPhoneNumberVmCheckPhoneNumberVm {}
   public static final int CheckPhoneNumberVm_kBtnNextText =  140032;  //下一步按钮文字
   public static final int CheckPhoneNumberVm_kBtnNextEnable =  140033;  //下一步按钮是否可用
   public static final int CheckPhoneNumberVm_kEdPhoneErrorText =  140034;  //错误文字
   /**
    * Five contiguous IDs, 140040 to 140044. This block starts seven above the previous block's
    * highest value.
    */
   public static final int CheckSmsCodeVm_kTextTitle =  140040;  //标题文字
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropCheckSmsCodeVmCheckSmsCodeVm {}
   public static final int CheckSmsCodeVm_kTextPhone =  140041;  //电话号码文字
   public static final int CheckSmsCodeVm_kTextRetryEnable =  140042;  //重发按钮是否可以
   public static final int CheckSmsCodeVm_kTextRetry =  140043;  //倒计时文本
   public static final int CheckSmsCodeVm_kVoiceEntranceVisible =  140044;  //语音验证码入口是否展示
   /**
    * Six contiguous IDs, 140051 to 140056. The next block does not start until 140074, leaving the
    * widest unassigned range in the class.
    */
   public static final int ConfirmWechatBindingVm_kTextTitle =  140051;  //标题
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropConfirmWechatBindingVmConfirmWechatBindingVm {}
   public static final int ConfirmWechatBindingVm_kBtnConfirmText =  140052;  //登录按钮文案
   public static final int ConfirmWechatBindingVm_kBtnConfirmInProgress =  140053;  //登录按钮是否处于登录中
   public static final int ConfirmWechatBindingVm_kBtnConfirmEnable =  140054;  //登录按钮是否可用
   public static final int ConfirmWechatBindingVm_kTextInfo =  140055;  //绑定信息
   public static final int ConfirmWechatBindingVm_kTextTips =  140056;  //绑定tips
   /**
    * Only two IDs, 140074 and 140075.
    */
   public static final int LoginVm_kSchemeUrl =  140074;  //跳转schemeurl
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropLoginVmLoginVm {}
   public static final int LoginVm_kAuthInfo =  140075;  //授权页展示
   /**
    * Seven contiguous IDs, 140081 to 140087, in declaration order.
    */
   public static final int PasswordInputVm_kBtnClearVisible =  140081;  //清除密码按钮是否可见
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropPasswordInputVmPasswordInputVm {}
   public static final int PasswordInputVm_kPasswordTextError =  140082;  //密码输入框错误提示文本
   public static final int PasswordInputVm_kEdPasswordText =  140083;  //输入密码
   public static final int PasswordInputVm_kIsPasswordVisible =  140084;  //密码是否可见
   public static final int PasswordInputVm_kTitleOfPassword =  140085;  //密码对应的标题
   public static final int PasswordInputVm_kTipsOfPassword =  140086;  //密码下方的文字提示
   public static final int PasswordInputVm_kPlaceholderOfPassword =  140087;  //密码输入框中placeholder
   /**
    * Eighteen contiguous IDs, 140093 to 140110, in declaration order.
    */
   public static final int RegisterSetPasswordVm_kTextTitle =  140093;  //标题
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropRegisterSetPasswordVmRegisterSetPasswordVm {}
   public static final int RegisterSetPasswordVm_kBtnConfirmText =  140094;  //确认文案
   public static final int RegisterSetPasswordVm_kBtnConfirmEnable =  140095;  //确认按钮是否可用
   public static final int RegisterSetPasswordVm_kTextBottomTips =  140096;  //底部tip的文字提示
   public static final int RegisterSetPasswordVm_kTextSoftProtocol =  140097;  //《企业服务协议》
   public static final int RegisterSetPasswordVm_kTextPrivateProtocol =  140098;  //《隐私协议》
   public static final int RegisterSetPasswordVm_kTextAnd =  140099;  //   同意文案中的和
   public static final int RegisterSetPasswordVm_kTextSoftProtocolLink =  140100;  //企业服务协议 link
   public static final int RegisterSetPasswordVm_kTextPrivateProtocolLink =  140101;  //隐私协议 url
   public static final int RegisterSetPasswordVm_kPermissonProtocolTips =  140102;  //隐私、服务协议展示
   public static final int RegisterSetPasswordVm_kBtnConfirmInProgress =  140103;  //确认按钮正在注册中
   public static final int RegisterSetPasswordVm_kTextName =  140104;  //输入姓名的titile
   public static final int RegisterSetPasswordVm_kPlaceHolderOfName =  140105;  //输入姓名输入框placeholder
   public static final int RegisterSetPasswordVm_kNameTextError =  140106;  //姓名输入错误提示信息
   public static final int RegisterSetPasswordVm_kTipsOfName =  140107;  //姓名输入下方提示信息
   public static final int RegisterSetPasswordVm_kNameClearVisible =  140108;  //清除姓名按钮是否可见
   public static final int RegisterSetPasswordVm_kTitleOfName =  140109;  //姓名对应的标题
   public static final int RegisterSetPasswordVm_kAgreeProtocolState =  140110;  //已经同意注册协议状态
   /**
    * In this block the values do not follow declaration order. kTextTitle is 140117, but
    * kTextBack, declared after it, is 140116, and kBtnRegister, declared last, is 140118. Together
    * the twenty IDs still fill 140116 to 140135 exactly once. Code must refer to these by name and
    * must not assume that position in the list predicts the value.
    */
   public static final int RegisterVm_kTextTitle =  140117;  //注册标题
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropRegisterVmRegisterVm {}
   public static final int RegisterVm_kTextBack =  140116;  //返回文案
   public static final int RegisterVm_kTextBottomTips =  140119;  //底部tip的文字提示
   public static final int RegisterVm_kTextSoftProtocol =  140120;  //《企业服务协议》
   public static final int RegisterVm_kTextPrivateProtocol =  140121;  //《隐私协议》
   public static final int RegisterVm_kPermissonProtocolTips =  140122;  //隐私、服务协议提示信息
   public static final int RegisterVm_kTextJapaneseSoftProtocol =  140123;  //《日本语软件许诺协议》
   public static final int RegisterVm_kTextJapanesePrivateProtocol =  140124;  //《日本语隐私保护协议》
   public static final int RegisterVm_kIsOverseaVersion =  140125;  //是否是海外版
   public static final int RegisterVm_kOverseaProtocolTip =  140126;  //协议tip展示文案
   public static final int RegisterVm_kTextAnd =  140127;  //   同意文案中的和
   public static final int RegisterVm_kTextSoftProtocolLink =  140128;  //企业服务协议 link
   public static final int RegisterVm_kTextPrivateProtocolLink =  140129;  //隐私协议 url
   public static final int RegisterVm_kTextJapaneseSoftProtocolLink =  140130;  //日本软件协议url
   public static final int RegisterVm_kTextJapanesePrivateProtocolLink =  140131;  //日本隐私协议url
   public static final int RegisterVm_kEnableExtraJapaneseLink =  140132;  //是否启用日本软件协议及日本隐私保护协议
   public static final int RegisterVm_kBtnRegisterEnable =  140133;  //注册按钮是否可用
   public static final int RegisterVm_kBtnRegisterInProgress =  140134;  //注册按钮这注册中
   public static final int RegisterVm_kAgreeProtocolCheckState =  140135;  //用户协议选中状态
   public static final int RegisterVm_kBtnRegister =  140118;  //注册按钮文字
   /**
    * From this block onward the marker annotation comes before the block's first constant, whereas
    * earlier blocks place it after the first constant. The placement has no effect, because the
    * annotation is discarded at compile time.
    */
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropResetPasswordVmResetPasswordVm {}
   /**
    * The three IDs run downward in declaration order: 140143, 140142, 140141.
    */
   public static final int ResetPasswordVm_kUiData =  140143;  //返回重置密码结果
   public static final int ResetPasswordVm_kBtnConfirmEnable =  140142;  //修改密码按钮是否可用
   public static final int ResetPasswordVm_kBtnConfirmInProgress =  140141;  //修改密码按钮处于loading状态
   /**
    * Eight contiguous IDs, 140149 to 140156, in declaration order.
    */
   public static final int SelectLoginVm_kTextTitle =  140149;  //标题
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropSelectLoginVmSelectLoginVm {}
   public static final int SelectLoginVm_kTextDesc =  140150;  //说明
   public static final int SelectLoginVm_kPersonalItem =  140151;  //个人版账户item
   public static final int SelectLoginVm_kBtnConfirm =  140152;  //确认按钮文案
   public static final int SelectLoginVm_kBtnConfirmInProgress =  140153;  //是否处于创建状态
   public static final int SelectLoginVm_kBtnConfirmEnable =  140154;  //确认按钮是否可用
   public static final int SelectLoginVm_kAccountCorpUserRoleType =  140155;  //角色类型
   public static final int SelectLoginVm_kMapPayInfo =  140156;  //付费信息
   /**
    * kBtnLogin is declared last but has the value 140164, which falls between kTextGuideLogin and
    * kTextGuideRegister. With it, the block's eight IDs cover 140162 to 140169 without gaps.
    */
   public static final int SmsCodeLoginVm_kTextTitle =  140162;  //标题
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropSmsCodeLoginVmSmsCodeLoginVm {}
   public static final int SmsCodeLoginVm_kTextGuideLogin =  140163;  //密码登录指引文案
   public static final int SmsCodeLoginVm_kTextGuideRegister =  140165;  //注册指引文案
   public static final int SmsCodeLoginVm_kBtnLoginEnable =  140166;  //登录按钮是否可用
   public static final int SmsCodeLoginVm_kBtnLoginInProgress =  140167;  //登录按钮是否处于登录中
   public static final int SmsCodeLoginVm_kOpenUrl =  140168;  //url链接
   public static final int SmsCodeLoginVm_kBtnSmsRegisterVisible =  140169;  //短信注册入口是否可用
   public static final int SmsCodeLoginVm_kBtnLogin =  140164;  //登录按钮文案
   /**
    * Eleven contiguous IDs, 140175 to 140185, in declaration order.
    */
   public static final int SmsCodeVm_kKeySmsCode =  140175;  //key 短信验证码
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropSmsCodeVmSmsCodeVm {}
   public static final int SmsCodeVm_kEdSmsCodeHint =  140176;  //输入验证码提示
   public static final int SmsCodeVm_kBtnGetCode =  140177;  //获取验证码文字
   public static final int SmsCodeVm_kBtnGetCodeEnable =  140178;  //获取验证码按钮是否可用
   public static final int SmsCodeVm_kCodeBtnClearVisible =  140179;  //清除文本框
   public static final int SmsCodeVm_kEdCode =  140180;  //输入验证码
   public static final int SmsCodeVm_kVoiceEntranceTitle =  140181;  //没有收到验证码，点击右边按钮
   public static final int SmsCodeVm_kVoiceEntranceVisible =  140182;  //语音验证码入口是否展示
   public static final int SmsCodeVm_kSendSafeCheckCode =  140183;  //发送安全码
   public static final int SmsCodeVm_kHideKeyBoard =  140184;  //隐藏键盘
   public static final int SmsCodeVm_kSmsCodeInputError =  140185;  //输入错误提示
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropSSOInputDomainVmSSOInputDomainVm {}
   /**
    * Thirteen contiguous IDs, 140191 to 140203, in declaration order.
    */
   public static final int SSOInputDomainVm_kDomain =  140191;  //域名输入框
   public static final int SSOInputDomainVm_kTitleText =  140192;  //标题
   public static final int SSOInputDomainVm_kSubtitleText =  140193;  //副标题
   public static final int SSOInputDomainVm_kTextfieldPlaceholder =  140194;  //输入框提示
   public static final int SSOInputDomainVm_kIDontKnowDomainText =  140195;  //注解文字
   public static final int SSOInputDomainVm_kAnnotationText =  140196;  //注解文字
   public static final int SSOInputDomainVm_kCommitButtonText =  140197;  //提交按钮文字
   public static final int SSOInputDomainVm_kCommitButtonEnable =  140198;  //提交按钮是否可用
   public static final int SSOInputDomainVm_kUserDefaultSubdomain =  140199;  //默认子域名
   public static final int SSOInputDomainVm_kSSOHelpText =  140200;  //sso帮助文案
   public static final int SSOInputDomainVm_kSSOHelpTextVisible =  140201;  //SSO帮助文案是否可见
   public static final int SSOInputDomainVm_kSSOBuyingGuideText =  140202;  //SSO购买提示
   public static final int SSOInputDomainVm_kSSOBuyingGuideTextVisible =  140203;  //SSO购买提示是否可见
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropSSOInputEmailVmSSOInputEmailVm {}
   /**
    * Fifteen contiguous IDs, 140209 to 140223. Several constants here share the same trailing
    * comment, yet each has its own distinct value.
    */
   public static final int SSOInputEmailVm_kGetSSOURLInProgress =  140209;  //请求sso是否的状态
   public static final int SSOInputEmailVm_kTitleText =  140210;  //标题文案
   public static final int SSOInputEmailVm_kSubtitleText =  140211;  //副标题文案
   public static final int SSOInputEmailVm_kTextfieldPlaceholder =  140212;  //输入框文案
   public static final int SSOInputEmailVm_kIKnowDomainText =  140213;  //sso注解文字
   public static final int SSOInputEmailVm_kURLNotFoundText =  140214;  //sso注解文字
   public static final int SSOInputEmailVm_kURLNotFoundTextColor =  140215;  //sso注解文字
   public static final int SSOInputEmailVm_kURLNotFoundHidden =  140216;  //sso注解文字下划线
   public static final int SSOInputEmailVm_kCommitButtonText =  140217;  //提交按钮文字
   public static final int SSOInputEmailVm_kCommitButtonEnable =  140218;  //提交按钮是否可用
   public static final int SSOInputEmailVm_kUserDefaultEmail =  140219;  //用户输入的默认邮箱
   public static final int SSOInputEmailVm_kSSOHelpText =  140220;  //sso帮助文案
   public static final int SSOInputEmailVm_kSSOHelpTextVisible =  140221;  //SSO帮助文案是否可见
   public static final int SSOInputEmailVm_kSSOBuyingGuideText =  140222;  //SSO购买提示
   public static final int SSOInputEmailVm_kSSOBuyingGuideTextVisible =  140223;  //SSO购买提示是否可见
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropAuthorizeVmAuthorizeVm {}
   /**
    * Two IDs, 140229 and 140230.
    */
   public static final int AuthorizeVm_kSchemeUrl =  140229;  //响应scheme
   public static final int AuthorizeVm_kLogoImagePath =  140230;  //图片路径
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropProfileAuthenticationVmProfileAuthenticationVm {}
   /**
    * A single ID, 140235, five above the previous block rather than six.
    */
   public static final int ProfileAuthenticationVm_kUIData =  140235;  //返回数据，里面包含回跳信息
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropProfileBaseVmProfileBaseVm {}
   /**
    * A single ID, 140241, with no trailing comment. Its meaning has to be taken from the code that
    * reads it.
    */
   public static final int ProfileBaseVm_kProfile =  140241;
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropProfileEmailVmProfileEmailVm {}
   /**
    * Six contiguous IDs, 140247 to 140252. The last one has no trailing comment.
    */
   public static final int ProfileEmailVm_kVerifySecondsLeft =  140247;  //绑定邮箱验证邮箱按钮秒数
   public static final int ProfileEmailVm_kUIData =  140248;  //UI数据
   public static final int ProfileEmailVm_kCodeSecondsLeft =  140249;  //新绑邮箱验证码按钮秒数
   public static final int ProfileEmailVm_kButtonResendString =  140250;  //绑定邮箱验证邮箱按钮文案
   public static final int ProfileEmailVm_kVerifyEmailOk =  140251;  //绑定邮箱第一页邮箱验证是否完成
   public static final int ProfileEmailVm_kWndTitle =  140252;
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropProfileNickNameVmProfileNickNameVm {}
   /**
    * A single ID, 140258, six above the previous block's highest value, 140252.
    */
   public static final int ProfileNickNameVm_kUIData =  140258;  //UI数据
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropProfileUnbindWechatVmProfileUnbindWechatVm {}
   /**
    * Two IDs, 140264 and 140265. The second has no trailing comment.
    */
   public static final int ProfileUnbindWechatVm_kUIData =  140264;  //UI数据
   public static final int ProfileUnbindWechatVm_kWndTitle =  140265;
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropProfileVmProfileVm {}
   /**
    * Three contiguous IDs, 140271 to 140273.
    */
   public static final int ProfileVm_kUIData =  140271;  //UI数据
   public static final int ProfileVm_kWechatBindUrl =  140272;  //微信绑定地址
   public static final int ProfileVm_kUIConfigImageLoadSuccess =  140273;  //图片加载完成
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropShortProfileVmShortProfileVm {}
   /**
    * Two IDs, 140279 and 140280.
    */
   public static final int ShortProfileVm_kUIData =  140279;  //UI数据
   public static final int ShortProfileVm_kWndTitle =  140280;  //资料补全页面标题
   @Retention(RetentionPolicy.SOURCE) public @interface WRPropBindPhoneVmBindPhoneVm {}
   /**
    * The final block has sixteen contiguous IDs, 140286 to 140301, and holds the highest value in
    * the class. A new block would start above 140301.
    */
   public static final int BindPhoneVm_kTextTitle =  140286;  //页面标题
   public static final int BindPhoneVm_kTextSubTitle =  140287;  //底部副标题
   public static final int BindPhoneVm_kBtnConfirmText =  140288;  //确认按钮文案
   public static final int BindPhoneVm_kBtnConfirmEnable =  140289;  //确认按钮是否可用
   public static final int BindPhoneVm_kTextBottomTips =  140290;  //底部tip的文字提示
   public static final int BindPhoneVm_kTextSoftProtocol =  140291;  //《企业服务协议》
   public static final int BindPhoneVm_kTextPrivateProtocol =  140292;  //《隐私协议》
   public static final int BindPhoneVm_kTextAnd =  140293;  //和
   public static final int BindPhoneVm_kTextSoftProtocolLink =  140294;  //企业服务协议 link
   public static final int BindPhoneVm_kTextPrivateProtocolLink =  140295;  //隐私协议 url
   public static final int BindPhoneVm_kPermissonProtocolTips =  140296;  //隐私、服务协议展示
   public static final int BindPhoneVm_kBtnConfirmInProgress =  140297;  //确认按钮正在设置中
   public static final int BindPhoneVm_kAgreeProtocolState =  140298;  //已经同意协议状态
   public static final int BindPhoneVm_kProtocolHidden =  140299;  //协议是否隐藏
   /**
    * Per its trailing comment, this ID names a business identifier rather than display text or a
    * visibility flag. What is stored under it is set and read entirely by the view model's own
    * code.
    */
   public static final int BindPhoneVm_kVerifyCodeBusinessId =  140300;  //验证码业务id
   public static final int BindPhoneVm_kPageSubTitleHidden =  140301;  //页面底部标题是否隐藏
}
