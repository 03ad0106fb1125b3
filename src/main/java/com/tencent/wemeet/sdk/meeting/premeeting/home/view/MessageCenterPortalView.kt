/*
 * Shows or hides the message-center portal icon and its red dot based on a boolean that the view
 * model pushes through a property binding. Taps on the icon are throttled and then forwarded to
 * the view model. The layout is inflated into this frame inside the constructor, so the synthetic
 * iconContainer and redDotView references resolve only after construction.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.tencent.wemeet.ktextensions.OnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.util.logging.Logger
import kotlinx.android.synthetic.main.message_center_portal_view.view.*

@WemeetModule(name = "app")
class MessageCenterPortalView : FrameLayout, MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 216

    // This is the only constructor, so the view can only be created by XML inflation with
    // attributes.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.message_center_portal_view, this)
    }

    @VMProperty(name = 523)
    fun onBindMessagePortalEnable(enable: Boolean) {
        Logger.log(6, "Log", "MessageCenterProtalView | kBooleanMessageCenterPortalEnable: $enable", null,
            "MessageCenterPortalView.kt", "onBindMessagePortalEnable", 29)
        // setOnClickListener holds a single listener, so repeated true bindings replace the
        // throttled listener instead of stacking more.
        if (enable) {
            iconContainer.visibility = View.VISIBLE
            redDotView.visibility = View.VISIBLE
            // Clicks are throttled to one per 300 ms
            iconContainer.setOnClickListener(OnThrottleClickListener(View.OnClickListener {
                viewModel.handle(529)
            }, 300))
        } else {
            // INVISIBLE keeps the icon's space in the layout, so neighbouring views do not shift
            // when the portal is toggled.
            iconContainer.visibility = View.INVISIBLE
            redDotView.visibility = View.INVISIBLE
        }
    }
}
