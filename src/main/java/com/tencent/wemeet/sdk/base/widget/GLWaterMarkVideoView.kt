/*
 * Video container that inflates its watermark video layout into itself on construction and zeroes
 * padding so the content reaches the edges.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class GLWaterMarkVideoView(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {
    init {
        inflate(context, R.layout.in_meeting_water_mark_video_view, this)
        setPadding(0, 0, 0, 0)
    }
}
