/*
 * Shows a tappable tip whose two texts and visibility are set by view-model properties. An
 * immersive flag from the view model and the orientation from configuration changes both feed
 * updateMargins, which recomputes the bottom margin whenever either is reported. Tapping the inner
 * layout opens InMeetingActivity on its "handup" child page and then passes an event to the view
 * model.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class InMeetingHandupTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    private var isImmersive = false
    /**
     * Starts as portrait, so no immersive offset applies until a configuration change reports
     * landscape.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    init {
        // Attaching to this as root makes the inflated views children of this view, so the later
        // findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.layout_handup_tips_view, this, true)
    }

    @VMProperty(name = 1260009)
    fun onBindTipsTxt(data: Variant.Map) {
        Logger.log(6, "Log", "data = $data", null, "InMeetingHandupTipsView.kt", "onBindTipsTxt", 40)
        findViewById<TextView>(R.id.handupTipsUserName).text = data.getString(1260015L)
        findViewById<TextView>(R.id.handupTipsCount).text = data.getString(1260016L)
    }

    @VMProperty(name = 1260012)
    fun onBindTipsVisible(data: Variant.Map) {
        val isShow = data.getBoolean(1260028L)
        Logger.log(6, "Log", "data = $isShow", null, "InMeetingHandupTipsView.kt", "onBindTipsVisible", 48)
        // GONE rather than INVISIBLE, so the hidden tip takes no space.
        findViewById<ConstraintLayout>(R.id.handupTipsViewLayout).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 1260010)
    fun onImmersiveStateChange(data: Variant.Map) {
        val isImmersive = data.getBoolean(1260021L)
        Logger.log(6, "Log", "data = $data isImmersive = $isImmersive", null, "InMeetingHandupTipsView.kt", "onImmersiveStateChange", 55)
        if (this.isImmersive != isImmersive) {
            this.isImmersive = isImmersive
        }
        // Runs even when the flag is unchanged, so every notification recomputes the margin.
        updateMargins()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ConstraintLayout>(R.id.handupTipsViewLayout).setOnClickListener {
            val intent = Intent(context, InMeetingActivity::class.java)
            intent.putExtra("child_view_page", "handup")
            // The activity is started first and only then does the view model receive the click
            // event.
            ContextCompat.startActivity(context, intent, null)
            getViewModel().handle(1260036)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null config keeps the last orientation, but the margin is still recomputed.
        newConfig?.let { orientation = it.orientation }
        Logger.log(6, "Log", "mOrientation = $orientation", null, "InMeetingHandupTipsView.kt", "onConfigurationChanged", 77)
        updateMargins()
    }

    fun updateMargins() {
        // Precondition: the parent must supply RelativeLayout.LayoutParams, or this cast throws
        // ClassCastException.
        val lp = layoutParams as RelativeLayout.LayoutParams
        var bottomMargin = resources.getDimension(R.dimen.handup_tips_margin_bottom).toInt()
        // Only landscape together with immersive subtracts the offset; portrait, or landscape
        // without immersive, keeps the base margin. Both dimensions are truncated to whole pixels
        // before subtracting.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && isImmersive) {
            bottomMargin -= resources.getDimension(R.dimen.handup_tips_margin_bottom_Immersive_offset).toInt()
        }
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, bottomMargin)
        // Left, top and right margins are kept; reassigning layoutParams requests a layout so the
        // new bottom margin takes effect.
        layoutParams = lp
    }

    override val viewModelType get() = 179
}
