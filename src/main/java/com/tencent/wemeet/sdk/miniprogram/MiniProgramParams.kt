package com.tencent.wemeet.sdk.miniprogram

import com.tencent.wemeet.sdk.base.BaseActivity
import org.json.JSONObject

/**
 * A page's call of a native method: the page's activity, the call's arguments, and the reply to the
 * page's callback (success or failure, with data).
 */
class MiniProgramParams(
    val activity: BaseActivity,
    val args: Map<String, Any?>,
    private val reply: (success: Boolean, data: JSONObject) -> Unit
) {
    /**
     * A string argument, "" when absent or not a string.
     */
    fun getString(key: String): String = args[key] as? String ?: ""

    fun success(data: JSONObject = JSONObject()) = reply(true, data)

    fun fail(data: JSONObject = JSONObject()) = reply(false, data)
}
