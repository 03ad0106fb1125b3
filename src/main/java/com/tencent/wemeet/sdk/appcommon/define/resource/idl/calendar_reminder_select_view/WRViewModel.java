/*
 * Declares numeric identifiers for the calendar reminder selection view, all in the 270xxx range
 * and with no logic of their own. It has int Prop_ and Action_ members, plus long members grouped
 * by Fields names that match the props and the SetInitParams action. As compile-time constants
 * they are inlined into callers, so renumbering one needs the callers rebuilt.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.calendar_reminder_select_view;

public class WRViewModel {
    static public final int Prop_CalendarReminderSelectView_kMapReminderOpItem = 270009;
    static public final int Prop_CalendarReminderSelectView_kMapSelectReminderItem = 270010;
    static public final int Prop_CalendarReminderSelectView_kMapNotifyReminderUpdate = 270011;
    static public final int Prop_CalendarReminderSelectView_kMapGroupData = 270012;
    static public final int Prop_CalendarReminderSelectView_kMapListData = 270013;
    static public final int Prop_CalendarReminderSelectView_kMapOpenCustomReminder = 270014;
    /**
     * Action ids 270057 to 270059 fall between the prop field ids, which end at 270050, and the
     * SetInitParams field ids, which start at 270062.
     */
    static public final int Action_CalendarReminderSelectView_kPtrClickReminderItem = 270057;
    static public final int Action_CalendarReminderSelectView_kPtrAddCustomReminder = 270058;
    static public final int Action_CalendarReminderSelectView_kMapSetInitParams = 270059;
    static public final long Prop_CalendarReminderSelectView_ReminderOpItemFields_kStringName = 270017L;
    static public final long Prop_CalendarReminderSelectView_ReminderOpItemFields_kIntegerIconType = 270018L;
    /**
     * ReminderOpItemFields and SelectReminderItemFields each define a minute id, 270019 and
     * 270026. The latter adds a time type id in place of the name, icon and clickable entries.
     */
    static public final long Prop_CalendarReminderSelectView_ReminderOpItemFields_kIntegerMinute = 270019L;
    static public final long Prop_CalendarReminderSelectView_ReminderOpItemFields_kBooleanFromStart = 270020L;
    static public final long Prop_CalendarReminderSelectView_ReminderOpItemFields_kBooleanClickable = 270021L;
    static public final long Prop_CalendarReminderSelectView_ReminderOpItemFields_kIntegerActionValue = 270022L;
    static public final long Prop_CalendarReminderSelectView_SelectReminderItemFields_kIntegerMinute = 270026L;
    static public final long Prop_CalendarReminderSelectView_SelectReminderItemFields_kIntegerTimeType = 270027L;
    /**
     * An is-all-day flag has three separate ids, 270031, 270048 and 270062, one per group, so each
     * group's own id must be used.
     */
    static public final long Prop_CalendarReminderSelectView_NotifyReminderUpdateFields_kBooleanIsAllDay = 270031L;
    static public final long Prop_CalendarReminderSelectView_NotifyReminderUpdateFields_kPtrReminderItems = 270032L;
    static public final long Prop_CalendarReminderSelectView_GroupDataFields_kStringGroupTitle = 270036L;
    static public final long Prop_CalendarReminderSelectView_GroupDataFields_kPtrSelectedReminders = 270037L;
    static public final long Prop_CalendarReminderSelectView_GroupDataFields_kPtrOptionReminders = 270038L;
    static public final long Prop_CalendarReminderSelectView_ListDataFields_kPtrGroupList = 270042L;
    static public final long Prop_CalendarReminderSelectView_ListDataFields_kStringTips = 270043L;
    static public final long Prop_CalendarReminderSelectView_OpenCustomReminderFields_kStringTitle = 270047L;
    static public final long Prop_CalendarReminderSelectView_OpenCustomReminderFields_kBooleanIsAllDay = 270048L;
    static public final long Prop_CalendarReminderSelectView_OpenCustomReminderFields_kIntegerBaseTime = 270049L;
    static public final long Prop_CalendarReminderSelectView_OpenCustomReminderFields_kIntegerTimeType = 270050L;
    /**
     * The SetInitParams ids are not declared in numeric order: max select number is 270063 but
     * is-all-day is 270062, and start time 270065 comes before support-from-end 270064. Together
     * they cover 270062 to 270068 with no gap.
     */
    static public final long Action_CalendarReminderSelectView_SetInitParamsFields_kIntegerMaxSelectNum = 270063L;
    static public final long Action_CalendarReminderSelectView_SetInitParamsFields_kBooleanIsAllDay = 270062L;
    static public final long Action_CalendarReminderSelectView_SetInitParamsFields_kIntegerStartTime = 270065L;
    static public final long Action_CalendarReminderSelectView_SetInitParamsFields_kBooleanIsSupportFromEndTime = 270064L;
    static public final long Action_CalendarReminderSelectView_SetInitParamsFields_kIntegerEndTime = 270066L;
    static public final long Action_CalendarReminderSelectView_SetInitParamsFields_kPtrSelectedItems = 270067L;
    static public final long Action_CalendarReminderSelectView_SetInitParamsFields_kPtrOptionReminders = 270068L;
    
}
