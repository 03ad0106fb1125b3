package com.tencent.wemeet.sdk.appcommon.define.resource.idl.watch_live;

/**
 * The base viewstring namespace for idl file [idl/watch_live.yml].
 * It consists of the following subnamespaces:
 *  namespace	S__AlertActionSheetFields
 *  ---------------------------------------------------------------------
 *  | kIntegerAction (action id) = 1530036
 *  ---------------------------------------------------------------------
 *  namespace	S__PasswordDialogPositiveFields
 *  ---------------------------------------------------------------------
 *  | kStringPassword (action id) = 1530047
 *  ---------------------------------------------------------------------
 *  namespace	S__PasswordTextChangedFields
 *  ---------------------------------------------------------------------
 *  | kStringPassword (action id) = 1530040
 *  ---------------------------------------------------------------------
 *  namespace	S__SetOrientationFields
 *  ---------------------------------------------------------------------
 *  | kIntegerOrientation (action id) = 1530032
 *  ---------------------------------------------------------------------
 *  namespace	S__SetUpMeetingInfoFields
 *  ---------------------------------------------------------------------
 *  | kIntegerFromType (action id) = 1530024
 *  | kStringMeetingId (action id) = 1530023
 *  ---------------------------------------------------------------------
 *  namespace	S__UIControlEventFields
 *  ---------------------------------------------------------------------
 *  | kIntegerEventType (action id) = 1530028
 *  ---------------------------------------------------------------------
 *  ---------------------------------------------------------------------
 *  | kMapAlertActionSheet (action id) = 1530017
 *  | kMapPasswordDialogNegative (action id) = 1530019
 *  | kMapPasswordDialogPositive (action id) = 1530020
 *  | kMapPasswordTextChanged (action id) = 1530018
 *  | kMapSetOrientation (action id) = 1530016
 *  | kMapSetUpMeetingInfo (action id) = 1530014
 *  | kMapUIControlEvent (action id) = 1530015
 *  ---------------------------------------------------------------------
 */
public class WRViewModel {
    /**
     * Top-level action ids are int, while the field keys further down are long. Read a field from
     * an action map with its long key, not with an int action id.
     */
    public static final int Action_WatchLive_kMapSetUpMeetingInfo = 1530014;
    public static final int Action_WatchLive_kMapSetOrientation = 1530016;
    public static final int Action_WatchLive_kMapAlertActionSheet = 1530017;
    public static final int Action_WatchLive_kMapPasswordTextChanged = 1530018;
    public static final int Action_WatchLive_kMapPasswordDialogNegative = 1530019;
    public static final int Action_WatchLive_kMapPasswordDialogPositive = 1530020;
    /**
     * This value (1530015) falls between SetUpMeetingInfo and SetOrientation even though it is
     * declared last. Only the value counts, not the order of declaration.
     */
    public static final int Action_WatchLive_kMapUIControlEvent = 1530015;
    public static final long Action_WatchLive_AlertActionSheetFields_kIntegerAction = 1530036L;
    /**
     * Each password map has its own kStringPassword key: 1530047 for the positive dialog and
     * 1530040 for text changes. One cannot stand in for the other.
     */
    public static final long Action_WatchLive_PasswordDialogPositiveFields_kStringPassword = 1530047L;
    public static final long Action_WatchLive_PasswordTextChangedFields_kStringPassword = 1530040L;
    public static final long Action_WatchLive_SetOrientationFields_kIntegerOrientation = 1530032L;
    /**
     * The map sent with action 1530014 carries two keys: meeting id 1530023 and from-type 1530024.
     */
    public static final long Action_WatchLive_SetUpMeetingInfoFields_kIntegerFromType = 1530024L;
    public static final long Action_WatchLive_SetUpMeetingInfoFields_kStringMeetingId = 1530023L;
    public static final long Action_WatchLive_UIControlEventFields_kIntegerEventType = 1530028L;
}
