/*
 * Groups the IDs that a webinar members search view model uses. There are int IDs for the result,
 * visibility and UI-data properties and for the expand, fold, scroll and search actions. Long keys
 * name the fields nested in the UI-data map and the search action map.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.webinar_members_search;

public class WRViewModel {

    public static final int Prop_WebinarMembersSearch_kArraySearchAllResults = 1630009;

    public static final int Prop_WebinarMembersSearch_kMapSearchListResults = 1630010;

    public static final int Prop_WebinarMembersSearch_kBooleanSearchResultVisible = 1630011;

    public static final int Prop_WebinarMembersSearch_kBooleanShowNoResult = 1630012;

    public static final int Prop_WebinarMembersSearch_kMapUiData = 1630013;

    /**
     * The three UiData field keys are long and belong to the map property 1630013. They are not
     * property IDs of their own.
     */
    public static final long Prop_WebinarMembersSearch_UiDataFields_kIntegerEditInputLimit = 1630022;

    public static final long Prop_WebinarMembersSearch_UiDataFields_kStringEditDefaultText = 1630023;

    public static final long Prop_WebinarMembersSearch_UiDataFields_kStringNoResultText = 1630024;

    public static final int Action_WebinarMembersSearch_kIntegerExpand = 1630031;

    public static final int Action_WebinarMembersSearch_kIntegerFold = 1630032;

    public static final int Action_WebinarMembersSearch_kSearchListScrollToBottom = 1630033;

    public static final int Action_WebinarMembersSearch_kMapSearch = 1630034;

    /**
     * The search-key field belongs to the map action 1630034, declared just above.
     */
    public static final long Action_WebinarMembersSearch_SearchFields_kStringSearchKey = 1630037;
}
