/*
 * Builds javascript: URLs that call a page callback with a JSON result object.
 */
package com.tencent.wemeet.sdk.webview

import org.json.JSONObject

object JsScriptBuilder {
    fun toJavascriptUrl(jsMethod : String) : String {
        return "javascript:" + jsMethod
    }
    /**
     * Example: ("7", "cb", true) yields javascript:cb('...') carrying code 1, message SUCCESS!,
     * callId 7 and empty data. A failure uses code 10001.
     */
    fun buildCallbackScript(callBackId: String, callback: String, success: Boolean, data: JSONObject = JSONObject()): String {
        val code: Int
        val message: String
        if (success) {
            code = 1
            message = "SUCCESS!"
        } else {
            code = 10001
            message = "FAIL!"
        }
        val json = JSONObject()
        json.put("code", code)
        json.put("message", message)
        json.put("callId", callBackId)
        json.put("data", data)
        // Escape so the JSON text stays intact inside the single-quoted JS string
        val payload = json.toString().replace("\\", "\\\\").replace("'", "\\'")
        return toJavascriptUrl(callback + "('" + payload + "')")
    }
}
