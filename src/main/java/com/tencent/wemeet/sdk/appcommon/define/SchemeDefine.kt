/*
 * Collects the app's route strings as compile-time string constants in one stateless object, with
 * no methods and nothing computed. Most values follow one shape: the scheme, the segment "page/",
 * then a slash-separated path. So SCHEME_PAGE is a literal prefix of most of them, and
 * SCHEME_INMEETING is a prefix of the in-meeting ones. Because each member is a const val, Kotlin
 * copies the literal into every caller at compile time, so a changed value reaches only callers
 * that are recompiled. Several constants share a value, or one value is a raw string prefix of
 * another, so lookups by value or by startsWith need care.
 */
package com.tencent.wemeet.sdk.appcommon.define

/**
 * Declared as an object holding only const members, so callers read the values without an instance
 * and no initialization order matters.
 */
object SchemeDefine {

    const val SCHEME_NONE = ""

    const val SCHEME_PAGE = "wecalendar://page/"

    // 浏览器
    const val SCHEME_BROWSER = "wecalendar://browser"

    // 启动页面
    const val SCHEME_LAUNCH = "wecalendar://launch"

    // 开屏页面
    const val SCHEME_PATH_SPLASH = "wecalendar://page/splash"

    /**
     * Holds the same text as SCHEME_PATH_SPLASH, so comparing a string against either name gives
     * the same answer, and a value-to-name lookup cannot tell which was meant.
     */
    const val SCHEME_SPLASH = "wecalendar://page/splash"

    // 轮播页
    const val SCHEME_PATH_SPLASH_CAROUSEL = "wecalendar://page/splash/carousel"

    // 主页面
    const val SCHEME_MAIN = "wecalendar://page/main"

    // loading
    const val SCHEME_APP_LOADING = "wecalendar://page/app_loading"

    /**
     * Differs from SCHEME_APP_LOADING only in its last segment ("loading" versus "app_loading"),
     * so neither is a prefix of the other and exact comparisons keep them apart;
     * SCHEME_PREMEETING_LOADING uses yet another parent.
     */
    const val SCHEME_LOADING = "wecalendar://page/loading"

    // 登入页面
    const val SCHEME_LOGIN = "wecalendar://page/login"

    /**
     * Extends SCHEME_LOGIN with "/init", just as the sms_code_login, password_login,
     * select_account and switch_login routes nest under "login/". A startsWith(SCHEME_LOGIN) test
     * accepts all of them.
     */
    const val SCHEME_LOGIN_INIT = "wecalendar://page/login/init"

    // 语言切换
    const val SCHEME_LANGUAGE_SELECT = "wecalendar://page/language_select"

    // 验证码页面
    const val SCHEME_CAPTCHA = "wecalendar://page/captcha"

    // sso
    const val SCHEME_AUTH_SSO = "wecalendar://auth/sso"

    // external_link
    const val SCHEME_EXTERNAL_LINK = "wecalendar://page/external_link"

    // filepath
    const val SCHEME_FILEPATH = "wecalendar://filepath"

    // 注册页面
    const val SCHEME_REGISTER = "wecalendar://page/register"

    // 注册设置密码页面
    const val SCHEME_REGISTER_SET_PASSWORD = "wecalendar://page/register/set_password"

    // 欢迎页面
    const val SCHEME_GUIDE = "wecalendar://page/guide"

    // 活动页面
    const val SCHEME_ACTIVITY_GUIDE = "wecalendar://page/activity_guide"

    // Native活动页面
    const val SCHEME_NATIVE_ACTIVITY_GUIDE = "wecalendar://page/native_activity_guide"

    // 短信验证码登入
    const val SCHEME_SMS_CODE_LOGIN = "wecalendar://page/login/sms_code_login"

    // 密码登入
    const val SCHEME_PASSWORD_LOGIN = "wecalendar://page/login/password_login"

    // 选择账号
    const val SCHEME_SELECT_LOGIN = "wecalendar://page/login/select_account"

    // 账号切换
    const val SCHEME_SWITCH_LOGIN = "wecalendar://page/login/switch_login"

    /**
     * 存活状态的webview节点
     */
    const val SCHEME_WEBVIEW = "wecalendar://page/webview"

    /**
     * 支付webview界面
     */
    const val SCHEME_PAY_WEBVIEW = "wecalendar://page/pay/webview"

    const val SCHEME_PAY_INFO = "wecalendar://page/payinfo"

    /**
     * 会控里的聊天页面
     */
    const val SCHEME_MEETING_CHAT_CONTROL = "wecalendar://page/chat_control/webview"

    /**
     * 不存活状态的webview节点
     */
    const val SCHEME_NO_STATEFUL_WEB_VIEW = "wecalendar://page/nostateful/webview"

    /**
     * 通用标准webview节点
     */
    const val SCHEME_STARDAND_WEBVIEW = "wecalendar://page/stardand_webview"

    /**
     * 选择
     */
    const val SCHEME_SELECT = "wecalendar://page/select"

