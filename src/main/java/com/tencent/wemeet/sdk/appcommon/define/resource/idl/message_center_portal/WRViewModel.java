package com.tencent.wemeet.sdk.appcommon.define.resource.idl.message_center_portal;

/**
 * Ids for MessageCenterPortal in the 310000 block: property 310009 carries a Boolean, and action
 * 310015 carries no value.
 */
public class WRViewModel {
    /**
     * MessageCenterPortal Prop MapType: 310009
     * Universal Usage: Message Center Portal Enable
     * Attribute Data Type: {@link Boolean}
     * {@link Boolean}
     */
    public static final int Prop_MessageCenterPortal_kBooleanMessageCenterPortalEnable = 310009;
    /**
     *MessageCenterPortal Action MapType: 310015
     * Universal Usage: Message Center Portal Click
     * Attribute data type: {@link Void}
     * {@link Void}
     */
    public static final int Action_MessageCenterPortal_kMessageCenterPortalClick = 310015;
}
