/*
 * Launches external map apps through ACTION_VIEW intents, and highlights search keywords in text.
 * showAddressOnMap sends a geo query that can be pinned to one app's package. startNavigation
 * builds a route URI in each platform's own scheme, with the travel-mode token from
 * getNavigationMode. highlightKeyword works apart from the launchers.
 */
package com.tencent.wemeet.sdk.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import java.util.Locale

object MapNavigator {
    /**
     * 打开指定地图显示指定内容
     * @param context 上下文
     * @param address 地址
     * @param mapPlatform 地图平台
     */
    fun showAddressOnMap(context: Context, address: String, mapPlatform: MapPlatform?) {
        // Coordinates 0,0 with a q parameter make the map search for the address; Uri.encode
        // escapes reserved characters, so "A St" becomes "A%20St".
        val uri = Uri.parse("geo:0,0?q=" + Uri.encode(address))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(uri)
        // With a null platform no package is set, so Android resolves any app that handles geo
        // URIs.
        if (mapPlatform != null) {
            val packageName: String = getMapPackageName(mapPlatform)
            intent.setPackage(packageName)
        }
        // NEW_TASK is required when context is not an Activity; startActivity throws
        // ActivityNotFoundException when no installed app handles the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 打开地图应用导航
     * @param context 上下文
     * @param targetAddress 目标地址
     * @param latitude 目标纬度
     * @param longitude 目标经度
     * @param mapNavMode 导航方式，开车、步行、骑行
     * @param mapPlatform 地图平台
     */
    fun startNavigation(
        context: Context,
        targetAddress: String,
        latitude: Double,
        longitude: Double,
        mapNavMode: TravelMode,
        mapPlatform: MapPlatform
    ) {
        // The token differs per platform: RIDING becomes "bicycling" for Google, "riding" for
        // Baidu, "3" for AMAP and "bike" for Tencent.
        var naviMode = getNavigationMode(mapNavMode, mapPlatform)
        // The calling app's own package name, sent as the src, sourceApplication or referer
        // parameter.
        val packageName = context.packageName
        when (mapPlatform) {
            MapPlatform.GOOGLE -> {
                // Only the address goes to Google; latitude and longitude are not used in this
                // branch.
                val googleUri: String = "https://www.google.com/maps/dir/?api=1" +
                        "&destination=" + targetAddress +
                        "&travelmode=" + naviMode
                val googleIntent = Intent(Intent.ACTION_VIEW)
                // The Google and AMAP intents are pinned to a package, while the Baidu and Tencent
                // intents rely on their URI scheme alone to find a handler.
                googleIntent.setPackage("com.google.android.apps.maps")
                googleIntent.setData(Uri.parse(googleUri))
                googleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(googleIntent)
            }

            MapPlatform.BAIDU -> {
                // Doubles are appended with their default toString, so latitude 39.9 and longitude
                // 116.4 give "latlng:39.9,116.4"; coord_type marks them as gcj02.
                val baiduUri: String =
                    "baidumap://map/direction?" +
                            "origin=" + "我的位置" +
                            "&src=" + packageName +
                            "&coord_type=gcj02" +
                            "&destination=" + "name:" + targetAddress + "|latlng:" + latitude + "," + longitude +
                            "&mode=" + naviMode
                val baiduIntent = Intent(Intent.ACTION_VIEW)
                baiduIntent.setData(Uri.parse(baiduUri))
                baiduIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(baiduIntent)
            }

            MapPlatform.AMAP -> {
                // As in the Baidu URI, the origin is a fixed label, not a coordinate.
                val amapUri: String =
                    "amapuri://route/plan/?sourceApplication=" + packageName +
                            "&sname=" + "我的位置" +
                            "&dlat=" + latitude +
                            "&dlon=" + longitude +
                            "&dname=" + targetAddress +
                            "&dev=0" +
                            "&t=" + naviMode
                val amapIntent = Intent(Intent.ACTION_VIEW)
                amapIntent.setPackage("com.autonavi.minimap")
                amapIntent.addCategory("android.intent.category.DEFAULT")
                amapIntent.setData(Uri.parse(amapUri))
                amapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(amapIntent)
            }

            MapPlatform.TENCENT -> {
                val tencentUri: String =
                    ("qqmap://map/routeplan?type=" + naviMode + "&to=" + targetAddress + "&tocoord=" + latitude + "," + longitude + "&referer=" + packageName)
                val tencentIntent = Intent(Intent.ACTION_VIEW)
                tencentIntent.setData(Uri.parse(tencentUri))
                tencentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(tencentIntent)
            }
        }
    }

    private fun getMapPackageName(mapPlatform: MapPlatform): String {
        return when (mapPlatform) {
            MapPlatform.GOOGLE -> "com.google.android.apps.maps"
            MapPlatform.BAIDU -> "com.baidu.BaiduMap"
            MapPlatform.AMAP -> "com.autonavi.minimap"
            MapPlatform.TENCENT -> "com.tencent.map"
        }
    }

    /**
     * Both when expressions are exhaustive over the enums, so adding a MapPlatform or TravelMode
     * constant fails compilation here until it is mapped.
     */
    private fun getNavigationMode(travelMode: TravelMode, mapPlatform: MapPlatform): String {
        return when (mapPlatform) {
            MapPlatform.GOOGLE -> {
                when (travelMode) {
                    TravelMode.DRIVING -> "driving"
                    TravelMode.WALKING -> "walking"
                    TravelMode.RIDING -> "bicycling"
                }
            }

            MapPlatform.BAIDU -> {
                when (travelMode) {
                    TravelMode.DRIVING -> "driving"
                    TravelMode.WALKING -> "walking"
                    TravelMode.RIDING -> "riding"
                }
            }

            MapPlatform.AMAP -> {
                when (travelMode) {
                    TravelMode.DRIVING -> "0"
                    TravelMode.WALKING -> "2"
                    TravelMode.RIDING -> "3"
                }
            }

            MapPlatform.TENCENT -> {
                when (travelMode) {
                    TravelMode.DRIVING -> "drive"
                    TravelMode.WALKING -> "walk"
                    TravelMode.RIDING -> "bike"
                }
            }
        }
    }

    /**
     * 高亮关键词
     */
    fun highlightKeyword(content: String, keyword: String, @ColorInt color: Int): SpannableString {
        val spannableString = SpannableString(content)
        // Matching runs on this lowercased copy, and the spans use the same indices on the
        // original content.
        val lowerCaseSearchInfo = content.lowercase(Locale.ROOT)
        // Splitting on whitespace and dropping empty tokens turns "  caf  bar" into [caf, bar]; a
        // blank keyword yields no tokens and an unstyled copy.
        val keyword = keyword.split("\\s+".toRegex()).filter { it.isNotEmpty() }
        keyword.forEach { keyword ->
            val lowerCaseKeyword = keyword.lowercase(Locale.ROOT)
            // For content "Coffee Cafe" and token "caf", the lowercase copy finds 7, the span
            // covers 7 to 10, and the next search from 10 returns -1.
            var start = lowerCaseSearchInfo.indexOf(lowerCaseKeyword)
            while (start >= 0) {
                val end = start + lowerCaseKeyword.length
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Searching again from end keeps one token's matches from overlapping and makes
                // the loop advance.
                start = lowerCaseSearchInfo.indexOf(lowerCaseKeyword, end)
            }
        }
        return spannableString
    }
}
