/*
 * Declares numeric identifiers for the calendar quick action view, all in the 260xxx range and
 * with no logic of their own. It has int Prop_ and Action_ members, plus long members grouped
 * under QuickMarkItemFields, QuickButtonItemFields, InitUIFields and ShowActionSheetFields.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.calendar_quick_action_view;

public class WRViewModel {
    static public final int Prop_CalendarQuickActionView_kIntegerSelectStarMarkItem = 260009;
    static public final int Prop_CalendarQuickActionView_kDismissView = 260010;
    static public final int Prop_CalendarQuickActionView_kHideView = 260011;
    static public final int Prop_CalendarQuickActionView_kPtrUpdateMarkItem = 260012;
    static public final int Prop_CalendarQuickActionView_kPtrShareDialogVisibility = 260013;
    static public final int Prop_CalendarQuickActionView_kMapQuickMarkItem = 260014;
    static public final int Prop_CalendarQuickActionView_kMapQuickButtonItem = 260015;
    static public final int Prop_CalendarQuickActionView_kMapInitUI = 260016;
    static public final int Prop_CalendarQuickActionView_kMapShowActionSheet = 260017;
    /**
     * Action ids are 260046 to 260049, above every field id here, the highest of which is 260039.
     */
    static public final int Action_CalendarQuickActionView_kPtrInitData = 260046;
    static public final int Action_CalendarQuickActionView_kIntegerDidClickMarkItem = 260047;
    static public final int Action_CalendarQuickActionView_kIntegerDidClickQuickButtonItem = 260048;
    static public final int Action_CalendarQuickActionView_kPtrDidClickAciontSheetItem = 260049;
    /**
     * QuickMarkItemFields and QuickButtonItemFields both have a kIntegerActionType entry, with
     * different ids (260020 and 260025), so an item's fields must be read with its own group's
     * ids.
     */
    static public final long Prop_CalendarQuickActionView_QuickMarkItemFields_kIntegerActionType = 260020L;
    static public final long Prop_CalendarQuickActionView_QuickMarkItemFields_kBooleanSelected = 260021L;
    static public final long Prop_CalendarQuickActionView_QuickButtonItemFields_kIntegerActionType = 260025L;
    static public final long Prop_CalendarQuickActionView_QuickButtonItemFields_kStringTitle = 260026L;
    static public final long Prop_CalendarQuickActionView_QuickButtonItemFields_kIntegerTitleColor = 260027L;
    static public final long Prop_CalendarQuickActionView_QuickButtonItemFields_kIntegerMarkType = 260028L;
    static public final long Prop_CalendarQuickActionView_QuickButtonItemFields_kIntegerParentActionType = 260029L;
    /**
     * By name, InitUIFields goes with the int prop kMapInitUI (260016), and ShowActionSheetFields
     * goes with kMapShowActionSheet (260017).
     */
    static public final long Prop_CalendarQuickActionView_InitUIFields_kPtrMarks = 260033L;
    static public final long Prop_CalendarQuickActionView_InitUIFields_kPtrButtons = 260034L;
    static public final long Prop_CalendarQuickActionView_ShowActionSheetFields_kBooleanShowSheet = 260038L;
    static public final long Prop_CalendarQuickActionView_ShowActionSheetFields_kPtrActionList = 260039L;
    
}
