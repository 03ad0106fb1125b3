/*
 * Declares identifiers for the invitation status bar view model: int ids 980009 to 980012 for its
 * properties, 980024 for its click action, and long keys 980015 to 980017 for the fields inside
 * the data map.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.invitation_status_bar;

public class WRViewModel {


    public static final long Prop_InvitationStatusBar_DataFields_kStringTitle = 980015L;
    public static final long Prop_InvitationStatusBar_DataFields_kStringSubTitle = 980016L;
    public static final long Prop_InvitationStatusBar_DataFields_kBooleanVisible = 980017L;
    public static final int Prop_InvitationStatusBar_kStringContent = 980011;
    /**
     * This id is distinct from the DataFields subtitle key 980016, which has a different value and
     * a different type.
     */
    public static final int Prop_InvitationStatusBar_kStringSubTitle = 980010;
    public static final int Prop_InvitationStatusBar_kMapData = 980012;
    public static final int Prop_InvitationStatusBar_kBooleanVisible = 980009;
    public static final int Action_InvitationStatusBar_kClickInvitationStatusBar = 980024;


}
