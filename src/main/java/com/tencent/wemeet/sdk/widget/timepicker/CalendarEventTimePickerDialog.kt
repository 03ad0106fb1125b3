/*
 * Shows a pop dialog for picking an event's start and end time, driven by the
 * CalendarEventTimerPickerView in its layout. Button clicks and the title-bar back button are
 * forwarded to that view's request methods. Results come back through the view's submit callback,
 * which closes the dialog and hands the Variant to the optional PickerCallback. Cancel paths all
 * share one guarded routine.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.BasePopDialog
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import com.tencent.wemeet.uicomponent.button.WCAButton

/**
 * 会议开始结束时间选择器
 */
class CalendarEventTimePickerDialog(
    context: Context,
    private val params: Variant,
    private val timePickerUIInterface: PickerCallback? = null
) : BasePopDialog(context) {

    companion object {
        // 开始时间
        const val KEY_START_TIME_MS = "start"

        // 结束时间
        const val KEY_END_TIME_MS = "end"

        // 是否是全天
        const val KEY_IS_ALL_DAY = "all_day"
    }

    override fun getContentLayout(): Int {
        return R.layout.calendar_event_time_picker_dialog
    }

    /**
     * Every lookup below uses !!, so the layout must contain each of these ids, or onCreate
     * throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<WCATextView>(R.id.btnSubmit)!!.setOnClickListener {
            // 确定
            performOk()
        }
        findViewById<WCATextView>(R.id.btnCancel)!!.setOnClickListener {
            // 取消
            performCancel()
        }

        // The picker view drives the title bar: it sets the title text and whether the back button
        // is shown.
        findViewById<CalendarEventTimerPickerView>(R.id.timePickerView)!!.onTitleChangedListener = { title, start ->
            findViewById<WCAAppBar>(R.id.dialogTitleBar)!!.setTitle(title)
            findViewById<WCAButton>(R.id.titleBackBtn)!!.setVisible(start)
        }
        // The initial Variant is handed over as is; its keys match the companion constants.
        findViewById<CalendarEventTimerPickerView>(R.id.timePickerView)!!.setInitParams(params)
        findViewById<CalendarEventTimerPickerView>(R.id.timePickerView)!!.setOnSubmitCallback(object :
            CalendarEventTimerPickerView.SubmitCallback {
            // Dismissal and result delivery happen only here, so the dialog stays open until the
            // picker view calls back.
            override fun onSubmit(data: Variant) {
                dismiss()
                timePickerUIInterface?.onVariantChanged(data)
            }
        })
        findViewById<WCAButton>(R.id.titleBackBtn)!!.setOnClickListener {
            findViewById<CalendarEventTimerPickerView>(R.id.timePickerView)!!.requestDurationReset()
        }
    }


    /**
     * 执行确定
     */
    private fun performOk() {
        // The confirm button only sends a request to the picker view; it does not dismiss the
        // dialog or return data itself.
        findViewById<CalendarEventTimerPickerView>(R.id.timePickerView)!!.requestStartTimeReset()
    }

    /**
     * 执行取消
     */
    private fun performCancel() {
        // The guard keeps a repeated cancel from resetting the view and calling onDismiss a second
        // time while the dialog is already closing.
        if (isDismissing) {
            return
        }
        findViewById<CalendarEventTimerPickerView>(R.id.timePickerView)!!.requestEndTimeReset()
        dismiss()
        timePickerUIInterface?.onDismiss()
    }

    /**
     * Overriding cancel sends every cancel request through performCancel, so the same reset,
     * dismiss and onDismiss steps run as for the cancel button.
     */
    override fun cancel() {
        performCancel()
    }
}