    /**
     * 环境配置
     */
    const val SCHEME_SERVER_CONFIG = "wecalendar://page/server_config"

    /**
     * 服务器域名配置
     */
    const val SCHEME_SERVER_CONFIG_DOMAIN = "wecalendar://page/server_config/domain"

    /**
     * 扫一扫
     */
    const val SCHEME_SCAN_QRCODE = "wecalendar://page/scan_qrcode"

    /**
     * 日程页面
     */
    const val SCHEME_SCHEDULE = "wecalendar://page/premeeting/schedule"

    /**
     * 日程选择
     */
    const val SCHEME_SHEDULE_SELECT = "wecalendar://page/shedule_select"

    /**
     * 日程选择
     */
    const val SCHEME_SCHEDULE_SELECT = "wecalendar://page/premeeting/schedule_select"

    /**
     * 添加日程参会人
     */
    const val SCHEME_SCHEDULE_ADD_INVITEE = "wecalendar://page/premeeting/schedule/add_invitee"

    /**
     * 移除日程参会人
     */
    const val SCHEME_SCHEDULE_REMOVE_INVITEE = "wecalendar://page/premeeting/schedule/remove_invitee"

    /**
     * 日程参会人邀请
     */
    const val SCHEME_SCHEDULE_INVITE = "wecalendar://page/premeeting/schedule_invite"

    /**
     * A plain startsWith(SCHEME_SCHEDULE) returns true for this value, because
     * "schedule_search_invite_user" begins with "schedule". The same holds for
     * SCHEME_SCHEDULE_SELECT and SCHEME_SCHEDULE_INVITE, so only a test that includes the
     * following slash picks out the schedule page's own children.
     */
    const val SCHEME_SEARCH_INVITE_USER = "wecalendar://page/premeeting/schedule_search_invite_user"

    /**
     * The path is "capacity_card_list" directly under "page/", not under "premeeting/" like the
     * other schedule routes.
     */
    const val SCHEME_SCHEDULE_CARD_LIST = "wecalendar://page/capacity_card_list"

    const val SCHEME_SIMULTANEOUS_CHANNEL = "wecalendar://page/simultaneous_channel"

    /**
     * This value is a raw string prefix of SCHEME_SIMULTANEOUS_CHANNEL, since
     * "simultaneous_channel" begins with "simultaneous". It is also a prefix of
     * SCHEME_SIMULTANEOUS_FAKE, so telling the fake route from the channel one needs the trailing
     * slash in the test.
     */
    const val SCHEME_SIMULTANEOUS = "wecalendar://page/simultaneous"

    const val SCHEME_SIMULTANEOUS_FAKE = "wecalendar://page/simultaneous/fake"

    /**
     * 加入会议
     */
    const val SCHEME_JOIN = "wecalendar://page/premeeting/join"

    /**
     * Sits under "join/" directly below "page/", not under SCHEME_JOIN's "premeeting/join", so
     * SCHEME_JOIN is not its prefix.
     */
    const val SCHEME_GUEST_CHECK_PHONE = "wecalendar://page/join/guest_check_phone"

    const val SCHEME_IDENTITY_VERIFICATION = "wecalendar://page/premeeting/identity_verification"

    /**
     * 会议卡片
     */
    const val SCHEME_MEETING_CARD = "wecalendar://page/meeting_card"

    /**
     * Lives under "premeeting/", while SCHEME_MEETING_CARD sits directly under "page/" and
     * SCHEME_HISTORICAL_MEETING_INFO under "history/". The three meeting-info style routes share
     * no common prefix beyond SCHEME_PAGE.
     */
    const val SCHEME_MEETING_INFO = "wecalendar://page/premeeting/meetinginfo"

    const val SCHEME_PREMEETING_TIMEZONE = "wecalendar://page/premeeting/timezone"

    const val SCHEME_MEETING_ROOM = "wecalendar://page/meeting_room"

    /**
     * 历史会议信息
     */
    const val SCHEME_HISTORICAL_MEETING_INFO = "wecalendar://page/history/meeting_info"

    /**
     * 历史会议录制文件列表
     */
    const val SCHEME_HISTORICAL_CLOUD_RECORD_LIST = "wecalendar://page/history/cloud_record_list"

    /**
     * 会议报告
     */
    const val SCHEME_MEETING_REPORT = "wecalendar://page/history/meeting_report"

    const val SCHEME_STATECODE = "wecalendar://page/statecode"

    /**
     * DEBUG信息
     */
    const val SCHEME_DEBUG = "wecalendar://page/debug"

    /**
     * DEBUG设置
     */
    const val SCHEME_DEBUGSETTINGS = "wecalendar://page/debugsettings"

    /**
     * 新版Debug设置
     */
    const val SCHEME_NEW_DEBUG_SETTINGS = "wecalendar://page/new_debug_settings"

    /**
     * DEBUG设置
     */
    const val SCHEME_DEBUG_SETTINGS = "wecalendar://page/debug_settings"

    /**
     * 消息中心
     */
    const val SCHEME_MESSAGE_CENTER = "wecalendar://page/profile/message_center"

