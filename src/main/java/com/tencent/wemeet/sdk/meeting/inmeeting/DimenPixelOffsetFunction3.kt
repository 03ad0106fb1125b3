/*
 * Resolves a dimension resource id to whole pixels, with the fraction truncated.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.res.Resources

internal object DimenPixelOffsetFunction3 : (Resources, Int) -> Int {
    override fun invoke(res: Resources, resId: Int): Int {
        return res.getDimensionPixelOffset(resId)
    }
}
