package com.tencent.wemeet.sdk.webview

/**
 * Scripts that call a function of the page with string arguments, for evaluateJs.
 */
object BridgeMessage {
    /**
     * javascript:method('arg1','arg2'): each argument single-quoted, with backslashes and quotes
     * escaped so it reaches the page unchanged.
     */
    fun create(method: String, vararg args: String): String {
        val params = args.joinToString(",") { "'" + it.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'" }
        return JsScriptBuilder.toJavascriptUrl("$method($params)")
    }
}
