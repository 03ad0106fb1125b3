/*
 * Shows a screen for choosing how a repeating meeting ends, either on a date or after a number of
 * occurrences. After inflation it reads the rule list, the current choice and the limits from the
 * hosting activity's intent, and lists the rules in a RecyclerView. When the view model attaches,
 * it pushes that initial state to it. Tapping a rule of type 0 opens a bounded date picker, and
 * type 1 opens a bounded count picker. Confirming either picker sends the value to the view model
 * and over EventBus, then finishes the activity, while view model properties 0 and 1 update the
 * title and the rule list.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.wheel.builder.TimePickerBuilder
import com.tencent.wemeet.sdk.base.widget.wheel.view.TimePickerView
import com.tencent.wemeet.sdk.event.RepeatTimesEvent
import com.tencent.wemeet.sdk.event.RepeatTypeEvent
import com.tencent.wemeet.sdk.event.SelectedDateEvent
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.picker.RepeatNumPickerLayout
import com.tencent.wemeet.sdk.uikit.tip.TipDialogHelper
import com.tencent.wemeet.sdk.util.logging.Logger

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "app")
class MeetingFinishRepeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {
    private lateinit var timePicker: TimePickerView
    private lateinit var timeBuilder: TimePickerBuilder
    private lateinit var repeatNumPickerLayout: RepeatNumPickerLayout
    /**
     * Date bounds and selectedDate hold seconds since the epoch, since showTimePicker multiplies
     * them by 1000 to get milliseconds. The two times fields hold occurrence counts.
     */
    private var ruleMinDate = 0L
    private var ruleMaxDate = 0L
    private var ruleMinTimes = 0L
    private var ruleMaxTimes = 0L
    private var selectedDate = 0L
    private var selectedTimes = 0L
    private lateinit var mAdapter: RuleAdapter
    private var calendar = Calendar.getInstance()
    private var minCalendar = Calendar.getInstance()
    private var maxCalendar = Calendar.getInstance()
    private var currentSelectCalendar = Calendar.getInstance()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Stays -1 only until loadRuleFromIntent runs. If the extras lack the key, getLong yields 0,
     * which matches the date rule.
     */
    private var selectedRuleType = -1L
    private val ruleList = arrayListOf<Variant.Map>()

    /**
     * A null intent or null extras leaves every field at its default. When extras exist,
     * "rule_list" must be present, because the !! throws otherwise.
     */
    fun loadRuleFromIntent(intent: Intent?) {
        intent?.extras?.let { bundle ->
            bundle.getParcelableArrayList<Variant>("rule_list")!!.forEach {
                ruleList.add(it.asMap().copy())
            }
            selectedRuleType = bundle.getLong("selected_rule_type")
            selectedDate = bundle.getLong("selected_date")
            selectedTimes = bundle.getLong("selected_times")
            ruleMinDate = bundle.getLong("rule_limit_min_date")
            ruleMaxDate = bundle.getLong("rule_limit_max_date")
            // Missing count limits default to 0, so the count picker would get a 0..0 range.
            ruleMinTimes = bundle.getLong("rule_limit_min_times", 0L)
            ruleMaxTimes = bundle.getLong("rule_limit_max_times", 0L)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Loading must come before setupRecyclerView so the adapter starts with the intent's
        // rules; the adapter shares the same ruleList instance.
        loadRuleFromIntent(activity.intent)
        setupRecyclerView(context)
    }


    override fun onClick(v: View) {
        when (v.id) {
            else -> {
            }
        }
    }

    private fun showTimePicker(view: View) {
        // If the stored date falls outside the allowed range, a toast is shown instead of a
        // picker. For example, with min 100, max 200 and selected 250, no picker opens.
        if (!isSelectedDateInRange()) {
            TipDialogHelper.makeText(
                context,
                AppGlobals.application.getString(R.string.period_repeat_date_exception),
                0
            ).show()
            return
        }
        timeBuilder = TimePickerBuilder(
            context
        ) { date, _ ->
            viewModel.handle(
                2,
                Variant.ofInteger(date.time / 1000)
            )
            EventBus.getDefault().post(SelectedDateEvent(date.time / 1000))
            // Finishing closes the screen right after the first confirmed date; listeners learn
            // the result through the posted event.
            activity.finish()
        }
        val minDate = Date(ruleMinDate * 1000)
        val maxDate = Date(ruleMaxDate * 1000)
        val selectDate = Date(selectedDate * 1000L)
        minCalendar.time = minDate
        maxCalendar.time = maxDate
        currentSelectCalendar.time = selectDate
        // The range and start date must be set on this builder before showTimePickerDialog, which
        // reuses timeBuilder rather than creating a new one.
        timeBuilder.setRangDate(minCalendar, maxCalendar)
        timeBuilder.setDate(currentSelectCalendar)
        showTimePickerDialog(view, currentSelectCalendar)
    }

    private fun isSelectedDateInRange(): Boolean {
        // Both bounds are inclusive, and an inverted range (min greater than max) always fails.
        return ruleMinDate <= ruleMaxDate && selectedDate >= ruleMinDate && selectedDate <= ruleMaxDate
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Replays the intent state into the view model: property 2 takes the date in seconds,
        // property 3 takes the count wrapped under "value", and property 1 takes the rule type.
        viewModel.handle(2, Variant.ofInteger(selectedDate))
        viewModel.handle(3, Variant.ofMap("value" to selectedTimes))
        viewModel.handle(1, Variant.ofInt(selectedRuleType.toInt()))
    }

    private fun showRepeatNumPicker() {
        repeatNumPickerLayout = RepeatNumPickerLayout(context)
        // The Long count and limits are narrowed to Int for the picker.
        repeatNumPickerLayout.setData(selectedTimes.toInt(), ruleMinTimes.toInt(), ruleMaxTimes.toInt())
        repeatNumPickerLayout.setConfirmClickListener(object : RepeatNumPickerLayout.OnConfirmClickListener {
            override fun onDismiss() {
            }

            override fun onConfirm(value: Int) {
                // -1 keeps the previously selected times
                val currentTimes = if (value == -1) selectedTimes else value.toLong()
                viewModel.handle(
                    3,
                    Variant.ofMap("value" to currentTimes)
                )
                EventBus.getDefault().post(RepeatTimesEvent(Variant.ofMap("value" to currentTimes)))
                activity.finish()
            }
        })
        val dialog = repeatNumPickerLayout.dialog
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            val dialogWindow = dialog.window
            // The dialog slides up from the bottom edge of the screen.
            dialogWindow?.setWindowAnimations(R.style.picker_view_slide_anim)
            dialogWindow?.setGravity(Gravity.BOTTOM)
        }
        repeatNumPickerLayout.show()
    }

    @VMProperty(name = 1)
    fun onSelectedUpdate(list: Variant.List) {
        Logger.log(6, "Log", list.toString(), null, "MeetingFinishRepeatView.kt", "onSelectedUpdate", 184)
        val rlFinishRepeatList = findViewById<RecyclerView>(R.id.rlFinishRepeatList)
        // The list is refilled in place, so the adapter, which already refers to ruleList, sees
        // the new items.
        ruleList.clear()
        for (i in 0 until list.sizeDeprecated()) {
            val item = list.get(i)
            ruleList.add(item.asMap().copy())
        }
        mAdapter.items = ruleList
        // A full refresh is needed because the whole list may have changed shape.
        mAdapter.notifyDataSetChanged()
    }

    @VMProperty(name = 0)
    fun onUIDataUpdate(data: Variant.Map) {
        // The header is touched only when the map carries a title, so partial updates leave it as
        // it is.
        if (data.has("main_title")) {
            val mainTitle = data.getString("main_title")
            val header = findViewById<HeaderView>(R.id.finishRepeatFrequencyChooseHeaderView)
            // This call wires the header's default action to the hosting activity.
            header.setDefaultAction(activity)
            header.findViewById<HeaderView>(R.id.finishRepeatFrequencyChooseHeaderView).setMiddleText(mainTitle)
        }
    }

    fun setupRecyclerView(context: Context) {
        mAdapter = RuleAdapter(ruleList)
        findViewById<RecyclerView>(R.id.rlFinishRepeatList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rlFinishRepeatList).adapter = mAdapter
    }

    private fun showTimePickerDialog(v: View, calendar: Calendar) {
        // Requires showTimePicker to have built timeBuilder first, since timeBuilder is lateinit.
        val timePickerBuilder = timeBuilder.setType(booleanArrayOf(true, true, true, false, false, false, false))
            .isDialog(true)
            .setDate(calendar)
        timePicker = timePickerBuilder.build()
        val dialog = timePicker.dialog
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            // The params are applied to the picker's container so it spans the full width and sits
            // at the bottom.
            timePicker.dialogContainerLayout.layoutParams = params
            val dialogWindow = dialog.window
            dialogWindow?.setWindowAnimations(R.style.picker_view_slide_anim)
            dialogWindow?.setGravity(Gravity.BOTTOM)
        }
        timePicker.show(v)
    }

    /**
     * The rule type is reported to the view model and EventBus as soon as the picker opens, before
     * the user confirms a value. Other type values only change selectedRuleType, and the adapter's
     * refresh then moves the check mark.
     */
    fun onRuleItemSelected(itemView: View, ruleType: Int) {
        selectedRuleType = ruleType.toLong()
        if (selectedRuleType.toInt() == 0) {
            showTimePicker(itemView)
            viewModel.handle(
                1,
                Variant.ofInt(0)
            )
            EventBus.getDefault().post(RepeatTypeEvent(0))
        } else if (selectedRuleType.toInt() == 1) {
            showRepeatNumPicker()
            viewModel.handle(
                1,
                Variant.ofInt(1)
            )
            EventBus.getDefault().post(RepeatTypeEvent(1))
        }
    }

    override val viewModelType: Int
        get() = 109

    inner class RuleAdapter(var items: ArrayList<Variant.Map>) :
        RecyclerView.Adapter<RuleAdapter.RuleViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_meeting_repeat_finish, parent, false)
            // The listener is set once per holder, and it reads the position from the tag at click
            // time. This keeps a recycled holder reporting its current row.
            itemView.setOnClickListener {
                val position = it.tag as Int
                onRuleItemSelected(itemView, items[position].getInt("rule_type"))
                // Rebinding every row moves the check icon to the newly selected rule.
                notifyDataSetChanged()
            }
            return RuleViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RuleViewHolder, position: Int) {
            // The tag is refreshed on every bind so the click listener always finds the right row.
            holder.itemView.tag = position
            holder.titleView.text = items[position].getString("rule_title")
            // Only rows whose rule_type equals the selected type show the icon.
            holder.iconView.visibility = if (items[position].getInt("rule_type") == selectedRuleType.toInt()){
                VISIBLE
            }else
                GONE
            if(items[position].has("rule_subtitle")){
                val subTitle = items[position].getString("rule_subtitle")
                holder.subtitleView.visibility = VISIBLE
                holder.subtitleView.text = subTitle
            } else {
                holder.subtitleView.visibility = GONE
                // Clearing the text keeps a recycled holder from carrying over an earlier row's
                // subtitle.
                holder.subtitleView.text = ""
            }
        }

        inner class RuleViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.tv_finish_repeat_title)
            val subtitleView: TextView = itemView.findViewById(R.id.tv_finish_repeat_subtitle)
            val iconView: ImageView = itemView.findViewById(R.id.iv_finish_repeat)
        }
    }

    companion object
}
