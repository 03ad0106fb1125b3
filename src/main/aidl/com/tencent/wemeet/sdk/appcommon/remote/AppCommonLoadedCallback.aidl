package com.tencent.wemeet.sdk.appcommon.remote;

import com.tencent.wemeet.sdk.appcommon.remote.ServiceInterface;
import com.tencent.wemeet.sdk.appcommon.remote.ViewModelInterface;

// Hands both interfaces to the client once the app-common side has loaded.
interface AppCommonLoadedCallback {
    void setViewModelInterface(ViewModelInterface viewModelInterface);
    void setServiceInterface(ServiceInterface serviceInterface);
}
