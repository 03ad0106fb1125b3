/*
 * Defines the keys for the breakout-room help button: an integer state property and a click
 * action.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.breakout_room_help;

public class WRViewModel {
 /**
 * [Prop_BreakoutRoomHelp_kIntegerButtonState][None] 分房帮助按钮的状态
 */
 public static final int Prop_BreakoutRoomHelp_kIntegerButtonState = 710009;
 /**
 * [Action_BreakoutRoomHelp_kClickButton][None] 
 */
 public static final int Action_BreakoutRoomHelp_kClickButton = 710015;
}
