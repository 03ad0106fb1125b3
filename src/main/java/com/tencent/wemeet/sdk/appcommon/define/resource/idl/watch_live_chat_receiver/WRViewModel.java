package com.tencent.wemeet.sdk.appcommon.define.resource.idl.watch_live_chat_receiver;

/**
 * The base viewstring namespace for idl file [idl/watch_live_chat_receiver.yml].
 * It consists of the following subnamespaces:
 *  namespace	S__MessageElemFields
 *  ---------------------------------------------------------------------
 *  | kBooleanMessageMsgIsSelf (prop id) = 1540016
 *  | kBooleanMessageSelfIsHost (prop id) = 1540013
 *  | kIntegerMessageMessageConvType (prop id) = 1540012
 *  | kIntegerMessageMessageRand (prop id) = 1540019
 *  | kIntegerMessageMessageSeq (prop id) = 1540020
 *  | kIntegerMessageMessageServerTime (prop id) = 1540018
 *  | kIntegerMessageMsgType (prop id) = 1540014
 *  | kStringMessageMessageConvId (prop id) = 1540011
 *  | kStringMessageMsgContent (prop id) = 1540015
 *  | kStringMessageMsgFormatTime (prop id) = 1540021
 *  | kStringMessageMsgSender (prop id) = 1540017
 *  ---------------------------------------------------------------------
 *  ---------------------------------------------------------------------
 *  | kMapMessageElem (prop id) = 1540009
 *  ---------------------------------------------------------------------
 */
public class WRViewModel {
    /**
     * The only prop here is a map. Its entries use the eleven long keys below, 1540011 through
     * 1540021, with no gaps.
     */
    public static final int Prop_WatchLiveChatReceiver_kMapMessageElem = 1540009;
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMessageConvId = 1540011L;
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageConvType = 1540012L;
    /**
     * SelfIsHost (1540013) and MsgIsSelf (1540016) are separate booleans with separate keys.
     */
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kBooleanMessageSelfIsHost = 1540013L;
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMsgType = 1540014L;
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMsgContent = 1540015L;
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kBooleanMessageMsgIsSelf = 1540016L;
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMsgSender = 1540017L;
    /**
     * ServerTime, Rand and Seq are three integer keys, 1540018 to 1540020, each read from its own
     * entry.
     */
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageServerTime = 1540018L;
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageRand = 1540019L;
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageSeq = 1540020L;
    public static final long Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMsgFormatTime = 1540021L;
}
