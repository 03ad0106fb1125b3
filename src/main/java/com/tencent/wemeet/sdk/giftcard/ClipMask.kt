/*
 * Masks what lies beneath it: its hardware layer is composited with DST_IN, so only content
 * overlapping this view's own drawn pixels, such as its background, stays visible.
 */
package com.tencent.wemeet.sdk.giftcard

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ClipMask @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, style: Int = 0) : View(ctx, attrs, style) {
    init {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        setLayerType(LAYER_TYPE_HARDWARE, paint)
    }
}
