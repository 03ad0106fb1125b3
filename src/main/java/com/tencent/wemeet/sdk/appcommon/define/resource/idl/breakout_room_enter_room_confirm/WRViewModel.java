/*
 * Defines the keys for the dialog that confirms entering a breakout room: a map property with the
 * dialog title and the cancel and confirm button titles, and three actions for cancel, enter and
 * setting init params.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.breakout_room_enter_room_confirm;

/**
 * The field keys 700012 to 700014 belong to the map at 700009, and the action keys run from 700021
 * to 700023.
 */
public class WRViewModel {
 /**
 * [Prop_BreakoutRoomEnterRoomConfirm_kMapUIData][UIData] 
 */
 public static final int Prop_BreakoutRoomEnterRoomConfirm_kMapUIData = 700009;
    /**
    * string, 弹窗的title
    */
    public static final long Prop_BreakoutRoomEnterRoomConfirm_UIDataFields_kStringTitle = 700012;

    /**
    * string, 弹窗取消按钮title
    */
    public static final long Prop_BreakoutRoomEnterRoomConfirm_UIDataFields_kStringCancelTitle = 700013;

    /**
    * string, 弹窗确认按钮title
    */
    public static final long Prop_BreakoutRoomEnterRoomConfirm_UIDataFields_kStringConfirmTitle = 700014;

    /**
     * [Action_BreakoutRoomEnterRoomConfirm_kCancel][None] 取消
     */
    public static final int Action_BreakoutRoomEnterRoomConfirm_kCancel = 700021;
    /**
     * [Action_BreakoutRoomEnterRoomConfirm_kEnter][None] 确定
     */
    public static final int Action_BreakoutRoomEnterRoomConfirm_kEnter = 700022;
    /**
     * [Action_BreakoutRoomEnterRoomConfirm_kSetInitParams][None] setinit params
     */
    public static final int Action_BreakoutRoomEnterRoomConfirm_kSetInitParams = 700023;
}
