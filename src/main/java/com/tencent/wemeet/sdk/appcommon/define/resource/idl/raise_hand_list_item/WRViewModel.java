/*
 * Keys for a raise-hand list item on base 1230000: a pointer property (1230009), an index lookup
 * action (1230015), and that action's two long field keys, role 1230018 and index 1230019.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.raise_hand_list_item;

public class WRViewModel {

  public static final int Prop_RaiseHandListItem_kPtrUserInfo = 9 + 1230000;

  public static final int Action_RaiseHandListItem_kMapGetUserInfoAtIndex = 15 + 1230000;

  // 用户角色
  public static final long Action_RaiseHandListItem_GetUserInfoAtIndexFields_kIntegerUserRole = 18 + 1230000;
  // 索引位置
  public static final long Action_RaiseHandListItem_GetUserInfoAtIndexFields_kIntegerIndex = 19 + 1230000;
}
