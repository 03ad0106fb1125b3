/*
 * Receives module state changes along with error and HTTP codes, plus download progress as
 * downloaded and total counts.
 */
package com.tencent.wemeet.sdk.module

interface ModuleStateListener {

    fun onModuleStateChanged(
        moduleName: String,
        state: Int,
        errorCode: Int,
        httpCode: Int,
        msg: String
    )

    fun onModuleProgress(moduleName: String, downloaded: Int, total: Int)

    companion object
}
