package com.tencent.wemeet.sdk.map

import android.text.SpannableString

/**
 * checked is the only mutable field, so selection can be toggled without copying.
 */
data class PoiItemInfo(
    val data: PoiInfo, // 原始的 PoiInfo 对象，包含所有属性
    val distance: Double, // 距离用户位置的距离，未知时为 -1
    var checked: Boolean = false, // 是否被选中
    val highlightName: SpannableString? = null // 高亮后的名称，如果启用关键词高亮显示
)
