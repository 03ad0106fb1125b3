/*
 * Assigns numeric ids to the properties, the fields inside map- or array-valued properties, and
 * the actions of several view models: the calendar tab view, location, message center portal,
 * notification setting and practice center. Int constants name a whole property or action, long
 * constants name fields within one, and each name carries the value type the id expects (String,
 * Integer, Boolean, Double, Map or Array). Every number in the class is distinct, so ints and
 * longs share one numbering.
 */
package com.tencent.wemeet.sdk.appcommon.define;

/**
 * Ids rise block by block but leave gaps (84, 85 and 91 to 93 are absent around the calendar tab
 * view), so check a new id against the whole class, not just its neighbours.
 */
public class WRViewModel {
    /**
     * The TabInfoList fields 86 to 90 are longs, while the property id 81 that names the array is
     * an int; code reading an element needs both kinds of id.
     */
    public static final long Prop_CalendarTabView_TabInfoListFields_kStringTabInfoTitle = 86L;
    public static final long Prop_CalendarTabView_TabInfoListFields_kIntegerTabInfoType = 87L;
    public static final long Prop_CalendarTabView_TabInfoListFields_kBooleanTabInfoSelect = 88L;
    public static final long Prop_CalendarTabView_TabInfoListFields_kBooleanTabInfoIsToday = 89L;
    public static final long Prop_CalendarTabView_TabInfoListFields_kBooleanTabInfoVisible = 90L;
    public static final int Prop_CalendarTabView_kArrayTabInfoList = 81;
    public static final int Prop_CalendarTabView_kIntegerTabIndex = 82;

    /**
     * Fields 94 to 96 belong to property 83, which is declared after them, so declaration order
     * does not follow the numbers.
     */
    public static final long Prop_CalendarTabView_ShowTodayTipsShowFields_kStringTitle = 94L;
    public static final long Prop_CalendarTabView_ShowTodayTipsShowFields_kStringBtnTip = 95L;
    public static final long Prop_CalendarTabView_ShowTodayTipsShowFields_kBooleanIsShow = 96L;
    public static final int Prop_CalendarTabView_kMapShowTodayTipsShow = 83;

    public static final int Action_CalendarTabView_kIntegerSwitchTab = 103;

    public static final int Action_CalendarTabView_kBooleanFinishShowTodayTipsShow = 104;
    /**
     * The location fields 119 to 136 are contiguous (18 fields) and belong by name to property
     * 115.
     */
    public static final long Prop_Location_LocationInfoFields_kStringProvider = 119L;
    public static final long Prop_Location_LocationInfoFields_kIntegerTime = 120L;
    public static final long Prop_Location_LocationInfoFields_kDoubleLatitude = 121L;
    public static final long Prop_Location_LocationInfoFields_kDoubleLongitude = 122L;
    public static final long Prop_Location_LocationInfoFields_kDoubleAccuracy = 123L;
    public static final long Prop_Location_LocationInfoFields_kDoubleBearing = 124L;
    public static final long Prop_Location_LocationInfoFields_kIntegerAreaStat = 125L;
    public static final long Prop_Location_LocationInfoFields_kStringNation = 126L;
    public static final long Prop_Location_LocationInfoFields_kStringProvince = 127L;
    public static final long Prop_Location_LocationInfoFields_kStringCity = 128L;
    public static final long Prop_Location_LocationInfoFields_kStringDistrict = 129L;
    public static final long Prop_Location_LocationInfoFields_kStringCityCode = 130L;
    public static final long Prop_Location_LocationInfoFields_kStringTown = 131L;
    public static final long Prop_Location_LocationInfoFields_kStringVillage = 132L;
    public static final long Prop_Location_LocationInfoFields_kStringStreet = 133L;
    public static final long Prop_Location_LocationInfoFields_kStringStreetNo = 134L;
    public static final long Prop_Location_LocationInfoFields_kStringName = 135L;
    public static final long Prop_Location_LocationInfoFields_kStringAddress = 136L;
    public static final int Prop_Location_kMapLocationInfo = 115;

    /**
     * Six boolean fields, 140 to 145, belong by name to property 116.
     */
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanRateLimit = 140L;
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanServiceSwitch = 141L;
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanPermGranted = 142L;
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanFinePermGranted = 143L;
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanCoarsePermGranted = 144L;
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanCoarsePermEnable = 145L;
    public static final int Prop_Location_kMapSystemEnableSetParams = 116;


    public static final int Prop_MessageCenterPortal_kBooleanMessageCenterPortalEnable = 162;

    public static final int Action_MessageCenterPortal_kMessageCenterPortalClick = 168;
    public static final int Prop_NotificationSetting_kBooleanOpenSystemNotificationSetting = 179;
    public static final int Prop_NotificationSetting_kMapUiData = 180;
    public static final int Prop_NotificationSetting_kMapCLoseNotificationSettingAlert = 181;
    public static final long Prop_NotificationSetting_UiDataFields_kIntegerType = 184L;
    public static final long Prop_NotificationSetting_UiDataFields_kStringImagePath = 185L;

    public static final int Action_NotificationSetting_kClickCloseButton = 195;

    public static final int Action_NotificationSetting_kClickGoSetting = 196;
    public static final int Action_PracticeCenter_kMapBindWechat = 212;
    /**
     * These are longs like the property fields, but their names tie them to the action 212, so an
     * action can carry a map of fields too.
     */
    public static final long Action_PracticeCenter_BindWechatFields_kStringAuthCode = 215L;
    public static final long Action_PracticeCenter_BindWechatFields_kStringState = 216L;
}
