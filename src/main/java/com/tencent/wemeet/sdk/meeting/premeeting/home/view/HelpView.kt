/*
 * Gives the help screen its header: once the layout is inflated, it sets the title and a back icon
 * on the header found by id. It has no other behaviour.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * "帮助"页面
 */
@WemeetModule(name = "app")
class HelpView @JvmOverloads constructor(
    context: Context, attr: AttributeSet
) : ConstraintLayout(context, attr), MVVMView<StatefulViewModel> {
    /**
     * Returns the same view-model type as FeedbackView.
     */
    override val viewModelType: Int get() {
        return 6
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must contain headerView, because calling setMiddleText on a missing view
        // throws.
        findViewById<HeaderView>(R.id.headerView).run {
            setMiddleText(R.string.profile_about_help)
            setLeftIcon(R.drawable.back_normal, R.string.abt_common_back)
        }
    }
}
