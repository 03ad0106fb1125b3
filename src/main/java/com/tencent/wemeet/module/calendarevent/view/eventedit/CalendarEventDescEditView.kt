/*
 * Edits an event's description under a view model. User actions go out as handle calls with
 * numeric codes, and the view model pushes title, button text, current description, hint, limit
 * and confirm state back through the @VMProperty methods. onFinishInflate wires the header's back
 * action, the confirm button and the text watcher, then focuses the editor. Every keystroke sends
 * the full text to the view model, which decides whether confirm is enabled. The watcher is
 * removed when the view model detaches.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.DensityUtil
import kotlinx.android.synthetic.main.calendar_event_desc_edit_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarEventDescEditView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    override val viewModelType: Int = 4
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override fun onFinishInflate() {
        super.onFinishInflate()
        initHeader()
        initListeners()
        linesEdit.requestInputFocus()
    }

    // Touches that reach this layout itself, rather than being consumed by a child, hide the
    // keyboard and then get normal handling.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        KeyboardHelper.hideSoftInput(this)
        return super.onTouchEvent(event)
    }

    override fun onViewModelDetached() {
        // Removing the watcher first stops further text changes from sending handle calls once the
        // view model detaches.
        linesEdit.removeUserTextWatcher()
        super.onViewModelDetached()
    }

    private fun initHeader() {
        eventActivityCalendarDescHeaderView.run {
            // The offset is the dimension resource converted to pixels.
            val offset = DensityUtil.getDimensionPixelSize(R.dimen.calendar_event_offset_16)
            showLeftImage(R.drawable.back_normal)
            setLeftOnlyTextXOffset(offset)
            setLeftClickListener {
                this@CalendarEventDescEditView.getViewModel().handle(620029)
            }
        }
    }

    private fun initListeners(){
        DescConfirm.setOnClickListener {
            // The keyboard is hidden before the confirm action is sent.
            KeyboardHelper.hideSoftInput(this)
            this@CalendarEventDescEditView.getViewModel().handle(620030)
        }
        linesEdit.addUserTextWatcher(object : SimpleTextWatcher(){
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The whole current text is sent on every change, not just the changed range.
                this@CalendarEventDescEditView.getViewModel().handle(620028, Variant.ofAny(s.toString()))
            }
        })
        DescConfirm.paint.isFakeBoldText = true
    }

    @VMProperty(name = 620009)
    fun initTitle(data: String) {
        eventActivityCalendarDescHeaderView.setMiddleText(data)
    }

    @VMProperty(name = 620010)
    fun initApplyName(data: String) {
        DescConfirm.text = data
    }

    @VMProperty(name = 620011)
    fun showDesc(data: Variant.Map) {
        linesEdit.setContentText(
            data.getString(620016L)
        )
        // The cursor goes to the end so typing continues after the existing description.
        linesEdit.moveCursorToEnd()
    }

    @VMProperty(name = 620013)
    fun initUiData(data: Variant.Map) {
        linesEdit.setHintText(data.getString(620020L))
        // The hint and max count arrive together in one map; the count is narrowed with toInt
        // before use.
        linesEdit.setMaxCount(data.getInteger(620021L).toInt())
    }

    @VMProperty(name = 620012)
    fun onConfirmEnable(enable: Variant) {
        // The background is swapped along with the enabled state: blue when enabled, gray when
        // not.
        DescConfirm.isEnabled = enable.asBoolean()
        if (enable.asBoolean()) {
            DescConfirm.background =
                context.getDrawable(R.drawable.calendar_event_edit_event_confirm_blue)
        } else {
            DescConfirm.background =
                context.getDrawable(R.drawable.calendar_event_edit_event_confirm_gray)
        }
    }
}
