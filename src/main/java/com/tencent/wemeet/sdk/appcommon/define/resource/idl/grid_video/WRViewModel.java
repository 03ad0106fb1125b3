/*
 * Numeric ids for the grid video view, within 900009–900048. Top-level Prop and Action entries use
 * int ids, while keys prefixed UserListFields, SetFrameSizeFields or SwapActionFields use long
 * ids, each prefix naming the entry that holds the key. Every value in the class is distinct.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.grid_video;

public class WRViewModel {

    /**
     * User-list keys run 900016 user id, 900017 stream id, 900018 seat, then 900019 left, 900020
     * top, 900021 width and 900022 height, so geometry keys follow a left, top, width, height
     * order.
     */
    public static final long Prop_GridVideo_UserListFields_kIntegerUserInfoHeight = 900022;

    public static final long Prop_GridVideo_UserListFields_kIntegerUserInfoLeft = 900019;

    public static final long Prop_GridVideo_UserListFields_kIntegerUserInfoSeatId = 900018;

    public static final long Prop_GridVideo_UserListFields_kIntegerUserInfoTop = 900020;

    public static final long Prop_GridVideo_UserListFields_kIntegerUserInfoWidth = 900021;

    public static final int Action_GridVideo_kIntegerNextPage = 900031;

    public static final int Action_GridVideo_kIntegerPrevPage = 900030;

    public static final int Action_GridVideo_kIntegerRequestEnterImmersiveMode = 900032;

    public static final int Action_GridVideo_kIntegerRequestLeaveImmersiveMode = 900033;

    public static final int Prop_GridVideo_kArrayUserList = 900013;

    public static final int Prop_GridVideo_kBooleanNextBtnEnable = 900012;

    public static final int Prop_GridVideo_kBooleanNextBtnVisible = 900010;

    public static final int Prop_GridVideo_kBooleanPrevBtnEnable = 900011;

    public static final int Prop_GridVideo_kBooleanPrevBtnVisible = 900009;

    public static final int Prop_GridVideo_kStringBackgroundImagePath = 900014;

    public static final long Prop_GridVideo_UserListFields_kStringUserInfoStreamId = 900017;

    public static final long Prop_GridVideo_UserListFields_kStringUserInfoUserId = 900016;

    public static final long Action_GridVideo_SetFrameSizeFields_kIntegerFrameSizeHeight = 900038;

    public static final long Action_GridVideo_SetFrameSizeFields_kIntegerFrameSizeWidth = 900037;

    public static final int Action_GridVideo_kMapSetFrameSize = 900034;

    public static final int Action_GridVideo_kMapSwapAction = 900035;

    /**
     * SwapAction keys mirror the user-list keys in the same order shifted by 26: 900016 + 26 =
     * 900042 for the user id through 900022 + 26 = 900048 for the height.
     */
    public static final long Action_GridVideo_SwapActionFields_kIntegerUserInfoHeight = 900048;

    public static final long Action_GridVideo_SwapActionFields_kIntegerUserInfoLeft = 900045;

    public static final long Action_GridVideo_SwapActionFields_kIntegerUserInfoSeatId = 900044;

    public static final long Action_GridVideo_SwapActionFields_kIntegerUserInfoTop = 900046;

    public static final long Action_GridVideo_SwapActionFields_kIntegerUserInfoWidth = 900047;

    public static final long Action_GridVideo_SwapActionFields_kStringUserInfoStreamId = 900043;

    public static final long Action_GridVideo_SwapActionFields_kStringUserInfoUserId = 900042;
}
