package com.tencent.wemeet.sdk.appcommon.define.resource.idl.webinar_attendee_list_base;

/**
 * The base viewstring namespace for idl file [idl/webinar_attendee_list_base.yml].
 * It consists of the following subnamespaces:
 *  namespace	S__SetVisibleRangeFields
 *  ---------------------------------------------------------------------
 *  | kIntegerSize (action id) = 1590026
 *  | kIntegerStart (action id) = 1590025
 *  ---------------------------------------------------------------------
 *  namespace	S__UiDataFields
 *  ---------------------------------------------------------------------
 *  | kStringLoadMoreWording (prop id) = 1590014
 *  ---------------------------------------------------------------------
 *  ---------------------------------------------------------------------
 *  | kLoadMore (action id) = 1590021
 *  | kMapSetVisibleRange (action id) = 1590022
 *  ---------------------------------------------------------------------
 *  | kIntegerListSize (prop id) = 1590009
 *  | kIntegerLoadMoreState (prop id) = 1590010
 *  ---------------------------------------------------------------------
 *  | kMapUiData (prop id) = 1590011
 *  ---------------------------------------------------------------------
 */
public class WRViewModel {
    /**
     * List size and load-more state are plain integer props. Only kMapUiData holds nested keys,
     * and here it has just 1590014.
     */
    public static final int Prop_WebinarAttendeeListBase_kIntegerListSize = 1590009;
    public static final int Prop_WebinarAttendeeListBase_kIntegerLoadMoreState = 1590010;
    public static final int Prop_WebinarAttendeeListBase_kMapUiData = 1590011;
    public static final int Action_WebinarAttendeeListBase_kLoadMore = 1590021;
    /**
     * The visible range is sent as a start and a size (keys 1590025 and 1590026), not as an end
     * position. For example, start 20 with size 10 names ten items beginning at 20.
     */
    public static final int Action_WebinarAttendeeListBase_kMapSetVisibleRange = 1590022;
    public static final long Prop_WebinarAttendeeListBase_UiDataFields_kStringLoadMoreWording = 1590014L;
    public static final long Action_WebinarAttendeeListBase_SetVisibleRangeFields_kIntegerStart = 1590025L;
    public static final long Action_WebinarAttendeeListBase_SetVisibleRangeFields_kIntegerSize = 1590026L;
}
