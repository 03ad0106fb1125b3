/*
 * Shows the pasteboard permission settings page and binds it to a view model. After inflation, the
 * header's left button finishes the host activity. The view model then pushes a map to initUI,
 * which fills in the title, switch label, description and switch state. Each tap on the switch
 * sends the new state back to the view model and updates the checkbox.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView

@WemeetModule(name = "calendar")
class CalendarPasteboardPermissionView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs),
    MVVMStatefulView {
    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(46)

    /**
     * The left header button closes the whole host activity, not just this view.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()

        findViewById<HeaderView>(R.id.headerView).run {
            setLeftEnable(true)
            setLeftClickListener {
                this@CalendarPasteboardPermissionView.getActivity().finish()
            }
        }
    }

    /**
     * Receives the map for property 770009: keys 770011, 770012 and 770013 hold texts, and 770014
     * holds the checked state.
     */
    @VMProperty(name = 770009)
    fun initUI(uiData: Variant.Map) {
        findViewById<HeaderView>(R.id.headerView).setMiddleText(uiData.getString(770011L))

        findViewById<TextView>(R.id.switchTitleTv).run {
            text = uiData.getString(770012L)
        }
        findViewById<CheckedTextView>(R.id.switchCb).run {
            isChecked = uiData.getBoolean(770014L)
        }
        findViewById<TextView>(R.id.permissionDescTv).run {
            text = uiData.getString(770013L)
        }

        // Each call to initUI replaces this listener. Because CheckedTextView does not toggle
        // itself, the inverted value is computed and sent first, then applied; for example,
        // checked true sends false with 770021 and unchecks the box.
        findViewById<CheckedTextView>(R.id.switchCb).setOnClickListener {
            val checked = findViewById<CheckedTextView>(R.id.switchCb).isChecked.not()
            getViewModel().handle(770021, Variant.ofBoolean(checked))
            findViewById<CheckedTextView>(R.id.switchCb).isChecked = checked
        }
    }
}