    /**
     * 消息详情
     */
    const val SCHEME_MESSAGE_DETAIL = "wecalendar://page/profile/message_detail"

    /**
     * 预约会议初始化
     */
    const val SCHEME_SCHEDULE_MEETING_INIT = "wecalendar://page/schedule_meeting/init"

    /**
     * 退出菜单
     */
    const val SCHEME_LEAVE_MENU = "wecalendar://page/inmeeting/leave_menu"

    /**
     * 会议设置
     */
    const val SCHEME_MEETING_SETTING = "wecalendar://page/inmeeting/setting"

    /**
     * Only appends "_for_mobile" to SCHEME_MEETING_SETTING's path, so it also begins with
     * SCHEME_MEETING_SETTING as a raw string. The real sub-pages such as chat and facebeauty begin
     * with it followed by "/".
     */
    const val SCHEME_MEETING_SETTING_FOR_MOBILE = "wecalendar://page/inmeeting/setting_for_mobile"

    /**
     * Spelled as one segment "preferencesetting", so it does not begin with
     * SCHEME_MEETING_SETTING. It only shares the in-meeting parent.
     */
    const val SCHEME_PREFERENCESETTING = "wecalendar://page/inmeeting/preferencesetting"

    /**
     * 聊天设置
     */
    const val SCHEME_MEETING_CHAT_METTING = "wecalendar://page/inmeeting/setting/chat"

    /**
     * 设置美颜
     */
    const val SCHEME_VIDEO_BEAUTY_FACE_BEAUTY = "wecalendar://page/inmeeting/setting/facebeauty"


    /**
     * 设置美颜
     */
    const val SCHEME_PAGE_FACE_BEAUTY = "wecalendar://page/facebeauty"

    /**
     * 设置背景模糊
     */
    const val SCHEME_BACKGROUND_BLUR = "wecalendar://page/inmeeting/setting/backgroundblur"

    /**
     * Joins chat, facebeauty and backgroundblur as the fourth route nested under
     * SCHEME_MEETING_SETTING plus "/". SCHEME_PAGE_FACE_BEAUTY, by contrast, sits directly under
     * "page/", outside the in-meeting path.
     */
    const val SCHEME_SETTING_AI = "wecalendar://page/inmeeting/setting/ai"

    /**
     * 会前loading
     */
    const val SCHEME_PREMEETING_LOADING = "wecalendar://page/premeeting/loading"

    /**
     * 屏幕共享时长通知
     */
    const val SCHEME_NOTI_SCREEN_SHARE_TIME = "wecalendar://page/inmeeting/notification_screen_share_time"

    /**
     * Shares the in-meeting parent with SCHEME_NOTI_SCREEN_SHARE_TIME. The two last segments
     * differ only in their "dialog_" versus "notification_" start.
     */
    const val SCHEME_SCREEN_SHARE_TIME_DIALOG = "wecalendar://page/inmeeting/dialog_screen_share_time"

    /**
     * Differs from SCHEME_SHARE_SCREEN_STATUS_TOOL_BAR further down, whose segment is
     * "share_screen_status_toolbar". The two are separate values despite similar names.
     */
    const val SCHEME_SCREEN_SHARE_TOOLBAR = "wecalendar://page/inmeeting/screen_share_toolbar"

    /**
     * PSTN指引
     */
    const val SCHEME_MEETING_PSTNGUIDE = "wecalendar://page/inmeeting/pstnguide"

    /**
     * 会议界面
     */
    const val SCHEME_INMEETING = "wecalendar://page/inmeeting"

    /**
     * 成员列表
     */
    const val SCHEME_MEMBERS = "wecalendar://page/inmeeting/members"

    /**
     * Not nested under SCHEME_MEMBERS, because the segment is "webinar_members" and so a
     * startsWith(SCHEME_MEMBERS) test rejects it. SCHEME_MEMBERS_MENU, in contrast, does begin
     * with SCHEME_MEMBERS as a raw string, because it only appends "_menu".
     */
    const val SCHEME_WEBINAR_MEMBERS = "wecalendar://page/inmeeting/webinar_members"

    const val SCHEME_KICK_OUT_MEMBERS = "wecalendar://page/inmeeting/kickout"

    const val SCHEME_DEVICE = "wecalendar://page/inmeeting/device"

    /**
     * This "inmeeting/handsup" route and SCHEME_IN_MEETING_HANDSUP_LIST ("page/handsup_list") have
     * different parents, so no single prefix besides SCHEME_PAGE covers both.
     */
    const val SCHEME_HANDSUP = "wecalendar://page/inmeeting/handsup"

    /**
     * 举手成员列表
     */
    const val SCHEME_INMEETING_RAISE_HAND_MEMBER_LIST = "wecalendar://page/inmeeting/raise_hand_member_list"

    /**
     * 快速会议初始化
     */
    const val SCHEME_QUICK_MEETING_INIT = "wecalendar://page/quick_meeting/init;"

