/*
 * Drives the live player activity from the video view model's state changes. State -1 applies the
 * live info held by LiveChatController and shows a notice, state 2 shows an optional description
 * plus the error state, and state 3 signals that the live stream has started. No state is handled
 * once the activity is finishing. reconnect sends an action back to the view model with no
 * payload.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class LivePlayerVideoView @JvmOverloads constructor(
        context: Context? = null,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override fun getViewModelType(): Int {
        return 121
    }

    private var activity: LivePlayerActivity? = null

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        activity = getActivity() as LivePlayerActivity
    }

    fun reconnect() {
        // No argument map is passed; the action id alone asks the view model to reconnect.
        getViewModel().handle(1560014)
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        // The finishing check uses a fresh lookup on each change, while the calls below go through
        // the activity field set in onFinishInflate.
        val activity = getActivity() as? LivePlayerActivity
        if (activity != null) {

            Logger.log(7, "Log", "isFinishing = ${activity.isFinishing}", null, "LivePlayerVideoView.kt", "onStateChange", 40)
            // Returning here keeps a closing activity from receiving notices or error UI.
            if (activity.isFinishing) {
                return
            }


            val state = value.getInt("state")
            // If "data" is missing, describe and button_title are null and are passed on as null.
            val data = value.getMap("data")
            val describe = data?.getString("describe")

            Logger.log(6, "Log", "state changed: $state", null, "LivePlayerVideoView.kt", "onStateChange", 47)

            // States other than -1, 2 and 3 are logged and ignored.
            when (state) {
                -1 -> {
                    this.activity?.applyLiveInfo(LiveChatController.getLiveInfo())
                    val button_title = data?.getString("button_title")
                    this.activity?.showLiveNotice(describe, button_title)
                }
                2 -> {
                    // A null or empty description skips showDescribe, but the error state is still
                    // shown.
                    if (describe != null && describe.length > 0) {
                        this.activity?.showDescribe(describe)
                    }
                    this.activity?.showErrorState()
                }
                3 -> {
                    this.activity?.onLiveStarted()
                }
            }
        }
    }
}
