package com.tencent.wemeet.sdk.appcommon.define.resource.idl.breakout_room_assignment_detail;

/**
 * 分房详情
 */
public class WRViewModel {
 /**
 * [Prop_BreakoutRoomAssignmentDetail_kArrayNormalButtonList][RoomNormalButtonInfo[]] 订阅DataChange事件,未开启分房屏幕分享时的底部按钮列表
 */
 public static final int Prop_BreakoutRoomAssignmentDetail_kArrayNormalButtonList = 660009;
    /**
    * 是否可点击
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_NormalButtonListFields_kBooleanButtonEnable = 660021;

    /**
    * 按钮action
    * @see #Action_BreakoutRoomAssignmentDetail_kMapSetInitRoomParams
    * @see #Action_BreakoutRoomAssignmentDetail_kEnterRoom
    * @see #Action_BreakoutRoomAssignmentDetail_kChangeName
    * @see #Action_BreakoutRoomAssignmentDetail_kDeleteRoom
    * @see #Action_BreakoutRoomAssignmentDetail_kRejectInvite
    * @see #Action_BreakoutRoomAssignmentDetail_kAddMember
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_NormalButtonListFields_kIntegerButtonAction = 660020;

    /**
    * 按钮id
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_NormalButtonListFields_kIntegerButtonId = 660022;

    /**
    * 按钮样式
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_NormalButtonListFields_kIntegerButtonUiType = 660024;

    /**
    * 图标type
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_NormalButtonListFields_kIntegerButtonIconType = 660023;

    /**
    * 标题颜色
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_NormalButtonListFields_kStringButtonColor = 660019;

    /**
    * 标题
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_NormalButtonListFields_kStringButtonTitle = 660018;

    /**
     * [Prop_BreakoutRoomAssignmentDetail_kArrayHoverButtonList][RoomHoverButtonInfo[]] 订阅DataChange事件,开启了分房屏幕分享时底部按钮列表
     */
    public static final int Prop_BreakoutRoomAssignmentDetail_kArrayHoverButtonList = 660010;
    /**
    * 是否可点击
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_HoverButtonListFields_kBooleanButtonEnable = 660031;

    /**
    * 按钮action
    * @see #Action_BreakoutRoomAssignmentDetail_kMapSetInitRoomParams
    * @see #Action_BreakoutRoomAssignmentDetail_kEnterRoom
    * @see #Action_BreakoutRoomAssignmentDetail_kChangeName
    * @see #Action_BreakoutRoomAssignmentDetail_kDeleteRoom
    * @see #Action_BreakoutRoomAssignmentDetail_kRejectInvite
    * @see #Action_BreakoutRoomAssignmentDetail_kAddMember
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_HoverButtonListFields_kIntegerButtonAction = 660030;

    /**
    * 按钮id
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_HoverButtonListFields_kIntegerButtonId = 660032;

    /**
    * 按钮样式
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_HoverButtonListFields_kIntegerButtonUiType = 660034;

    /**
    * 图标type
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_HoverButtonListFields_kIntegerButtonIconType = 660033;

    /**
    * 标题颜色
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_HoverButtonListFields_kStringButtonColor = 660029;

    /**
    * 标题
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_HoverButtonListFields_kStringButtonTitle = 660028;

    /**
     * [Prop_BreakoutRoomAssignmentDetail_kArrayMembers][Member[]] 订阅DataChange事件,群成员
     */
    public static final int Prop_BreakoutRoomAssignmentDetail_kArrayMembers = 660011;
    /**
    * 用户索引
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_MembersFields_kIntegerMemberUserIndex = 660038;

    /**
     * [Prop_BreakoutRoomAssignmentDetail_kMapEnterRoomConfirmPopup][EnterRoomConfirmPopup] 订阅DataChange事件,进入分会议室弹窗
     */
    public static final int Prop_BreakoutRoomAssignmentDetail_kMapEnterRoomConfirmPopup = 660012;
    /**
    * boolean，弹窗是否显示
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_EnterRoomConfirmPopupFields_kBooleanPopupShow = 660042;

    /**
    * RoomParams，弹窗的初始化参数
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_EnterRoomConfirmPopupFields_kPopupInitParams = 660043;

    /**
     * [Prop_BreakoutRoomAssignmentDetail_kMapAddMemberPopup][AddMemberPopup] 订阅DataChange事件,添加成员弹窗
     */
    public static final int Prop_BreakoutRoomAssignmentDetail_kMapAddMemberPopup = 660013;
    /**
    * boolean，弹窗是否显示
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_AddMemberPopupFields_kBooleanPopupShow = 660047;

    /**
    * RoomParams，弹窗的初始化参数
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_AddMemberPopupFields_kPopupInitParams = 660048;

    /**
     * [Prop_BreakoutRoomAssignmentDetail_kMapChangeNamePopup][ChangeNamePopup] 订阅DataChange事件,改名页
     */
    public static final int Prop_BreakoutRoomAssignmentDetail_kMapChangeNamePopup = 660014;
    /**
    * boolean，改名页是否显示
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_ChangeNamePopupFields_kBooleanPopupShow = 660052;

    /**
    * RoomParams，改名页的初始化参数
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_ChangeNamePopupFields_kPopupInitParams = 660053;

    /**
     * [Prop_BreakoutRoomAssignmentDetail_kMapTitle][Title] 订阅DataChange事件,会议室标题
     */
    public static final int Prop_BreakoutRoomAssignmentDetail_kMapTitle = 660015;
    /**
    * 会议室标题颜色
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_TitleFields_kStringColor = 660058;

    /**
    * 会议室标题
    */
    public static final long Prop_BreakoutRoomAssignmentDetail_TitleFields_kStringName = 660057;

    /**
     * [Action_BreakoutRoomAssignmentDetail_kMapSetInitRoomParams][RoomParams] 按钮点击
     */
    public static final int Action_BreakoutRoomAssignmentDetail_kMapSetInitRoomParams = 660070;
    /**
    * 会议室id
    */
    public static final long Action_BreakoutRoomAssignmentDetail_SetInitRoomParamsFields_kIntegerRoomId = 660073;

    /**
     * [Action_BreakoutRoomAssignmentDetail_kEnterRoom][None] 进入会议室
     */
    public static final int Action_BreakoutRoomAssignmentDetail_kEnterRoom = 660066;
    /**
     * [Action_BreakoutRoomAssignmentDetail_kChangeName][None] 改名
     */
    public static final int Action_BreakoutRoomAssignmentDetail_kChangeName = 660067;
    /**
     * [Action_BreakoutRoomAssignmentDetail_kDeleteRoom][None] 删除该房间
     */
    public static final int Action_BreakoutRoomAssignmentDetail_kDeleteRoom = 660068;
    /**
     * [Action_BreakoutRoomAssignmentDetail_kRejectInvite][None] 拒绝邀请
     */
    public static final int Action_BreakoutRoomAssignmentDetail_kRejectInvite = 660069;
    /**
     * [Action_BreakoutRoomAssignmentDetail_kAddMember][None] 添加成员
     */
    public static final int Action_BreakoutRoomAssignmentDetail_kAddMember = 660065;
}
