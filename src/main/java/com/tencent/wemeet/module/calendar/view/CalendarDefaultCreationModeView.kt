/*
 * Shows a screen where the user picks between two creation modes, quick and detailed, and mirrors
 * the mode the view model reports. onFinishInflate makes the back button finish the hosting
 * activity, and makes both the label and the stroke view of each option send command 440026 with
 * value 0 for quick or 1 for detailed. The view model pushes data back through the @VMProperty
 * methods: setupUI fills the header and option texts, and getCreationMode marks which pair is
 * selected. The values sent on click are the same values getCreationMode tests.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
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
class CalendarDefaultCreationModeView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), MVVMStatefulView {
    companion object {

    }

    /**
     * A getter, so each read builds a new ViewModelMetadata.
     */
    override val viewModelMetadata get() = ViewModelMetadata(43)

    /**
     * Child views exist only once inflation has finished, which is why all lookups and listeners
     * are set up here rather than in the constructor.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // 返回
        findViewById<HeaderView>(R.id.headerView).setLeftClickListener {
            getActivity().finish()
        }

        // 快速创建模式
        findViewById<TextView>(R.id.quickModeTv).let { quickModeTv ->
            findViewById<View>(R.id.quickModeStroke).let { quickModeStroke ->
                listOf(quickModeTv, quickModeStroke).forEach {
                    // The label and its stroke share this handler, so tapping either one sends
                    // mode 0 under key 440029.
                    it.setOnClickListener {
                        getViewModel()
                            .handle(
                                440026,
                                Variant.ofLongMap(
                                    440029L to 0
                                )
                            )
                    }
                }
            }
        }

        // 详细创建模式
        findViewById<TextView>(R.id.detailModeTv).let { detailModeTv ->
            findViewById<View>(R.id.detailModeStroke).let { quickModeStroke ->
                listOf(detailModeTv, quickModeStroke).forEach {
                    // Tapping either the detailed label or its stroke sends mode 1 under key
                    // 440029.
                    it.setOnClickListener {
                        getViewModel()
                            .handle(
                                440026,
                                Variant.ofLongMap(
                                    440029L to 1
                                )
                            )
                    }
                }
            }
        }
    }

    @VMProperty(name = 440010)
    fun setupUI(data: Variant.Map) {
        // Each text is read from the pushed map by its own key; the views are looked up again on
        // every push.
        findViewById<HeaderView>(R.id.headerView)
            .setMiddleText(data.getString(440017L))

        findViewById<TextView>(R.id.quickModeTv)
            .setText(data.getString(440018L))

        findViewById<TextView>(R.id.detailModeTv)
            .setText(data.getString(440019L))
    }

    @VMProperty(name = 440009)
    fun getCreationMode(data: Variant.Map) {
        // Mode 0 selects the quick pair and 1 selects the detailed pair; for example, mode 1 gives
        // quick false and detailed true, while any other value leaves both unselected.
        val mode = data.getInt(440013L)

        // Each stroke gets the same selected state as its label, so the two highlight together.
        findViewById<View>(R.id.quickModeStroke).isSelected =
            mode == 0

        findViewById<TextView>(R.id.quickModeTv).isSelected =
            mode == 0

        findViewById<View>(R.id.detailModeStroke).isSelected =
            mode == 1

        findViewById<TextView>(R.id.detailModeTv).isSelected =
            mode == 1
    }
}
