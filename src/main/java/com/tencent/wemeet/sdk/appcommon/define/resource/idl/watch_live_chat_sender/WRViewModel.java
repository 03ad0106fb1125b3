package com.tencent.wemeet.sdk.appcommon.define.resource.idl.watch_live_chat_sender;

/**
 * The base viewstring namespace for idl file [idl/watch_live_chat_sender.yml].
 * It consists of the following subnamespaces:
 *  namespace	S__EnableWatchLiveChatFields
 *  ---------------------------------------------------------------------
 *  | kBooleanEnableChat (action id) = 1550033
 *  ---------------------------------------------------------------------
 *  namespace	S__SendMessageWithLoginFields
 *  ---------------------------------------------------------------------
 *  | kStringContent (action id) = 1550029
 *  ---------------------------------------------------------------------
 *  namespace	S__WatchLiveRoomOrientationChangedFields
 *  ---------------------------------------------------------------------
 *  | kIntegerOrientation (action id) = 1550037
 *  ---------------------------------------------------------------------
 *  namespace	S__UiDataFields
 *  ---------------------------------------------------------------------
 *  | kBooleanMsgSenderEdittextEnable (prop id) = 1550017
 *  | kIntegerDescClickRangeEnd (prop id) = 1550016
 *  | kIntegerDescClickRangeStart (prop id) = 1550015
 *  | kStringHint (prop id) = 1550014
 *  | kStringTitle (prop id) = 1550013
 *  ---------------------------------------------------------------------
 *  ---------------------------------------------------------------------
 *  | kMapEnableWatchLiveChat (action id) = 1550025
 *  | kMapSendMessageWithLogin (action id) = 1550024
 *  | kMapWatchLiveRoomOrientationChanged (action id) = 1550026
 *  ---------------------------------------------------------------------
 *  | kStringInputText (prop id) = 1550009
 *  ---------------------------------------------------------------------
 *  | kMapUiData (prop id) = 1550010
 *  ---------------------------------------------------------------------
 */
public class WRViewModel {
    /**
     * These two props are top-level ids. The entries of kMapUiData use the long UiData keys
     * 1550013 to 1550017.
     */
    public static final int Prop_WatchLiveChatSender_kStringInputText = 1550009;
    public static final int Prop_WatchLiveChatSender_kMapUiData = 1550010;
    /**
     * Each of these actions sends a map whose field key is listed below: 1550029 for 1550024,
     * 1550033 for 1550025, and 1550037 for 1550026.
     */
    public static final int Action_WatchLiveChatSender_kMapSendMessageWithLogin = 1550024;
    public static final int Action_WatchLiveChatSender_kMapEnableWatchLiveChat = 1550025;
    public static final int Action_WatchLiveChatSender_kMapWatchLiveRoomOrientationChanged = 1550026;
    public static final long Prop_WatchLiveChatSender_UiDataFields_kStringTitle = 1550013L;
    public static final long Prop_WatchLiveChatSender_UiDataFields_kStringHint = 1550014L;
    /**
     * The click range is two integer keys in the same UiData map: start 1550015 and end 1550016.
     */
    public static final long Prop_WatchLiveChatSender_UiDataFields_kIntegerDescClickRangeStart = 1550015L;
    public static final long Prop_WatchLiveChatSender_UiDataFields_kIntegerDescClickRangeEnd = 1550016L;
    public static final long Prop_WatchLiveChatSender_UiDataFields_kBooleanMsgSenderEdittextEnable = 1550017L;
    public static final long Action_WatchLiveChatSender_SendMessageWithLoginFields_kStringContent = 1550029L;
    public static final long Action_WatchLiveChatSender_EnableWatchLiveChatFields_kBooleanEnableChat = 1550033L;
    /**
     * This is a different key from the watch_live orientation field (1530032), although both are
     * named kIntegerOrientation.
     */
    public static final long Action_WatchLiveChatSender_WatchLiveRoomOrientationChangedFields_kIntegerOrientation = 1550037L;
}
