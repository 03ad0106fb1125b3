package com.tencent.wemeet.sdk.appcommon.remote;

// An event of a subscribed service, as a RemoteVariant map.
interface ServiceEventCallback {
    void onEvent(in Map params);
}
