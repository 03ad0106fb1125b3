/*
 * Shows a circular avatar inside a rounded layout. The avatar is fetched by URL through the shared
 * DelegatingImageLoader engine into a UniqueImageTarget wrapping the inflated ImageView, which is
 * given the default avatar drawable. Loads are skipped once the hosting activity is destroyed.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.AttrRes

import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.UniqueImageTarget
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout

@WemeetModule(name = "calendar")
open class CalendarCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RoundCornerConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This init block precedes the avatarLoader initializer because Kotlin runs them in
     * declaration order, so the ImageView must already be inflated when findViewById runs.
     */
    init {
        inflate(context, R.layout.calendar_circle_view, this)
    }

    private val avatarLoader = UniqueImageTarget(
        findViewById<ImageView>(R.id.ivAvatarCircle),
        com.tencent.wemeet.sdk.R.drawable.default_avatar_voip,
        ""
    )

    fun loadAvatar(uniqueId: String, url: String, isBoard: Boolean) {
        LogRouter.log(7, LogTag.defaultTag().getName(), "${this}: loaded: uniqueId = $uniqueId, url = $url",
            null, "CalendarCircleView.kt", "onAvatarLoad", 29)
        // If the context doesn't resolve to an activity, asActivity() gives null, null != true
        // holds, and the load still runs.
        if (context.asActivity()?.isDestroyed != true) {
            // The target's uniqueId is taken from url; the uniqueId argument only appears in the
            // log line.
            avatarLoader.uniqueId = url
            DelegatingImageLoader.engine.loadImage(context, url, avatarLoader, true, false, isBoard)
        }
    }
}
