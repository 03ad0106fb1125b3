package com.tencent.wemeet.sdk.appcommon.define.resource.idl.breakout_room_member_item;

/**
 * 分房小会议室列表页成员项
 */
public class WRViewModel {
 /**
 * [Prop_BreakoutRoomMemberItem_kArrayNormalButtonList][RoomNormalButtonInfo[]] 订阅DataChange事件,未开启分房屏幕分享时的底部按钮列表
 */
 public static final int Prop_BreakoutRoomMemberItem_kArrayNormalButtonList = 720009;
 /**
 * [Prop_BreakoutRoomMemberItem_kArrayHoverButtonList][RoomHoverButtonInfo[]] 订阅DataChange事件,开启了分房屏幕分享时底部按钮列表
 */
 public static final int Prop_BreakoutRoomMemberItem_kArrayHoverButtonList = 720010;
 /**
 * [Prop_BreakoutRoomMemberItem_kMapMoveMemberPopup][MoveMemberPopup] 订阅DataChange事件,移动成员弹窗
 */
 public static final int Prop_BreakoutRoomMemberItem_kMapMoveMemberPopup = 720011;
 /**
 * [Prop_BreakoutRoomMemberItem_kMapUserInfo][UserInfo] 订阅DataChange事件,会议室成员信息
 * 使用Action<id userindex>来修改
 */
 public static final int Prop_BreakoutRoomMemberItem_kMapUserInfo = 720012;
    /**
    * string 按钮标题
    */
    public static final long Prop_BreakoutRoomMemberItem_NormalButtonListFields_kStringButtonTitle = 720015;

    /**
    * string, 按钮标题颜色
    */
    public static final long Prop_BreakoutRoomMemberItem_NormalButtonListFields_kStringButtonColor = 720016;

    /**
    * int 按钮action
    * @see #Action_BreakoutRoomMemberItem_kMoveMember
    */
    public static final long Prop_BreakoutRoomMemberItem_NormalButtonListFields_kIntegerButtonAction = 720017;

    /**
    * 是否可点击
    */
    public static final long Prop_BreakoutRoomMemberItem_NormalButtonListFields_kBooleanButtonEnable = 720018;

    /**
    * 按钮id
    */
    public static final long Prop_BreakoutRoomMemberItem_NormalButtonListFields_kIntegerButtonId = 720019;

    /**
    * 按钮样式
    */
    public static final long Prop_BreakoutRoomMemberItem_NormalButtonListFields_kIntegerButtonUiType = 720021;

    /**
    * 图标type
    */
    public static final long Prop_BreakoutRoomMemberItem_NormalButtonListFields_kIntegerButtonIconType = 720020;

    /**
    * string 按钮标题
    */
    public static final long Prop_BreakoutRoomMemberItem_HoverButtonListFields_kStringButtonTitle = 720025;

    /**
    * string, 按钮标题颜色
    */
    public static final long Prop_BreakoutRoomMemberItem_HoverButtonListFields_kStringButtonColor = 720026;

    /**
    * int 按钮action
    * @see #Action_BreakoutRoomMemberItem_kMoveMember
    */
    public static final long Prop_BreakoutRoomMemberItem_HoverButtonListFields_kIntegerButtonAction = 720027;

    /**
    * 是否可点击
    */
    public static final long Prop_BreakoutRoomMemberItem_HoverButtonListFields_kBooleanButtonEnable = 720028;

    /**
    * 按钮id
    */
    public static final long Prop_BreakoutRoomMemberItem_HoverButtonListFields_kIntegerButtonId = 720029;

    /**
    * 按钮样式
    */
    public static final long Prop_BreakoutRoomMemberItem_HoverButtonListFields_kIntegerButtonUiType = 720031;

    /**
    * 图标type
    */
    public static final long Prop_BreakoutRoomMemberItem_HoverButtonListFields_kIntegerButtonIconType = 720030;

    /**
    * boolean，弹窗是否显示
    */
    public static final long Prop_BreakoutRoomMemberItem_MoveMemberPopupFields_kBooleanPopupShow = 720035;

    /**
    * MoveMemberParams，弹窗的初始化参数
    */
    public static final long Prop_BreakoutRoomMemberItem_MoveMemberPopupFields_kPopupInitParams = 720036;

    /**
    * 昵称
    */
    public static final long Prop_BreakoutRoomMemberItem_UserInfoFields_kStringNickname = 720040;

    /**
    * 是否可交互
    */
    public static final long Prop_BreakoutRoomMemberItem_UserInfoFields_kBooleanEnable = 720041;

    /**
    * 昵称颜色
    */
    public static final long Prop_BreakoutRoomMemberItem_UserInfoFields_kStringTitleColor = 720042;

    /**
    * 昵称置灰提示
    */
    public static final long Prop_BreakoutRoomMemberItem_UserInfoFields_kStringDisableTips = 720043;

    /**
     * [Action_BreakoutRoomMemberItem_kMoveMember][UserInfo] 触发移动成员弹窗
     */
    public static final int Action_BreakoutRoomMemberItem_kMoveMember = 720051;
    /**
     * [Action_BreakoutRoomMemberItem_kIntegerSetUserInfo][None] 点击底部按钮调用，设置userid userindex
     */
    public static final int Action_BreakoutRoomMemberItem_kIntegerSetUserInfo = 720050;
}
