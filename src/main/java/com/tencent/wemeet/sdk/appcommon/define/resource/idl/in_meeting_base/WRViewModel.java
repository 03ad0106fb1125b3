/*
 * Five consecutive int Prop ids for the in-meeting base view, 940009 to 940013, declared out of
 * numeric order; the class declares no Action ids.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.in_meeting_base;

public class WRViewModel {

    public static final int Prop_InMeetingBase_kBooleanCooperationToolBarVisible = 940012;

    public static final int Prop_InMeetingBase_kBooleanSettingShowToolbarAlways = 940013;

    public static final int Prop_InMeetingBase_kIntegerLayoutType = 940010;

    public static final int Prop_InMeetingBase_kIntegerMeetingMode = 940009;

    public static final int Prop_InMeetingBase_kStringWndTitle = 940011;
}
