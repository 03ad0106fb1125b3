package com.tencent.wemeet.sdk.appcommon.remote;

import com.tencent.wemeet.sdk.appcommon.remote.ServiceEventCallback;

// The main process's services (ModuleRuntime.app.getService(serviceType)) for the :web process.
// Values cross as RemoteVariant maps: one entry, keyed "wmp".
interface ServiceInterface {
    void call(int serviceType, int func, in Map params);
    Map callSync(int serviceType, int func, in Map params);
    void subscribe(int serviceType, int eventId, ServiceEventCallback callback);
    void unsubscribe(int serviceType, int eventId);
}
