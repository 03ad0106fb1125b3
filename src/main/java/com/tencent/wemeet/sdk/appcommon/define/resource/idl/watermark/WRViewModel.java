package com.tencent.wemeet.sdk.appcommon.define.resource.idl.watermark;

/**
 * The base viewstring namespace for idl file [idl/watermark.yml].
 * It consists of the following subnamespaces:
 *  namespace	S__ApplicationWaterMarkStateFields
 *  ---------------------------------------------------------------------
 *  | kBooleanIsDisableClickApplication (prop id) = 1570044
 *  | kStringApplicationDisableTipsText (prop id) = 1570045
 *  ---------------------------------------------------------------------
 *  namespace	S__NotesScreenshotEnableStateFields
 *  ---------------------------------------------------------------------
 *  | kBooleanIsScreenShotCheckboxVisible (prop id) = 1570050
 *  | kBooleanIsScreenShotEnable (prop id) = 1570049
 *  | kStringScreenShotCheckboxText (prop id) = 1570052
 *  | kStringScreenShotCheckboxTips (prop id) = 1570051
 *  ---------------------------------------------------------------------
 *  namespace	S__WaterMarkInfoFields
 *  ---------------------------------------------------------------------
 *  | kBooleanIsDisableClickApplication (prop id) = 1570038
 *  | kBooleanIsKeepMultiRowsDisable (prop id) = 1570037
 *  | kBooleanIsOpenWatermark (prop id) = 1570014
 *  | kBooleanIsShowMultiTips (prop id) = 1570029
 *  | kBooleanIsShowUpgradeView (prop id) = 1570036
 *  | kBooleanIsShowVersionInfo (prop id) = 1570030
 *  | kBooleanIsShowWatermarkBtn (prop id) = 1570028
 *  | kBooleanMultiLayoutVisible (prop id) = 1570022
 *  | kBooleanWatermarkInfoLock (prop id) = 1570039
 *  | kIntegerWatermarkType (prop id) = 1570015
 *  | kStringApplicationText (prop id) = 1570024
 *  | kStringCancelText (prop id) = 1570025
 *  | kStringLockTipText (prop id) = 1570040
 *  | kStringMultiText (prop id) = 1570021
 *  | kStringMultiTips (prop id) = 1570016
 *  | kStringMultipleRowPreviewText (prop id) = 1570027
 *  | kStringOpenWatermarkBtnText (prop id) = 1570033
 *  | kStringOpenWatermarkTitleText (prop id) = 1570032
 *  | kStringRouterJumpTo (prop id) = 1570031
 *  | kStringSingleRowPreviewText (prop id) = 1570026
 *  | kStringSingleText (prop id) = 1570020
 *  | kStringTitle (prop id) = 1570018
 *  | kStringUpgradeBtnText (prop id) = 1570035
 *  | kStringUpgradePromptText (prop id) = 1570034
 *  | kStringVersionInfo (prop id) = 1570017
 *  | kStringWatermarkDescText (prop id) = 1570023
 *  | kStringWatermarkTypeText (prop id) = 1570019
 *  ---------------------------------------------------------------------
 *  namespace	S__OnApplicationWaterMarkFields
 *  ---------------------------------------------------------------------
 *  | kBooleanIsOpenWatermark (action id) = 1570069
 *  | kIntegerWatermarkType (action id) = 1570070
 *  ---------------------------------------------------------------------
 *  namespace	S__OnUpdateWatermarkInfoFields
 *  ---------------------------------------------------------------------
 *  | kBooleanIsOpenWatermark (action id) = 1570074
 *  | kBooleanWatermarkInfoLock (action id) = 1570075
 *  | kIntegerWatermarkType (action id) = 1570076
 *  | kStringFromWhere (action id) = 1570077
 *  ---------------------------------------------------------------------
 *  | kPtrOnCancelWaterMark (action id) = 1570059
 *  | kBooleanOnEnableNotesScreenshot (action id) = 1570061
 *  | kBooleanOnOpenWaterMark (action id) = 1570060
 *  | kIntegerOnChoiceWatermarkType (action id) = 1570063
 *  | kPtrOnClickWindowClose (action id) = 1570062
 *  | kMapOnApplicationWaterMark (action id) = 1570065
 *  | kMapOnUpdateWatermarkInfo (action id) = 1570066
 *  | kPtrOnClickUpgradeButton (action id) = 1570064
 *  ---------------------------------------------------------------------
 *  | kMapApplicationWaterMarkState (prop id) = 1570010
 *  | kMapNotesScreenshotEnableState (prop id) = 1570011
 *  | kMapWaterMarkInfo (prop id) = 1570009
 *  ---------------------------------------------------------------------
 */
