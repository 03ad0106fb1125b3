package com.tencent.wemeet.sdk.appcommon.define.resource.idl.breakout_room_create_select;

/**
 * 创建房间
 */
public class WRViewModel {
 /**
 * [Prop_BreakoutRoomCreateSelect_kArrayAssignTypes][AssignTypes[]] 分房选项
 */
 public static final int Prop_BreakoutRoomCreateSelect_kArrayAssignTypes = 690009;
 /**
 * [Prop_BreakoutRoomCreateSelect_kBooleanRecreateTipShow][None] 二次创建时是否展示tips
 */
 public static final int Prop_BreakoutRoomCreateSelect_kBooleanRecreateTipShow = 690010;
 /**
 * [Prop_BreakoutRoomCreateSelect_kMapUIData][UIData] 二次进入展示的UIData，包含推荐数量、当前选项等信息
 */
 public static final int Prop_BreakoutRoomCreateSelect_kMapUIData = 690011;
 /**
 * [Prop_BreakoutRoomCreateSelect_kIntegerCurrentAssignType][None] 当前选中的分房方式
 */
 public static final int Prop_BreakoutRoomCreateSelect_kIntegerCurrentAssignType = 690012;
 /**
 * [Prop_BreakoutRoomCreateSelect_kStringAutoAssignTip][None] 自动分房提示
 */
 public static final int Prop_BreakoutRoomCreateSelect_kStringAutoAssignTip = 690013;
 /**
 * [Prop_BreakoutRoomCreateSelect_kMapRoomsCountLimit][RoomsCountLimit] 限制了房间最大、最小数量
 */
 public static final int Prop_BreakoutRoomCreateSelect_kMapRoomsCountLimit = 690014;
 /**
 * [Prop_BreakoutRoomCreateSelect_kMapNotSupportTip][NotSupportTip] 开启录制时展示的不支持提示
 */
 public static final int Prop_BreakoutRoomCreateSelect_kMapNotSupportTip = 690015;
    /**
    * string, 分房的方式名称，会随着选定的分房数量变化
    */
    public static final long Prop_BreakoutRoomCreateSelect_AssignTypesFields_kStringAssignTypeTypeName = 690018;

    /**
    * integer, 分房的方式type
    */
    public static final long Prop_BreakoutRoomCreateSelect_AssignTypesFields_kIntegerAssignTypeTypeId = 690019;

    /**
    * string, 分房数量输入框标题
    */
    public static final long Prop_BreakoutRoomCreateSelect_UIDataFields_kStringUIDataCountInputTitle = 690024;

    /**
    * string, 标题
    */
    public static final long Prop_BreakoutRoomCreateSelect_UIDataFields_kStringUIDataTitle = 690023;

    /**
    * string, 二次进入包含推荐时，展示的上次已创建提示
    */
    public static final long Prop_BreakoutRoomCreateSelect_UIDataFields_kStringUIDataRecreateTip = 690026;

    /**
    * string, 分房方式选择器标题
    */
    public static final long Prop_BreakoutRoomCreateSelect_UIDataFields_kStringUIDataTypeChoiceTitle = 690025;

    /**
    * string, 分房创建页取消按钮标题
    */
    public static final long Prop_BreakoutRoomCreateSelect_UIDataFields_kStringUIDataCancelButtonTitle = 690027;

    /**
    * string, 分房创建页创建按钮文案，根据房间数量动态变化
    */
    public static final long Prop_BreakoutRoomCreateSelect_UIDataFields_kStringUIDataCreateButtonTitle = 690028;

    /**
    * string, 分房创建页面板标题
    */
    public static final long Prop_BreakoutRoomCreateSelect_UIDataFields_kStringUIDataPanelTitle = 690029;

    /**
    * integer，房间最小数量，用于点击+-以及键盘抬起时的判断
    */
    public static final long Prop_BreakoutRoomCreateSelect_RoomsCountLimitFields_kIntegerMinCount = 690033;

    /**
    * integer，房间最大数量
    */
    public static final long Prop_BreakoutRoomCreateSelect_RoomsCountLimitFields_kIntegerMaxCount = 690034;

    /**
    * integer, 房间当前数量
    */
    public static final long Prop_BreakoutRoomCreateSelect_RoomsCountLimitFields_kIntegerCurrentCount = 690035;

    /**
    * boolean,是否展示
    */
    public static final long Prop_BreakoutRoomCreateSelect_NotSupportTipFields_kBooleanShow = 690039;

    /**
    * string, 展示的不支持提示
    */
    public static final long Prop_BreakoutRoomCreateSelect_NotSupportTipFields_kStringContent = 690040;

    /**
     * [Action_BreakoutRoomCreateSelect_kIntegerSetAssignType][None] 分房方式切换
     */
    public static final int Action_BreakoutRoomCreateSelect_kIntegerSetAssignType = 690047;
    /**
     * [Action_BreakoutRoomCreateSelect_kCancel][None] 点击x/取消
     */
    public static final int Action_BreakoutRoomCreateSelect_kCancel = 690048;
    /**
     * [Action_BreakoutRoomCreateSelect_kIntegerRoomsCountChange][None] 点击+-键盘
     */
    public static final int Action_BreakoutRoomCreateSelect_kIntegerRoomsCountChange = 690049;
    /**
     * [Action_BreakoutRoomCreateSelect_kCreate][None] 创建分房
     */
    public static final int Action_BreakoutRoomCreateSelect_kCreate = 690050;
    /**
     * [Action_BreakoutRoomCreateSelect_kReInitUIData][None] 重设UIData
     */
    public static final int Action_BreakoutRoomCreateSelect_kReInitUIData = 690051;
}
