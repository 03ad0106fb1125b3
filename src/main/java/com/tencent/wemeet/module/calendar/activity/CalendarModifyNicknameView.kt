/*
 * Binds the nickname-edit screen to its view model. When the view model pushes property 720009,
 * onUIData reads the nickname, the confirm text, the header sub-text and a maximum length from the
 * map, then sets up the header, the text field and the confirm button. The confirm button sends
 * the current text back with command 720023. Input passes through SafeCharFilter and a
 * MaxLengthInputFilter sized from the map. The button is enabled only while the field is
 * non-empty.
 */
package com.tencent.wemeet.module.calendar.activity

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendarevent.view.widget.MaxLengthInputFilter
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.SafeCharFilter
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.input.WCATextFieldView

@WemeetModule(name = "calendar")
class CalendarModifyNicknameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Each call re-reads every field and rebinds the views, so a second push overwrites the text
     * and adds another text watcher.
     */
    @VMProperty(name = 720009)
    fun onUIData(data: Variant) {
        val logTag = LogTag.defaultTag()
        LogRouter.log(7, logTag.name(), data.toString(), null, "CalendarModifyNicknameActivity.kt", "onUIData", 40)
        val map = data.asMap()
        val nickname = map.get(720012).asString()
        val confirmText = map.get(720013).asString()
        val naText = map.get(720014).asString()
        // Becomes the limit of MaxLengthInputFilter below.
        val counter = map.get(720016).asInt()

        val headerView = findViewById<HeaderView>(R.id.headerView)
        val editText = findViewById<WCATextFieldView>(R.id.nicknameEt)
        val confirmBtn = findViewById<WCAButton>(R.id.confirmBtn)

        headerView.setLeftBottomSubText(naText)
        headerView.setDefaultAction(getActivity())
        // Set after setDefaultAction, so this listener replaces any left-click listener that call
        // installed.
        headerView.setLeftClickListener {
            getActivity().onBackPressed()
        }

        // setText runs before the filters are set, so the initial nickname skips them; the watcher
        // is added later too, so this text does not update the button's enabled state.
        editText.getEditText().setText(nickname, TextView.BufferType.EDITABLE)
        editText.getEditText().filters = arrayOf<InputFilter>(SafeCharFilter(), MaxLengthInputFilter(counter))

        confirmBtn.setText(confirmText)
        confirmBtn.setOnClickListener {
            // Reads the field at click time, so it sends whatever text is there at that moment.
            getViewModel().handle(720023, Variant.ofString(editText.getEditText().text.toString()))
        }
        editText.getEditText().addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                confirmBtn.isEnabled = editable.isNotEmpty()
            }
        })

        (editText as RoundCornerConstraintLayout).setCornerRadii(
            DensityUtil.dpToPx(8), DensityUtil.dpToPx(8),
            DensityUtil.dpToPx(8), DensityUtil.dpToPx(8)
        )
    }

    /**
     * A fixed view model type of 29 that the MVVM binding reads for this view.
     */
    override val viewModelType: Int
        get() = 29
}
