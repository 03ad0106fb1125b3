/*
 * Orders dotted numeric version strings segment by segment, treating a missing segment as 0. Null
 * or empty strings sort before any other value.
 */
package com.tencent.wemeet.app.rdm

object VersionComparator: Comparator<String> {
    override fun compare(o1: String?, o2: String?): Int {
        if (o1 == o2) {
            return 0
        }
        if (o1.isNullOrEmpty()) {
            return -1
        }
        if (o2.isNullOrEmpty()) {
            return 1
        }
        val parts1 = o1.split(".")
        val parts2 = o2.split(".")
        // Holds the larger segment count, so the shorter version is padded with zeros. For
        // example, "1.2" and "1.2.0" compare equal, and "1.10" ranks above "1.9".
        val minLength = parts1.size.coerceAtLeast(parts2.size)
        for (i in 0 until minLength) {
            // 缺失的段按 0 处理
            val part1 = if (i in parts1.indices) parts1[i] else "0"
            val part2 = if (i in parts2.indices) parts2[i] else "0"
            // A segment that is not an integer makes toInt throw NumberFormatException.
            if (part1.toInt() != part2.toInt()) {
                return part1.toInt().compareTo(part2.toInt())
            }
        }
        return 0
    }

}
