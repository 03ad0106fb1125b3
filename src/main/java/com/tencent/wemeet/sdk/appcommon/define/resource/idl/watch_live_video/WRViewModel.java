package com.tencent.wemeet.sdk.appcommon.define.resource.idl.watch_live_video;

/**
 * The base viewstring namespace for idl file [idl/watch_live_video.yml].
 * It consists of the following ids:
 *  ---------------------------------------------------------------------
 *  | kRetryPlay (action id) = 1560014
 *  ---------------------------------------------------------------------
 */
public class WRViewModel {
    /**
     * This is the only id in this namespace, and it sits in the 1560000 block, which no other
     * namespace shown uses.
     */
    public static final int Action_WatchLiveVideo_kRetryPlay = 1560014;
}
