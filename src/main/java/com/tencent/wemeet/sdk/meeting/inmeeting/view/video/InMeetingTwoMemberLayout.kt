/*
 * Keeps copies of the big and small participant maps that the view model pushes. It forwards them
 * to the speaker view with id bigSmallView, but waits until that view's own view model is
 * attached. The big map goes through setUserInfo, and the small map is wrapped in a one-item list
 * for submitList. fillList hands back whatever maps are currently stored, and a click on the
 * small-video list sends code 0.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class InMeetingTwoMemberLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 95

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Child views exist only after inflation finishes, so the click listener is wired here and
        // not in the constructor.
        val rv = findViewById<SmallVideoRecyclerView>(R.id.rvSmallListVideo)
        rv.setClickListener(View.OnClickListener {
            getViewModel().handle(0)
        })
    }

    /**
     * The deferred actions read these fields when they run, not when they are queued. If a second
     * value arrives before attach, both pending actions push the latest value.
     */
    private var smallView: Variant.Map? = null
    private var bigView: Variant.Map? = null

    @VMProperty(name = 360085)
    fun setBigView(bigView: Variant.Map) {
        this.bigView = bigView.copy()

        runOnAttach(findViewById<InMeetingVideosSpeakerView>(R.id.bigSmallView)) {
            this.bigView?.let {
                findViewById<InMeetingVideosSpeakerView>(R.id.bigSmallView).setUserInfo(it)
            }
        }
    }

    @VMProperty(name = 360086)
    fun setSmallView(smallView: Variant.Map) {
        this.smallView = smallView.copy()
        // The small map is sent as a list of exactly one entry.
        runOnAttach(findViewById<InMeetingVideosSpeakerView>(R.id.bigSmallView)) {
            this.smallView?.let {
                val list = Variant.newList()
                list.add(it)
                findViewById<InMeetingVideosSpeakerView>(R.id.bigSmallView).submitList(list)
            }
        }
    }

    // Runs the action once the view model is attached, retrying a single time after a post.
    private fun runOnAttach(view: MVVMView<*>, retried: Boolean = false, action: () -> Unit) {
        // Tracing the calls: the first call finds the view not attached and posts itself with
        // retried=true. If the view is still unattached on that second call, the action is logged
        // and dropped, so there is at most one retry.
        if (view.isViewModelAttached()) {
            action()
        } else if (!retried) {
            AppGlobals.postToMainThread {
                runOnAttach(view, true, action)
            }
        } else {
            // The stored map is kept even when the push is abandoned, so fillList still returns
            // it.
            Logger.log(3, "Log", "$view is not attached even after post, abort", null,
                "InMeetingTwoMemberLayout.kt", "runOnAttach", 65)
        }
    }

    /**
     * Appends to the caller's list rather than building a new one. Null slots are skipped, so the
     * list gains 0, 1 or 2 entries, with big before small.
     */
    fun fillList(result: Variant.List) {
        if (bigView != null) {
            result.add(bigView!!)
        }
        if (smallView != null) {
            result.add(smallView!!)
        }
    }
}
