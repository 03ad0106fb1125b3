package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

/**
 * Follows how the device is held while the meeting shows: the quarter it is turned to (0 upright,
 * 1 right side down, 2 upside down, 3 left side down) goes to the [Listener]; and it turns the
 * screen to landscape or back ([setLandscape]). [quarters] is how many of the four positions are
 * told apart (2: upright and sideways).
 */
class LandscapeHelper(private val activity: Activity?, private val quarters: Int) {

    interface Listener {
        fun onIndexChanged(index: Int)
    }

    private var listener: Listener? = null
    private var enabled = true
    private var paused = false
    private var index = -1
    private var started = false

    /** Whether the rotate button may show (the helper is enabled). */
    val isToggleShown: Boolean
        get() = enabled

    private val orientationListener: OrientationEventListener? = activity?.let {
        object : OrientationEventListener(it) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                report(((orientation + 45) / 90) % 4)
            }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun start() {
        started = true
        if (orientationListener?.canDetectOrientation() == true) {
            orientationListener.enable()
        }
    }

    fun stop() {
        started = false
        orientationListener?.disable()
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setLandscape(landscape: Boolean) {
        activity?.requestedOrientation = if (landscape) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /** Tells the listener the position again. */
    fun refresh() {
        val current = index
        index = -1
        if (current >= 0) {
            report(current)
        }
    }

    private fun report(quarter: Int) {
        val value = if (quarters <= 2) quarter % 2 else quarter
        if (!started || paused || !enabled || value == index) {
            return
        }
        index = value
        listener?.onIndexChanged(value)
    }
}
