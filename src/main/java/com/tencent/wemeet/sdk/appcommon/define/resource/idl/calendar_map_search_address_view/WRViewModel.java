/*
 * Declares numeric identifiers for the map address search view, all in the 250xxx range and with
 * no logic of their own: int Prop_ and Action_ members, plus long members grouped by a Fields name
 * such as PoiInfoFields or LoadingCompleteFields.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.calendar_map_search_address_view;

public class WRViewModel {
    static public final int Prop_CalendarMapSearchAddressView_kStringSearchKeyword = 250009;
    static public final int Prop_CalendarMapSearchAddressView_kLoading = 250010;
    static public final int Prop_CalendarMapSearchAddressView_kLoadingMore = 250011;
    static public final int Prop_CalendarMapSearchAddressView_kScrollToTop = 250012;
    static public final int Prop_CalendarMapSearchAddressView_kMapPoiInfo = 250013;
    static public final int Prop_CalendarMapSearchAddressView_kMapUiData = 250014;
    static public final int Prop_CalendarMapSearchAddressView_kMapPoiSearchResult = 250015;
    static public final int Prop_CalendarMapSearchAddressView_kMapLoadingComplete = 250016;
    static public final int Prop_CalendarMapSearchAddressView_kMapLoadingMoreComplete = 250017;
    /**
     * Action ids 250053 to 250056 sit above every field id here, the highest of which is 250046.
     */
    static public final int Action_CalendarMapSearchAddressView_kClickBack = 250053;
    static public final int Action_CalendarMapSearchAddressView_kLoadMore = 250054;
    static public final int Action_CalendarMapSearchAddressView_kIntegerSelectPoi = 250055;
    static public final int Action_CalendarMapSearchAddressView_kStringSearchTextValueChange = 250056;
    /**
     * PoiInfoFields mirror the map picker view's names but start at 250020 instead of 240027, and
     * this set has no kBooleanSelected entry.
     */
    static public final long Prop_CalendarMapSearchAddressView_PoiInfoFields_kStringId = 250020L;
    static public final long Prop_CalendarMapSearchAddressView_PoiInfoFields_kStringName = 250021L;
    static public final long Prop_CalendarMapSearchAddressView_PoiInfoFields_kStringDetails = 250022L;
    static public final long Prop_CalendarMapSearchAddressView_PoiInfoFields_kStringCity = 250023L;
    static public final long Prop_CalendarMapSearchAddressView_PoiInfoFields_kStringLatitude = 250024L;
    static public final long Prop_CalendarMapSearchAddressView_PoiInfoFields_kStringLongitude = 250025L;
    /**
     * Here the NoData tip text id 250041 comes before HasMoreData 250042, the reverse of the
     * picker view's order, so each id must be looked up by name and not computed from a base.
     */
    static public final long Prop_CalendarMapSearchAddressView_LoadingCompleteFields_kBooleanNoData = 250040L;
    static public final long Prop_CalendarMapSearchAddressView_LoadingCompleteFields_kStringNoDataTipText = 250041L;
    static public final long Prop_CalendarMapSearchAddressView_LoadingCompleteFields_kBooleanHasMoreData = 250042L;
    static public final long Prop_CalendarMapSearchAddressView_LoadingMoreCompleteFields_kBooleanHasMoreData = 250046L;
    /**
     * UiDataFields holds only the title and search placeholder ids here, 250029 and 250030, with
     * no ok or cancel label entries.
     */
    static public final long Prop_CalendarMapSearchAddressView_UiDataFields_kStringTitle = 250029L;
    static public final long Prop_CalendarMapSearchAddressView_UiDataFields_kStringSearchPlaceholder = 250030L;
    static public final long Prop_CalendarMapSearchAddressView_PoiSearchResultFields_kPtrPoiList = 250034L;
    static public final long Prop_CalendarMapSearchAddressView_PoiSearchResultFields_kStringLatitude = 250035L;
    static public final long Prop_CalendarMapSearchAddressView_PoiSearchResultFields_kStringLongitude = 250036L;
    
}