    /**
     * Uses the underscore segment "quick_meeting_setting" directly under "page/", so it is a
     * sibling rather than a child of the "quick_meeting/" segment used by
     * SCHEME_QUICK_MEETING_INIT.
     */
    const val SCHEME_QUICK_MEETING_SETTING = "wecalendar://page/quick_meeting_setting"

    /**
     * 创建Rooms会议初始化
     */
    const val SCHEME_ROOMS_MEETING_INIT = "wecalendar://page/rooms_meeting/init"

    /**
     * Repeats the quick-meeting layout: the init route nests under "rooms_meeting/", while this
     * setting route is a sibling segment under "page/".
     */
    const val SCHEME_ROOMS_MEETING_SETTING = "wecalendar://page/rooms_meeting_setting"

    /**
     * The path "join_meeting/init" is unrelated by prefix to SCHEME_JOIN ("premeeting/join") and
     * to SCHEME_GUEST_CHECK_PHONE ("join/...").
     */
    const val SCHEME_JOIN_MEETING_INIT = "wecalendar://page/join_meeting/init"

    const val SCHEME_PERSONAL_MEETING_SETTING = "wecalendar://page/personal_meeting_setting"

    const val SCHEME_PERIOD_MEETING_LIST = "wecalendar://page/period_meeting_list"
    const val SCHEME_PERIOD_MEETING_UNTIL_SETTING = "wecalendar://page/period_meeting_until_setting"
    const val SCHEME_PERIOD_MEETING_RECURRING_SETTING = "wecalendar://page/period_meeting_recurring_setting"

    /**
     * 直播录制列表
     */
    const val SCHEME_LIVE_RECORD_LIST = "wecalendar://page/live_record_list"

    /**
     * 在线录制直播播放
     */
    const val SCHEME_LIVE_RECORD_PLAY = "wecalendar://page/live_record_play"

    /**
     * 个人信息界面
     */
    const val SCHEME_PROFILE = "wecalendar://page/profile"

    /**
     * 启动页面
     */
    const val SCHEME_STARTUP = "wecalendar://page/startup"

    /**
     * 升级页面
     */
    const val SCHEME_UPGRADE = "wecalendar://page/upgrade_app"

    /**
     * The path "upgrade" differs from SCHEME_UPGRADE's "upgrade_app". This value is also a raw
     * string prefix of SCHEME_UPGRADE, so only exact comparison separates them.
     */
    const val SCHEME_WEMEET_UPDATE = "wecalendar://page/upgrade"

    const val SCHEME_PACKAGE_DOWNLOAD = "wecalendar://page/package_download"

    /**
     * 个人信息设置NICKNAME
     */
    const val SCHEME_PROFILE_NICKNAME = "wecalendar://page/profile/nickname"

    /**
     * 个人信息设置EMAIL
     */
    const val SCHEME_PROFILE_EMAIL = "wecalendar://page/profile/email"

    /**
     * 个人信息界面设置
     */
    const val SCHEME_PROFILE_SETTING = "wecalendar://page/profile/setting"

    /**
     * Nests under SCHEME_PROFILE plus "/", like the nickname, email, setting and message center
     * routes, so a prefix test on that parent accepts it.
     */
    const val SCHEME_PROFILE_UPGRADE_VIP = "wecalendar://page/profile/upgrade_vip"

    /**
     * 简要个人信息
     */
    const val SCHEME_SHORT_PROFILE = "wecalendar://page/profile/short_profile"

    /**
     * 头像预览
     */
    const val SCHEME_AVATAR_PREVIEW = "wecalendar://page/avatar/preview"

    /**
     * 关于我们页面
     */
    const val SCHEME_ABOUTS = "wecalendar://page/abouts"

    /**
     * 授权弹窗
     */
    const val SCHEME_AUTHORITY_PERMISSION = "wecalendar://page/inmeeting/authoritypermission"

    /**
     * 解绑微信Uri
     */
    const val SCHEME_PROFILE_UNBIND_WECHAT = "wecalendar://page/profile/unbind_wechat"

    /**
     * Sits under "profile/" beside SCHEME_PROFILE_UNBIND_WECHAT and SCHEME_BIND_WECHAT, while
     * SCHEME_BIND_PHONE sits directly under "page/".
     */
    const val SCHEME_CONFIRM_WECHAT_BINDING = "wecalendar://page/profile/confirm_wechat_binding"

    // 校验手机号
    const val SCHEME_CHECK_PHONE_NUMBER = "wecalendar://page/common/check_phone_number"

    // 校验短信验证码
    const val SCHEME_CHECK_SMS_CODE = "wecalendar://page/common/check_sms_code"

    // 重置密码
    const val SCHEME_RESET_PASSWORD = "wecalendar://page/profile/reset_password"

    // 个人认证信息
    const val SCHEME_PROFILE_AUTHENTICATION = "wecalendar://page/profile/authentication"

