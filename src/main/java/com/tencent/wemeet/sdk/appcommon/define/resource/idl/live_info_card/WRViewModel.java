/*
 * Declares identifiers for the live info card view model: int ids 1010009 to 1010014 for
 * properties and 1010027 to 1010029 for actions, and long keys 1010017 to 1010020 for the Strings
 * in its static UI data map.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.live_info_card;

public class WRViewModel {


    public static final long Prop_LiveInfoCardViewModel_StaticUiDataFields_kStringSettingsButtonTitle = 1010017L;
    public static final long Prop_LiveInfoCardViewModel_StaticUiDataFields_kStringLiveUrlTitle = 1010018L;
    public static final long Prop_LiveInfoCardViewModel_StaticUiDataFields_kStringLiveUrlText = 1010019L;
    public static final long Prop_LiveInfoCardViewModel_StaticUiDataFields_kStringLiveIsOnText = 1010020L;
    public static final int Prop_LiveInfoCardViewModel_kBooleanLiveOnIconVisible = 1010009;
    public static final int Prop_LiveInfoCardViewModel_kBooleanLiveDynamicInfoVisible = 1010010;
    public static final int Prop_LiveInfoCardViewModel_kStringLiveRoomTitle = 1010011;
    public static final int Prop_LiveInfoCardViewModel_kStringLiveDurationText = 1010012;
    public static final int Prop_LiveInfoCardViewModel_kStringLiveAudienceText = 1010013;
    public static final int Prop_LiveInfoCardViewModel_kMapStaticUiData = 1010014;
    /**
     * Unlike the properties above, the three action names carry no value kind after k.
     */
    public static final int Action_LiveInfoCardViewModel_kRouterToSettingsView = 1010027;
    public static final int Action_LiveInfoCardViewModel_kCopyLiveUrl = 1010028;
    public static final int Action_LiveInfoCardViewModel_kRouterToLiveUrl = 1010029;


}
