/*
 * Declares identifiers for the language selection view model: long keys for the fields of the
 * kill-process map and of the UI data entries, and int ids for three properties and two
 * Integer-valued actions. Unlike the other properties here, UI data is typed as an array rather
 * than a map.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.language_select;

public class WRViewModel {


    public static final long Prop_LanguageSelect_KillProcessFields_kStringKillProcessLanguage = 1000013L;
    public static final long Prop_LanguageSelect_KillProcessFields_kBooleanKillProcessKillProcess = 1000014L;
    public static final long Prop_LanguageSelect_UiDataFields_kStringLanguageItemTitle = 1000018L;
    public static final long Prop_LanguageSelect_UiDataFields_kBooleanLanguageItemChecked = 1000019L;
    public static final long Prop_LanguageSelect_UiDataFields_kStringLanguageItemType = 1000020L;
    public static final int Prop_LanguageSelect_kArrayUiData = 1000011;
    public static final int Prop_LanguageSelect_kMapKillProcess = 1000009;
    public static final int Prop_LanguageSelect_kSetSystemLanguage = 1000010;
    public static final int Action_LanguageSelect_kIntegerLanguageItemClick = 1000027;
    public static final int Action_LanguageSelect_kIntegerUpdateSystemLanguage = 1000028;


}