    /**
     * Distinct from SCHEME_ABOUTS ("page/abouts"). This value adds the "profile/" parent and
     * spells its segment "aboutus".
     */
    const val SCHEME_PROFILE_ABOUTUS = "wecalendar://page/profile/aboutus"

    /**
     * 聊天页面
     */
    const val SCHEME_CHAT = "wecalendar://page/inmeeting/chat"

    /**
     * 日程添加企业微信参会人
     */
    const val SCHEME_SCHEDULE_ADD_WEWORK_INVITEE = "wecalendar://page/premeeting/scheduleAddWeWorkInvitee"
    /**
     * 语音激活
     */
    const val SCHEME_VOICE_ACTIVATED = "wecalendar://page/inmeeting/voice_activated/main"

    /**
     * 语音激活 展开窗口
     */
    const val SCHEME_UNFOLD_VOICE_ACTIVATED_WND = "wecalendar://page/inmeeting/voice_activated/unfold"
    /**
     * 聊天记录
     */
    const val SCHEME_CHAT_RECORD = "wecalendar://page/chatrecord"
    /**
     * 录制存储
     */
    const val SCHEME_RECORD_STORAGE = "wecalendar://page/record_storage"
    /**
     * 成员邀请
     */
    const val SCHEME_INVITE = "wecalendar://page/premeeting/invite"

    const val SCHEME_MEMBERS_MENU = "wecalendar://page/inmeeting/members_menu"

    /**
     * Uses the camel case segment "editInviteWeworkUser", as does
     * SCHEME_SCHEDULE_ADD_WEWORK_INVITEE. Kotlin String equality is case-sensitive, so callers
     * must match the exact letter case.
     */
    const val SCHEME_EDIT_INVITE_WEWORK_USER = "wecalendar://page/premeeting/editInviteWeworkUser"

    /**
     * 共享窗口
     */
    const val SCHEME_WINDOW_SHARE = "wecalendar://page/inmeeting/window_share"
    /**
     * 聊天问答
     */
    const val SCHEME_CHAT_QA = "wecalendar://page/chat_qa"

    const val SCHEME_PICTURE_IN_PICTURE = "wecalendar://page/inmeeting/picture_in_picture"

    /**
     * 地址搜索
     */
    const val SCHEME_PLACE_SEARCH = "wecalendar://page/map_search_address"

    /**
     * 地址选择
     */
    const val SCHEME_PLACE_PICKER = "wecalendar://page/map_pick_location"

    /**
     * 地址搜索
     */
    const val SCHEME_PLACE_SEARCH_DIALOG = "wecalendar://page/map_search_address_dialog"

    /**
     * 地址选择
     */
    const val SCHEME_PLACE_PICKER_DIALOG = "wecalendar://page/map_pick_location_dialog"
    /**
     * 绑定手机
     */
    const val SCHEME_BIND_PHONE = "wecalendar://page/bind_phone"
    /**
     * 绑定微信Uri
     */
    const val SCHEME_BIND_WECHAT = "wecalendar://page/profile/bind_wechat"

    const val SCHEME_MEETING_LIVE_SETTING = "wecalendar://page/meeting_live_setting"

    /**
     * 微信邀请
     */
    const val SCHEME_PRIVATE_MEETING_WECHAT_INVITE = "wemeet2://page/invite/wechat"
    /**
     * 历史会议列表
     */
    const val SCHEME_HISTORICAL_MEETING_LIST = "wecalendar://page/history/meeting_list"
    /**
     * 应用页面
     */
    const val SCHEME_APPLICATION = "wecalendar://page/application"

    /**
     * The "watch_live" route sits directly under "page/", apart from SCHEME_LIVE
     * ("inmeeting/live") and SCHEME_OVERSEAS_LIVE, so no shared prefix groups the live pages.
     */
    const val SCHEME_WATCH_LIVE = "wecalendar://page/watch_live"
    /**
     * 权限申请列表
     */
    const val SCHEME_APPLY_PERMISSION_LIST = "wecalendar://page/apply_permission_list"

    const val SCHEME_OVERSEAS_LIVE = "wecalendar://page/overseas_live"
    // 录制设置
    const val SCHEME_CLOUD_RECORD_SETTING = "wecalendar://page/cloud_record_setting"
    // 直播页面
    const val SCHEME_LIVE = "wecalendar://page/inmeeting/live"
    // 转码进度
    const val SCHEME_TRANSCODE_PROGRESS = "wecalendar://page/transcode_progress"

    // 桌面提示
    const val SCHEME_DESKTOP_TIPS = "wecalendar://page/premeeting/desktop_tips"

    // 主页
    const val SCHEME_HOME = "wecalendar://page/home"

    const val SCHEME_MEETING_IDEA = "wecalendar://page/meeting_idea"

    /**
     * SCHEME_MEETING_IDEA is a raw string prefix of this value, since the list path only appends
     * "_list".
     */
    const val SCHEME_MEETING_IDEA_LIST = "wecalendar://page/meeting_idea_list"

    // 断网提示
    const val SCHEME_NETWORK_BREAKUP_TIPS = "wecalendar://page/home/networkbreakuptips"

