/*
 * Declares the ids exchanged between a calendar event time picker view and its model: fifteen int
 * action ids from 220101 to 220115, twelve int property ids from 220009 to 220020, and long keys
 * for the fields of each map or array payload. The property Struct sections are not declared in
 * key order, and some keys inside a section are out of order too, so lookups rely on names, not on
 * position. All values in the class are distinct. Fields that share a name, such as kIntegerOwner
 * or kIntegerHour, get a different key in each struct.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.calendar_event_time_picker_view;

public class WRViewModel {
  // MARK: Action Macros
  public static final int Action_CalendarEventTimePickerView_kIntegerDayDurationSelected = 220101;
  /**
   * Together with the day-duration action above, the first three actions carry a kInteger tag but
   * have no Struct section, unlike the kMap actions 220112 to 220115.
   */
  public static final int Action_CalendarEventTimePickerView_kIntegerClickDateLabel = 220102;
  public static final int Action_CalendarEventTimePickerView_kIntegerClickTimeLabel = 220103;
  /**
   * The plain click actions, 220104 to 220109, also have no Struct section.
   */
  public static final int Action_CalendarEventTimePickerView_kClickDuration = 220104;
  public static final int Action_CalendarEventTimePickerView_kClickSetEndTime = 220105;
  public static final int Action_CalendarEventTimePickerView_kClickBack = 220106;
  public static final int Action_CalendarEventTimePickerView_kClickAllDay = 220107;
  public static final int Action_CalendarEventTimePickerView_kClickCancel = 220108;
  public static final int Action_CalendarEventTimePickerView_kClickOk = 220109;
  /**
   * The two Ptr-tagged init actions, 220110 and 220111, have no field keys in this class.
   */
  public static final int Action_CalendarEventTimePickerView_kPtrSetInitParams = 220110;
  public static final int Action_CalendarEventTimePickerView_kPtrSetTaskInitParams = 220111;
  /**
   * Each kMap action from here pairs with one Struct section below, in the same order: date 220112
   * with keys from 220118, time 220113 from 220125, hour duration 220114 from 220131, and visible
   * area 220115 from 220136.
   */
  public static final int Action_CalendarEventTimePickerView_kMapDateSelected = 220112;
  public static final int Action_CalendarEventTimePickerView_kMapTimeSelected = 220113;
  public static final int Action_CalendarEventTimePickerView_kMapHourDurationSelected = 220114;
  public static final int Action_CalendarEventTimePickerView_kMapCalendarVisibleAreaChange = 220115;
  // =============================================================================

  // MARK: Struct Action_CalendarEventTimePickerView_DateSelectedFields
  public static final long Action_CalendarEventTimePickerView_DateSelectedFields_kIntegerYear = 220118L;
  /**
   * The date-selected keys run from 220118 to 220121; its owner key, 220121, differs from the
   * owner key 220064 in the show-date-picker struct, though both fields share a name.
   */
  public static final long Action_CalendarEventTimePickerView_DateSelectedFields_kIntegerMonth = 220119L;
  public static final long Action_CalendarEventTimePickerView_DateSelectedFields_kIntegerDay = 220120L;
  public static final long Action_CalendarEventTimePickerView_DateSelectedFields_kIntegerOwner = 220121L;
  // =============================================================================

  // MARK: Struct Action_CalendarEventTimePickerView_TimeSelectedFields
  public static final long Action_CalendarEventTimePickerView_TimeSelectedFields_kIntegerHour = 220125L;
  /**
   * Time-selected minutes use 220126 and owner uses 220127; the show-time-picker keys 220071 and
   * 220072 would look up different entries.
   */
  public static final long Action_CalendarEventTimePickerView_TimeSelectedFields_kIntegerMinutes = 220126L;
  public static final long Action_CalendarEventTimePickerView_TimeSelectedFields_kIntegerOwner = 220127L;
  // =============================================================================

  // MARK: Struct Action_CalendarEventTimePickerView_HourDurationSelectedFields
  public static final long Action_CalendarEventTimePickerView_HourDurationSelectedFields_kIntegerHour = 220131L;
  /**
   * The hour-duration keys are 220131 and 220132; the show-hour-duration struct uses 220076 and
   * 220077 for fields of the same names.
   */
  public static final long Action_CalendarEventTimePickerView_HourDurationSelectedFields_kIntegerMinutes = 220132L;
  // =============================================================================

  // MARK: Struct Action_CalendarEventTimePickerView_CalendarVisibleAreaChangeFields
  public static final long Action_CalendarEventTimePickerView_CalendarVisibleAreaChangeFields_kIntegerYear = 220136L;
  /**
   * The visible-area keys, 220136 and 220137, end the action range; no key in the class is higher.
   */
  public static final long Action_CalendarEventTimePickerView_CalendarVisibleAreaChangeFields_kIntegerMonth = 220137L;
  // =============================================================================

  // MARK: Property Macros
  public static final int Prop_CalendarEventTimePickerView_kIntegerHideDatePicker = 220009;
  /**
   * The two kInteger hide properties and the plain hide-duration property, 220009 to 220011, have
   * no Struct section.
   */
  public static final int Prop_CalendarEventTimePickerView_kIntegerHideTimePicker = 220010;
  public static final int Prop_CalendarEventTimePickerView_kHideDurationPicker = 220011;
  /**
   * The only array property, 220012, pairs by name with the CalendarDatas Struct section, whose
   * keys run from 220023 to 220034.
   */
  public static final int Prop_CalendarEventTimePickerView_kArrayCalendarDatas = 220012;
  /**
   * Properties 220013 to 220020 each pair by name with one Struct section below, and those
   * sections are declared in a different order from these ids.
   */
  public static final int Prop_CalendarEventTimePickerView_kMapLabel = 220013;
  public static final int Prop_CalendarEventTimePickerView_kMapUiFormData = 220014;
  public static final int Prop_CalendarEventTimePickerView_kMapShowDatePicker = 220015;
  public static final int Prop_CalendarEventTimePickerView_kMapShowTimePicker = 220016;
  public static final int Prop_CalendarEventTimePickerView_kMapShowHourDurationPicker = 220017;
  public static final int Prop_CalendarEventTimePickerView_kMapShowDayDurationPicker = 220018;
  public static final int Prop_CalendarEventTimePickerView_kMapviewDisplaySettings = 220019;
  public static final int Prop_CalendarEventTimePickerView_kMapParamsConfirmed = 220020;
  // =============================================================================

  // MARK: Struct Prop_CalendarEventTimePickerView_viewDisplaySettingsFields
  public static final long Prop_CalendarEventTimePickerView_viewDisplaySettingsFields_kIntegerIsOpenLunarCalendar = 220087L;
  /**
   * The display-settings keys, 220087 and 220088, come second-highest among the property fields,
   * though their section is declared first.
   */
  public static final long Prop_CalendarEventTimePickerView_viewDisplaySettingsFields_kBooleanIsOpenHolidays = 220088L;
  // =============================================================================

  // MARK: Struct Prop_CalendarEventTimePickerView_ParamsConfirmedFields
  public static final long Prop_CalendarEventTimePickerView_ParamsConfirmedFields_kIntegerStartMs = 220092L;
  /**
   * The confirmed-params keys run from 220092 to 220094 and belong to property 220020.
   */
  public static final long Prop_CalendarEventTimePickerView_ParamsConfirmedFields_kIntegerEndMs = 220093L;
  public static final long Prop_CalendarEventTimePickerView_ParamsConfirmedFields_kBooleanAllDay = 220094L;
  // =============================================================================

  // MARK: Struct Prop_CalendarEventTimePickerView_ShowDayDurationPickerFields
  public static final long Prop_CalendarEventTimePickerView_ShowDayDurationPickerFields_kIntegerDay = 220082L;
  /**
   * The day-duration keys, 220082 and 220083, belong to property 220018.
   */
  public static final long Prop_CalendarEventTimePickerView_ShowDayDurationPickerFields_kIntegerStartTimestamp = 220083L;
  // =============================================================================

  // MARK: Struct Prop_CalendarEventTimePickerView_ShowHourDurationPickerFields
  public static final long Prop_CalendarEventTimePickerView_ShowHourDurationPickerFields_kIntegerTimeInterval = 220078L;
  /**
   * Time interval 220078 is declared before hour 220076 and minutes 220077, so this section's
   * declaration order does not follow its keys.
   */
  public static final long Prop_CalendarEventTimePickerView_ShowHourDurationPickerFields_kIntegerHour = 220076L;
  public static final long Prop_CalendarEventTimePickerView_ShowHourDurationPickerFields_kIntegerMinutes = 220077L;
  // =============================================================================

  // MARK: Struct Prop_CalendarEventTimePickerView_ShowTimePickerFields
  public static final long Prop_CalendarEventTimePickerView_ShowTimePickerFields_kBooleanHourClock_24 = 220068L;
  /**
   * The show-time-picker keys run from 220068 to 220072 for property 220016; its interval key,
   * 220069, differs from the hour-duration interval key 220078.
   */
  public static final long Prop_CalendarEventTimePickerView_ShowTimePickerFields_kIntegerTimeInterval = 220069L;
  public static final long Prop_CalendarEventTimePickerView_ShowTimePickerFields_kIntegerHour = 220070L;
  public static final long Prop_CalendarEventTimePickerView_ShowTimePickerFields_kIntegerMinutes = 220071L;
  public static final long Prop_CalendarEventTimePickerView_ShowTimePickerFields_kIntegerOwner = 220072L;
  // =============================================================================

  // MARK: Struct Prop_CalendarEventTimePickerView_ShowDatePickerFields
  public static final long Prop_CalendarEventTimePickerView_ShowDatePickerFields_kIntegerYear = 220060L;
  /**
   * The show-date-picker keys run from 220060 to 220064 for property 220015; the year, month and
   * day keys here differ from those of the date-selected action, 220118 to 220120.
   */
  public static final long Prop_CalendarEventTimePickerView_ShowDatePickerFields_kIntegerMonth = 220061L;
  public static final long Prop_CalendarEventTimePickerView_ShowDatePickerFields_kIntegerDay = 220062L;
  public static final long Prop_CalendarEventTimePickerView_ShowDatePickerFields_kIntegerWeekStart = 220063L;
  public static final long Prop_CalendarEventTimePickerView_ShowDatePickerFields_kIntegerOwner = 220064L;
  // =============================================================================

  // MARK: Struct Prop_CalendarEventTimePickerView_LabelFields
  public static final long Prop_CalendarEventTimePickerView_LabelFields_kStringText = 220038L;
  /**
   * The label keys, 220038 to 220040, belong to property 220013.
   */
  public static final long Prop_CalendarEventTimePickerView_LabelFields_kBooleanSelected = 220039L;
  public static final long Prop_CalendarEventTimePickerView_LabelFields_kIntegerValue = 220040L;
  // =============================================================================

  // MARK: Struct Prop_CalendarEventTimePickerView_UiFormDataFields
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kBooleanAllDay = 220045L;
  /**
   * The all-day label, 220044, is declared after all-day, 220045; the section covers the unbroken
   * range 220044 to 220056, thirteen keys for property 220014.
   */
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kStringAllDayLabel = 220044L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kStringStartTimeLabel = 220046L;
  /**
   * The start and end dates and times carry a Ptr tag: 220047, 220048, 220050 and 220051.
   */
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kPtrStartDate = 220047L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kPtrStartTime = 220048L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kStringEndTimeLabel = 220049L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kPtrEndDate = 220050L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kPtrEndTime = 220051L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kStringDurationLabel = 220052L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kStringDuration = 220053L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kStringSetEndTimeLabel = 220054L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kBooleanTitleBackBtnVisible = 220055L;
  public static final long Prop_CalendarEventTimePickerView_UiFormDataFields_kStringTitleText = 220056L;
  // =============================================================================

  // MARK: Struct Prop_CalendarEventTimePickerView_CalendarDatasFields
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kIntegerCalendarDataYear = 220023L;
  /**
   * The CalendarDatas keys run from 220023 to 220034 with no gaps, twelve in all, and each name
   * repeats the CalendarData prefix after its type tag.
   */
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kIntegerCalendarDataMonth = 220024L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kIntegerCalendarDataDay = 220025L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kBooleanCalendarDataHasCalendarEvent = 220026L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kIntegerCalendarDataCalendarEventCnt = 220027L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kStringCalendarDataStarType = 220028L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kStringCalendarDataText = 220029L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kIntegerCalendarDataTextColor = 220030L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kBooleanCalendarDataIsHolidayWorking = 220031L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kBooleanCalendarDataIsDayOff = 220032L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kBooleanCalendarDataIsHoliday = 220033L;
  public static final long Prop_CalendarEventTimePickerView_CalendarDatasFields_kStringCalendarDataHolidayText = 220034L;
  // =============================================================================
}
