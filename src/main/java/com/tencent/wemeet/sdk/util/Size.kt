/*
 * Mutable width-height pair with value equality; hashCode is 31*width+height, so Size(2, 3) hashes
 * to 65, and changing a field changes the hash.
 */
package com.tencent.wemeet.sdk.util

class Size(
    var width: Int = 0,
    var height: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Size -> false
            else -> width == other.width && height == other.height
        }
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }
}
