/*
 * Turns a clicked push URI into a Variant map and dispatches it. Query parameters are copied into
 * the map first, then parsePushParam's callback fills the same map. The push_type read from the
 * map picks the branch: above 100000 is the local-push path, which also passes msg_id to
 * SystemLocalPushController, and any other value is only logged. The full map then goes to the
 * application view model as event 19, followed by a smaller analytics map as event 21.
 */
package com.tencent.calendar.app.push.handler

import android.content.Context
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import com.tencent.calendar.app.push.parsePushParam
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.push.SystemLocalPushController
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal class PushSchemeHandler : PushHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle?): Boolean {
        val url = uri.toString()
        val query = UrlQuerySanitizer()
        // Accepts any parameter name and keeps every value character except NUL, so no parameter
        // is dropped or stripped.
        query.setAllowUnregisteredParamaters(true)
        query.unregisteredParameterValueSanitizer =
                UrlQuerySanitizer.getAllButNulLegal()
        query.parseUrl(url)

        val map = Variant.newMap()

        val set = query.parameterSet
        if (set.isNotEmpty()) {
            set.forEach {
                // A parameter whose value is null is stored as an empty string.
                map.set(it, query.getValue(it) ?: "")
            }
        }
        // Called after the query values are copied, and its callback writes into the same map.
        parsePushParam(uri) {
            it.toVariantMap(map)
        }
        // 本地推送的CLICK事件从scheme携带的参数得到
        val pushType: Int = map.get("push_type").asInt()
        // Example: push_type 100001 takes the local-push branch, while 100000 itself goes to the
        // log-only branch.
        if (pushType > 100000) {
            LogRouter.log(7, LogTag.DEFAULT.name, "SystemLocalPush Notification click\uff1a$map", null, "PushSchemeHandler.kt", "handle", 37)
            SystemLocalPushController.handleClickPush(map.get("msg_id").asString())
        } else {
            LogRouter.log(7, LogTag.DEFAULT.name, "TPNS Notification click\uff1a$map", null, "PushSchemeHandler.kt", "handle", 40)
        }
        AppInitializer.applicationVm.handle(19, map)
        pushClickAnalytics(map)
        return true
    }

    /**
     * Builds the analytics map from push_type (converted to a string), scheme, url, msg_id and the
     * entries of report_data, then sends it as event 21. An exception while copying is logged at
     * level 1, and the partly filled map is still sent.
     */
    private fun pushClickAnalytics(map: Variant.Map) {
        val analyticsMap = Variant.newMap()
        try {
            if (map.has("push_type")) {
                val push_type = map.get("push_type").asInteger().toString()
                analyticsMap.set("push_type", push_type)
            }
            if (map.has("scheme")) {
                analyticsMap.set("scheme", map.get("scheme"))
            }
            if (map.has("url")) {
                analyticsMap.set("url", map.get("url"))
            }
            if (map.has("msg_id")) {
                analyticsMap.set("msg_id", map.get("msg_id"))
            }

            // copy the entries of a map-typed "report_data" value
            map.filter {
                return@filter it.value.type() == 8 && it.key == "report_data"

            }.flatMap {
                // The report_data entries are copied flat into analyticsMap after the fixed keys,
                // so a report_data key such as push_type overwrites the value set above.
                return@flatMap it.value.asMap()
            }.forEach {
                it.let { mapEntry ->
                    analyticsMap.set(mapEntry.key, mapEntry.value)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogRouter.log(1, LogTag.DEFAULT.name, e.toString(), null, "PushSchemeHandler.kt", "pushClickAnalytics", 72)
        }
        LogRouter.log(7, LogTag.DEFAULT.name, "TPNS push analyticsMap:$analyticsMap", null, "PushSchemeHandler.kt", "pushClickAnalytics", 74)
        AppInitializer.applicationVm.handle(21, analyticsMap)
    }
}
