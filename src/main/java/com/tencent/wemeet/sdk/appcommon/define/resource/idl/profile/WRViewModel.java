/*
 * Declares int constants for a profile view's properties (Prop_) and one action (Action_). Each
 * value is a small local index added to the base 1200000, so Prop_Profile_kBooleanLoadingVisible
 * is 9 + 1200000 = 1200009.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.profile;

/**
 * The values are compile-time constants, so any code using them has the numbers inlined.
 */
public class WRViewModel {

  // 加载中是否可见
  public static final int Prop_Profile_kBooleanLoadingVisible = 9 + 1200000;

  // 切换身份按钮是否可见
  public static final int Prop_Profile_kBooleanBtnSwitchIdentityVisible = 10 + 1200000;

  // 切换身份按钮文案
  public static final int Prop_Profile_kStringBtnSwitchIdentityText = 11 + 1200000;

  // 切换身份成功，刷新个人资料
  public static final int Prop_Profile_kBooleanSwitchIdentitySuccess = 12 + 1200000;

  // 取消切换身份二维码
  public static final int Prop_Profile_kBooleanDismissWeChatScanView = 13 + 1200000;

  // 切换身份按钮显示小红点
  public static final int Prop_Profile_kBooleanSwitchIdentityBtnShowNewDot = 14 + 1200000;

  // 清除cookie
  public static final int Prop_Profile_kClearCookie = 15 + 1200000;

  // 切换身份
  public static final int Action_Profile_kSwitchIdentity = 21 + 1200000;
}
