/*
 * Int ids for the history meeting search view: one Prop id at 920009 and three Action ids from
 * 920015 to 920017.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.history_meeting_search;

public class WRViewModel {

    public static final int Action_HistoryMeetingSearch_kEndSearch = 920016;

    public static final int Action_HistoryMeetingSearch_kReportData = 920017;

    public static final int Action_HistoryMeetingSearch_kStringSearch = 920015;

    public static final int Prop_HistoryMeetingSearch_kStringHintText = 920009;
}
