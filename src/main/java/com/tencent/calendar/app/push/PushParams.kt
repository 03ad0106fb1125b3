/*
 * Holds the query parameters of a push URI. toVariantMap writes them, plus the two Base64 payloads
 * decoded from the same URI, into a caller-supplied map.
 */
package com.tencent.calendar.app.push

import android.net.Uri
import com.tencent.wemeet.sdk.appcommon.Variant

data class PushParams(
    val jumpUri: Uri,
    val pushType: Int,
    val scheme: String,
    val url: String,
    val msgId: String
) {
    companion object {

        private fun getIntParam(uri: Uri, key: String, defaultValue: Int = 0): Int {
            // An absent key gives defaultValue. A present but non-integer value, e.g. "abc" or "",
            // throws NumberFormatException.
            return uri.getQueryParameter(key)?.toInt() ?: defaultValue
        }

        private fun getStringParam(uri: Uri, key: String, defaultValue: String = ""): String {
            return uri.getQueryParameter(key) ?: defaultValue
        }

        fun fromUri(uri: Uri): PushParams {
            return PushParams(
                jumpUri = uri,
                pushType = getIntParam(uri, "push_type"),
                scheme = getStringParam(uri, "scheme"),
                url = getStringParam(uri, "url"),
                msgId = getStringParam(uri, "msg_id")
            )
        }
    }

    /**
     * Mutates and returns the map passed in. custom_data and report_data are re-read from jumpUri
     * and become empty maps when missing or malformed.
     */
    fun toVariantMap(variantMap: Variant.Map): Variant.Map {
        variantMap.set("push_type", pushType)
        variantMap.set("scheme", scheme)
        variantMap.set("url", url)
        variantMap.set("msg_id", msgId)
        variantMap.set("custom_data", parseBase64PushData(jumpUri))
        variantMap.set("report_data", parseBase64PushData(jumpUri, "report_data"))
        return variantMap
    }

}
