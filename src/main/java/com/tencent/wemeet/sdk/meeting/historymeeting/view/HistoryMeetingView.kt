/*
 * Drives the history-meeting screen: a header, a searchable meeting list, empty-state tips and an
 * edit-mode bottom bar with clear-all and delete buttons. User actions go out as integer codes
 * through viewModel.handle, and state comes in through the @VMProperty methods, which set texts,
 * list items, edit mode and empty-state visibility. The search box reports to the search view's
 * own view model. The flags searchFocused and searchCleared, written by the search box listeners,
 * decide whether text changes are reported and whether list-emptiness changes touch the header and
 * empty tips. onFinishInflate wires every listener, and onViewModelAttached links the list view's
 * actions to this view's view model.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.wheel.listener.OnClearClickListener
import com.tencent.wemeet.sdk.meeting.premeeting.home.view.MeetingRecyclerView
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.KeyboardUtils
import com.tencent.wemeet.sdk.view.marginBottom
import com.tencent.wemeet.sdk.view.visible

@WemeetModule(name = "app")
class HistoryMeetingView(context: Context, attrs: AttributeSet) :
        ConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {
    override val viewModelType: Int get() = 103

    /**
     * Header right-text titles for normal and edit mode, filled by handleUiData and swapped in by
     * updateHeaderMode; they stay empty if meeting data arrives before UI data.
     */
    private var manageButtonTitle: String = ""
    private var cancelButtonTitle: String = ""

    // True while the search input has focus
    private var searchFocused = false
    // Set when the clear button emptied the search input
    private var searchCleared = false

    /**
     * Wires click, focus, text and adapter listeners once the XML children exist; throughout this
     * class child views are looked up by id on each use rather than kept in fields.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.historyMeetingClearAll).setOnClickListener(this)
        findViewById<Button>(R.id.historyMeetingDelete).setOnClickListener(this)
        findViewById<Button>(R.id.btHistoryMeetingEmptyPicTip).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.historyMeetingMantle).setOnClickListener(this)
        findViewById<TextView>(R.id.tvHistoryMeetingSearchCancel).setOnClickListener(this)

        findViewById<HeaderView>(R.id.historyMeetingHeaderView)
            .apply {
                // Middle and right header texts share one size taken from the dimension resource,
                // and the right text shows no icon.
                val size = DensityUtil.getDimension(R.dimen.schedule_common_text_size).toFloat()
                setMiddleTextSize(size)
                setDefaultAction(activity)
                setRightTextColor(ContextCompat.getColor(context, R.color.wm_b3))
                setRightTextSize(size)
                setRightIcon(0)
                // Inside apply the receiver is the header, and View.findViewById returns the view
                // itself when its own id matches, so this disables the same header's right text
                // until applyEmptyState enables it for a non-empty list.
                findViewById<HeaderView>(R.id.historyMeetingHeaderView).setRightTextEnable(false)
                // The right text toggles edit mode through the view model, while the left button
                // finishes the hosting activity directly.
                setRightTextClickLister(
                        object : OnClickListener {
                            override fun onClick(v: android.view.View?) {
                                QAPMActionInstrumentation.onClickEventEnter(v, this)
                                this@HistoryMeetingView.sendEditModeToggle()
                                QAPMActionInstrumentation.onClickEventExit()
                            }
                        }
                )
                setLeftClickListener(
                        object : OnClickListener {
                            override fun onClick(v: android.view.View?) {
                                QAPMActionInstrumentation.onClickEventEnter(v, this)
                                activity.finish()
                                QAPMActionInstrumentation.onClickEventExit()
                            }
                        }
                )
            }

        // The list's adapter must already be set when inflation finishes, or the !! throws. Only
        // onChanged is overridden, so only whole-data-set notifications re-check emptiness; for
        // example, a change leaving 0 items calls applyEmptyState(true).
        findViewById<MeetingRecyclerView>(R.id.rvHistoryMeetingList).adapter!!.registerAdapterDataObserver(
                object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        this@HistoryMeetingView.applyEmptyState(
                                findViewById<MeetingRecyclerView>(R.id.rvHistoryMeetingList).adapter!!.getItemCount() ==
                                        0
                        )
                    }
                }
        )

        findViewById<ResetableEditText>(R.id.etHistoryMeetingSearch)
                .apply {
                    setOnFocusChangeListener(
                            object : OnFocusChangeListener {
                                override fun onFocusChange(v: android.view.View?, hasFocus: Boolean) {
                                    // Gaining focus reports 920017 with 0 to the search view's
                                    // model, shows the cancel text, disables the whole header,
                                    // pins the search bar to the top of viewHistoryMeeting, shows
                                    // the mantle and switches to the focused background.
                                    if (hasFocus) {
                                        this@HistoryMeetingView.findViewById<HistoryMeetingSearchView>(
                                                        R.id.layoutHistoryMeetingSearch
                                                )
                                                .viewModel
                                                .handle(
                                                        920017,
                                                        Variant.ofInt(0)
                                                )

                                        this@HistoryMeetingView.findViewById<TextView>(R.id.tvHistoryMeetingSearchCancel)
                                                .setVisibility(android.view.View.VISIBLE)
                                        this@HistoryMeetingView.setHeaderEnable(false)

                                        // Re-anchor the search bar while searching
                                        val layoutParams =
                                                this@HistoryMeetingView.findViewById<HistoryMeetingSearchView>(
                                                                R.id.layoutHistoryMeetingSearch
                                                        )
                                                        .getLayoutParams() as
                                                        ConstraintLayout.LayoutParams
                                        // -1 is ConstraintLayout's unset value, so clearing the
                                        // other top constraint leaves the bar with exactly one;
                                        // requestLayout then applies the new anchor.
                                        layoutParams.topToBottom = -1
                                        layoutParams.topToTop = R.id.viewHistoryMeeting
                                        this@HistoryMeetingView.findViewById<HistoryMeetingSearchView>(
                                                        R.id.layoutHistoryMeetingSearch
                                                )
                                                .requestLayout()

                                        this@HistoryMeetingView.findViewById<ConstraintLayout>(
                                                        R.id.historyMeetingMantle
                                                )
                                                .setVisibility(android.view.View.VISIBLE)

                                        this@HistoryMeetingView.findViewById<ResetableEditText>(
                                                        R.id.etHistoryMeetingSearch
                                                )
                                                .setBackgroundResource(
                                                        R.drawable.history_list_input_focus_bg
                                                )
                                    } else {
                                        // Losing focus undoes each step of the gain branch and
                                        // also hides the soft keyboard, but sends nothing to the
                                        // view model.
                                        this@HistoryMeetingView.findViewById<TextView>(R.id.tvHistoryMeetingSearchCancel)
                                                .setVisibility(android.view.View.GONE)
                                        this@HistoryMeetingView.setHeaderEnable(true)
                                        KeyboardUtils.hideKeyboard(this@HistoryMeetingView)

                                        // Anchor the search bar below the header again
                                        val layoutParams =
                                                this@HistoryMeetingView.findViewById<HistoryMeetingSearchView>(
                                                                R.id.layoutHistoryMeetingSearch
                                                        )
                                                        .getLayoutParams() as
                                                        ConstraintLayout.LayoutParams
                                        layoutParams.topToTop = -1
                                        layoutParams.topToBottom = R.id.historyMeetingHeaderView
                                        this@HistoryMeetingView.findViewById<HistoryMeetingSearchView>(
                                                        R.id.layoutHistoryMeetingSearch
                                                )
                                                .requestLayout()

                                        this@HistoryMeetingView.findViewById<ConstraintLayout>(
                                                        R.id.historyMeetingMantle
                                                )
                                                .setVisibility(android.view.View.GONE)
                                        this@HistoryMeetingView.findViewById<ResetableEditText>(
                                                        R.id.etHistoryMeetingSearch
                                                )
                                                .setBackgroundResource(
                                                        R.drawable.user_list_input_bg
                                                )
                                    }
                                    // The flag is written only after the UI changes, so anything
                                    // triggered while this listener runs still sees the previous
                                    // focus state.
                                    this@HistoryMeetingView.searchFocused = hasFocus
                                }
                            }
                    )

                    this.addTextChangedListener(
                            object : TextWatcher {
                                override fun beforeTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        count: Int,
                                        after: Int
                                ) {}

                                // While focused, the mantle covers the list only when the query is
                                // empty: typing "a" hides it and deleting that character shows it
                                // again. Edits made while unfocused leave it alone.
                                override fun afterTextChanged(s: Editable?) {
                                    if (this@HistoryMeetingView.searchFocused) {
                                        this@HistoryMeetingView.findViewById<ConstraintLayout>(R.id.historyMeetingMantle)
                                                .setVisibility(
                                                        if (s.toString().isEmpty())
                                                                android.view.View.VISIBLE
                                                        else android.view.View.GONE
                                                )
                                    }
                                }

                                override fun onTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        before: Int,
                                        count: Int
                                ) {
                                    // TextWatcher calls this before afterTextChanged. Every
                                    // focused change sends the whole current text as 920015.
                                    // Unfocused changes send nothing, such as clearSearch's
                                    // setText, which runs after its clearFocus.
                                    if (this@HistoryMeetingView.searchFocused) {
                                        this@HistoryMeetingView.findViewById<HistoryMeetingSearchView>(
                                                        R.id.layoutHistoryMeetingSearch
                                                )
                                                .viewModel
                                                .handle(
                                                        920015,
                                                        Variant.ofString(
                                                                this@HistoryMeetingView.findViewById<ResetableEditText>(
                                                                                R.id.etHistoryMeetingSearch
                                                                        )
                                                                        .getText().toString()
                                                        )
                                                )
                                        // An empty box also reports 920017 with 1, unless
                                        // searchCleared was raised by the clear button; in that
                                        // case the clear button's own report with 2 stands alone.
                                        if (TextUtils.isEmpty(
                                                        this@HistoryMeetingView.findViewById<ResetableEditText>(
                                                                        R.id.etHistoryMeetingSearch
                                                                )
                                                                .getText().toString()
                                                ) &&
                                                        !this@HistoryMeetingView.searchCleared
                                        ) {
                                            this@HistoryMeetingView.findViewById<HistoryMeetingSearchView>(
                                                            R.id.layoutHistoryMeetingSearch
                                                    )
                                                    .viewModel
                                                    .handle(
                                                            920017,
                                                            Variant.ofInt(1)
                                                    )
                                        }
                                        // Reset after each focused change, so a clear-button press
                                        // suppresses the empty report for at most the next change.
                                        this@HistoryMeetingView.searchCleared = false
                                    }
                                }
                            }
                    )

                    setOnClearClickListener(
                            object : OnClearClickListener() {
                                override fun onClear() {
                                    // Clear-button presses report 920017 with 2 and raise
                                    // searchCleared, so the next focused text change that finds
                                    // the box empty does not also report 1.
                                    this@HistoryMeetingView.searchCleared = true
                                    this@HistoryMeetingView.findViewById<HistoryMeetingSearchView>(
                                                    R.id.layoutHistoryMeetingSearch
                                            )
                                            .viewModel
                                            .handle(
                                                    920017,
                                                    Variant.ofInt(2)
                                            )
                                }
                            }
                    )
                }
    }

    /**
     * Forwards each action from the list view, type and payload unchanged, to this view's own view
     * model.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        findViewById<HistoryMeetingListView>(R.id.historyMeetingListView)
                .setViewModelActionListener(
                        object : ViewModelActionListener() {
                            override fun onViewModelAction(type: Int, payload: Variant.Map) {
                                this@HistoryMeetingView.viewModel.handle(type, payload)
                            }
                        }
                )
        // When the activity was started with a meeting_id extra, the whole extras map is sent as
        // event 1 with auto_jump_to_detail set to true. Without extras, or without meeting_id,
        // nothing is sent.
        activity.intent.extras?.toVariant()?.apply {
            if (this.has("meeting_id")) {
                this.set("auto_jump_to_detail", true)
                viewModel.handle(1, this)
            }
        }
    }

    /**
     * Returns true when back was consumed. The || short-circuits, so at most one action runs. For
     * example, while searching in edit mode, the first back clears the search and the second
     * leaves edit mode. With neither state active it returns false, leaving back to the caller.
     */
    fun handleBackPressed(): Boolean {
        // Runs the callback when the condition holds and reports the condition
        val runIfTrue = { condition: Boolean, cb: () -> Unit ->
            if (condition) {
                cb()
            }
            condition
        }
        return runIfTrue(searchFocused) { clearSearch() } ||
                runIfTrue(findViewById<ConstraintLayout>(R.id.bottom_content).visible) { sendEditModeToggle() }
    }

    /**
     * Clearing focus first runs the focus listener, which restores the header and layout and drops
     * searchFocused, so the following setText(null) reaches the watcher unfocused and sends no
     * query. Then 920016 is sent, followed by 920017 with reportData only when one is given: the
     * cancel text passes 3, while the mantle and back press pass none.
     */
    private fun clearSearch(reportData: Int? = null) {
        findViewById<ResetableEditText>(R.id.etHistoryMeetingSearch).clearFocus()
        findViewById<ResetableEditText>(R.id.etHistoryMeetingSearch).setText(null as CharSequence?)
        findViewById<HistoryMeetingSearchView>(R.id.layoutHistoryMeetingSearch).viewModel.apply {
            handle(920016)
            reportData?.let { handle(920017, Variant.ofInt(it)) }
        }
    }

    /**
     * Shared by the header's right text and by back in edit mode. This view switches its header
     * and bottom bar only when handleMeetingData later reports is_edit.
     */
    private fun sendEditModeToggle() {
        viewModel.handle(4)
    }

    /**
     * The instrumentation enter and exit calls wrap the dispatch; ids not listed fall through and
     * do nothing.
     */
    override fun onClick(v: View) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.historyMeetingClearAll ->
                    viewModel.handle(6)
            R.id.historyMeetingDelete ->
                    viewModel.handle(5)
            R.id.btHistoryMeetingEmptyPicTip ->
                    viewModel.handle(9)
            R.id.tvHistoryMeetingSearchCancel ->
                    this@HistoryMeetingView.clearSearch(3)
            R.id.historyMeetingMantle -> this@HistoryMeetingView.clearSearch()
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    /**
     * The visibility of bottom_content set here is what handleBackPressed reads to detect edit
     * mode. In edit mode the left and middle header parts are disabled and the right text shows
     * the cancel title; the list's edit tip is shown only outside edit mode.
     */
    private fun updateHeaderMode(isEditMode: Boolean) {
        findViewById<HistoryMeetingListView>(R.id.historyMeetingListView).showEditTip(!isEditMode)
        if (isEditMode) {
            findViewById<HeaderView>(R.id.historyMeetingHeaderView).setRightText(cancelButtonTitle)
            findViewById<HeaderView>(R.id.historyMeetingHeaderView).setLeftEnable(false)
            findViewById<HeaderView>(R.id.historyMeetingHeaderView).setMiddleEnable(false)
            findViewById<ConstraintLayout>(R.id.bottom_content)
                .setVisibility(android.view.View.VISIBLE)
        } else {
            findViewById<HeaderView>(R.id.historyMeetingHeaderView).setRightText(manageButtonTitle)
            findViewById<HeaderView>(R.id.historyMeetingHeaderView).setLeftEnable(true)
            findViewById<HeaderView>(R.id.historyMeetingHeaderView).setMiddleEnable(true)
            findViewById<ConstraintLayout>(R.id.bottom_content)
                .setVisibility(android.view.View.GONE)
        }
    }

    /**
     * Shows or hides the whole search bar according to the boolean visible key.
     */
    @VMProperty(name = 430030)
    fun handleSearchSwitch(data: Variant.Map) {
        findViewById<HistoryMeetingSearchView>(R.id.layoutHistoryMeetingSearch).setVisibility(
                if (data.getBoolean("visible")) android.view.View.VISIBLE
                else android.view.View.GONE
        )
    }

    /**
     * It only toggles layoutSearchLoading.
     */
    @VMProperty(name = 430031)
    fun handleSearchLoading(show: Boolean) =
            findViewById<FrameLayout>(R.id.layoutSearchLoading).let {
                it.setVisibility(
                        if (show) android.view.View.VISIBLE else android.view.View.GONE
                )
            }

    /**
     * Stores the manage and cancel titles for updateHeaderMode and shows the manage title, so the
     * header starts in the non-edit look until meeting data says otherwise.
     */
    @VMProperty(name = 430029)
    fun handleUiData(data: Variant.Map) {
        findViewById<HeaderView>(R.id.historyMeetingHeaderView).setMiddleText(
                data.getString("view_title")
        )
        manageButtonTitle = data.getString("manage_button_title")
        cancelButtonTitle = data.getString("cancel_button_title")
        findViewById<TextView>(R.id.historyMeetingClearAll).setText(
                data.getString("clear_all_button_title")
        )
        findViewById<Button>(R.id.historyMeetingDelete)
                .setText(data.getString("delete_button_title"))
        findViewById<HeaderView>(R.id.historyMeetingHeaderView).setRightText(manageButtonTitle)
    }

    /**
     * Applies one list result from the view model: items, load-more, edit mode, delete button text
     * and state, list margin and empty-state tips.
     */
    @VMProperty(name = 430027)
    fun handleMeetingData(result: Variant.Map) {
        findViewById<HistoryMeetingListView>(R.id.historyMeetingListView).setLoadMoreEnabled(
                result.get("has_more").asBoolean()
        )
        findViewById<HistoryMeetingListView>(R.id.historyMeetingListView).showItems(
                result.get("meeting_list").asList(),
                result.get("action_type").asInt(),
                result.get("is_edit").asBoolean()
        )
        // is_edit is read separately for the list items, the header and the bottom margin, so all
        // three follow the same value.
        this@HistoryMeetingView.updateHeaderMode(result.get("is_edit").asBoolean())
        findViewById<Button>(R.id.historyMeetingDelete)
                .setText(result.get("delete_text").asString())
        findViewById<Button>(R.id.historyMeetingDelete)
                .setEnabled(result.get("delete_enable").asBoolean())

        // In edit mode the list's bottom margin equals history_meeting_bottom_height, which leaves
        // room for the bottom bar; outside edit mode it is 0.
        findViewById<HistoryMeetingListView>(R.id.historyMeetingListView).marginBottom =
                if (result.get("is_edit").asBoolean()) {
                    resources.getDimension(R.dimen.history_meeting_bottom_height).toInt()
                } else 0

        // guid_content and show_guid are optional, and when absent the guide button keeps its
        // previous text or visibility.
        if (result.has("guid_content")) {
            findViewById<Button>(R.id.btHistoryMeetingEmptyPicTip)
                .setText(result.getString("guid_content"))
        }

        // With state 1, layoutHistoryMeetingEmptyPicTip is hidden and no_item decides whether
        // tvHistoryMeetingSearchEmpty shows; state 0 is the reverse. Any other state leaves both
        // untouched. Example: state 0 with no_item true shows the picture tip with no_item_text.
        when (result.getInt("state")) {
            1 -> {
                findViewById<ConstraintLayout>(R.id.layoutHistoryMeetingEmptyPicTip)
                    .setVisibility(android.view.View.GONE)
                findViewById<TextView>(R.id.tvHistoryMeetingSearchEmpty)
                    .setText(result.getString("no_item_text"))
                findViewById<TextView>(R.id.tvHistoryMeetingSearchEmpty)
                    .setVisibility(
                        if (result.get("no_item").asBoolean()) android.view.View.VISIBLE
                        else android.view.View.GONE
                    )
            }
            0 -> {
                findViewById<TextView>(R.id.tvHistoryMeetingSearchEmpty)
                    .setVisibility(android.view.View.GONE)
                findViewById<TextView>(R.id.tvHistoryMeetingEmptyPicTip)
                    .setText(result.getString("no_item_text"))
                findViewById<ConstraintLayout>(R.id.layoutHistoryMeetingEmptyPicTip)
                    .setVisibility(
                        if (result.get("no_item").asBoolean()) android.view.View.VISIBLE
                        else android.view.View.GONE
                    )
            }
        }

        if (result.has("show_guid")) {
            findViewById<Button>(R.id.btHistoryMeetingEmptyPicTip).setVisibility(
                if (result.get("show_guid").asBoolean()) android.view.View.VISIBLE
                else android.view.View.GONE
            )
        }
    }

    /**
     * Called from the adapter observer, and the recycler is hidden whenever the adapter has no
     * items. While searching only the recycler changes, so an empty result does not show the empty
     * picture tip or the list view, and does not re-enable the header the focus listener disabled.
     * This method and handleMeetingData both write layoutHistoryMeetingEmptyPicTip, so the later
     * call wins.
     */
    private fun applyEmptyState(isEmpty: Boolean) {
        findViewById<MeetingRecyclerView>(R.id.rvHistoryMeetingList).setVisibility(
                if (isEmpty) android.view.View.GONE else android.view.View.VISIBLE
        )
        if (!this.searchFocused) {
            findViewById<ConstraintLayout>(R.id.layoutHistoryMeetingEmptyPicTip).setVisibility(
                    if (isEmpty) android.view.View.VISIBLE else android.view.View.GONE
            )
            findViewById<HistoryMeetingListView>(R.id.historyMeetingListView)
                    .setVisibility(
                            if (isEmpty) android.view.View.GONE else android.view.View.VISIBLE
                    )
            findViewById<HeaderView>(R.id.historyMeetingHeaderView).setRightTextEnable(!isEmpty)
        }
    }

    /**
     * Used by the focus listener to lock all three header parts during search and unlock them
     * afterwards. It ignores edit mode, so losing focus while editing re-enables the left and
     * middle parts that updateHeaderMode disabled.
     */
    private fun setHeaderEnable(isEnable: Boolean) {
        findViewById<HeaderView>(R.id.historyMeetingHeaderView).run {
            setRightTextEnable(isEnable)
            setLeftEnable(isEnable)
            setMiddleEnable(isEnable)
        }
    }
}
