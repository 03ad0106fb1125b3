package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The pull-to-refresh of the meeting home's list: androidx's SwipeRefreshLayout whose spinner (its
 * circle, its drawable, the circle's radius) and pull distance the list styles for itself.
 */
open class SwipeUpRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    /** The circle the spinner turns in. */
    val circleView: View
        get() = fieldOf("mCircleView") as View

    /** The spinner itself. */
    val progressDrawable: CircularProgressDrawable
        get() = fieldOf("mProgress") as CircularProgressDrawable

    fun setCenterRadius(radius: Float) {
        progressDrawable.centerRadius = radius
    }

    /** How far the circle has to be pulled before letting go refreshes. */
    fun setDistanceToPullCircleUp(distance: Int) {
        setDistanceToTriggerSync(distance)
    }

    private fun fieldOf(name: String): Any? =
        SwipeRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)
}
