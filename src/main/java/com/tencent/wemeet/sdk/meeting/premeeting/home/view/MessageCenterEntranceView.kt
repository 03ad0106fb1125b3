/*
 * An icon entry to the message centre, whose look and availability come from two bound booleans.
 * One picks the plain or red-dot image, and the other shows the icon with a click handler or hides
 * it. The single ImageView is created in code and fills the frame. A click passes 512 to the view
 * model's handle through a throttling listener.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.wemeet.ktextensions.OnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class MessageCenterEntranceView @JvmOverloads constructor(
    context: Context, attr: AttributeSet
) : FrameLayout(context, attr), MVVMView<StatefulViewModel> {

    private val defaultIconRes = R.drawable.action_icon_message_center_default
    private val redDotIconRes = R.drawable.action_icon_message_center_red_dot
    /**
     * Property initialisers run before the init block below, so the icon exists when init adds it
     * as the frame's only child.
     */
    private val iconView = ImageView(context)

    init {
        iconView.apply {
            scaleType = ImageView.ScaleType.CENTER
            contentDescription = context.getString(R.string.abt_profile_message_center)
            addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Only the image changes here; visibility is left to onBindMessageCenterEnable, so the two
     * bindings can arrive in either order.
     */
    @VMProperty(name = 505)
    fun onBindHasNewMessage(hasNewMessage: Boolean) {
        if (hasNewMessage) {
            iconView.setImageResource(redDotIconRes)
        } else {
            iconView.setImageResource(defaultIconRes)
        }
    }

    @VMProperty(name = 506)
    fun onBindMessageCenterEnable(enable: Boolean) {
        if (enable) {
            // Each enabled call installs a fresh throttled listener, replacing any earlier one on
            // the icon.
            iconView.visibility = View.VISIBLE
            iconView.setOnClickListener(OnThrottleClickListener(View.OnClickListener { _ ->
                getViewModel().handle(512)
            }, 300))
        } else {
            // Disabling only hides the icon; the listener set earlier stays on the view, but a
            // GONE view receives no clicks.
            iconView.visibility = View.GONE
        }
    }

    override val viewModelType: Int get() {
        return 128
    }
}
