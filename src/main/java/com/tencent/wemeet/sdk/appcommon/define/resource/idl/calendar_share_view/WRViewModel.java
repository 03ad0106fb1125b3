package com.tencent.wemeet.sdk.appcommon.define.resource.idl.calendar_share_view;

public class WRViewModel {
    /**
     * CalendarShareView Prop MapType: 280009
     * General Use: CalendarShareView title text
     * Attribute Value: {@link String}
     */
    public static final int Prop_CalendarShareView_kStringShareTopTitle = 280009;
    /**
     *DataType: {@link #Prop_CalendarShareView_ChannelDataFields}
     * General Use: Channel data
     */
    public static final int Prop_CalendarShareView_kArrayChannelData = 280010;
    /**
     *CalendarShareView Prop MapType: 280011
     * General Use: Dismiss self page
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final int Prop_CalendarShareView_kDismissSelf = 280011;
    /**
     *DataType: {@link #Prop_CalendarShareView_UiDataForEventsFields}
     * General Use: Event UI data
     */
    public static final int Prop_CalendarShareView_kMapUiDataForEvents = 280012;
    /**
     *DataType: {@link #Prop_CalendarShareView_PtrPropFields}
     * General Use: calendar UI data
     */
    public static final int Prop_CalendarShareView_kMapPtrProp = 280013;
    /**
     *DataType: {@link #Prop_CalendarShareView_UiDataForCalendarFields}
     * General usage: Calendar UI data
     */
    public static final int Prop_CalendarShareView_kMapUiDataForCalendar = 280014;
    /**
     *DataType: {@link #Prop_CalendarShareView_DoShareToChannelFields}
     * General Use: Channel data
     */
    public static final int Prop_CalendarShareView_kMapDoShareToChannel = 280015;
    /**
     *DataType: {@link #Prop_CalendarShareView_BusyHelpDialogVisibilityFields}
     * General Use: whether to show busy help dialog
     */
    public static final int Prop_CalendarShareView_kMapBusyHelpDialogVisibility = 280016;
    /**
     *DataType: {@link #Prop_CalendarShareView_ShowLinkAnimationFields}
     * General Use: Show link animation
     */
    public static final int Prop_CalendarShareView_kMapShowLinkAnimation = 280017;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_ChannelDataFields_kIntegerChannelInfoChannel
     * General usage: channel type
     * Attribute Type: {@link Integer} enumeration class name: Channel
     * {@link Channel}
     */
    public static final long Prop_CalendarShareView_ChannelDataFields_kIntegerChannelInfoChannel = 280020L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_ChannelDataFields_kStringChannelInfoName
     * General Usage: Channel name
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarShareView_ChannelDataFields_kStringChannelInfoName = 280021L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_UiDataForEventsFields_kStringTitle
     * General Use: title
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarShareView_UiDataForEventsFields_kStringTitle = 280025L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_UiDataForEventsFields_kStringEventTitle
     * General usage: event title
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarShareView_UiDataForEventsFields_kStringEventTitle = 280026L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_UiDataForEventsFields_kStringCancel
     * General use: cancel button text
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarShareView_UiDataForEventsFields_kStringCancel = 280027L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_PtrPropFields_kStringPermissionTitle
     * General Use: permission title
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kStringPermissionTitle = 280031L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_PtrPropFields_kStringPermissionDesc
     * General Use: Permission description
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kStringPermissionDesc = 280032L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_PtrPropFields_kBooleanPermissionSelected
     * General usage: Whether the permission is selected
     * Attribute Value: {@link Boolean}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kBooleanPermissionSelected = 280033L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_PtrPropFields_kBooleanPermissionEnable
     * General usage: Permission is available
     * Attribute Value: {@link Boolean}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kBooleanPermissionEnable = 280034L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_PtrPropFields_kIntegerPermissionPermissionType
     * General Usage: Permission type code
     * Attribute Type: {@link Integer} Enumeration class name: PermissionType
     * {@link PermissionType}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kIntegerPermissionPermissionType = 280035L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_PtrPropFields_kStringShareCalOptionTitle
     * General Use: Optional title
     * Attribute Value: {@link String}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kStringShareCalOptionTitle = 280036L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_PtrPropFields_kBooleanShareCalOptionSelected
     * General use: Whether the option is selected
     * Attribute Value: {@link Boolean}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kBooleanShareCalOptionSelected = 280037L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_PtrPropFields_kBooleanShareCalOptionShowTipsIcon
     * General usage: Show Tips icon
     * Attribute Value: {@link Boolean}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kBooleanShareCalOptionShowTipsIcon = 280038L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_PtrPropFields_kBooleanShareCalOptionEnable
     * General usage: option selection item enable
     * Attribute Value: {@link Boolean}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kBooleanShareCalOptionEnable = 280039L;
    /**
     * CalendarShareView
     * General Use: Option type code
     * Attribute Type: {@link Integer} Enumeration class name: OptionType
     * {@link OptionType}
     */
    public static final long Prop_CalendarShareView_PtrPropFields_kIntegerShareCalOptionOptionType = 280040L;
    /**
     * CalendarShareView MapPropFields
     * BusyHelpDialog does it show parameters
     * {@link BusyHelpDialogVisibilityFields}
     */
    public static final long Prop_CalendarShareView_BusyHelpDialogVisibilityFields_kBooleanVisible = 280077L;
    /**
     * CalendarShareView MapPropFields
     * BusyHelpDialog Title Copy
     * {@link BusyHelpDialogVisibilityFields}
     */
    public static final long Prop_CalendarShareView_BusyHelpDialogVisibilityFields_kStringTitle = 280078L;
    /**
     * CalendarShareView MapPropFields
     * BusyHelpDialog DescCopy
     * {@link BusyHelpDialogVisibilityFields}
     */
    public static final long Prop_CalendarShareView_BusyHelpDialogVisibilityFields_kStringDesc = 280079L;
    /**
     * CalendarShareView MapPropFields
     * BusyHelpDialog BtnCopy
     * {@link BusyHelpDialogVisibilityFields}
     */
    public static final long Prop_CalendarShareView_BusyHelpDialogVisibilityFields_kStringBtnText = 280080L;
    /**
     * CalendarShareView MapPropFields
     * {@link ShowLinkAnimationFields}
     * {@link Channel}
     */
    public static final long Prop_CalendarShareView_ShowLinkAnimationFields_kIntegerChannel = 280084L;
    /**
     * CalendarShareView Action MapType: 280092
     * General Use: Click OK to update shared content
     * Attribute ID: #Action_CalendarShareView_UpdateShareDataFields Attribute
     * {@link UpdateShareDataFields}
     */
    public static final int Action_CalendarShareView_kMapUpdateShareData = 280092;
    /**
     *CalendarShareView Action MapType: 280093
     * General usage: Click to share to channel
     * Attribute ID: #Action_CalendarShareView_ClickShareToChannelFields
     * {@link ClickShareToChannelFields}
     */
    public static final int Action_CalendarShareView_kMapClickShareToChannel = 280093;
    /**
     *CalendarShareView Action MapType: 280094
     * General usage: Select Permission
     * Attribute ID: #Action_CalendarShareView_SelectPermissionFields
     * {@link SelectPermissionFields}
     */
    public static final int Action_CalendarShareView_kMapSelectPermission = 280094;
    /**
     *CalendarShareView Action MapType: 280095
     * General Usage: Select Option
     * Attribute ID: #Action_CalendarShareView_SelectCalOptionFields
     * {@link SelectCalOptionFields}
     */
    public static final int Action_CalendarShareView_kMapSelectCalOption = 280095;
    /**
     *CalendarShareView Action MapType: 280096
     * General usage: click on Tips icon
     * Attribute ID: #Action_CalendarShareView_ClickOptionTipsIconFields
     * {@link ClickOptionTipsIconFields}
     */
    public static final int Action_CalendarShareView_kMapClickOptionTipsIcon = 280096;
    /**
     * CalendarShareView Action MapType: 280091
     * General Information: Click the OK button of busyHelpDialog
     */
    public static final int Action_CalendarShareView_kClickBusyHelpDialogConfirm = 280091;
    /**
     * CalendarShareView Action FieldType: #Action_CalendarShareView_UpdateShareDataFields_kIntegerType
     * General usage: Share type code
     * Attribute Type: {@link Integer} Enumeration class name: ShareType
     * {@link ShareType}
     */
    public static final long Action_CalendarShareView_UpdateShareDataFields_kIntegerType = 280099L;
    /**
     *CalendarShareView Action FieldType: #Action_CalendarShareView_UpdateShareDataFields_kBooleanShareFromWeb
     * General Information: Whether the share comes from the web page
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Action_CalendarShareView_UpdateShareDataFields_kBooleanShareFromWeb = 280100L;
    /**
     *CalendarShareView Action FieldType: #Action_CalendarShareView_UpdateShareDataFields_kPtrEventDetail
     * General Information: Event details
     * Attribute Value: {@link EventDetail}
     * {@link EventDetail}
     */
    public static final long Action_CalendarShareView_UpdateShareDataFields_kPtrEventDetail = 280101L;
    /**
     *CalendarShareView Action FieldType: #Action_CalendarShareView_UpdateShareDataFields_kStringWebShareDataTitle
     * General Usage: Web share data Title
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Action_CalendarShareView_UpdateShareDataFields_kStringWebShareDataTitle = 280102L;
    /**
     *CalendarShareView Action FieldType: #Action_CalendarShareView_UpdateShareDataFields_kStringWebShareDataTextShareContent
     * General Information: Web share data.
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Action_CalendarShareView_UpdateShareDataFields_kStringWebShareDataTextShareContent = 280103L;
    /**
     *CalendarShareView Action FieldType: #Action_CalendarShareView_UpdateShareDataFields_kStringWebShareDataShareUrl
     * General Information: Web share data.
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Action_CalendarShareView_UpdateShareDataFields_kStringWebShareDataShareUrl = 280104L;
    /**
     *CalendarShareView Action FieldType: #Action_CalendarShareView_ClickShareToChannelFields_kIntegerChannel
     * General usage: channel type
     * Attribute Type: {@link Integer} enumeration class name: Channel
     * {@link Channel}
     */
    public static final long Action_CalendarShareView_ClickShareToChannelFields_kIntegerChannel = 280108L;
    /**
     *CalendarShareView Action FieldType: #Action_CalendarShareView_SelectPermissionFields_kIntegerPermissionType
     * General Information: Permission type encoding
     * Attribute Type: {@link Integer} Enumeration class name: PermissionType
     * {@link PermissionType}
     */
    public static final long Action_CalendarShareView_SelectPermissionFields_kIntegerPermissionType = 280112L;
    /**
     *CalendarShareView Action FieldType: #Action_CalendarShareView_SelectCalOptionFields_kIntegerOptionType
     * General Information: options type encoding
     * Attribute Type: {@link Integer} Enumeration class name: OptionType
     * {@link OptionType}
     */
    public static final long Action_CalendarShareView_SelectCalOptionFields_kIntegerOptionType = 280116L;
    /**
     *CalendarShareView Action FieldType: #Action_CalendarShareView_ClickOptionTipsIconFields_kIntegerOptionType
     * General Information: options type encoding
     * Attribute Type: {@link Integer} Enumeration class name: OptionType
     * {@link OptionType}
     */
    public static final long Action_CalendarShareView_ClickOptionTipsIconFields_kIntegerOptionType = 280120L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kIntegerType
     * General Usage: Share type code
     * Attribute Type: {@link Integer} Enumeration class name: ShareType
     * {@link ShareType}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kIntegerType = 280055L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kIntegerSource
     * General Information: Share source encoding
     * Attribute Type: {@link Integer} Enumeration class name: ShareSource
     * {@link ShareSource}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kIntegerSource = 280054L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kIntegerChannel
     * General usage: channel type
     * Attribute Type: {@link Integer} enumeration class name: Channel
     * {@link Channel}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kIntegerChannel = 280053L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kIntegerHasMeeting
     * General use: has a meeting
     * Attribute Type: {@link Integer} Enumeration class name: HasMeeting
     * {@link HasMeeting}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kIntegerHasMeeting = 280071L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringAddress
     * General Usage: Address
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringAddress = 280067L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kBooleanIsMeeting
     * General usage: whether to schedule a meeting
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kBooleanIsMeeting = 280066L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringImgAvatarUrl
     * General Use: Avatar url
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringImgAvatarUrl = 280063L;
    /**
     * CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringImgTitle
     * General usage: picture header title
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringImgTitle = 280061L;
    /**
     * CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringTopTitle
     * General Use: Top title
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringTopTitle = 280060L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kBooleanWxMiniProgramInfoIsWxSdkPreview
     * General Information: Wechat mini program info, whether it is a Wechat SDK triggered Preview
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kBooleanWxMiniProgramInfoIsWxSdkPreview = 280059L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringWxMiniProgramInfoPath
     * General Information: Wechat Small Program info Path
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringWxMiniProgramInfoPath = 280056L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringWxMiniProgramInfoDesc
     * General Information: Wechat Small Program info desc
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringWxMiniProgramInfoDesc = 280058L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringWxMiniProgramInfoUrl
     * General Information: Wechat Small Program info Url
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringWxMiniProgramInfoUrl = 280057L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kBooleanIsFromWeb
     * General Information: Whether the share comes from a web page
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kBooleanIsFromWeb = 280052L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kPtrTitleExtArray
     * General Use: Picture header extension titles
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kPtrTitleExtArray = 280068L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringImgTime
     * General usage: picture header time content
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringImgTime = 280062L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringTextShareContent
     * General Information: Text share content
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringTextShareContent = 280069L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kPtrShareItems
     * General Information: Share Items
     * Attribute Type: {@link ShareItems}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kPtrShareItems = 280070L;
    /**
     * CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kBooleanIsBusyOption
     * General usage: Whether it is a busy option
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kBooleanIsBusyOption = 280072L;
    /**
     * CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kBooleanIsWeMeet
     * General Use: Whether it is WeMeet
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kBooleanIsWeMeet = 280073L;
    /**
     * CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringImgUserName
     * General usage: image user name
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringImgUserName = 280064L;
    /**
     * CalendarShareView Prop FieldType: #Prop_CalendarShareView_DoShareToChannelFields_kStringImgCreateTime
     * General Use: Image creation time
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_DoShareToChannelFields_kStringImgCreateTime = 280065L;
    /**
     * CalendarShareView Prop FieldType: #Prop_CalendarShareView_UiDataForCalendarFields_kStringTitle
     * General Use: title
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_UiDataForCalendarFields_kStringTitle = 280044L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_UiDataForCalendarFields_kStringSubtitle
     * General Use: subtitle
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_UiDataForCalendarFields_kStringSubtitle = 280045L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_UiDataForCalendarFields_kPtrPermissions
     * General Information: permission set
     * Attribute Type: {@link Permissions}
     * {@link PermissionFields}
     */
    public static final long Prop_CalendarShareView_UiDataForCalendarFields_kPtrPermissions = 280046L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_UiDataForCalendarFields_kPtrShareCalOptions
     * General Information: set of options
     * Attribute Type: {@link ShareCalOptions}
     * {@link ShareCalOptionFields}
     */
    public static final long Prop_CalendarShareView_UiDataForCalendarFields_kPtrShareCalOptions = 280047L;
    /**
     *CalendarShareView Prop FieldType: #Prop_CalendarShareView_UiDataForCalendarFields_kStringShareType
     * General Usage: Share type
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_CalendarShareView_UiDataForCalendarFields_kStringShareType = 280048L;
}
