package com.tencent.wemeet.sdk.appcommon.remote;

import com.tencent.wemeet.sdk.appcommon.remote.AppCommonLoadedCallback;

// The binder of AppCommonService (AppService), bound by AppCommonClient.
interface AppServiceInterface {
    void setAppCommonLoadedCallback(AppCommonLoadedCallback callback);
}
