/*
 * Defines numeric identifiers for the input-rooms-code view model in two groups: long keys for
 * fields carried inside map-typed properties and actions, and int identifiers for those properties
 * and actions themselves. Each long key repeats the name of its map with a Fields suffix, so
 * Prop_InputRoomsCode_UiDataFields_kStringTitle pairs with Prop_InputRoomsCode_kMapUiData. Every
 * value in the class is distinct, and all of them fall in the 970000 range.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.input_rooms_code;

/**
 * Holds only static final primitive constants, which Java copies into each class that reads them
 * at compile time. A changed number therefore takes effect elsewhere only after those classes are
 * recompiled.
 */
public class WRViewModel {


    /**
     * The segment after k in each name records the value kind kept under that key: Boolean,
     * String, Integer or Ptr. The keys of one map sit in a consecutive run; here 970022 stands
     * alone for the loading-status map, and runs of different maps are separated by gaps of four.
     */
    public static final long Prop_InputRoomsCode_InputRoomsLoadingStatusChangeFields_kBooleanLoadingStatus = 970022L;
    public static final long Prop_InputRoomsCode_ActionCompleteFields_kStringSchemeUrl = 970026L;
    public static final long Prop_InputRoomsCode_ActionCompleteFields_kPtrMeetingItem = 970027L;
    public static final long Prop_InputRoomsCode_ActionErrorFields_kIntegerResult = 970031L;
    public static final long Prop_InputRoomsCode_ActionErrorFields_kStringErrorMsg = 970032L;
    public static final long Prop_InputRoomsCode_InputRoomsCastUpdateUiFields_kBooleanMakeSureButtonState = 970036L;
    public static final long Prop_InputRoomsCode_UiDataFields_kStringTitle = 970040L;
    public static final long Prop_InputRoomsCode_UiDataFields_kStringSubtitle = 970041L;
    public static final long Prop_InputRoomsCode_UiDataFields_kStringHint = 970042L;
    public static final long Prop_InputRoomsCode_UiDataFields_kStringButtonOk = 970043L;
    public static final long Prop_InputRoomsCode_UiDataFields_kStringButtonCancel = 970044L;
    public static final long Prop_InputRoomsCode_UiDataFields_kStringReadMoreText = 970045L;
    public static final long Prop_InputRoomsCode_UiDataFields_kBooleanShowReadMore = 970046L;
    public static final long Prop_InputRoomsCode_UiDataFields_kStringWindowTitle = 970047L;
    public static final long Prop_InputRoomsCode_UiDataFields_kIntegerExtendScreenCheckbox = 970048L;
    public static final long Prop_InputRoomsCode_UiDataFields_kStringExtendScreenCheckboxText = 970049L;
    public static final long Prop_InputRoomsCode_UiDataFields_kStringExtendScreenCheckboxSubText = 970050L;
    /**
     * The password dialog map has the longest run, ten keys from 970054 to 970063, mixing
     * visibility and enable flags with the dialog texts.
     */
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogVisible = 970054L;
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogTitle = 970055L;
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogEdittextHint = 970056L;
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogPositiveText = 970057L;
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogNegativeText = 970058L;
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogErrPwd = 970059L;
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogErrPwdVisible = 970060L;
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogNegativeEnable = 970061L;
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogPositiveEnable = 970062L;
    public static final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogLoadingVisible = 970063L;
    public static final long Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kStringMatchRegular = 970067L;
    public static final long Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kStringPattern = 970068L;
    public static final long Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kBooleanEnLetterEnable = 970069L;
    public static final long Prop_InputRoomsCode_ShowExtendScreenTipFields_kBooleanIsShow = 970073L;
    public static final long Prop_InputRoomsCode_ShowExtendScreenTipFields_kStringTipContent = 970074L;
    public static final long Prop_InputRoomsCode_UpdateRoomsCodeFields_kStringRoomsCode = 970078L;
    public static final long Prop_InputRoomsCode_ShowMediaNotAccessibleFields_kStringGuideTitle = 970082L;
    public static final long Prop_InputRoomsCode_ShowMediaNotAccessibleFields_kStringGuideText = 970083L;
    public static final long Prop_InputRoomsCode_ShowMediaNotAccessibleFields_kStringType = 970084L;
    public static final long Prop_InputRoomsCode_ShowMediaNotAccessibleFields_kStringConfirmButtonText = 970085L;
    public static final long Prop_InputRoomsCode_ShowMediaNotAccessibleFields_kStringCancelButtonText = 970086L;
    /**
     * Action field keys are not declared in numeric order: this one is 970117, while the
     * query-cast-meeting keys that follow are 970105 to 970107. Look them up by name, not by
     * position or by assuming ascending values.
     */
    public static final long Action_InputRoomsCode_ActionInputRoomsCodeFields_kStringRoomsCode = 970117L;
    public static final long Action_InputRoomsCode_QueryCastMeetingFields_kStringRoomsCode = 970105L;
    public static final long Action_InputRoomsCode_QueryCastMeetingFields_kStringRoomsPassword = 970106L;
    public static final long Action_InputRoomsCode_QueryCastMeetingFields_kIntegerExtendScreenSelect = 970107L;
    /**
     * At 970124 this is the highest value in the class. Action field keys start at 970105, above
     * every int action identifier, which end at 970102.
     */
    public static final long Action_InputRoomsCode_OnPasswordTextChangedFields_kStringPassword = 970124L;

