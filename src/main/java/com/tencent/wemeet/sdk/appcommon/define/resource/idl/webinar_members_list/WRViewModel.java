/*
 * Defines the int property and action IDs for a webinar members list, plus long keys for the begin
 * and end fields of the set-visible-index action map.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.webinar_members_list;

public class WRViewModel {

    public static final int Prop_WebinarMembersList_kBooleanScrollToTop = 1610009;

    public static final int Prop_WebinarMembersList_kArrayPanelistIndexList = 1610010;

    public static final int Action_WebinarMembersList_kMapSetVisibleIndex = 1610016;

    /**
     * Begin and end are two long keys within the single map action 1610016.
     */
    public static final long Action_WebinarMembersList_SetVisibleIndexFields_kIntegerBegin = 1610019;

    public static final long Action_WebinarMembersList_SetVisibleIndexFields_kIntegerEnd = 1610020;
}
