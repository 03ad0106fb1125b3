/*
 * Extension functions on Layout that give line top and bottom coordinates with the added line
 * spacing, or the first and last lines' padding, taken out. getLineBottomWithoutPadding builds on
 * getLineBottomWithoutSpacing, which uses getLineHeight.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.os.Build
import android.text.Layout

/**
 * 拿到第[line]行不带行间距的底部位置坐标
 */
fun Layout.getLineBottomWithoutSpacing(line: Int): Int {
    val lineBottom = getLineBottom(line)
    val isApi19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    val isLastLine = line == lineCount - 1
    val spacingAdd = spacingAdd
    val multiple = spacingMultiplier
    return if (spacingAdd == 0f && multiple == 1f || isLastLine && isApi19) {
        lineBottom
    } else {
        val calSpacingMul = if (multiple != 1f) {
            val lineHeight = getLineHeight(line)
            // Inverts lineHeight = base * multiple + spacingAdd to get the spacing share. For a 30
            // px line with add 2 and multiple 1.4, base is (30 - 2) / 1.4 = 20, so 10 px comes off
            // the bottom.
            lineHeight - (lineHeight - spacingAdd) / multiple
        } else {
            spacingAdd
        }
        (lineBottom - calSpacingMul).toInt()
    }
}

/**
 * 拿到第[line]行的行高
 */
fun Layout.getLineHeight(line: Int): Int {
    return getLineTop(line + 1) - getLineTop(line)
}

/**
 * 拿到第[line]行不带TextView内边距的顶部位置坐标
 */
fun Layout.getLineTopWithoutPadding(line: Int): Int {
    val lineTop = getLineTop(line)
    if (line == 0) return lineTop - topPadding
    return lineTop
}

/**
 * 拿到第[line]行不带TextView内边距的底部位置坐标
 */
fun Layout.getLineBottomWithoutPadding(line: Int): Int {
    val lineBottom = getLineBottomWithoutSpacing(line)
    if (line == lineCount - 1) return lineBottom - bottomPadding
    return lineBottom
}
