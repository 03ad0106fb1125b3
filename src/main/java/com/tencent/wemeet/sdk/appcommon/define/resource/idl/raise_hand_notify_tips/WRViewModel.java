/*
 * Keys for raise-hand notification tips on base 1260000: four map properties from 1260009 to
 * 1260012, and one action. Three of the maps have long field keys in their own blocks: summary
 * 1260015 and 1260016, layout 1260020 and 1260021, and visibility 1260028 and 1260029.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.raise_hand_notify_tips;

public class WRViewModel {

  // 汇总信息 摘要
  public static final int Prop_RaiseHandNotifyTips_kMapSummaryInfo = 9 + 1260000;
  // 汇总提示前缀
  public static final long Prop_RaiseHandNotifyTips_SummaryInfoFields_kStringSummaryPrefix = 15 + 1260000;
  // 汇总提示后缀
  public static final long Prop_RaiseHandNotifyTips_SummaryInfoFields_kStringSummarySuffix = 16 + 1260000;

  // 页面调整
  public static final int Prop_RaiseHandNotifyTips_kMapUpdateLayout = 10 + 1260000;
  // 是否显示悬浮麦克风
  public static final long Prop_RaiseHandNotifyTips_UpdateLayoutFields_kBooleanFloatMicVisible = 20 + 1260000;
  // 是否为沉浸式会议
  public static final long Prop_RaiseHandNotifyTips_UpdateLayoutFields_kBooleanImmersiveMode = 21 + 1260000;

  // 路由到举手列表页
  public static final int Prop_RaiseHandNotifyTips_kMapRouteToRaiseHandMemberListPage = 11 + 1260000;
  // 控制汇总信息可见性
  public static final int Prop_RaiseHandNotifyTips_kMapVisible = 12 + 1260000;
  // 控制汇总信息可见性 是否可见
  public static final long Prop_RaiseHandNotifyTips_VisibleFields_kBooleanVisible = 28 + 1260000;
  // 控制汇总信息可见性 汇总信息位置
  public static final long Prop_RaiseHandNotifyTips_VisibleFields_kIntegerPosition = 29 + 1260000;

  /**
   * The action id is 36 + 1260000 = 1260036, a plain int with no field keys declared for it.
   */
  public static final int Action_RaiseHandNotifyTips_kRouteToRaiseHandListPage = 36 + 1260000;
}
