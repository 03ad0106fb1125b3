/*
 * Two int ids for the home red dot: Prop 930009 and Action 930015.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.home_red_dot;

public class WRViewModel {

    public static final int Action_HomeRedDot_kBooleanClickRedDot = 930015;

    public static final int Prop_HomeRedDot_kBooleanShowHomeRedDot = 930009;
}
