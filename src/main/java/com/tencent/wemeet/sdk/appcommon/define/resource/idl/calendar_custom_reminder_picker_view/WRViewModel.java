/*
 * Declares the ids used between a custom reminder picker view and its model: int action ids from
 * 210049, int property ids from 210009, and long keys for the fields of each map payload. Each
 * action or property named kMap has a Struct section whose member names repeat its name, so the
 * keys to read from a payload are found by matching that name. All values in the class are
 * distinct. The type tags in names such as kInteger or kBoolean are the only record of each
 * value's kind, because every member is declared as a plain int or long.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.calendar_custom_reminder_picker_view;

public class WRViewModel {
  // MARK: Action Macros
  public static final int Action_CalendarCustomReminderPickerView_kClickedDayButton = 210049;
  /**
   * Together with the day-button action above, the click actions take 210049 to 210052 and have no
   * Struct section in this class.
   */
  public static final int Action_CalendarCustomReminderPickerView_kClickedHourAndMinuteButton = 210050;
  public static final int Action_CalendarCustomReminderPickerView_kClickedCancelButton = 210051;
  public static final int Action_CalendarCustomReminderPickerView_kClickedSaveButton = 210052;
  /**
   * The four kMap actions, 210053 to 210056, each pair with one Struct section below, in the same
   * order.
   */
  public static final int Action_CalendarCustomReminderPickerView_kMapSetInitParams = 210053;
  public static final int Action_CalendarCustomReminderPickerView_kMapOnWeekPickerChange = 210054;
  public static final int Action_CalendarCustomReminderPickerView_kMapOnDayPickerChange = 210055;
  public static final int Action_CalendarCustomReminderPickerView_kMapOnHourPickerChange = 210056;
  // =============================================================================

  // MARK: Struct Action_CalendarCustomReminderPickerView_SetInitParamsFields
  public static final long Action_CalendarCustomReminderPickerView_SetInitParamsFields_kIntegerStartTime = 210059L;
  /**
   * The init params use keys 210059 and 210060, six above their action 210053.
   */
  public static final long Action_CalendarCustomReminderPickerView_SetInitParamsFields_kBooleanIsAllDay = 210060L;
  // =============================================================================

  // MARK: Struct Action_CalendarCustomReminderPickerView_OnWeekPickerChangeFields
  public static final long Action_CalendarCustomReminderPickerView_OnWeekPickerChangeFields_kIntegerSelectedValue = 210064L;
  /**
   * The week-change keys 210064 and 210065 belong to action 210054 and are distinct from the
   * list-data week-picker keys such as 210031.
   */
  public static final long Action_CalendarCustomReminderPickerView_OnWeekPickerChangeFields_kBooleanIsSelectedWeek = 210065L;
  // =============================================================================

  // MARK: Struct Action_CalendarCustomReminderPickerView_OnDayPickerChangeFields
  public static final long Action_CalendarCustomReminderPickerView_OnDayPickerChangeFields_kIntegerDay = 210069L;
  /**
   * The hour key here is 210070, while the hour-picker change struct uses 210075 for a field of
   * the same name, so keys must come from the struct that matches the action being read.
   */
  public static final long Action_CalendarCustomReminderPickerView_OnDayPickerChangeFields_kIntegerHour = 210070L;
  public static final long Action_CalendarCustomReminderPickerView_OnDayPickerChangeFields_kIntegerMinute = 210071L;
  // =============================================================================

  // MARK: Struct Action_CalendarCustomReminderPickerView_OnHourPickerChangeFields
  public static final long Action_CalendarCustomReminderPickerView_OnHourPickerChangeFields_kIntegerHour = 210075L;
  public static final long Action_CalendarCustomReminderPickerView_OnHourPickerChangeFields_kIntegerMinute = 210076L;
  // =============================================================================

  // MARK: Property Macros
  public static final int Prop_CalendarCustomReminderPickerView_kDismiss = 210009;
  /**
   * Dismiss and the Ptr-tagged confirm property have no Struct section; only the two kMap
   * properties that follow have one.
   */
  public static final int Prop_CalendarCustomReminderPickerView_kPtrConfirm = 210010;
  public static final int Prop_CalendarCustomReminderPickerView_kMapUiData = 210011;
  public static final int Prop_CalendarCustomReminderPickerView_kMapListData = 210012;
  // =============================================================================

  // MARK: Struct Prop_CalendarCustomReminderPickerView_UiDataFields
  public static final long Prop_CalendarCustomReminderPickerView_UiDataFields_kStringTitle = 210015L;
  /**
   * The UI-data text keys run from 210015 to 210017, three fields for property 210011.
   */
  public static final long Prop_CalendarCustomReminderPickerView_UiDataFields_kStringSaveLabel = 210016L;
  public static final long Prop_CalendarCustomReminderPickerView_UiDataFields_kStringCancelLabel = 210017L;
  // =============================================================================

  // MARK: Struct Prop_CalendarCustomReminderPickerView_ListDataFields
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kBooleanIsAllDay = 210021L;
  /**
   * The list-data fields fill the unbroken range 210021 to 210042, twenty-two keys in all for
   * property 210012.
   */
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kStringAllDayTitle = 210022L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kStringNonAllDayTitle = 210023L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kBooleanIsReminderExpired = 210024L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kBooleanIsShowNonAllDayTitle = 210025L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kStringDayText = 210026L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kStringHourMinuteText = 210027L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kBooleanIsShowHourPicker = 210028L;
  /**
   * Entries prefixed WeekPicker take 210029 to 210032, DayPicker 210033 to 210038 and HourPicker
   * 210039 to 210042.
   */
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerWeekPickerMaxDay = 210029L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerWeekPickerMaxWeek = 210030L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerWeekPickerSelectedValue = 210031L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kBooleanWeekPickerIsSelectedWeek = 210032L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerDayPickerMaxDay = 210033L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerDayPickerMaxHour = 210034L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerDayPickerMaxMinute = 210035L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerDayPickerSelectedDay = 210036L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerDayPickerSelectedHour = 210037L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerDayPickerSelectedMinute = 210038L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kBooleanHourPickerHourClock_24 = 210039L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerHourPickerMinuteInterval = 210040L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerHourPickerSelectedHour = 210041L;
  public static final long Prop_CalendarCustomReminderPickerView_ListDataFields_kIntegerHourPickerSelectedMinute = 210042L;
  // =============================================================================
}
