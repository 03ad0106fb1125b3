/*
 * Lists int property IDs for audio-related view models, each prefixed with its view model name
 * (AudioVm, AudioItemVm, AudioConnectMenuVm and so on). After them comes one SOURCE-retained
 * @IntDef per view model, listing only that model's IDs. Unlike ModelDefine, the constants
 * themselves carry no annotation; the IntDef types are for marking parameters or fields elsewhere,
 * so lint can flag an ID belonging to another view model. All values are distinct and rise from
 * 150009 in declaration order, with unused gaps between the groups.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.inmeeting.audio;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RProp {

    /**
     * The AudioVm IDs run from 150009 to 150013. The next group starts at 150018, so 150014 to
     * 150017 are not used here.
     */
    public static final int AudioVm_kUserIndexList = 150009;

    public static final int AudioVm_kSelfInfo = 150010;

    public static final int AudioVm_kUserUpdate = 150011;

    public static final int AudioVm_kIndicatorInfo = 150012;

    public static final int AudioVm_kMenuInstallAudioPlugin = 150013;

    /**
     * AudioItemVm has the single ID 150018.
     */
    public static final int AudioItemVm_kUserInfo = 150018;

    public static final int AudioConnectMenuVm_kAudioConnectMode = 150023;

    public static final int AudioConnectMenuVm_kMenuList = 150024;

    public static final int AudioConnectMenuVm_kShowAudioConnectModeSelectView = 150025;

    public static final int AudioConnectMenuVm_kCurMic = 150026;

    public static final int AudioConnectMenuVm_kCurSpeaker = 150027;

    public static final int AudioConnectMenuVm_kMenuItemShareComputerAudio = 150028;

    /**
     * AudioConnectModeVm_kAudioConnectMode (150033) differs from the AudioConnectMenuVm (150023)
     * and AudioConnectPstnOutVm (150048) properties with the same suffix. The prefix decides which
     * value is meant.
     */
    public static final int AudioConnectModeVm_kAudioConnectMode = 150033;

    public static final int AudioConnectModeVm_kSelectedTabId = 150034;

    public static final int AudioConnectModeVm_kDisposeView = 150035;

    public static final int AudioConnectModeVm_kTabs = 150036;

    public static final int AudioConnectPstnInVm_kAreaSelectorVisible = 150041;

    public static final int AudioConnectPstnInVm_kUiContent = 150042;

    public static final int AudioConnectPstnInVm_kNumber = 150043;

    /**
     * The PstnOut group runs without gaps from 150048 to 150058, eleven IDs in all.
     */
    public static final int AudioConnectPstnOutVm_kAudioConnectMode = 150048;

    public static final int AudioConnectPstnOutVm_kGuideText = 150049;

    public static final int AudioConnectPstnOutVm_kDescription = 150050;

    public static final int AudioConnectPstnOutVm_kRecommend = 150051;

    public static final int AudioConnectPstnOutVm_kCallingType = 150052;

    public static final int AudioConnectPstnOutVm_kShowPhoneNumber = 150053;

    public static final int AudioConnectPstnOutVm_kCountryCodeForSave = 150054;

    public static final int AudioConnectPstnOutVm_kPhoneNumberForSave = 150055;

    public static final int AudioConnectPstnOutVm_kDialCountryCodeForSave = 150056;

    public static final int AudioConnectPstnOutVm_kHistoryInvitedCalledDataLatest = 150057;

    public static final int AudioConnectPstnOutVm_kHistoryInviteCalledButtonHidden = 150058;

    /**
     * The AudioConnectVoipVm IDs run from 150063 to 150069. Its kGuideText, kDescription and
     * kRecommend (150065 to 150067) are distinct from the PstnOut IDs with the same suffixes
     * (150049 to 150051).
     */
    public static final int AudioConnectVoipVm_kAudioConnectUseLocalDefault = 150063;

    public static final int AudioConnectVoipVm_kAudioConnectUseLocalDefaultText = 150064;

    public static final int AudioConnectVoipVm_kGuideText = 150065;

    public static final int AudioConnectVoipVm_kDescription = 150066;

    public static final int AudioConnectVoipVm_kRecommend = 150067;

    public static final int AudioConnectVoipVm_kUpdateActionButton = 150068;

    public static final int AudioConnectVoipVm_kRebootAudioDriver = 150069;

    /**
     * MeetingSettingAudioVm is the largest group: 16 IDs from 150074 to 150089 with no gaps,
     * matching the 16 entries in its IntDef.
     */
    public static final int MeetingSettingAudioVm_kDefaultMic = 150074;

    public static final int MeetingSettingAudioVm_kMicList = 150075;

    public static final int MeetingSettingAudioVm_kDefaultSpeaker = 150076;

    public static final int MeetingSettingAudioVm_kSpeakerList = 150077;

    public static final int MeetingSettingAudioVm_kOutputLevel = 150078;

    public static final int MeetingSettingAudioVm_kInputLevel = 150079;

    public static final int MeetingSettingAudioVm_kMicVolume = 150080;

    public static final int MeetingSettingAudioVm_kSpeakerVolume = 150081;

    public static final int MeetingSettingAudioVm_kMicButton = 150082;

    public static final int MeetingSettingAudioVm_kHoverMicListToolTips = 150083;

    public static final int MeetingSettingAudioVm_kSpeakerButton = 150084;

    public static final int MeetingSettingAudioVm_kMicVolumeStatus = 150085;

    public static final int MeetingSettingAudioVm_kHoverSpeakerListToolTips = 150086;

    public static final int MeetingSettingAudioVm_kUpdateSwitchList = 150087;

    public static final int MeetingSettingAudioVm_kAudioDenoiseIsSupport = 150088;

    public static final int MeetingSettingAudioVm_kAudioDenoiseState = 150089;

    /**
     * MicVm, VoiceActivatedVm and InMeetingFloatMicVm have 1, 1 and 3 IDs, at 150095, 150101 and
     * 150107 to 150109.
     */
    public static final int MicVm_kUserInfo = 150095;

    public static final int VoiceActivatedVm_kSmallView = 150101;

    public static final int InMeetingFloatMicVm_kSelfInfo = 150107;

    public static final int InMeetingFloatMicVm_kShowMediaNotAccessible = 150108;

    public static final int InMeetingFloatMicVm_kHideByCooperation = 150109;

    /**
     * The IntDef types follow the reverse order of the constant groups, starting with
     * VoiceActivatedVm. The order has no effect; each type only has to list its own model's IDs.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        VoiceActivatedVm_kSmallView,
    })
    public @interface WRPropVoiceActivatedVmVoiceActivatedVm {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        InMeetingFloatMicVm_kSelfInfo,
        InMeetingFloatMicVm_kShowMediaNotAccessible,
        InMeetingFloatMicVm_kHideByCooperation,
    })
    public @interface WRPropInMeetingFloatMicVmInMeetingFloatMicVm {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        MicVm_kUserInfo,
    })
    public @interface WRPropMicVmMicVm {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        MeetingSettingAudioVm_kDefaultMic,
        MeetingSettingAudioVm_kMicList,
        MeetingSettingAudioVm_kDefaultSpeaker,
        MeetingSettingAudioVm_kSpeakerList,
        MeetingSettingAudioVm_kOutputLevel,
        MeetingSettingAudioVm_kInputLevel,
        MeetingSettingAudioVm_kMicVolume,
        MeetingSettingAudioVm_kSpeakerVolume,
        MeetingSettingAudioVm_kMicButton,
        MeetingSettingAudioVm_kHoverMicListToolTips,
        MeetingSettingAudioVm_kSpeakerButton,
        MeetingSettingAudioVm_kMicVolumeStatus,
        MeetingSettingAudioVm_kHoverSpeakerListToolTips,
        MeetingSettingAudioVm_kUpdateSwitchList,
        MeetingSettingAudioVm_kAudioDenoiseIsSupport,
        MeetingSettingAudioVm_kAudioDenoiseState,
    })
    public @interface WRPropMeetingSettingAudioVmMeetingSettingAudioVm {}

    /**
     * Packed onto three lines, but it lists all seven Voip IDs, 150063 to 150069, just as the
     * multi-line form would.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AudioConnectVoipVm_kAudioConnectUseLocalDefault, AudioConnectVoipVm_kAudioConnectUseLocalDefaultText,
            AudioConnectVoipVm_kGuideText, AudioConnectVoipVm_kDescription, AudioConnectVoipVm_kRecommend,
            AudioConnectVoipVm_kUpdateActionButton, AudioConnectVoipVm_kRebootAudioDriver})
    public @interface WRPropAudioConnectVoipVmAudioConnectVoipVm {}

    /**
     * All eleven PstnOut IDs, 150048 to 150058.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AudioConnectPstnOutVm_kAudioConnectMode,
        AudioConnectPstnOutVm_kGuideText,
        AudioConnectPstnOutVm_kDescription,
        AudioConnectPstnOutVm_kRecommend,
        AudioConnectPstnOutVm_kCallingType,
        AudioConnectPstnOutVm_kShowPhoneNumber,
        AudioConnectPstnOutVm_kCountryCodeForSave,
        AudioConnectPstnOutVm_kPhoneNumberForSave,
        AudioConnectPstnOutVm_kDialCountryCodeForSave,
        AudioConnectPstnOutVm_kHistoryInvitedCalledDataLatest,
        AudioConnectPstnOutVm_kHistoryInviteCalledButtonHidden,
    })
    public @interface WRPropAudioConnectPstnOutVmAudioConnectPstnOutVm {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AudioConnectPstnInVm_kAreaSelectorVisible,
        AudioConnectPstnInVm_kUiContent,
        AudioConnectPstnInVm_kNumber,
    })
    public @interface WRPropAudioConnectPstnInVmAudioConnectPstnInVm {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AudioConnectModeVm_kAudioConnectMode,
        AudioConnectModeVm_kSelectedTabId,
        AudioConnectModeVm_kDisposeView,
        AudioConnectModeVm_kTabs,
    })
    public @interface WRPropAudioConnectModeVmAudioConnectModeVm {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AudioConnectMenuVm_kAudioConnectMode,
        AudioConnectMenuVm_kMenuList,
        AudioConnectMenuVm_kShowAudioConnectModeSelectView,
        AudioConnectMenuVm_kCurMic,
        AudioConnectMenuVm_kCurSpeaker,
        AudioConnectMenuVm_kMenuItemShareComputerAudio,
    })
    public @interface WRPropAudioConnectMenuVmAudioConnectMenuVm {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AudioItemVm_kUserInfo,
    })
    public @interface WRPropAudioItemVmAudioItemVm {}

    /**
     * Lists the five AudioVm IDs, 150009 to 150013. A new AudioVm property needs both a constant
     * and an entry here before lint accepts it wherever this annotation is required.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AudioVm_kUserIndexList,
        AudioVm_kSelfInfo,
        AudioVm_kUserUpdate,
        AudioVm_kIndicatorInfo,
        AudioVm_kMenuInstallAudioPlugin,
    })
    public @interface WRPropAudioVmAudioVm {}
}
