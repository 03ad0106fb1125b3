/*
 * Holds nothing but public static final int keys for in-meeting member properties, plus marker
 * annotations, with no methods, no mutable state and no required call order. Keys are grouped by
 * the prefix before the underscore. Each group is followed by an empty source-retention annotation
 * named WRProp plus that prefix written twice. All values lie between 240009 and 240100 and no two
 * are equal, so a key is identified by its number alone, not by its field name. The class shares
 * its simple name RProp with the misc-package class, so code importing both must qualify one of
 * them.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.inmeeting.member;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every field is a compile-time constant, so the compiler copies the number into each class that
 * reads it. Changing a value here therefore needs every reader recompiled, or the old number stays
 * in effect there. Constants are declared out of numeric order, so check the whole group before
 * picking a new value.
 */
public class RProp {

    //region 会中成员属性定义
    /**
     * 成员列表
     */
    public static final int MeetingControlMembershipVm_kMembershipList = 240052;
    /**
     * These annotations use SOURCE retention, so the compiler drops them and reflection cannot see
     * them at runtime. They have no elements and no other meta-annotations, so marking an int with
     * one only documents which group a key belongs to; the compiler checks nothing. This group
     * holds a single key, 240052.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMeetingControlMembershipVmMeetingControlMembershipVm {}

    /**
     * 显示更多菜单指令
     */
    public static final int MeetingMemberControlVm_kShowMoreMenuCommand = 240060;
    /**
     * 是否展示菜单
     */
    public static final int MeetingMemberControlVm_kShowMenu = 240059;
    /**
     * 邀请指令
     */
    public static final int MeetingMemberControlVm_kInviteCommand = 240058;
    /**
     * 举手按钮
     */
    public static final int MeetingMemberControlVm_kHandsupButton = 240063;
    /**
     * 当前页面是否隐藏
     */
    public static final int MeetingMemberControlVm_kHidden = 240061;
    /**
     * 界面数据
     */
    public static final int MeetingMemberControlVm_kUiData = 240062;
    /**
     * 更多按钮
     */
    public static final int MeetingMemberControlVm_kMoreButton = 240064;
    /**
     * 当前页面内部需要做的布局调整
     */
    public static final int MeetingMemberControlVm_kLayout = 240065;
    /**
     * Closes the MeetingMemberControlVm group, whose eight keys fill 240058 to 240065 with no
     * gaps: 240058 is the invite command, 240059 show-menu, 240060 the more-menu command, and so
     * on up to the layout key. Its kHidden (240061) is a different key from MembersVm_kHidden
     * (240026); the prefix, not the suffix, picks the number.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMeetingMemberControlVmMeetingMemberControlVm {}

    /**
     * 是否隐藏菜单
     */
    public static final int MeetingMemberMenuVm_kHideMenu = 240071;
    /**
     * 输入昵称的弹窗
     */
    public static final int MeetingMemberMenuVm_kInputNickname = 240076;
    /**
     * 成员菜单的操作列表
     */
    public static final int MeetingMemberMenuVm_kMenuActionList = 240075;
    /**
     * 成员会中菜单的文字列表
     */
    public static final int MeetingMemberMenuVm_kMenuTextList = 240073;
    /**
     * 私聊选项
     */
    public static final int MeetingMemberMenuVm_kPrivateChat = 240080;
    /**
     * 当前成员的菜单内容
     */
    public static final int MeetingMemberMenuVm_kUiContent = 240072;
    /**
     * 显示举报的弹窗
     */
    public static final int MeetingMemberMenuVm_kReportViolation = 240077;
    /**
     * 右键菜单的文字列表
     */
    public static final int MeetingMemberMenuVm_kRightBtnMenuTextList = 240078;
    /**
     * 右键菜单的操作列表
     */
    public static final int MeetingMemberMenuVm_kRightBtnMenuActionList = 240079;
    /**
     * 用户信息
     */
    public static final int MeetingMemberMenuVm_kUserInfo = 240070;
    /**
     * 可点按状态
     */
    public static final int MeetingMemberMenuVm_kClickable = 240074;
    /**
     * MeetingMemberMenuVm's eleven keys run from 240070 (kUserInfo) to 240080 (kPrivateChat), each
     * number used once. Text and action lists come in two pairs: 240073/240075 for the in-meeting
     * menu and 240078/240079 for the right-click menu.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMeetingMemberMenuVmMeetingMemberMenuVm {}

    /**
     * 标题
     */
    public static final int MeetingMemberTopBarVm_kTitle = 240097;
    /**
     * 会议锁定
     */
    public static final int MeetingMemberTopBarVm_kMeetingLock = 240099;
    /**
     * 下拉按钮可见
     */
    public static final int MeetingMemberTopBarVm_kDropDownBtnVisible = 240098;
    /**
     * 是否收起tab页
     */
    public static final int MeetingMemberTopBarVm_kDock = 240100;
    /**
     * Top-bar keys fill 240097 to 240100. kMeetingLock (240099) and kDock (240100) share suffixes
     * with MembersVm_kMeetingLock (240029) and MembersVm_kDock (240016), yet they are separate
     * keys.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMeetingMemberTopBarVmMeetingMemberTopBarVm {}

    /**
     * 用户信息
     */
    public static final int MemberItemVm_kUserInfo = 240046;
    /**
     * MemberItemVm has one key, 240046, which is distinct from MeetingMemberMenuVm_kUserInfo at
     * 240070 even though both are named kUserInfo.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMemberItemVmMemberItemVm {}

    /**
     * 等待入会列表滑到顶部
     */
    public static final int MembersVm_kWaitingListScrollTop = 240033;
    /**
     * 等待入会用户更新
     */
    public static final int MembersVm_kWaitingUserUpdate = 240032;
    /**
     * 等待入会列表
     */
    public static final int MembersVm_kWaitingUserList = 240031;
    /**
     * 是否显示等待入会成员
     */
    public static final int MembersVm_kShowWaitingMembers = 240034;
    /**
     * 等待入会用户的title
     */
    public static final int MembersVm_kWaitingUserTitle = 240037;
    /**
     * 标题
     */
    public static final int MembersVm_kTitle = 240023;
    /**
     * 成员数量
     */
    public static final int MembersVm_kInmeetingUserCount = 240021;
    /**
     * 邀请成员列表
     */
    public static final int MembersVm_kInviteList = 240024;
    /**
     * 个人信息
     */
    public static final int MembersVm_kSelfInfo = 240025;
    /**
     * 当前页面是否隐藏
     */
    public static final int MembersVm_kHidden = 240026;
    /**
     * 成员索引列表
     */
    public static final int MembersVm_kUserIndexList = 240020;
    /**
     * 会议主题
     */
    public static final int MembersVm_kMeetingSubject = 240018;
    /**
     * 标题栏
     */
    public static final int MembersVm_kHeader = 240027;
    /**
     * 等待入会用户操作的界面数据
     */
    public static final int MembersVm_kWaitingUserActionUiData = 240038;
    /**
     * 嘈杂状态
     */
    public static final int MembersVm_kNoisy = 240030;
    /**
     * 举手用户
     */
    public static final int MembersVm_kHandsup = 240009;
    /**
     * 更新搜索
     */
    public static final int MembersVm_kUpdateSearchUI = 240035;
    /**
     * 会中用户的title
     */
    public static final int MembersVm_kInMeetingUserTitle = 240036;
    /**
     * 会中成员列表
     */
    public static final int MembersVm_kInmeetingUserList = 240022;
    /**
     * 举手操作完成
     */
    public static final int MembersVm_kHandsupComplete = 240012;
    /**
     * 主持人
     */
    public static final int MembersVm_kHost = 240010;
    /**
     * 成员和邀请列表滑到顶部
     */
    public static final int MembersVm_kListScrollTop = 240017;
    /**
     * SI信息更新
     */
    public static final int MembersVm_kSIInfoUpdate = 240039;
    /**
     * 修改成员昵称完成
     */
    public static final int MembersVm_kRenameUserComplete = 240011;
    /**
     * 是否收起tab页
     */
    public static final int MembersVm_kDock = 240016;
    /**
     * 联系人信息
     */
    public static final int MembersVm_kContactsOrgInfo = 240040;
    /**
     * 变更主持人完成
     */
    public static final int MembersVm_kChangeHostComplete = 240019;
    /**
     * 正在发言的成员
     */
    public static final int MembersVm_kSpeakingMembers = 240028;
    /**
     * 是否禁用用户加入（锁会）
     */
    public static final int MembersVm_kMeetingLock = 240029;
    /**
     * 媒体室完成加入
     */
    public static final int MembersVm_kMediaRoomJoined = 240013;
    /**
     * 通知被移出会议
     */
    public static final int MembersVm_kNotifyKickOut = 240014;
    /**
     * 通知用户举手
     */
    public static final int MembersVm_kNotifyUserHandsup = 240015;
    /**
     * MembersVm is the largest group in this class. Its 32 keys cover every number from 240009
     * (kHandsup) to 240040 (kContactsOrgInfo) but are declared in no numeric order. The
     * waiting-room keys cluster at 240031 to 240034 and 240037 to 240038.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMembersVmMembersVm {}

    /**
     * 录制设置面板返回
     */
    public static final int UserListVm_kRecordSettingBack = 240090;
    /**
     * 录制设置面板关闭
     */
    public static final int UserListVm_kRecordSettingClose = 240091;
    /**
     * 锁定标志
     */
    public static final int UserListVm_kLockFlag = 240088;
    /**
     * 上次切换到的ChatTab
     */
    public static final int UserListVm_kLastOpenedChatTab = 240087;
    /**
     * 未读数目
     */
    public static final int UserListVm_kMsgUnreadCount = 240086;
    /**
     * 聊天是否可见
     */
    public static final int UserListVm_kChatVisible = 240089;
    /**
     * UserListVm's six keys occupy 240086 through 240091; numbers 240092 to 240096 are not
     * assigned in this class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropUserListVmUserListVm {}

    //endregion 会中成员属性定义
}
