/*
 * Edits an event's description in a full-screen view bound to a view model of type 4. Properties
 * 720013 and 720011 push the hint, the length limit and the current text into the
 * LinesDialogEditView. Each keystroke sends the whole text back through handle(720028).
 * onFinishInflate wires the header and the watcher and focuses the editor, and onViewModelDetached
 * removes the watcher again. Tapping the header's left view finishes the hosting activity.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.widget.LinesDialogEditView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.util.KeyboardUtil

/**
 * 会议描述编辑页面
 */
@WemeetModule(name = "calendar_event")
class CalendarEventDescEditDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override val viewModelType: Int = 4
) : LinearLayout(context, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {

    /**
     * Runs once the XML children have been added, so the findViewById lookups in the helpers can
     * find the header and the editor; calling the helpers earlier would fail those lookups.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupHeader()
        bindTextWatcher()
        findViewById<LinesDialogEditView>(R.id.linesEdit).requestEditFocus()
    }

    // 点击空白区域时收起键盘
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        KeyboardUtil.hide(this)
        return super.onTouchEvent(event)
    }

    override fun onViewModelDetached() {
        // The watcher is removed before the base detach, so later text changes no longer call
        // handle on a view model that is being detached.
        findViewById<LinesDialogEditView>(R.id.linesEdit).removeTextWatcher()
        super.onViewModelDetached()
    }

    private fun bindTextWatcher() {
        findViewById<LinesDialogEditView>(R.id.linesEdit).addTextWatcher(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Sends the full current text, not the change; for example, typing "b" after "a"
                // sends "ab".
                this@CalendarEventDescEditDialogView.getViewModel().handle(720028, Variant.ofAny(s.toString()))
            }
        })
    }

    private fun setupHeader() {
        val headerView = findViewById<HeaderView>(R.id.eventActivityCalendarDescHeaderView)
        headerView.setLeftView(inflate(
            headerView.context,
            R.layout.calendar_event_desc_dialog_left_text_view,
            null
        ))
        headerView.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                // Closing adds no save step, so only text already sent through handle(720028) has
                // reached the view model.
                this@CalendarEventDescEditDialogView.getActivity().finish()
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
    }

    @VMProperty(name = 720011)
    fun showDesc(data: Variant.Map) {
        findViewById<LinesDialogEditView>(R.id.linesEdit).setContentText(
            data.getString(720016L)
        )
        // Setting the text first and then moving the cursor lets typing continue after the
        // existing description.
        findViewById<LinesDialogEditView>(R.id.linesEdit).moveCursorToEnd()
    }

    @VMProperty(name = 720013)
    fun initUiData(data: Variant.Map) {
        findViewById<LinesDialogEditView>(R.id.linesEdit).setHintText(data.getString(720020L))
        // The limit comes in as a Long and is narrowed by toInt, so a value outside the Int range
        // wraps instead of failing.
        findViewById<LinesDialogEditView>(R.id.linesEdit).setMaxCount(data.getInteger(720021L).toInt())
    }
}
