/*
 * Holds numeric IDs for a webinar members view model: int property IDs (Prop_), int action IDs
 * (Action_), and long keys for the fields inside the locked-meeting map property.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.webinar_members;

public class WRViewModel {

    public static final int Prop_WebinarMembers_kStringTitle = 1600009;

    public static final int Prop_WebinarMembers_kMapMeetingLocked = 1600010;

    /**
     * These field keys are declared long, unlike the int IDs around them. The three keys, 1600014
     * to 1600016, belong to the map property 1600010 and are not standalone property IDs.
     */
    public static final long Prop_WebinarMembers_MeetingLockedFields_kBooleanLockInfoIsLocked = 1600014;

    public static final long Prop_WebinarMembers_MeetingLockedFields_kStringLockInfoTitle = 1600015;

    public static final long Prop_WebinarMembers_MeetingLockedFields_kStringLockInfoTips = 1600016;

    public static final int Prop_WebinarMembers_kBooleanDock = 1600011;

    public static final int Prop_WebinarMembers_kBooleanSettingButtonVisible = 1600012;

    public static final int Action_WebinarMembers_kClose = 1600024;

    public static final int Action_WebinarMembers_kPopDock = 1600025;

    public static final int Action_WebinarMembers_kClickSettingButton = 1600026;
}