    // 红包发送界面
    const val SCHEME_RED_PACKET_SENDER = "wecalendar://page/red_packet_sender"

    // 单条红包领取详情界面
    const val SCHEME_RED_PACKET_DETAIL = "wecalendar://page/red_packet_detail"

    // 红包领取详情列表
    const val SCHEME_RED_PACKET_GALLERY = "wecalendar://page/red_packet_gallery"

    // 单人红包领取详情界⾯
    const val SCHEME_SINGLE_RED_PACKET_GALLERY = "wecalendar://page/single_red_packet_gallery"

    // 红包赠送界面
    const val SCHEME_RED_PACKET_BONUS_PAY = "wecalendar://page/bonus_pay"

    /**
     * Holds the same text as SCHEME_RED_PACKET_BONUS_PAY, so both names stand for one route and a
     * reverse lookup by value cannot tell them apart.
     */
    const val SCHEME_BONUS_PAY = "wecalendar://page/bonus_pay"

    // 日程后引导
    const val SCHEME_AFTER_SCHEDULE_GUIDE = "wecalendar://page/after_schedule_guide"

    // 注册合规
    const val SCHEME_REGISTRATION_COMPLIANCE = "wecalendar://page/registration_compliance"

    /** 分享二维码 */
    const val SCHEME_SHARE_QRCODE = "wecalendar://page/inmeeting/share_qrcode"
    const val SCHEME_SHOW_PSTN_NUMBER = "wecalendar://page/premeeting/show_pstn_number"
    const val SCHEME_JOIN_FROM_NOTIFICATION = "wecalendar://page/premeeting/join_from_notification"
    const val SCHEME_MORE_MENU = "wecalendar://page/premeeting/more_menu"

    // 音频选择
    const val SCHEME_AUDIO_SELECT = "wecalendar://page/inmeeting/audio_select"

    // 录制分享权限
    const val SCHEME_CLOUD_RECORD_SHARE_SETTING = "wecalendar://page/cloud_record_share_setting"

    // 录制分享面板
    const val SCHEME_CLOUD_RECORD_SHARE_SHEET = "wecalendar://page/cloud_record_share_sheet"

    // vote
    const val SCHEME_VOTE_LIST = "wecalendar://page/vote_list"

    /**
     * The segment "pstninvite" sits directly under "page/", while SCHEME_PSTN_CONTACT and
     * SCHEME_MEETING_PSTNGUIDE use other parents, so they share no prefix beyond SCHEME_PAGE.
     */
    const val SCHEME_PSTN_INVITE = "wecalendar://page/pstninvite"

    /**
     * SCHEME_TAB is a raw string prefix of each of the four routes below, which only append
     * "_cal", "_task", "_explore" or "_mysetting". Matching the plain tab page therefore needs a
     * whole-string comparison.
     */
    const val SCHEME_TAB = "wecalendar://page/tab"
    const val SCHEME_TAB_CAL = "wecalendar://page/tab_cal"
    const val SCHEME_TAB_TASK = "wecalendar://page/tab_task"
    const val SCHEME_TAB_EXPLORE = "wecalendar://page/tab_explore"
    const val SCHEME_TAB_MYSETTING = "wecalendar://page/tab_mysetting"

    /**
     * Puts "navigation" right after the scheme, without "page/", so it does not start with
     * SCHEME_PAGE.
     */
    const val SCHEME_NAVIGATION = "wecalendar://navigation"

    const val SCHEME_TRAY = "wecalendar://page/tray"
    /**
     * SCHEME_TRAY is a raw string prefix of this value, which only appends "_menu".
     */
    const val SCHEME_TRAY_MENU = "wecalendar://page/tray_menu"

    const val SCHEME_WATERMARK = "wecalendar://page/watermark"

    // 数据库操作
    const val SCHEME_DATABASEOPERATION = "wecalendar://page/databaseOperaion"

    // 搜索人员
    const val SCHEME_SEARCHPERSON = "wecalendar://page/searchperson"

    // SSO输入邮箱
    const val SCHEME_SSO_INPUT_EMAIL = "wecalendar://page/sso_input_email"

    // SSO输入域名
    const val SCHEME_SSO_INPUT_DOMAIN = "wecalendar://page/sso_input_domain"

    // SSO登录
    const val SCHEME_SSO_LOGIN = "wecalendar://page/sso_login"

    /**
     * This route and the chart one both nest under "quality_monitor/". SCHEME_NETWORKDETECT_INFO
     * uses "network_detect" directly under "page/" and is not covered by that parent.
     */
    const val SCHEME_QUALITY_MONITOR_DETECTOR = "wecalendar://page/quality_monitor/network_detector"

    const val SCHEME_QUALITY_MONITOR_CHART = "wecalendar://page/quality_monitor/chart"

    /**
     * SCHEME_SETTING ("page/setting") is a raw string prefix of this value, since
     * "setting_sync_calendar" begins with "setting".
     */
    const val SCHEME_SETTING_SYNC_CALENDAR = "wecalendar://page/setting_sync_calendar"

