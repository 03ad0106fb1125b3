/*
 * Turns place results into list rows by adding a distance from the user and an optional
 * highlighted name. Both are computed for each item and skipped when their inputs are null.
 */
package com.tencent.wemeet.sdk.map

import androidx.annotation.ColorInt
import com.tencent.map.geolocation.TencentLocationUtils
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

fun List<PoiInfo>.map2PoiItemInfo(
    userLocation: LatLng? = null,
    keyword: String? = null,
    @ColorInt
    highlightColor: Int = 0
): List<PoiItemInfo> {
    return map { poiInfo ->
        // 计算距离
        val distance = if (userLocation != null && poiInfo.latLng != null) {
            // When either location is missing the distance is -1.0, the value PoiItemInfo uses for
            // unknown.
            TencentLocationUtils.distanceBetween(
                userLocation.latitude,
                userLocation.longitude,
                poiInfo.latLng.latitude,
                poiInfo.latLng.longitude
            )
        } else -1.0

        // 高亮名称
        val highlightName = if (keyword != null) {
            // A non-null keyword, even an empty one, yields a SpannableString; an empty one
            // carries no spans.
            MapNavigator.highlightKeyword(poiInfo.name, keyword, highlightColor)
        } else null

        // 创建 PoiItemInfo 对象
        PoiItemInfo(
            data = poiInfo,
            distance = distance,
            highlightName = highlightName
        )
    }.toList()
}
