/*
 * Gives the bind flow's two actions and two properties int ids in the 200000 range, and gives long
 * keys to the fields of the map-typed bind action and ui-data property. Only the entries whose
 * names carry kMap have a Struct section here; cancel and dismiss have none.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.bind_wechat;

public class WRViewModel {
  // MARK: Action Macros
  public static final int Action_BindWechat_kCancelBind = 200021;
  public static final int Action_BindWechat_kMapBind = 200022;
  // =============================================================================

  // MARK: Struct Action_BindWechat_BindFields
  public static final long Action_BindWechat_BindFields_kStringAuthCode = 200025L;
  /**
   * The bind payload's two keys are consecutive, 200025 and 200026.
   */
  public static final long Action_BindWechat_BindFields_kStringState = 200026L;
  // =============================================================================

  // MARK: Property Macros
  public static final int Prop_BindWechat_kBooleanDismissWeChatScanView = 200009;
  public static final int Prop_BindWechat_kMapUiData = 200010;
  // =============================================================================

  // MARK: Struct Prop_BindWechat_UiDataFields
  public static final long Prop_BindWechat_UiDataFields_kStringTitle = 200013L;
  public static final long Prop_BindWechat_UiDataFields_kStringUrl = 200014L;
  // =============================================================================
}
