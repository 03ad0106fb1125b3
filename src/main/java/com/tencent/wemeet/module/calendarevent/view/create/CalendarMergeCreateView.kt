/*
 * Hosts a task-creation page and an event-creation page under one shared header and a two-tab bar,
 * showing only one page at a time. Clicking a tab does not switch anything directly: it sends a
 * request to the view model, and the actual switch arrives through the pushed tab property. The
 * isTaskSelected and editMode flags are shared by the header callbacks and applyTabState, so back,
 * submit and header texts always go to the visible page. After inflation, both child pages get a
 * reference to this view.
 */
package com.tencent.wemeet.module.calendarevent.view.create

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.util.KeyboardHelper
import kotlinx.android.synthetic.main.calendar_event_merge_create_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarMergeCreateView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override val viewModelType: Int = 20
) : FrameLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    // Constructor used for XML inflation; it passes the same default style and view model type as
    // the primary constructor.
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 20)

    // Starts false, so header actions go to the event page until the view model reports a tab.
    private var isTaskSelected = false
    private var editMode = false
    // Index 0 holds the back description and index 1 the submit text. Each tab keeps its own pair
    // so that switching tabs restores that tab's header texts.
    private val taskTexts = arrayOf("", "")
    private val eventTexts = arrayOf("", "")

    init {
        taskTexts[0] = resources.getString(R.string.cancel)
        taskTexts[1] = resources.getString(R.string.done)
        eventTexts[0] = resources.getString(R.string.cancel)
        eventTexts[1] = resources.getString(R.string.done)
        // Inflates the layout into this view, which creates the synthetic child views such as
        // headerLayout that the callbacks below use.
        inflate(context, R.layout.calendar_event_merge_create_view, this)
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        // The back and submit callbacks read isTaskSelected when clicked, so they always reach the
        // currently selected page.
        headerLayout.setBackAction {
            if (isTaskSelected) {
                createTaskView.handleBackAction()
            } else {
                createEventView.dispatchDiscardRequest()
            }
        }
        headerLayout.setSubmitAction {
            if (isTaskSelected) {
                createTaskView.handleSubmitAction()
            } else {
                createEventView.dispatchSaveRequest()
            }
        }
        // Hides the keyboard first. Clicking the already selected tab sends nothing; otherwise it
        // asks the view model to switch.
        taskTitle.setOnClickListener {
            KeyboardHelper.hideSoftKeyboard(this@CalendarMergeCreateView)
            if (!isTaskSelected) {
                viewModel.handle(1030028, Variant.ofLongMap(1030031L to true))
            }
        }
        eventTitle.setOnClickListener {
            KeyboardHelper.hideSoftKeyboard(this@CalendarMergeCreateView)
            if (isTaskSelected) {
                viewModel.handle(1030028, Variant.ofLongMap(1030031L to false))
            }
        }
        // Gives both pages this view so that they can call back into it, for example to update the
        // header texts.
        createTaskView.setMergeCreateView(this)
        createEventView.setMergeCreateView(this)
    }

    // The text is stored even while the task tab is shown, so it appears when the user switches
    // back to the event tab.
    fun setEventSubmitText(text: String) {
        eventTexts[1] = text
        if (!isTaskSelected) {
            headerLayout.setSubmitText(eventTexts[1])
        }
    }

    // Updates only the task pair. For example, with the event tab selected, the values are stored
    // and the header stays unchanged until a switch.
    fun setActionTexts(backText: String, submitText: String) {
        taskTexts[0] = backText
        taskTexts[1] = submitText
        if (isTaskSelected) {
            headerLayout.setBackDescription(taskTexts[0])
            headerLayout.setSubmitText(taskTexts[1])
        }
    }

    @VMProperty(name = 1030011)
    fun loadUiData(data: Variant.Map) {
        taskTitle.text = data.getString(1030017)
        eventTitle.text = data.getString(1030016)
    }

    @VMProperty(
        name = 1030009
    )
    // Re-applies the tab state. In edit mode the tab colors keep whatever was last set.
    fun loadEditMode(data: Variant) {
        editMode = data.asBoolean()
        applyTabState(editMode, isTaskSelected)
    }

    @VMProperty(
        name = 1030010
    )
    fun hideTab(data: Variant) {
        // A true value hides the tab bar.
        tabLayout.visibility = if (data.asBoolean()) GONE else VISIBLE
    }

    @VMProperty(name = 1030012)
    fun onSwitchTab(data: Variant.Map) {
        isTaskSelected = data.getBoolean(1030021)
        applyTabState(editMode, isTaskSelected)
    }

    // Tab colors are only restyled outside edit mode; the pages and header texts always follow the selected tab.
    private fun applyTabState(editMode: Boolean, taskSelected: Boolean) {
        if (!editMode) {
            taskTitle.setTextColor(ContextCompat.getColor(context, if (taskSelected) R.color.G_1 else R.color.G_7))
            taskTitle.setBackgroundColor(ContextCompat.getColor(context, if (taskSelected) R.color.C_3 else R.color.G_1))
            eventTitle.setTextColor(ContextCompat.getColor(context, if (!taskSelected) R.color.G_1 else R.color.G_7))
            eventTitle.setBackgroundColor(ContextCompat.getColor(context, if (!taskSelected) R.color.C_3 else R.color.G_1))
        }
        createTaskView.visibility = if (taskSelected) VISIBLE else GONE
        createEventView.visibility = if (!taskSelected) VISIBLE else GONE
        // Only the visible page's scroll view takes part in nested scrolling. For example, with
        // the task tab selected, taskMainScrollView is enabled and mainScrollView is disabled.
        createTaskView.findViewById<NestedScrollView>(R.id.taskMainScrollView).isNestedScrollingEnabled = taskSelected
        createEventView.findViewById<NestedScrollView>(R.id.mainScrollView).isNestedScrollingEnabled = !taskSelected
        headerLayout.setBackDescription(if (taskSelected) taskTexts[0] else eventTexts[0])
        headerLayout.setSubmitText(if (taskSelected) taskTexts[1] else eventTexts[1])
    }
}
