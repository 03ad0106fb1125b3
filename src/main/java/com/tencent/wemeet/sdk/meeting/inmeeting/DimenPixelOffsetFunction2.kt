/*
 * Maps a dimension resource id to a pixel offset, truncated to int.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.res.Resources

internal object DimenPixelOffsetFunction2 : (Resources, Int) -> Int {
    override fun invoke(res: Resources, resId: Int): Int {
        return res.getDimensionPixelOffset(resId)
    }
}
