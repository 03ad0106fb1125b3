package com.tencent.wemeet.sdk.appcommon.remote

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The binder that AppCommonService hands to its clients (AppCommonClient in the :web process).
 */
class AppService(private val service: AppCommonService) : AppServiceInterface.Stub() {

    /**
     * Returns at once; the callback gets both interfaces on the main thread once the app-common
     * side has loaded.
     */
    override fun setAppCommonLoadedCallback(callback: AppCommonLoadedCallback?) {
        MainScope().launch {
            service.setAppCommonLoadedCallback(callback)
        }
    }
}
