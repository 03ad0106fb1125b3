/*
 * Shows a 49dp square badge with the current hands-up count, and opens HandsupListActivity when
 * tapped. Each binding stores in shouldShow whether the badge should appear, which is only when
 * the count is above zero and the host flag is set. If no layout pass has run yet, the binding
 * stops there. The global layout listener then applies shouldShow and centres the badge
 * horizontally in its parent, shifted by offsetX. The listener is registered in init and removed
 * when the view leaves the window.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.handsup

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.HandsupListActivity
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class InMeetingHandsupCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) :
    ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {
    companion object {
        private const val TAG: String = "Log"
    }

    /**
     * Set by the first layout pass; until then, bindings only record shouldShow and leave
     * visibility alone.
     */
    private var laidOut: Boolean = false
    private var shouldShow: Boolean = false
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            laidOut = true
            visibility = if (shouldShow) View.VISIBLE else View.GONE
            getActivity()
            parentWidth = (parent as? View)?.width?.toFloat() ?: 0f
            // Centres the badge in its parent, plus offsetX; e.g. parent 1080px wide, badge 147px,
            // offsetX 0 gives x = (1080 - 147) / 2 = 466.5. A parent that is not a View gives
            // width 0 and a negative x.
            x = offsetX + (parentWidth - width) / 2
        }
    }
    private var parentWidth: Float = 0f
    private var offsetX: Float = 0f

    init {
        // Inflates the badge content into this layout, which provides the tvHandsupCount text view
        // read on every binding.
        inflate(context, R.layout.popup_handsup, this)
        setOnClickListener {
            context.startActivity(Intent(context, HandsupListActivity::class.java))
        }
        layoutParams = ConstraintLayout.LayoutParams(
            DensityUtil.dp2px(49f),
            DensityUtil.dp2px(49f)
        )
        setBackgroundResource(R.drawable.in_meeting_popup_hands)

        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    @VMProperty(name = 230151)
    fun onBindHandsupInfo(info: Variant.Map) {
        Logger.log(7, TAG, "handsup_info = $info", null, "InMeetingHandsupCountView.kt", "onBindHandsupInfo", 61)
        val handsupCount = info["count"].asInt()
        val isHost = info["host"].asBoolean()
        findViewById<TextView>(R.id.tvHandsupCount).apply {
            text = handsupCount.toString()
        }
        // Both conditions must hold: a count of 3 with the host flag false still hides the badge.
        shouldShow = (handsupCount > 0 && isHost)
        if (!laidOut) {
            Logger.log(6, TAG, "wait for relayout", null, "InMeetingHandsupCountView.kt", "onBindHandsupInfo", 67)
            return
        }
        visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    override val viewModelType: Int get() = 21
}
