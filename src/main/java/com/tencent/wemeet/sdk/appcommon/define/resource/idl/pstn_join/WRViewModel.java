/*
 * Declares keys for a phone dial-in join view on base 1210000: two property ids, the long field
 * keys read inside those array items and maps, and one action id.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.pstn_join;

public class WRViewModel {

  // 拨号信息集合
  public static final int Prop_PstnJoin_kArrayPstnNumbers = 9 + 1210000;
  // 信息结构体
  public static final long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemExtension = 13 + 1210000;
  public static final long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemLanguage = 14 + 1210000;
  public static final long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemCompleted = 15 + 1210000;
  public static final long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemSwitchboard = 16 + 1210000;
  public static final long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemLocationName = 17 + 1210000;
  /**
   * The missing space changes nothing: the value is 1210018, which ends the run of item field keys
   * from 1210013 to 1210018.
   */
  public static final long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemPhoneNumberDisplay = 18+ 1210000;

  // ui dict
  public static final int Prop_PstnJoin_kMapUiData = 10 + 1210000;

  /**
   * UiData field keys start at 22, giving 1210022 to 1210024. They are long while the map id
   * 1210010 is int; the int sum widens without loss.
   */
  public static final long Prop_PstnJoin_UiDataFields_kStringTitle = 22 + 1210000;
  public static final long Prop_PstnJoin_UiDataFields_kStringDesc = 23 + 1210000;
  public static final long Prop_PstnJoin_UiDataFields_kStringCopyNumber = 24 + 1210000;

  public static final int Action_PstnJoin_kMapCopyPstnNumber = 31 + 1210000;
}
