/*
 * Declares numeric identifiers for the map location picker view, all in the 240xxx range and with
 * no logic of their own. Int members are named Prop_ or Action_. Long members carry a further
 * group name such as MoveMapFields or PoiInfoFields, which matches a Prop_ or Action_ int by name.
 * The class shares the simple name WRViewModel with the other view classes, so code that uses two
 * of them must qualify one by package.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.calendar_map_pick_location_view;

public class WRViewModel {
    /**
     * Every member is a primitive public static final constant, so its value is copied into
     * calling classes at compile time, and renumbering one does not reach callers until they are
     * rebuilt.
     */
    static public final int Prop_CalendarMapPickLocationView_kStringSearchKeyword = 240009;
    static public final int Prop_CalendarMapPickLocationView_kLoading = 240010;
    static public final int Prop_CalendarMapPickLocationView_kLoadingMore = 240011;
    static public final int Prop_CalendarMapPickLocationView_kReturnMyLocation = 240012;
    static public final int Prop_CalendarMapPickLocationView_kScrollToTop = 240013;
    static public final int Prop_CalendarMapPickLocationView_kMapMoveMap = 240014;
    static public final int Prop_CalendarMapPickLocationView_kMapPoiInfo = 240015;
    static public final int Prop_CalendarMapPickLocationView_kMapUiData = 240016;
    static public final int Prop_CalendarMapPickLocationView_kMapPoiSearchResult = 240017;
    static public final int Prop_CalendarMapPickLocationView_kMapLoadingComplete = 240018;
    static public final int Prop_CalendarMapPickLocationView_kMapLoadingMoreComplete = 240019;
    /**
     * Action ids run from 240063 to 240070. They are above every prop and prop field id declared
     * here, and below only the action field ids 240072 to 240082.
     */
    static public final int Action_CalendarMapPickLocationView_kClickOk = 240063;
    static public final int Action_CalendarMapPickLocationView_kClickBack = 240064;
    static public final int Action_CalendarMapPickLocationView_kLoadMore = 240065;
    static public final int Action_CalendarMapPickLocationView_kIntegerSelectPoiIndex = 240066;
    static public final int Action_CalendarMapPickLocationView_kMapMapMoved = 240067;
    static public final int Action_CalendarMapPickLocationView_kMapClickSearchField = 240068;
    static public final int Action_CalendarMapPickLocationView_kMapUpdateUserLatLng = 240069;
    static public final int Action_CalendarMapPickLocationView_kHaveGetAccuracyLocation = 240070;
    /**
     * MoveMapFields, MapMovedFields and UpdateUserLatLngFields each have their own
     * latitude/longitude pair (240022/240023, 240072/240073, 240081/240082), so the ids are not
     * interchangeable even though the names match.
     */
    static public final long Prop_CalendarMapPickLocationView_MoveMapFields_kStringLatLngLatitude = 240022L;
    static public final long Prop_CalendarMapPickLocationView_MoveMapFields_kStringLatLngLongitude = 240023L;
    static public final long Prop_CalendarMapPickLocationView_LoadingCompleteFields_kBooleanNoData = 240050L;
    static public final long Prop_CalendarMapPickLocationView_LoadingCompleteFields_kBooleanHasMoreData = 240051L;
    static public final long Prop_CalendarMapPickLocationView_LoadingCompleteFields_kStringNoDataTipText = 240052L;
    static public final long Prop_CalendarMapPickLocationView_LoadingMoreCompleteFields_kBooleanHasMoreData = 240056L;
    static public final long Action_CalendarMapPickLocationView_MapMovedFields_kStringLatLngLatitude = 240072L;
    static public final long Action_CalendarMapPickLocationView_MapMovedFields_kStringLatLngLongitude = 240073L;
    static public final long Action_CalendarMapPickLocationView_ClickSearchFieldFields_kBooleanPageDialogDialogPage = 240077L;
    static public final long Action_CalendarMapPickLocationView_UpdateUserLatLngFields_kStringLatLngLatitude = 240081L;
    static public final long Action_CalendarMapPickLocationView_UpdateUserLatLngFields_kStringLatLngLongitude = 240082L;
    /**
     * Declaration order does not follow numeric order: the UiDataFields ids 240037 to 240040 are
     * listed after the LoadingComplete ids 240050 to 240056, so nothing should rely on position in
     * the source.
     */
    static public final long Prop_CalendarMapPickLocationView_UiDataFields_kStringTitle = 240037L;
    static public final long Prop_CalendarMapPickLocationView_UiDataFields_kStringOkLabel = 240038L;
    static public final long Prop_CalendarMapPickLocationView_UiDataFields_kStringCancelLabel = 240039L;
    static public final long Prop_CalendarMapPickLocationView_UiDataFields_kStringSearchPlaceholder = 240040L;
    /**
     * PoiInfoFields here use 240027 to 240033. The search-address view has fields with the same
     * suffixes under different numbers, so the two sets must not be mixed.
     */
    static public final long Prop_CalendarMapPickLocationView_PoiInfoFields_kStringId = 240027L;
    static public final long Prop_CalendarMapPickLocationView_PoiInfoFields_kStringName = 240028L;
    static public final long Prop_CalendarMapPickLocationView_PoiInfoFields_kStringDetails = 240029L;
    static public final long Prop_CalendarMapPickLocationView_PoiInfoFields_kStringCity = 240030L;
    static public final long Prop_CalendarMapPickLocationView_PoiInfoFields_kStringLatitude = 240031L;
    static public final long Prop_CalendarMapPickLocationView_PoiInfoFields_kStringLongitude = 240032L;
    static public final long Prop_CalendarMapPickLocationView_PoiInfoFields_kBooleanSelected = 240033L;
    static public final long Prop_CalendarMapPickLocationView_PoiSearchResultFields_kPtrPoiList = 240044L;
    static public final long Prop_CalendarMapPickLocationView_PoiSearchResultFields_kStringLatitude = 240045L;
    static public final long Prop_CalendarMapPickLocationView_PoiSearchResultFields_kStringLongitude = 240046L;
    
}
