/*
 * Immutable sticker values: color, horizontal position, width, transparency, each defaulting to
 * zero.
 */
package com.tencent.wemeet.module.calendar.view.day.daytime

data class StickerData(
    val stickerColor: Int = 0,
    val stickerX: Double = 0.0,
    val stickerWidth: Double = 0.0,
    // 透明度
    val stickerTransparency: Int = 0,
)