public class WRViewModel {
    /**
     * There are three map props, and each map's entries use the long keys below: WaterMarkInfo
     * 1570014 to 1570040, ApplicationWaterMarkState 1570044 to 1570045, and
     * NotesScreenshotEnableState 1570049 to 1570052.
     */
    public static final int Prop_WaterMark_kMapWaterMarkInfo = 1570009;
    public static final int Prop_WaterMark_kMapApplicationWaterMarkState = 1570010;
    public static final int Prop_WaterMark_kMapNotesScreenshotEnableState = 1570011;
    /**
     * Action ids are declared out of numeric order. Together they cover 1570059 through 1570066,
     * with each value used exactly once.
     */
    public static final int Action_WaterMark_kBooleanOnOpenWaterMark = 1570060;
    public static final int Action_WaterMark_kPtrOnClickUpgradeButton = 1570064;
    /**
     * The two map actions have their own field keys. OnApplicationWaterMark uses 1570069 and
     * 1570070, and OnUpdateWatermarkInfo uses 1570074 to 1570077.
     */
    public static final int Action_WaterMark_kMapOnApplicationWaterMark = 1570065;
    public static final int Action_WaterMark_kMapOnUpdateWatermarkInfo = 1570066;
    public static final int Action_WaterMark_kBooleanOnEnableNotesScreenshot = 1570061;
    public static final int Action_WaterMark_kPtrOnCancelWaterMark = 1570059;
    public static final int Action_WaterMark_kIntegerOnChoiceWatermarkType = 1570063;
    public static final int Action_WaterMark_kPtrOnClickWindowClose = 1570062;
    /**
     * kBooleanIsOpenWatermark exists three times: 1570014 here, plus 1570069 and 1570074 in the
     * action maps. Read a value with the key that belongs to the map it came from.
     */
    public static final long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsOpenWatermark = 1570014L;
    /**
     * kIntegerWatermarkType repeats the same way: 1570015 here, 1570070 in OnApplicationWaterMark
     * and 1570076 in OnUpdateWatermarkInfo.
     */
    public static final long Prop_WaterMark_WaterMarkInfoFields_kIntegerWatermarkType = 1570015L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringMultiTips = 1570016L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringVersionInfo = 1570017L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringTitle = 1570018L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringWatermarkTypeText = 1570019L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringSingleText = 1570020L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringMultiText = 1570021L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kBooleanMultiLayoutVisible = 1570022L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringWatermarkDescText = 1570023L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringApplicationText = 1570024L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringCancelText = 1570025L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringSingleRowPreviewText = 1570026L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringMultipleRowPreviewText = 1570027L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowWatermarkBtn = 1570028L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowMultiTips = 1570029L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowVersionInfo = 1570030L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringRouterJumpTo = 1570031L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringOpenWatermarkTitleText = 1570032L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringOpenWatermarkBtnText = 1570033L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringUpgradePromptText = 1570034L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringUpgradeBtnText = 1570035L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowUpgradeView = 1570036L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsKeepMultiRowsDisable = 1570037L;
    /**
     * This shares its name with the ApplicationWaterMarkState flag but has a different key:
     * 1570038 here versus 1570044 there.
     */
    public static final long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsDisableClickApplication = 1570038L;
    /**
     * The lock flag is a prop key here (1570039) and an action key in OnUpdateWatermarkInfo
     * (1570075).
     */
    public static final long Prop_WaterMark_WaterMarkInfoFields_kBooleanWatermarkInfoLock = 1570039L;
    public static final long Prop_WaterMark_WaterMarkInfoFields_kStringLockTipText = 1570040L;
    public static final long Prop_WaterMark_ApplicationWaterMarkStateFields_kBooleanIsDisableClickApplication = 1570044L;
    public static final long Prop_WaterMark_ApplicationWaterMarkStateFields_kStringApplicationDisableTipsText = 1570045L;
    /**
     * The header lists these keys alphabetically. Their values run 1570049 to 1570052 in the order
     * declared here.
     */
    public static final long Prop_WaterMark_NotesScreenshotEnableStateFields_kBooleanIsScreenShotEnable = 1570049L;
    public static final long Prop_WaterMark_NotesScreenshotEnableStateFields_kBooleanIsScreenShotCheckboxVisible = 1570050L;
    public static final long Prop_WaterMark_NotesScreenshotEnableStateFields_kStringScreenShotCheckboxTips = 1570051L;
    public static final long Prop_WaterMark_NotesScreenshotEnableStateFields_kStringScreenShotCheckboxText = 1570052L;
    public static final long Action_WaterMark_OnApplicationWaterMarkFields_kBooleanIsOpenWatermark = 1570069L;
    public static final long Action_WaterMark_OnApplicationWaterMarkFields_kIntegerWatermarkType = 1570070L;
    public static final long Action_WaterMark_OnUpdateWatermarkInfoFields_kBooleanIsOpenWatermark = 1570074L;
    public static final long Action_WaterMark_OnUpdateWatermarkInfoFields_kBooleanWatermarkInfoLock = 1570075L;
    public static final long Action_WaterMark_OnUpdateWatermarkInfoFields_kIntegerWatermarkType = 1570076L;
    /**
     * This is the only string key in the update map; the other three keys are 1570074 to 1570076.
     */
    public static final long Action_WaterMark_OnUpdateWatermarkInfoFields_kStringFromWhere = 1570077L;
}
