/*
 * An image button that sends code 763 to its view model on click. Once its view tree is inflated,
 * it walks up its ancestors and reports, under code 762, whether any of them is an
 * InMeetingTwoMemberLayout. A boolean property drives its visibility.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.ViewParent
import androidx.appcompat.widget.AppCompatImageButton
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.view.setVisible

@WemeetModule(name = "app")
class RotateButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 213

    init {
        setOnClickListener {
            getViewModel().handle(763)
        }
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()

        // Reports 2 when hosted inside an InMeetingTwoMemberLayout, otherwise 1.
        var parentView: ViewParent? = this.parent
        var inTwoMemberLayout = false
        // Trace: for RotateButton → FrameLayout → InMeetingTwoMemberLayout, the first pass misses,
        // then the second pass matches and sends 2. With no parent, the loop runs once on null,
        // matches nothing and sends 1.
        do {
            if (parentView is InMeetingTwoMemberLayout) {
                inTwoMemberLayout = true
                break
            }
            parentView = parentView?.parent
        } while (parentView != null)

        // Sent again each time onViewTreeInflated runs, reflecting the ancestors at that moment.
        getViewModel().handle(
            762,
            Variant.ofInt(if (inTwoMemberLayout) 2 else 1)
        )
    }

    @VMProperty(name = 756)
    fun onButtonInfoChanged(param: Boolean) {
        setVisible(param)
    }
}
