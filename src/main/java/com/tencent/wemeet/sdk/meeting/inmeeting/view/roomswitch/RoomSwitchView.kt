/*
 * Shows or hides a centred room-switch message driven by stateful view model 209. Each update
 * arrives at onStateChange. State 0 hides the view. State 1 inflates the layout on first use,
 * fills the message text from the variant's "display_message" entry, makes the view visible and
 * then asks the windowCleanup callback to clean up. Child views are looked up once and cached by
 * id. windowCleanup should be assigned before a state-1 update, or the cleanup is only logged.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.roomswitch

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.StatefulData
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.meeting.inmeeting.MeetingViewCallbacks
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class RoomSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle), MVVMStatefulView {
    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(209)

    override fun onStateChange(value: StatefulData) {
        super.onStateChange(value)
        // The data splits into a state code and a variant payload; a state other than 0 or 1
        // leaves visibility and content unchanged.
        val (state, variant) = value
        // 0 hides the view, 1 shows the switch message
        when (state) {
            0 -> visibility = GONE
            1 -> {
                inflateLayout()
                findCachedView<TextView>(R.id.message).text = variant.asMap().getString("display_message")
                visibility = VISIBLE
                // Cleanup runs after the view is made visible, and it runs again on every state-1
                // update.
                cleanupWindows()
            }
        }
    }

    private fun cleanupWindows() {
        if (windowCleanup == null) {
            Logger.log(1, "Log", "Window Cleanup is not set", null, "RoomSwitchView.kt", "cleanupWindows", 47)
        } else {
            windowCleanup!!.cleanup()
        }
    }

    private fun inflateLayout() {
        // Children exist after the first inflate, so repeated state-1 updates reuse the same
        // layout instead of adding a second copy.
        if (childCount > 0) {
            return
        }

        inflate(context, R.layout.view_room_switch, this)
        gravity = Gravity.CENTER
        orientation = VERTICAL
    }

    var windowCleanup: MeetingViewCallbacks? = null
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * A view is stored on its first lookup per id and the cache is never cleared, so it relies on
     * the layout being inflated once before any lookup.
     */
    private inline fun <reified T : View> findCachedView(id: Int): T {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it })
            .getOrPut(id) { findViewById(id) } as T
    }
}
