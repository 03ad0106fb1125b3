/*
 * Holds the ids for a raise-hand button: the state map 1220009, its long state field key 1220012,
 * and the action 1220019.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.raise_hand_button;

public class WRViewModel {

  public static final int Prop_RaiseHandButton_kMapUpdateState = 9 + 1220000;

  // 整型，举手状态
  public static final long Prop_RaiseHandButton_UpdateStateFields_kIntegerState = 12 + 1220000;

  public static final int Action_RaiseHandButton_kHandleRaiseHand = 19 + 1220000;
}
