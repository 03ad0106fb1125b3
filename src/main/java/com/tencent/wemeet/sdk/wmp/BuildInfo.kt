/*
 * Reads raw/build_info.json from the app assets, parses it as JSON and obtains it through
 * valueCache's getOrCreate. Both getters read string fields from that object. A missing key makes
 * getString throw JSONException.
 */
package com.tencent.wemeet.sdk.wmp

import android.content.Context
import com.tencent.wemeet.sdk.util.valueCache
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import kotlin.io.readText

object BuildInfo {

    private val buildInfo = valueCache { context: Context ->
        val inputStream= context.resources.assets.open("raw${File.separator}build_info.json")
        val bufferReader = BufferedReader(InputStreamReader(inputStream))
        // use closes the reader, and with it the asset stream, even if reading fails.
        val fileContent = bufferReader.use { it.readText() }
        val json = JSONObject(fileContent)
        json
    }

    fun getVersionName(ctx: Context): String {
        // Joins app_version and build_id with a dot. For example, "3.1" and "200" give "3.1.200".
        return "${buildInfo.getOrCreate(ctx).getString("app_version")}.${buildInfo.getOrCreate(ctx).getString("build_id")}"
    }

    fun getBuildInfo(ctx: Context, key: String): String {
        return buildInfo.getOrCreate(ctx).getString(key)
    }
}
