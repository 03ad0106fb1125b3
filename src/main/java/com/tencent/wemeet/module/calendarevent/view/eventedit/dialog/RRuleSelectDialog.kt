package com.tencent.wemeet.module.calendarevent.view.eventedit.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.widget.BasePopDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The recurrence rule list (RecurrenceListView) over the quick-new panel. The list's view model
 * closes it through the "close_recurrence_select_dialog" event; a tap outside closes it too.
 */
class RRuleSelectDialog(context: Context) : BasePopDialog(context) {

    override val contentGravity: Int = Gravity.BOTTOM

    override fun getContentLayout(): Int = R.layout.calendar_event_rrule_select_dialog

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onCloseDialog(event: String) {
        if (event == "close_recurrence_select_dialog") {
            dismiss()
        }
    }

    companion object {
        fun show(activity: Activity, onDismiss: () -> Unit) {
            RRuleSelectDialog(activity).apply {
                setOnDismissListener { onDismiss() }
            }.show()
        }
    }
}
