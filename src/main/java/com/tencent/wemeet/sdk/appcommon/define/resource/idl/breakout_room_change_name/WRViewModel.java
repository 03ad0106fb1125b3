package com.tencent.wemeet.sdk.appcommon.define.resource.idl.breakout_room_change_name;

/**
 * 修改会议室名称
 */
public class WRViewModel {
 /**
 * [Prop_BreakoutRoomChangeName_kStringCurrentName][None] 会议室当前的名字
 */
 public static final int Prop_BreakoutRoomChangeName_kStringCurrentName = 680009;
 /**
 * [Prop_BreakoutRoomChangeName_kMapUIData][UIData] uidata
 */
 public static final int Prop_BreakoutRoomChangeName_kMapUIData = 680010;
    /**
    * string, 弹窗确定
    */
    public static final long Prop_BreakoutRoomChangeName_UIDataFields_kStringConfirmTitle = 680014;

    /**
    * string, 弹窗取消
    */
    public static final long Prop_BreakoutRoomChangeName_UIDataFields_kStringCancelTitle = 680015;

    /**
    * string, 弹窗标题
    */
    public static final long Prop_BreakoutRoomChangeName_UIDataFields_kStringTitle = 680013;

    /**
    * integer, 会议室名称的最大长度
    */
    public static final long Prop_BreakoutRoomChangeName_UIDataFields_kIntegerMaxLength = 680016;

    /**
    * string, 会议室名称的placeholder
    */
    public static final long Prop_BreakoutRoomChangeName_UIDataFields_kStringPlaceHolder = 680017;

    /**
     * [Action_BreakoutRoomChangeName_kSetInitParams][None] set init params
     */
    public static final int Action_BreakoutRoomChangeName_kSetInitParams = 680026;
    /**
     * [Action_BreakoutRoomChangeName_kStringConfirmButtonClicked][None] confirm button clicked
     */
    public static final int Action_BreakoutRoomChangeName_kStringConfirmButtonClicked = 680024;
    /**
     * [Action_BreakoutRoomChangeName_kCancel][None] cancel
     */
    public static final int Action_BreakoutRoomChangeName_kCancel = 680025;
}