    /**
     * 设置
     */
    const val SCHEME_SETTING = "wecalendar://page/setting"

    /**
     * 网络检测
     */
    const val SCHEME_NETWORKDETECT_INFO = "wecalendar://page/network_detect"

    // 日志分享
    const val SCHEME_LOGSHARE = "wecalendar://page/logshare"

    /**
     * Has no "page/" segment, like the module test routes further down. Its "toolbox_test" is a
     * different string from SCHEME_MODULE_TOOL_BOX_TEST's "tool_box_test".
     */
    const val SCHEME_MODULE_TOOLBOX_TEST = "wecalendar://toolbox_test"

    /**
     * Uses camel case "cooperationSetting" next to the underscore form "cooperation_toolbar". Both
     * begin with SCHEME_COOPERATION's path as a raw string, so a startsWith on SCHEME_COOPERATION
     * matches three constants, counting itself.
     */
    const val SCHEME_COOPERATION_SETTING = "wecalendar://page/inmeeting/cooperationSetting"
    const val SCHEME_COOPERATION_TOOLBAR = "wecalendar://page/inmeeting/cooperation_toolbar"
    const val SCHEME_SHARE_SCREEN_STATUS_TOOL_BAR = "wecalendar://page/inmeeting/share_screen_status_toolbar"
    const val SCHEME_COOPERATION = "wecalendar://page/inmeeting/cooperation"
    const val SCHEME_WHITEBOARD_TOOLBAR = "wecalendar://page/inmeeting/whiteboard_toolbar"
    /**
     * SCHEME_WHITEBOARD is a raw prefix of whiteboard_toolbar, whiteboard_container,
     * whiteboard_text and whiteboard_brush_item. A startsWith test on it therefore matches five
     * constants, counting itself.
     */
    const val SCHEME_WHITEBOARD = "wecalendar://page/inmeeting/whiteboard"
    const val SCHEME_ANNOTATION_TOOLBAR = "wecalendar://page/inmeeting/annotation_toolbar"
    /**
     * SCHEME_ANNOTATION is likewise a raw string prefix of SCHEME_ANNOTATION_TOOLBAR, which only
     * appends "_toolbar".
     */
    const val SCHEME_ANNOTATION = "wecalendar://page/inmeeting/annotation"
    const val SCHEME_WHITEBOARD_CONTAINER = "wecalendar://page/inmeeting/whiteboard_container"
    const val SCHEME_WHITEBOARD_TEXT = "wecalendar://page/inmeeting/whiteboard_text"
    const val SCHEME_WHITEBOARD_BRUSH_ITEM = "wecalendar://page/inmeeting/whiteboard_brush_item"

    const val SCHEME_MODULE_TOOL_BOX_ANNOTATION_TEST = "wecalendar://tool_box_annotation_test"

    /**
     * Begins with SCHEME_AFTER_SCHEDULE_GUIDE as a raw string, so a prefix test on the guide route
     * also accepts this notification setting route.
     */
    const val SCHEME_AFTER_SCHEDULE_GUIDE_NOTIFICATION_SETTING = "wecalendar://page/after_schedule_guide_notification_setting"
    /**
     * This route and SCHEME_AFTER_MEETING_SUMMARY share the literal start "after_meeting_" under
     * "page/".
     */
    const val SCHEME_AFTER_MEETING_AWARD = "wecalendar://page/after_meeting_award"
    const val SCHEME_AFTER_MEETING_SUMMARY = "wecalendar://page/after_meeting_summary"
    // waiting room
    const val SCHEME_WAITINGRROM = "wecalendar://page/inmeeting/waitingroom"

    const val SCHEME_SCHEME_VIEW = "wecalendar://page/scheme"
    const val SCHEME_PSTN_CONTACT = "wecalendar://page/pstn_contact"

    const val SCHEME_REPORT_VIOLATION = "wecalendar://page/report_violation"

    const val SCHEME_MODULE_TOOL_BOX_FB_TEST = "wecalendar://tool_box_fb_test"

    /**
     * Nests under "profile/", so a prefix test on SCHEME_PROFILE plus "/" includes it along with
     * the other profile sub-pages.
     */
    const val SCHEME_PRACTICE_CENTER = "wecalendar://page/profile/practice_center"
    const val SCHEME_TEST_FLIGHT = "wecalendar://page/test_flight"

    const val SCHEME_SHARE_TRACKER = "wecalendar://page/inmeeting/share_tracker"