    /**
     * Property identifiers run from 970009 to 970019 in declaration order. The Ptr property at
     * 970009 has no field keys, while each Map property from 970010 on has its own Fields
     * constants above, matched by name.
     */
    public static final int Prop_InputRoomsCode_kPtrInputRoomsSupportWecastCode = 970009;
    public static final int Prop_InputRoomsCode_kMapInputRoomsLoadingStatusChange = 970010;
    public static final int Prop_InputRoomsCode_kMapActionComplete = 970011;
    public static final int Prop_InputRoomsCode_kMapActionError = 970012;
    public static final int Prop_InputRoomsCode_kMapInputRoomsCastUpdateUi = 970013;
    public static final int Prop_InputRoomsCode_kMapUiData = 970014;
    public static final int Prop_InputRoomsCode_kMapRoomsPwdDialogUI = 970015;
    public static final int Prop_InputRoomsCode_kMapRoomsPasswordFilterLetter = 970016;
    public static final int Prop_InputRoomsCode_kMapShowExtendScreenTip = 970017;
    public static final int Prop_InputRoomsCode_kMapUpdateRoomsCode = 970018;
    public static final int Prop_InputRoomsCode_kMapShowMediaNotAccessible = 970019;
    /**
     * Action identifiers run from 970093 to 970102. Only the query-cast-meeting, input-rooms-code
     * and password-text-changed maps have field keys above; the other map actions have no named
     * fields in this class.
     */
    public static final int Action_InputRoomsCode_kBooleanPullupWecastStatus = 970093;
    public static final int Action_InputRoomsCode_kMapQueryCastMeeting = 970094;
    public static final int Action_InputRoomsCode_kMapCastToPermissionSettingOK = 970095;
    public static final int Action_InputRoomsCode_kMapCastToPermissionSettingCancel = 970096;
    public static final int Action_InputRoomsCode_kMapActionInputRoomsCode = 970097;
    public static final int Action_InputRoomsCode_kMapClickReadMore = 970098;
    public static final int Action_InputRoomsCode_kMapOnPasswordTextChanged = 970099;
    public static final int Action_InputRoomsCode_kMapClickPasswordDialogNegative = 970100;
    public static final int Action_InputRoomsCode_kMapExtendScreenTipEnter = 970101;
    public static final int Action_InputRoomsCode_kMapExtendScreenTipLeave = 970102;


}
