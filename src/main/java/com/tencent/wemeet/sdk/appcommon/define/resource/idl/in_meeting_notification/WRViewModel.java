/*
 * Numeric ids for in-meeting notifications within 950009–950032. The two map props and the three
 * result actions use int ids, while keys nested in those maps use long ids.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.in_meeting_notification;

public class WRViewModel {

    public static final int Action_InmeetingNotification_kResultDismiss = 950032;

    public static final int Action_InmeetingNotification_kResultNegative = 950030;

    public static final int Action_InmeetingNotification_kResultPositive = 950031;

    /**
     * ShowNotification keys under map id 950009 run 950013 token, 950014 is-show, 950015 type,
     * 950016 position and 950017 params.
     */
    public static final long Prop_InmeetingNotification_ShowNotificationFields_kBooleanIsShow = 950014;

    public static final long Prop_InmeetingNotification_ShowNotificationFields_kIntegerShowPosition = 950016;

    public static final long Prop_InmeetingNotification_ShowNotificationFields_kIntegerToken = 950013;

    public static final long Prop_InmeetingNotification_ShowNotificationFields_kIntegerType = 950015;

    public static final int Prop_InmeetingNotification_kMapShowNotification = 950009;

    public static final long Prop_InmeetingNotification_ShowNotificationFields_kPtrParams = 950017;

    /**
     * UpdateNotification keys under map id 950010 repeat only the token, type and params keys, as
     * 950021 to 950023.
     */
    public static final long Prop_InmeetingNotification_UpdateNotificationFields_kIntegerToken = 950021;

    public static final long Prop_InmeetingNotification_UpdateNotificationFields_kIntegerType = 950022;

    public static final int Prop_InmeetingNotification_kMapUpdateNotification = 950010;

    public static final long Prop_InmeetingNotification_UpdateNotificationFields_kPtrParams = 950023;
}
