/*
 * Callback interface for named module events that carry string key-value parameters.
 */
package com.tencent.wemeet.sdk.module

interface ModuleEventListener {

    fun onEvent(eventName: String, params: Map<String, String>)

}
