/*
 * Turns push URIs into data. One function decodes a Base64 JSON query parameter into a
 * Variant.Map. The other builds PushParams from a URI and hands it to a callback, logging instead
 * of throwing if the build fails.
 */
@file:JvmName("PushDataParser")

package com.tencent.calendar.app.push

import android.net.Uri
import android.util.Base64
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import org.json.JSONObject

/**
 * 解析URL内Base64格式的PushData
 * */
fun parseBase64PushData(uri: Uri?, key: String = "custom_data"): Variant.Map {
    // A null uri or an absent parameter both yield null here.
    val encodedData = uri?.getQueryParameter(key)

    if (encodedData.isNullOrBlank()) {
        return Variant.newMap()
    }

    return try {
        // getQueryParameter decodes '+' as a space, so spaces are turned back into '+' to restore
        // the original Base64 text.
        val replacedString = encodedData.replace(" ", "+")
        val jsonString = String(Base64.decode(replacedString, Base64.DEFAULT))
        val jsonObject = JSONObject(jsonString)

        val variantMap = Variant.newMap()
        jsonObject.keys().forEach { key ->
            val value = jsonObject.get(key)
            // Int and Long values are both stored as long; booleans and doubles keep their type.
            // Anything else, including nested objects, arrays and JSON null, is stored via
            // getString as its string form.
            when (value) {
                is Long, is Int -> variantMap.set(key, jsonObject.getLong(key))
                is Boolean -> variantMap.set(key, jsonObject.getBoolean(key))
                is Double -> variantMap.set(key, jsonObject.getDouble(key))
                else -> variantMap.set(key, jsonObject.getString(key))
            }
        }
        variantMap
    } catch (e: Exception) {
        LogRouter.log(3, LogTag.current().name, "parse push data = $encodedData , error = $e", null, "MessageReceiver.kt", "parseBase64PushData", 141)
        Variant.newMap()
    }
}

/**
 * 解析各个参数
 * */
fun parsePushParam(uri: Uri, onCreated: ((PushParams) -> Unit)?) {
    // With no callback the URI is not parsed at all.
    if (null == onCreated) {
        return
    }
    try {
        // A non-numeric push_type makes fromUri throw; the error is logged and the callback is not
        // invoked.
        onCreated(PushParams.fromUri(uri))
    } catch (e: Exception) {
        LogRouter.log(6, LogTag.current().name, "parse Int error ${uri} Exception:${e.message}", null, "MessageReceiver.kt", "parsePushParam", 151)
    }
}
