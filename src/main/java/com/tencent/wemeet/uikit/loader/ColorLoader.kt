/*
 * Singleton that registers itself with ThemeManager on first use and memoizes parsed colors and
 * ColorStateLists in two ArrayMaps keyed by strings. getColor parses a color string once and
 * returns the cached int afterwards. getColorStateList first checks that the state and color lists
 * are paired, then builds a ColorStateList or reuses one keyed by the contents of both lists.
 */
package com.tencent.wemeet.uikit.loader

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.ArrayMap
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.loader.api.ColorLoaderApi

object ColorLoader : ColorLoaderApi{
    private val colorCache = ArrayMap<String, Int>()
    private val colorStateListCache = ArrayMap<String, ColorStateList>()

    init {
        ThemeManager.registerLoader(this)
    }

    fun getColor(colorStr: String): Int {
        // An empty string returns 0, which is fully transparent, and is never cached.
        if (TextUtils.isEmpty(colorStr)) {
            return 0
        }
        var color = colorCache[colorStr]
        if (color != null) {
            return color
        }
        // Color.parseColor throws IllegalArgumentException on an unrecognized string, so nothing
        // is cached for that string.
        color = Color.parseColor(colorStr)
        colorCache[colorStr] = color
        return color
    }

    fun getColorStateList(stateList: List<IntArray>, colorList: List<Int>): ColorStateList {
        if (stateList.isEmpty() || colorList.isEmpty()) {
            throw IllegalArgumentException("do not support empty lists!")
        }
        if (stateList.size != colorList.size) {
            throw IllegalArgumentException("size of stateList:${stateList.size} must equals to size of colorList:${colorList.size}")
        }
        // IntArray.contentToString gives the array contents, so equal state arrays share a cache entry.
        val cacheKey = buildCacheKey(stateList, colorList)
        var csl = colorStateListCache[cacheKey]
        if (csl == null) {
            csl = ColorStateList(
                Array(stateList.size) { stateList[it] },
                IntArray(colorList.size) {
                    colorList[it]
                }
            )
            colorStateListCache[cacheKey] = csl
        }
        return csl
    }

    /**
     * Example: states [[1],[2,3]] with colors [5,6] give the key "[1] x[2, 3] x5.6.".
     */
    private fun buildCacheKey(stateList: List<IntArray>, colorList: List<Int>): String {
        var cacheKey = ""
        stateList.forEach{
            cacheKey += it.contentToString() + " x"
        }
        colorList.forEach{
            cacheKey += it.toString() + "."
        }
        return cacheKey
    }
}
