/*
 * Defines int codes for the audio, voice-activated and audio-list modules, split into
 * call-function codes, event codes and three small value sets (voice-activated state, push-audio
 * type, and the Audio_kAudioNsLevelType values). Each constant carries an Android @IntDef
 * annotation declared at the bottom of the class, and each annotation lists exactly the constants
 * of its own group. This lets lint flag an int from the wrong group wherever a parameter, field or
 * return value is annotated with one of these types. Numeric ranges overlap between groups, so the
 * annotation, not the value, is what tells the groups apart.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.inmeeting.audio;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModelDefine {
    /**
     * Audio call-function codes run without gaps from 1 to 58 in declaration order. Every other
     * group here starts at 0, but this one starts at 1, so 0 is not a member of
     * wemeetAudioAudioCallFunc.
     */
    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncPushAudio = 1;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncPullAudio = 2;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncIsAudioPushed = 3;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetAudioConnectMode = 4;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetAudioConnectMode = 5;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncAssociateUserInfo = 6;

    /**
     * This call code (7) and the event with the same name,
     * Audio_kEventSelectAudioInputViewShouldDispose (3), share a name but not a value. Call codes
     * and event codes are separate number spaces, so putting one in place of the other gives a
     * different code.
     */
    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSelectAudioInputViewShouldDispose = 7;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSelectAudioInputViewDidDispose = 8;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncNotifyNotSelectAudioInputDevice = 9;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetDefaultMicOn = 10;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetForceMicOnWhenJoined = 11;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncAudioNsLevelSwitch = 12;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetAudioNsLevel = 13;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetAudioNsLevelTitleList = 14;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncAudioDenoiseIsSupport = 15;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncAudioBWESwitch = 16;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncAudioBWEIsEnable = 17;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncAudioBWEIsSupport = 18;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncAudioSmartSwitch = 19;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncAudioSmartIsEnable = 20;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncAudioSmartIsSupport = 21;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetShareState = 22;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncEnableShareAudio = 23;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncEnableOnlyShareComputerAudio = 24;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncEnableShareComputerAudio = 25;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetSelectedShareScreenAudio = 26;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetSelectedShareScreenAudio = 27;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetMusicModeSwitch = 28;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetMusicModeSwitch = 29;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetDeviceAudioStartMic = 30;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetAudioDriverStatus = 31;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetAudioDriverStatus = 32;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncShareComputerAudioFailed = 33;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncQueryShareComputerAudioAbility = 34;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncQueryShareComputerAudioAbilityComplete = 35;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncComputerAudioUpdate = 36;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncResetAudioDriver = 37;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetAudioPluginInstalling = 38;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetAudioPluginInstalling = 39;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncCheckIsSharingAudio = 40;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncMuteAudioOutput = 41;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncUpdateMicDeviceState = 42;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncCheckIsOnlyShareAudio = 43;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetAutoMicVolumeSwitch = 44;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetAutoMicVolumeIsEnable = 45;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetOccupyMic = 46;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetAudioPushStatusBeforeInstallingPlugin = 47;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetAudioPushStatusBeforeInstallingPlugin = 48;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetAudioPluginErrorClickKnowState = 49;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetAudioPluginErrorAlertHasShow = 50;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetAudioPluginErrorAlertHasShow = 51;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncCheckIsScreenShareAudio = 52;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetAudioPluginState = 53;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetAudioPluginState = 54;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncSetMicShortcutSwitch = 55;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetMicShortcutSwitch = 56;

    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncGetMicShortcutVisible = 57;

    /**
     * This is the highest audio call code. A new one would take 59 and must also be added to the
     * wemeetAudioAudioCallFunc list, so that lint accepts it as a member of that group.
     */
    @wemeetAudioAudioCallFunc
    public static final int Audio_kCallFuncShowAudioToolbarFloatTips = 58;

    /**
     * Audio event codes start again at 0 and run to 13, so every value from 1 to 13 is also a
     * valid audio call code. For example, 1 is both Audio_kEventPullAudioComplete and
     * Audio_kCallFuncPushAudio.
     */
    @wemeetAudioAudioEvent
    public static final int Audio_kEventPushAudioComplete = 0;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventPullAudioComplete = 1;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventAudioConnectModeChanged = 2;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventSelectAudioInputViewShouldDispose = 3;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventSelectAudioInputViewDidDispose = 4;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventShareScreenStateChange = 5;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventAudioDriverStatusChange = 6;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventPushAudioRequested = 7;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventShareComputerAudioFailed = 8;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventQueryShareComputerAudioComplete = 9;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventUpdateUIMusicModelChanged = 10;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventShowAudioPluginErrorPop = 11;

    @wemeetAudioAudioEvent
    public static final int Audio_kEventMicShortcutSwitchChanged = 12;

    /**
     * No fixed offset links a call code to the event with the same name: here it is 58 vs 13, and
     * for the dispose pair it is 7 vs 3. Mapping between them has to go by name.
     */
    @wemeetAudioAudioEvent
    public static final int Audio_kEventShowAudioToolbarFloatTips = 13;

    /**
     * Voice-activated call codes run from 0 to 7. The first name uses a capital K, unlike the
     * rest, and has to be referenced with exactly that spelling.
     */
    @wemeetVoiceActivatedVoiceActivatedCallFunc
    public static final int VoiceActivated_KCallFuncEnableVoiceActivated = 0;

    @wemeetVoiceActivatedVoiceActivatedCallFunc
    public static final int VoiceActivated_kCallFuncGetVoiceActivatedEnable = 1;

    @wemeetVoiceActivatedVoiceActivatedCallFunc
    public static final int VoiceActivated_kCallFuncGetState = 2;

    @wemeetVoiceActivatedVoiceActivatedCallFunc
    public static final int VoiceActivated_kCallFuncUpdateState = 3;

    @wemeetVoiceActivatedVoiceActivatedCallFunc
    public static final int VoiceActivated_kCallFuncGetVoiceActivatedUserId = 4;

    @wemeetVoiceActivatedVoiceActivatedCallFunc
    public static final int VoiceActivated_kCallFuncGetLatestRecordVoiceActivatedUserId = 5;

    @wemeetVoiceActivatedVoiceActivatedCallFunc
    public static final int VoiceActivated_kCallFuncGetStreamTypeOfBigViewAndSmallView = 6;

    /**
     * Call code 7 and VoiceActivated_kEventSetFloatSpeakingVoiceUser (3) share a name but not a
     * value, as with the audio pairs.
     */
    @wemeetVoiceActivatedVoiceActivatedCallFunc
    public static final int VoiceActivated_kCallFuncSetFloatSpeakingVoiceUser = 7;

    /**
     * The four voice-activated events take 0 to 3, overlapping the voice-activated call codes 0 to
     * 3.
     */
    @wemeetVoiceActivatedVoiceActivatedEvent
    public static final int VoiceActivated_kEventVoiceActivatedUserChanged = 0;

    @wemeetVoiceActivatedVoiceActivatedEvent
    public static final int VoiceActivated_kEventVoiceActivatedSwitchUpdate = 1;

    @wemeetVoiceActivatedVoiceActivatedEvent
    public static final int VoiceActivated_kEventVoiceActivatedLatestRecordUserChanged = 2;

    @wemeetVoiceActivatedVoiceActivatedEvent
    public static final int VoiceActivated_kEventSetFloatSpeakingVoiceUser = 3;

    /**
     * The three voice-activated states run from 0 to 2, and 0 is the close state. Because Java
     * initialises an int field to 0, an unset state field reads as VoiceActivated_kStateClose.
     */
    @wemeetVoiceActivatedState
    public static final int VoiceActivated_kStateClose = 0;

    @wemeetVoiceActivatedState
    public static final int VoiceActivated_kStateBigView = 1;

    @wemeetVoiceActivatedState
    public static final int VoiceActivated_kStateSmallView = 2;

    /**
     * Audio-list call codes run from 0 to 2, and the audio-list events run from 0 to 1. The getter
     * and setter for the visible list are 1 and 2, while the change event for that same list is 1
     * in wemeetAudioListEvent.
     */
    @wemeetAudioListCallFunc
    public static final int AudioList_kCallFuncGetAudioList = 0;

    @wemeetAudioListCallFunc
    public static final int AudioList_kCallFuncGetVisableAudioList = 1;

    @wemeetAudioListCallFunc
    public static final int AudioList_kCallFuncSetVisableAudioList = 2;

    @wemeetAudioListEvent
    public static final int AudioList_kEventAudioListChanged = 0;

    @wemeetAudioListEvent
    public static final int AudioList_kEventVisableAudioListChanged = 1;

    /**
     * The push-audio type has two values, 0 (None) and 1 (ShortcutKey). An int left at its default
     * of 0 therefore means None.
     */
    @wemeetAudioPushAudioType
    public static final int Audio_kPushAudioTypeNone = 0;

    @wemeetAudioPushAudioType
    public static final int Audio_kPushAudioTypeShortcutKey = 1;

    /**
     * The level values rise from Disable 0 through Low 1 and Medium 2 to Aggressive 3. By these
     * values alone, a test such as level > Audio_kAudioNsLevelTypeDisable is true for Low, Medium
     * and Aggressive.
     */
    @wemeetAudioAudioNsLevelType
    public static final int Audio_kAudioNsLevelTypeDisable = 0;

    @wemeetAudioAudioNsLevelType
    public static final int Audio_kAudioNsLevelTypeLow = 1;

    @wemeetAudioAudioNsLevelType
    public static final int Audio_kAudioNsLevelTypeMedium = 2;

    @wemeetAudioAudioNsLevelType
    public static final int Audio_kAudioNsLevelTypeAggressive = 3;

    /**
     * SOURCE retention keeps these annotation types out of the compiled class, so they only serve
     * lint and IDE checks and cannot be read by reflection at run time. This one lists all eight
     * voice-activated call codes, 0 to 7.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        VoiceActivated_KCallFuncEnableVoiceActivated, VoiceActivated_kCallFuncGetVoiceActivatedEnable,
        VoiceActivated_kCallFuncGetState, VoiceActivated_kCallFuncUpdateState,
        VoiceActivated_kCallFuncGetVoiceActivatedUserId, VoiceActivated_kCallFuncGetLatestRecordVoiceActivatedUserId,
        VoiceActivated_kCallFuncGetStreamTypeOfBigViewAndSmallView, VoiceActivated_kCallFuncSetFloatSpeakingVoiceUser,
    })
    public @interface wemeetVoiceActivatedVoiceActivatedCallFunc {}

    /**
     * Lists all 58 audio call codes in declaration order. A trailing comma inside an annotation
     * array is legal Java.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        Audio_kCallFuncPushAudio,
        Audio_kCallFuncPullAudio,
        Audio_kCallFuncIsAudioPushed,
        Audio_kCallFuncGetAudioConnectMode,
        Audio_kCallFuncSetAudioConnectMode,
        Audio_kCallFuncAssociateUserInfo,
        Audio_kCallFuncSelectAudioInputViewShouldDispose,
        Audio_kCallFuncSelectAudioInputViewDidDispose,
        Audio_kCallFuncNotifyNotSelectAudioInputDevice,
        Audio_kCallFuncGetDefaultMicOn,
        Audio_kCallFuncGetForceMicOnWhenJoined,
        Audio_kCallFuncAudioNsLevelSwitch,
        Audio_kCallFuncGetAudioNsLevel,
        Audio_kCallFuncGetAudioNsLevelTitleList,
        Audio_kCallFuncAudioDenoiseIsSupport,
        Audio_kCallFuncAudioBWESwitch,
        Audio_kCallFuncAudioBWEIsEnable,
        Audio_kCallFuncAudioBWEIsSupport,
        Audio_kCallFuncAudioSmartSwitch,
        Audio_kCallFuncAudioSmartIsEnable,
        Audio_kCallFuncAudioSmartIsSupport,
        Audio_kCallFuncGetShareState,
        Audio_kCallFuncEnableShareAudio,
        Audio_kCallFuncEnableOnlyShareComputerAudio,
        Audio_kCallFuncEnableShareComputerAudio,
        Audio_kCallFuncSetSelectedShareScreenAudio,
        Audio_kCallFuncGetSelectedShareScreenAudio,
        Audio_kCallFuncGetMusicModeSwitch,
        Audio_kCallFuncSetMusicModeSwitch,
        Audio_kCallFuncSetDeviceAudioStartMic,
        Audio_kCallFuncSetAudioDriverStatus,
        Audio_kCallFuncGetAudioDriverStatus,
        Audio_kCallFuncShareComputerAudioFailed,
        Audio_kCallFuncQueryShareComputerAudioAbility,
        Audio_kCallFuncQueryShareComputerAudioAbilityComplete,
        Audio_kCallFuncComputerAudioUpdate,
        Audio_kCallFuncResetAudioDriver,
        Audio_kCallFuncSetAudioPluginInstalling,
        Audio_kCallFuncGetAudioPluginInstalling,
        Audio_kCallFuncCheckIsSharingAudio,
        Audio_kCallFuncMuteAudioOutput,
        Audio_kCallFuncUpdateMicDeviceState,
        Audio_kCallFuncCheckIsOnlyShareAudio,
        Audio_kCallFuncSetAutoMicVolumeSwitch,
        Audio_kCallFuncGetAutoMicVolumeIsEnable,
        Audio_kCallFuncSetOccupyMic,
        Audio_kCallFuncSetAudioPushStatusBeforeInstallingPlugin,
        Audio_kCallFuncGetAudioPushStatusBeforeInstallingPlugin,
        Audio_kCallFuncSetAudioPluginErrorClickKnowState,
        Audio_kCallFuncSetAudioPluginErrorAlertHasShow,
        Audio_kCallFuncGetAudioPluginErrorAlertHasShow,
        Audio_kCallFuncCheckIsScreenShareAudio,
        Audio_kCallFuncSetAudioPluginState,
        Audio_kCallFuncGetAudioPluginState,
        Audio_kCallFuncSetMicShortcutSwitch,
        Audio_kCallFuncGetMicShortcutSwitch,
        Audio_kCallFuncGetMicShortcutVisible,
        Audio_kCallFuncShowAudioToolbarFloatTips,
    })
    public @interface wemeetAudioAudioCallFunc {}

    /**
     * Lists the 14 audio event codes, 0 to 13, in the same order as they are declared above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        Audio_kEventPushAudioComplete,
        Audio_kEventPullAudioComplete,
        Audio_kEventAudioConnectModeChanged,
        Audio_kEventSelectAudioInputViewShouldDispose,
        Audio_kEventSelectAudioInputViewDidDispose,
        Audio_kEventShareScreenStateChange,
        Audio_kEventAudioDriverStatusChange,
        Audio_kEventPushAudioRequested,
        Audio_kEventShareComputerAudioFailed,
        Audio_kEventQueryShareComputerAudioComplete,
        Audio_kEventUpdateUIMusicModelChanged,
        Audio_kEventShowAudioPluginErrorPop,
        Audio_kEventMicShortcutSwitchChanged,
        Audio_kEventShowAudioToolbarFloatTips,
    })
    public @interface wemeetAudioAudioEvent {}

    /**
     * The three audio-list call codes, 0 to 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AudioList_kCallFuncGetAudioList,
        AudioList_kCallFuncGetVisableAudioList,
        AudioList_kCallFuncSetVisableAudioList,
    })
    public @interface wemeetAudioListCallFunc {}

    /**
     * The two audio-list event codes. Their values 0 and 1 also appear in wemeetAudioListCallFunc,
     * so only the annotation keeps the two groups apart.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AudioList_kEventAudioListChanged,
        AudioList_kEventVisableAudioListChanged,
    })
    public @interface wemeetAudioListEvent {}

    /**
     * The three voice-activated states, 0 to 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        VoiceActivated_kStateClose,
        VoiceActivated_kStateBigView,
        VoiceActivated_kStateSmallView,
    })
    public @interface wemeetVoiceActivatedState {}

    /**
     * The two push-audio types, 0 and 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        Audio_kPushAudioTypeNone,
        Audio_kPushAudioTypeShortcutKey,
    })
    public @interface wemeetAudioPushAudioType {}

    /**
     * Packed onto two lines, but it lists all four level values, 0 to 3, with the same effect as
     * the multi-line form.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Audio_kAudioNsLevelTypeDisable, Audio_kAudioNsLevelTypeLow, Audio_kAudioNsLevelTypeMedium,
            Audio_kAudioNsLevelTypeAggressive})
    public @interface wemeetAudioAudioNsLevelType {}

    /**
     * Declared last, even though its constants come before the states. Java resolves annotation
     * types anywhere in the class, so the order does not matter.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        VoiceActivated_kEventVoiceActivatedUserChanged,
        VoiceActivated_kEventVoiceActivatedSwitchUpdate,
        VoiceActivated_kEventVoiceActivatedLatestRecordUserChanged,
        VoiceActivated_kEventSetFloatSpeakingVoiceUser,
    })
    public @interface wemeetVoiceActivatedVoiceActivatedEvent {}
}
