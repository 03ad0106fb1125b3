/*
 * Declares keys for a recording status bar on base 1270000: a gallery-position flag (1270009), and
 * a UiData map (1270010) whose long field keys run from 1270013 to 1270030. It also declares four
 * int action ids, from 1270037 to 1270040.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.record_status_bar;

public class WRViewModel {

  // 画廊位置是否在顶部
  public static final int Prop_RecordStatusBar_kBooleanGalleryPositionTop = 9 + 1270000;

  // 更新ui
  public static final int Prop_RecordStatusBar_kMapUiData = 10 + 1270000;

  public static final long Prop_RecordStatusBar_UiDataFields_kIntegerBarType = 13 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kDoubleBarCornerRadius = 14 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kBooleanBarHidden = 15 + 1270000;
  /**
   * Title is 17 + 1270000 = 1270017, yet it is declared before RecordIconType at 1270016, so these
   * keys are told apart by value, not by their position in this list.
   */
  public static final long Prop_RecordStatusBar_UiDataFields_kStringTitle = 17 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kIntegerRecordIconType = 16 + 1270000;
  /**
   * The three button colour keys are 1270018, 1270019 and 1270020, each held as a long.
   */
  public static final long Prop_RecordStatusBar_UiDataFields_kStringBtnColorNarmal = 18 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kStringBtnColorHover = 19 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kStringBtnColorClick = 20 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kIntegerFirstBtnType = 21 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kIntegerSecondBtnType = 22 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kStringFirstBtnTooltips = 23 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kStringSecondBtnTooltips = 24 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kDoubleWholeAlpha = 25 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kDoubleBgAlpha = 26 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kStringBgColor = 27 + 1270000;
  // 背景色是否透明
  public static final long Prop_RecordStatusBar_UiDataFields_kBooleanBgColorClear = 28 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kStringTitleColor = 29 + 1270000;
  public static final long Prop_RecordStatusBar_UiDataFields_kStringIconTipsText = 30 + 1270000;


  /**
   * Action ids start at 37, so kIntegerSetType is 1270037 and kClickSecondButton is 1270040.
   * Unlike the UiData field keys, these are int.
   */
  public static final int Action_RecordStatusBar_kIntegerSetType = 37 + 1270000;
  public static final int Action_RecordStatusBar_kBooleanSetHoverd = 38 + 1270000;
  public static final int Action_RecordStatusBar_kClickFirstButton = 39 + 1270000;
  public static final int Action_RecordStatusBar_kClickSecondButton = 40 + 1270000;
}
