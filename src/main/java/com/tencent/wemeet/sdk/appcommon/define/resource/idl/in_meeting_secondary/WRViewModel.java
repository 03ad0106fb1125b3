/*
 * Numeric ids for the secondary in-meeting window within 960009–960036. Top-level Prop and Action
 * entries use int ids, while keys of the UpdatePos action map and the Pos prop map use long ids.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.in_meeting_secondary;

public class WRViewModel {

    /**
     * UpdatePos keys describe two rectangles, each numbered left, top, right, bottom: the current
     * screen at 960029 to 960032 and the secondary window at 960033 to 960036, all under map id
     * 960025.
     */
    public static final long Action_InMeetingSecondary_UpdatePosFields_kIntegerCurrentScreenBottom = 960032;

    public static final long Action_InMeetingSecondary_UpdatePosFields_kIntegerCurrentScreenLeft = 960029;

    public static final long Action_InMeetingSecondary_UpdatePosFields_kIntegerCurrentScreenRight = 960031;

    public static final long Action_InMeetingSecondary_UpdatePosFields_kIntegerCurrentScreenTop = 960030;

    public static final long Action_InMeetingSecondary_UpdatePosFields_kIntegerSecondaryWndBottom = 960036;

    public static final long Action_InMeetingSecondary_UpdatePosFields_kIntegerSecondaryWndLeft = 960033;

    public static final long Action_InMeetingSecondary_UpdatePosFields_kIntegerSecondaryWndRight = 960035;

    public static final long Action_InMeetingSecondary_UpdatePosFields_kIntegerSecondaryWndTop = 960034;

    public static final int Action_InMeetingSecondary_kBooleanSetActive = 960023;

    public static final int Action_InMeetingSecondary_kIntegerMovedToAnotherMonitor = 960024;

    public static final int Action_InMeetingSecondary_kMapExitMeeting = 960026;

    public static final int Action_InMeetingSecondary_kMapUpdatePos = 960025;

    public static final int Prop_InMeetingSecondary_kBooleanNeedUpdatePos = 960009;

    /**
     * Pos keys follow the same left, top, right, bottom order at 960013 to 960016 under map id
     * 960010.
     */
    public static final long Prop_InMeetingSecondary_PosFields_kIntegerWndBottom = 960016;

    public static final long Prop_InMeetingSecondary_PosFields_kIntegerWndLeft = 960013;

    public static final long Prop_InMeetingSecondary_PosFields_kIntegerWndRight = 960015;

    public static final long Prop_InMeetingSecondary_PosFields_kIntegerWndTop = 960014;

    public static final int Prop_InMeetingSecondary_kMapPos = 960010;
}
