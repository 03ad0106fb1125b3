/*
 * Defines the keys for the breakout-room broadcast tip: a map property whose fields hold the tip's
 * content, title and show flag, and an action sent when the tip hides on its own or through the
 * hide button.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.breakout_room_broadcast_im;

/**
 * Property and action keys are int, while the keys for fields inside the tip map are long.
 */
public class WRViewModel {
 /**
 * [Prop_BreakoutRoomBroadcastIm_kMapShowBroadcastTip][Tips] 广播用的tips, 订阅DataChange事件, 如果ResumeEventData中有tips, 直接展示；根据广播消息的type，将其文案作为ResumeEventData
 * 如果需要打开，打开
 */
 public static final int Prop_BreakoutRoomBroadcastIm_kMapShowBroadcastTip = 670009;
    /**
    * string, tip的文案
    */
    public static final long Prop_BreakoutRoomBroadcastIm_ShowBroadcastTipFields_kStringTipsContent = 670012;

    /**
    * string, tip的标题
    */
    public static final long Prop_BreakoutRoomBroadcastIm_ShowBroadcastTipFields_kStringTipsTitle = 670013;

    /**
    * boolean, 是否显示tips
    */
    public static final long Prop_BreakoutRoomBroadcastIm_ShowBroadcastTipFields_kBooleanTipsShow = 670014;

    /**
     * [Action_BreakoutRoomBroadcastIm_kActionHideBroadcastTips][None] tips自动消失或者按了隐藏按钮, 重新布局
     */
    public static final int Action_BreakoutRoomBroadcastIm_kActionHideBroadcastTips = 670021;
}