    // 录制模块测试
    const val SCHEME_MODULE_RECORD_TEST = "wecalendar://record_test"
    // 举手模块测试
    const val SCHEME_MODULE_HANDSUP_TEST = "wecalendar://handsup_test"
    // 举手列表
    const val SCHEME_IN_MEETING_HANDSUP_LIST = "wecalendar://page/handsup_list"
    // 投票模块测试
    const val SCHEME_MODULE_VOTE_TEST = "wecalendar://vote_test"
    // 工具箱模块测试
    const val SCHEME_MODULE_TOOL_BOX_MODULE_TEST = "wecalendar://tool_box_module_test"
    // 安全模块
    const val SCHEME_MODULE_SAFETY_TEST = "wecalendar://safety_test"
    // Rooms会议模块测试
    const val SCHEME_MODULE_ROOMS_MEETING_TEST = "wecalendar://module_rooms_meeting_test"
    // 成员模块测试
    const val SCHEME_MODULE_MEMBER_TEST = "wecalendar://module_member_test"
    // 杂项模块测试
    const val SCHEME_MODULE_MISC_TEST = "wecalendar://misc_test"

    // 表情模块测试
    const val SCHEME_MODULE_EMOJI_TEST = "wecalendar://emoji_test"

    // 工具箱测试
    const val SCHEME_MODULE_TOOL_BOX_TEST = "wecalendar://tool_box_test"

    // 工具箱计时器测试
    const val SCHEME_MODULE_TOOL_BOX_TIMER_TEST = "wecalendar://tool_box_timer_test"

    // 工具箱应用
    const val SCHEME_MODULE_TOOL_BOX_APP = "wecalendar://page/web_app"

    // 分享优惠
    const val SCHEME_COUPON_SHARE = "wemeet2://page/share/coupon"

    // 分房模块测试
    const val SCHEME_MODULE_BREAKOUT_ROOM_TEST = "wecalendar://breakout_room_test"

    // 分房模块入口
    const val SCHEME_MODULE_BREAKOUT_ROOM = "wecalendar://page/breakout_room"

    // 分房模块初始化
    const val SCHEME_MODULE_BREAKOUT_ROOM_INIT = "wecalendar://breakout_room/init"

    // 问答模块路由
    const val SCHEME_MODULE_QUESTION_ANSWER = "wecalendar://page/question_answer"

    // 分房列表页面
    const val SCHEME_MODULE_BREAKOUT_ROOM_ROOM_LIST = "wecalendar://page/breakout_room/room_list"

    // 房间名称修改页面
    const val SCHEME_MODULE_BREAKOUT_ROOM_CHANGE_NAME = "wecalendar://page/breakout_room/change_name"

    // 文档模块测试
    const val SCHEME_MODULE_DOCS_TEST = "wecalendar://docs_test"

    // 文档入口
    const val SCHEME_DOCS = "wecalendar://page/docs"

    // 音频模块测试
    const val SCHEME_MODULE_AUDIO_TEST = "wecalendar://module_audio_test"

    // 视频模块测试
    const val SCHEME_MODULE_VIDEO_TEST = "wecalendar://module_video_test"

    // 分房创建选择页面
    const val SCHEME_MODULE_BREAKOUT_ROOM_CREATE_SELECT = "wecalendar://page/breakout_room/create_select"

    // 分房广播消息页面
    const val SCHEME_MODULE_BREAKOUT_ROOM_BROADCAST_IM = "wecalendar://page/breakout_room/broadcast_im"

    // 房间成员设置分房页面
    const val SCHEME_MODULE_BREAKOUT_ROOM_ASSIGNMENT = "wecalendar://page/breakout_room/assignment"

    // 房间成员列表页面
    const val SCHEME_MODULE_BREAKOUT_ROOM_MEMBER_LIST = "wecalendar://page/breakout_room/member_list"

    // 分房设置页面
    const val SCHEME_MODULE_BREAKOUT_ROOM_SETTING = "wecalendar://page/breakout_room/setting"

    // 私有化登录页
    const val SCHEME_MODULE_PRIVATE_LOGIN = "wecalendar://page/private_login"

    /**
     * Uses an "action/" segment in place of "page/", so it does not start with SCHEME_PAGE.
     */
    const val SCHEME_ACTION_THIRD_AUTH = "wecalendar://action/third_auth"
    const val SCHEME_MODULE_CRASH_PROMPT = "wecalendar://page/crash_prompt"

    /**
     * Like the module test routes, it has no "page/" segment and so does not begin with
     * SCHEME_PAGE.
     */
    const val SCHEME_TO_MINI_PROGRAM_FACE_RECOGNITION = "wecalendar://mini_program_face_recognition"

    // 聊天模块测试
    const val SCHEME_MODULE_CHAT_TEST = "wecalendar://chat_test"

    // 虚拟背景测试
    const val SCHEME_MODULE_VIDEO_VIRTUAL_BACKGROUND_TEST = "wecalendar://video_virtual_background_test"

    // 企业微信聊天测试
    const val SCHEME_MODULE_WEWORK_CHAT_TEST = "wecalendar://wework_chat_test"

    /**
     * Sits directly under "page/" as "my_card_list_webview". It does not begin with
     * SCHEME_WEBVIEW, because the segment starts with "my_", and it shares no parent with
     * SCHEME_PAY_WEBVIEW or SCHEME_NO_STATEFUL_WEB_VIEW.
     */
    const val SCHEME_MY_CARD_LIST_WEBVIEW = "wecalendar://page/my_card_list_webview"
}
