/*
 * isZero is true only for the int 0, for example false for -1 and 1.
 */
package com.tencent.wemeet.uikit.delegate

object ValueUtil {

    @JvmStatic
    fun isZero(value: Int): Boolean {
        return value == 0
    }
}
