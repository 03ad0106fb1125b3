package com.tencent.wemeet.sdk.meeting.inmeeting.view.slide

import android.view.View

/**
 * Slides a view out of sight and back: up and out of the top edge ([DIRECTION_UP]) or down and out
 * of the bottom edge ([DIRECTION_DOWN]). The distance is the view's size plus the margin that
 * [marginProvider] gives at that moment (the bar it sits under or above). With [followScroll] the
 * view moves in steps as well ([follow]).
 */
class SlideHelper(
    val view: View,
    val direction: Int,
    val followScroll: Boolean = false,
    private val marginProvider: () -> Int
) {
    companion object {
        const val DIRECTION_UP = 0
        const val DIRECTION_DOWN = 1
        private const val DURATION_MS = 200L
    }

    /** The distance that hides the view completely. */
    fun hiddenOffset(): Float {
        val distance = (view.height + marginProvider()).toFloat()
        return if (direction == DIRECTION_UP) -distance else distance
    }

    fun slideIn() {
        view.animate().cancel()
        view.animate().translationY(0f).setDuration(DURATION_MS).start()
    }

    fun slideOut() {
        view.animate().cancel()
        view.animate().translationY(hiddenOffset()).setDuration(DURATION_MS).start()
    }

    /** Moves the view part of the way out: 0 shown, 1 hidden. */
    fun follow(fraction: Float) {
        if (followScroll) {
            view.translationY = hiddenOffset() * fraction.coerceIn(0f, 1f)
        }
    }
}
