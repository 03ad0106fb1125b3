package com.tencent.wemeet.sdk.appcommon.define.resource.idl.webinar_attendee_item_base;

/**
 * The base viewstring namespace for idl file [idl/webinar_attendee_item_base.yml].
 * It consists of the following ids:
 *  ---------------------------------------------------------------------
 *  | kIntegerSetAttendeeIndex (action id) = 1580018
 *  ---------------------------------------------------------------------
 *  | kMapAttendeeInfo (prop id) = 1580009
 *  ---------------------------------------------------------------------
 */
public class WRViewModel {
    /**
     * The info map (1580009) and the index action (1580018) are separate ids in the 1580000 block.
     */
    public static final int Prop_WebinarAttendeeItemBase_kMapAttendeeInfo = 1580009;
    public static final int Action_WebinarAttendeeItemBase_kIntegerSetAttendeeIndex = 1580018;
}
