package com.tencent.wemeet.sdk.appcommon.define.resource.idl.calendar_tab;

/**
 * Id constants for CalendarTabView in the 290000 block: the property ids 290009 to 290011 and the
 * action ids 290031 and 290032 are int, and the field keys are long. TabInfoListFields keys 290014
 * to 290018 belong to kArrayTabInfoList, and ShowTodayTipsShowFields keys 290022 to 290024 belong
 * to kMapShowTodayTipsShow; kIntegerTabIndex has none. Declaration order is not numeric order,
 * since kBooleanTabInfoVisible (290018) is listed before kBooleanTabInfoIsToday (290017), so match
 * keys by name. These are compile-time constants copied into every class that uses them, so
 * changing a value means rebuilding those classes, and each value must stay unique.
 */
public class WRViewModel {
    /**
     * CalendarTabView Prop MapType: 290009
     * Universal Use: TabInfo
     * Attribute data type: {@link #Prop_CalendarTabView_TabInfoListFields}
     * {@link TabInfoListFields}
     */
    public static final int Prop_CalendarTabView_kArrayTabInfoList = 290009;
    /**
     * CalendarTabView Prop MapType: 290010
     * Universal Use: Tab index
     * Attribute The data type is {@link Integer}
     * Enumeration class name: Tab
     * {@link Tab}
     */
    public static final int Prop_CalendarTabView_kIntegerTabIndex = 290010;
    /**
     * CalendarTabView Prop MapType: 290011
     * Universal Use: tabs today prompt
     * Attribute Data Type: {@link #Prop_CalendarTabView_ShowTodayTipsShowFields}
     * {@link ShowTodayTipsShowFields}
     */
    public static final int Prop_CalendarTabView_kMapShowTodayTipsShow = 290011;
    /**
     * CalendarTabView Prop FieldType: #Prop_CalendarTabView_TabInfoListFields_kStringTabInfoTitle
     * General usage: title
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarTabView_TabInfoListFields_kStringTabInfoTitle = 290014L;
    /**
     * CalendarTabView Prop FieldType: #Prop_CalendarTabView_TabInfoListFields_kIntegerTabInfoType
     * General Use: Type
     * Attribute Type: {@link Integer} enumeration class name: TabType
     * {@link TabType}
     */
    public static final long Prop_CalendarTabView_TabInfoListFields_kIntegerTabInfoType = 290015L;
    /**
     * CalendarTabView Prop FieldType: #Prop_CalendarTabView_TabInfoListFields_kBooleanTabInfoSelect
     * General Usage: Select
     * Attribute Value: {@link Boolean}
     */
    public static final long Prop_CalendarTabView_TabInfoListFields_kBooleanTabInfoSelect = 290016L;
    /**
     * CalendarTabView Prop FieldType: #Prop_CalendarTabView_TabInfoListFields_kBooleanTabInfoVisible
     * General usage: visible
     * Attribute Value: {@link Boolean}
     */
    public static final long Prop_CalendarTabView_TabInfoListFields_kBooleanTabInfoVisible = 290018L;
    /**
     * CalendarTabView Prop FieldType: #Prop_CalendarTabView_TabInfoListFields_kBooleanTabInfoIsToday
     * General Use: Whether it is today
     * Attribute Value: {@link Boolean}
     */
    public static final long Prop_CalendarTabView_TabInfoListFields_kBooleanTabInfoIsToday = 290017L;
    /**
     * CalendarTabView Prop FieldType: #Prop_CalendarTabView_ShowTodayTipsShowFields_kStringTitle
     * General usage: title
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarTabView_ShowTodayTipsShowFields_kStringTitle = 290022L;
    /**
     * CalendarTabView Prop FieldType: #Prop_CalendarTabView_ShowTodayTipsShowFields_kStringBtnTip
     * General usage: button tip
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarTabView_ShowTodayTipsShowFields_kStringBtnTip = 290023L;
    /**
     * CalendarTabView Prop FieldType: #Prop_CalendarTabView_ShowTodayTipsShowFields_kBooleanIsShow
     * General Information: Whether to display a Prompt
     * Attribute Value: {@link Boolean}
     */
    public static final long Prop_CalendarTabView_ShowTodayTipsShowFields_kBooleanIsShow = 290024L;
    /**
     * CalendarTabView Action MapType: 290031
     * Universal Usage: Switching tabs
     * Attribute Value: {@link Integer}
     */
    public static final int Action_CalendarTabView_kIntegerSwitchTab = 290031;
    /**
     * CalendarTabView Action MapType: 290032
     * General Use: Click on a tip to finish showing
     * Attribute Value: {@link Boolean}
     */
    public static final int Action_CalendarTabView_kBooleanFinishShowTodayTipsShow = 290032;
}
