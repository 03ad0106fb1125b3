package com.tencent.wemeet.sdk.meeting.inmeeting.helper

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import java.lang.ref.WeakReference

/**
 * Keeps the in-meeting toolbar and its "more" button while the toolbar is attached, and drops
 * them when the toolbar leaves, the meeting ends or its activity is destroyed. Weak references:
 * the views go with their activity.
 */
object InMeetingHelper {
    private var toolbarRef: WeakReference<View>? = null
    private var moreButtonRef: WeakReference<View>? = null

    private val toolbar: View? get() = toolbarRef?.get()

    fun init(context: Context, toolbar: View, moreButton: View) {
        toolbarRef = WeakReference(toolbar)
        moreButtonRef = WeakReference(moreButton)
    }

    /** The toolbar left the window. */
    fun release() = clear()

    /** The meeting was left. */
    fun clear() {
        toolbarRef = null
        moreButtonRef = null
    }

    fun onLifecycle(context: Context, event: Lifecycle.Event) {
        // The references are dropped with the activity that holds the toolbar.
        if (event == Lifecycle.Event.ON_DESTROY && toolbar?.context === context) {
            clear()
        }
    }

    /** The toolbar is laid out again for the new orientation. */
    fun onConfigChanged() {
        toolbar?.requestLayout()
    }
}
