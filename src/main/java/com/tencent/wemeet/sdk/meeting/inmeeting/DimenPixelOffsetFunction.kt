/*
 * Maps a dimension resource id to pixels, dropping the fractional part.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.res.Resources

internal object DimenPixelOffsetFunction : (Resources, Int) -> Int {
    override fun invoke(res: Resources, resId: Int): Int {
        return res.getDimensionPixelOffset(resId)
    }
}
