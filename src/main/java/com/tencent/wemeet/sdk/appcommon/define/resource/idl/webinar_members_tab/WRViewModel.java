/*
 * Defines the IDs for a webinar members tab view model. It has int IDs for five properties and one
 * select-tab action, and long keys for the fields within the tab-info array entries, the
 * tab-button map and the raise-hand-tip map.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.webinar_members_tab;

public class WRViewModel {

    public static final int Prop_WebinarMembersTab_kBooleanTabButtonAreaVisible = 1640009;

    public static final int Prop_WebinarMembersTab_kArrayTabInfos = 1640010;

    public static final int Prop_WebinarMembersTab_kIntegerCurrentTab = 1640011;

    public static final int Prop_WebinarMembersTab_kMapTabButton = 1640012;

    public static final int Prop_WebinarMembersTab_kMapTabButtonRaiseHandTip = 1640013;

    /**
     * Four long field keys, 1640016 to 1640019, describe each entry of the tab-info array property
     * 1640010.
     */
    public static final long Prop_WebinarMembersTab_TabInfosFields_kStringTabInfoTitle = 1640016;

    public static final long Prop_WebinarMembersTab_TabInfosFields_kIntegerTabInfoType = 1640017;

    public static final long Prop_WebinarMembersTab_TabInfosFields_kIntegerTabInfoControlSource = 1640018;

    public static final long Prop_WebinarMembersTab_TabInfosFields_kIntegerTabInfoControlTarget = 1640019;

    /**
     * TabButton and TabButtonRaiseHandTip each have a kIntegerType and a kStringTitle field, but
     * with different values (1640023 vs 1640028, 1640024 vs 1640029). A key must therefore match
     * the map it is used with.
     */
    public static final long Prop_WebinarMembersTab_TabButtonFields_kIntegerType = 1640023;

    public static final long Prop_WebinarMembersTab_TabButtonFields_kStringTitle = 1640024;

    public static final long Prop_WebinarMembersTab_TabButtonRaiseHandTipFields_kIntegerType = 1640028;

    public static final long Prop_WebinarMembersTab_TabButtonRaiseHandTipFields_kStringTitle = 1640029;

    public static final long Prop_WebinarMembersTab_TabButtonRaiseHandTipFields_kBooleanVisible = 1640030;

    public static final long Prop_WebinarMembersTab_TabButtonRaiseHandTipFields_kBooleanIconVisible = 1640031;

    public static final long Prop_WebinarMembersTab_TabButtonRaiseHandTipFields_kBooleanIconAnimation = 1640032;

    public static final int Action_WebinarMembersTab_kIntegerSelectTab = 1640039;
}
