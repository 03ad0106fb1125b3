/*
 * Keys for a raise-hand list menu on base 1240000: seven property ids from 1240009 to 1240015,
 * three action ids, and one long field key for the clicked item's type.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.raise_hand_list_menu;

public class WRViewModel {

  // 菜单隐藏
  public static final int Prop_RaiseHandListMenu_kBooleanHideMenu = 9 + 1240000;
  // 菜单标题列表
  public static final int Prop_RaiseHandListMenu_kArrayMenuTextList = 10 + 1240000;
  // 菜单标题列表对应的索引
  public static final int Prop_RaiseHandListMenu_kArrayMenuActionList = 11 + 1240000;
  // 重命名界面的当前项
  public static final int Prop_RaiseHandListMenu_kStringInputNickname = 12 + 1240000;
  // 用户信息
  public static final int Prop_RaiseHandListMenu_kMapUserInfo = 13 + 1240000;
  // 举报
  public static final int Prop_RaiseHandListMenu_kMapReportViolation = 14 + 1240000;
  // 私聊
  public static final int Prop_RaiseHandListMenu_kMapPrivateChat = 15 + 1240000;

  /**
   * Action ids continue at 30, so these are 1240030 to 1240032. The MenuItemClick field key is 38
   * + 1240000 = 1240038.
   */
  public static final int Action_RaiseHandListMenu_kStringRenameUser = 30 + 1240000;
  public static final int Action_RaiseHandListMenu_kMapSetUserInfo = 31 + 1240000;
  public static final int Action_RaiseHandListMenu_kMapMenuItemClick = 32 + 1240000;
  // 菜单项类型
  public static final long Action_RaiseHandListMenu_MenuItemClickFields_kIntegerItemType = 38 + 1240000;
}
