/*
 * Inflates a search-input layout into this ConstraintLayout and listens on the default EventBus
 * only while attached to a window. When a SearchLeaveEvent is posted, it hides the cancel text
 * view on the main thread.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.event.SearchLeaveEvent
import com.tencent.wemeet.sdk.util.logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@WemeetModule(name = "app")
class FakedSearchInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_in_search_input_item, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow; while registered, the default bus
        // keeps a reference to this view and keeps delivering events to it.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showNormalSearchVIewEvent(event: SearchLeaveEvent) {
        Logger.log(6, "Log", "showNormalSearchVIewEvent: $event", null, "FakedSearchInputView.kt",
            "showNormalSearchVIewEvent", 35)
        val visibleView = findViewById<TextView>(R.id.search_input_userSearchCancel)
        // GONE also drops the view from layout so its constraint neighbours reflow; nothing here
        // makes it visible again.
        visibleView.visibility = GONE
    }
}
