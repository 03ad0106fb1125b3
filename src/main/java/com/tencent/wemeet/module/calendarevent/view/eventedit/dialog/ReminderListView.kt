/*
 * A constraint layout that shows a reminder list and binds it to a view model. The view model
 * pushes label texts and reminder data into child views through annotated property methods. The
 * confirm and cancel buttons each send an action to the view model and then call a close callback
 * set by the host. Child views are found once and kept in a map.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.reminder.CalendarReminderSelectView
import com.tencent.wemeet.uicomponent.WCATextView
import java.util.HashMap

@WemeetModule(name = "calendar_event")
class ReminderListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    private var closePageDelegate: ((Variant?) -> Unit)? = null

    init {
        // The children are added here so later lookups in this layout can find them.
        inflate(context, R.layout.calendar_event_fragment_reminder_list, this)
    }

    override val viewModelType: Int get() = 5

    override fun onFinishInflate() {
        super.onFinishInflate()
        findCachedView<WCATextView>(R.id.reminderConfirm).setOnClickListener {
            viewModel.handle(980025)
            // The callback gets null. Nothing happens if no delegate has been set.
            closePageDelegate?.invoke(null)
        }
        findCachedView<WCATextView>(R.id.reminderCancel).setOnClickListener {
            viewModel.handle(980026)
            closePageDelegate?.invoke(null)
        }
    }

    @VMProperty(name = 980012)
    fun onLoadUiData(data: Variant.Map) {
        findCachedView<WCATextView>(R.id.reminderTitleView).text = data.getString(980015L)
        findCachedView<WCATextView>(R.id.reminderConfirm).text = data.getString(980016L)
        findCachedView<WCATextView>(R.id.reminderCancel).text = data.getString(980018L)
    }

    @VMProperty(name = 980011)
    fun updateReminderData(data: Variant) {
        findCachedView<CalendarReminderSelectView>(R.id.reminderSelectView).setInitData(data)
    }

    /**
     * This replaces any earlier delegate.
     */
    fun setClosePageDelegate(closePageDelegate: (Variant?) -> Unit) {
        this.closePageDelegate = closePageDelegate
    }

    /**
     * 缓存view，避免多次调用findVewById
     */
    private var viewCache: HashMap<Int, View?>? = null
    private inline fun <reified T : View> findCachedView(id: Int): T {
        // The map is created on the first lookup.
        val cache = viewCache ?: HashMap<Int, View?>().apply { viewCache = this }
        var view = cache[id]
        // A null result is stored as well, so an id missing from the layout is searched again on
        // every call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        // The cast to T fails if the view is missing or is of another type.
        return view as T
    }

}
