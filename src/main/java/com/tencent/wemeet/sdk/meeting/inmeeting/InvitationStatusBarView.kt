/*
 * Status bar bound to a view model. It inflates its own layout, sends one action to the view model
 * when tapped, and redraws from properties that the view model pushes through the annotated
 * methods. The initial-UI property sets the title and either shows the bar with a subtitle or
 * hides it. Later properties change only the subtitle or only the visibility.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel

@WemeetModule(name = "app")
class InvitationStatusBarView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet)
    : ConstraintLayout(ctx, attrs), MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 215
    init {
        // With attachToRoot true, the inflated children become children of this layout, so the
        // findViewById calls below find title and subTitle.
        LayoutInflater.from(context).inflate(R.layout.invitation_status_bar_layout, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach replaces the previous listener, so repeated attaches do not stack handlers.
        setOnClickListener {
            viewModel.handle(326)
        }
    }

    @VMProperty(name = 312)
    fun onSubTitleUpdate(title: String) {
        findViewById<TextView>(R.id.subTitle).text = title
    }

    @VMProperty(name = 311)
    fun onVisible(visible: Boolean) {
        visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @VMProperty(name = 314)
    fun onInitUi(uiData: Variant.Map) {
        findViewById<TextView>(R.id.title).text = uiData.getString(317L)
        // When the flag is false, the subtitle keeps its old text and only the bar is hidden.
        if (uiData.getBoolean(319L)) {
            findViewById<TextView>(R.id.subTitle).text = uiData.getString(318L)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

}
