/*
 * Declares fixed numeric identifiers for the lunar/solar date picker view, with no logic of its
 * own: int members prefixed Prop_ or Action_, and long members whose names add a Fields group, all
 * between 230009 and 230030.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.calendar_lunar_solar_picker_view;

public class WRViewModel {
    static public final int Prop_CalendarLunarSolarPickerView_kMapUiFormData = 230009;
    static public final int Prop_CalendarLunarSolarPickerView_kMapShowDatePicker = 230010;
    static public final int Action_CalendarLunarSolarPickerView_kClickConfirm = 230029;
    static public final int Action_CalendarLunarSolarPickerView_kClickLunar = 230030;
    /**
     * The five ShowDatePickerFields ids are long, not int, so using one where an int is expected
     * needs an explicit narrowing cast.
     */
    static public final long Prop_CalendarLunarSolarPickerView_ShowDatePickerFields_kIntegerYear = 230018L;
    static public final long Prop_CalendarLunarSolarPickerView_ShowDatePickerFields_kIntegerMonth = 230019L;
    static public final long Prop_CalendarLunarSolarPickerView_ShowDatePickerFields_kIntegerDay = 230020L;
    static public final long Prop_CalendarLunarSolarPickerView_ShowDatePickerFields_kBooleanIsLunar = 230021L;
    static public final long Prop_CalendarLunarSolarPickerView_ShowDatePickerFields_kBooleanIsOnlyShowYear = 230022L;
    static public final long Prop_CalendarLunarSolarPickerView_UiFormDataFields_kStringLunarLabel = 230013L;
    static public final long Prop_CalendarLunarSolarPickerView_UiFormDataFields_kStringConfirmButton = 230014L;
    
}
