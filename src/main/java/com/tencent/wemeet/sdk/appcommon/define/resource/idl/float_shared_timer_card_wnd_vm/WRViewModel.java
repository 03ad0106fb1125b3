/*
 * Numeric ids for the floating shared timer card window, all within 890009–890039. Top-level Prop
 * and Action ids are int. Ids of keys nested in a map entry are long and carry that map's name as
 * a prefix, such as InitTimerCardDataAndShowFields for kMapInitTimerCardDataAndShow. Every value
 * in the class is distinct, so one id names one entry.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.float_shared_timer_card_wnd_vm;

public class WRViewModel {

    /**
     * The InitTimerCardDataAndShowFields keys take the consecutive ids 890014 to 890020, declared
     * out of numeric order, and belong under the map id 890009 declared further down.
     */
    public static final long Prop_FloatSharedTimerCardWndVm_InitTimerCardDataAndShowFields_kBooleanIsRemindIconEnable = 890016;

    public static final long Prop_FloatSharedTimerCardWndVm_InitTimerCardDataAndShowFields_kBooleanIsShow = 890014;

    public static final long Prop_FloatSharedTimerCardWndVm_InitTimerCardDataAndShowFields_kBooleanIsShowRemindIcon = 890015;

    public static final int Action_FloatSharedTimerCardWndVm_kBooleanResetTimeing = 890039;

    public static final int Action_FloatSharedTimerCardWndVm_kBooleanStartAndStopTimeing = 890038;

    public static final int Action_FloatSharedTimerCardWndVm_kCloseTimerCard = 890037;

    public static final long Prop_FloatSharedTimerCardWndVm_SetSharedElapsedTimeFields_kStringSharedElapsedTime = 890024;

    public static final int Prop_FloatSharedTimerCardWndVm_kMapSetSharedElapsedTime = 890010;

    public static final int Action_FloatSharedTimerCardWndVm_kRemindSharer = 890036;

    public static final int Prop_FloatSharedTimerCardWndVm_kMapSetStartAndStopShow = 890011;

    public static final long Prop_FloatSharedTimerCardWndVm_InitTimerCardDataAndShowFields_kStringCloseTips = 890018;

    public static final long Prop_FloatSharedTimerCardWndVm_InitTimerCardDataAndShowFields_kStringRemindIconToolTips = 890017;

    public static final long Prop_FloatSharedTimerCardWndVm_InitTimerCardDataAndShowFields_kStringResetIconTips = 890020;

    public static final long Prop_FloatSharedTimerCardWndVm_InitTimerCardDataAndShowFields_kStringTimeingIconTips = 890019;

    public static final int Prop_FloatSharedTimerCardWndVm_kMapInitTimerCardDataAndShow = 890009;

    /**
     * Keys for kMapSetStartAndStopShow (890011) are 890028 and 890029; being long, they need an
     * explicit cast wherever an int id is expected.
     */
    public static final long Prop_FloatSharedTimerCardWndVm_SetStartAndStopShowFields_kBooleanIsStartTimeing = 890028;

    public static final long Prop_FloatSharedTimerCardWndVm_SetStartAndStopShowFields_kStringTimeingIconTips = 890029;
}
