/*
 * Classifies one code point with a single fixed boolean expression.
 */
package com.tencent.wemeet.sdk.util

object CodePoints {
    /**
     * 判断码点是否为表情符号等特殊字符
     */
    fun isSupportedChar(codePoint: Int): Boolean {
        // True when the first group holds (not 0x0, 0x9, 0xa or 0xd, outside both 0x20..0xd7ff and
        // 0xe000..0xfffd, and below 0x10000) or any listed value or range matches; 0x41 fails
        // every test and gives false, while 0x1f600 fails the first group but lies in
        // 0x1f000..0x1ffff, giving true.
        return (codePoint != 0x0 &&
                codePoint != 0x9 &&
                codePoint != 0xa &&
                codePoint != 0xd &&
                (0x20 > codePoint || 0xd7ff < codePoint) &&
                (0xe000 > codePoint || 0xfffd < codePoint) &&
                codePoint < 0x10000) ||
                codePoint == 0xa9 ||
                codePoint == 0xae ||
                codePoint == 0x2122 ||
                codePoint == 0x3030 ||
                (0x25b6 <= codePoint && 0x27bf >= codePoint) ||
                codePoint == 0x2328 ||
                (0x23e9 <= codePoint && 0x23fa >= codePoint) ||
                (0x1f000 <= codePoint && 0x1ffff >= codePoint) ||
                (0x2702 <= codePoint && 0x27b0 >= codePoint) ||
                (0x1f601 <= codePoint && 0x1f64f >= codePoint)
    }
}
