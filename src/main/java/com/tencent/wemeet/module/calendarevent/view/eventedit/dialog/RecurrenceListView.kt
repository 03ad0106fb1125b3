/*
 * Shows a titled vertical list of recurrence entries and sends user choices to its view model.
 * Entries arrive as a Variant.List and are copied into an ItemDataStore. The factory's lambda
 * binds each entry: it sets the text, the check mark, a background that depends on position, and a
 * click that passes the entry to the view model. A scroll listener is added only once; it tracks
 * the scroll state and, while the list settles, sends a delayed ACTION_CANCEL to the RecyclerView.
 * Closing is signalled by posting a string on the default EventBus.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit.dialog

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.widget.recycler.ItemDataStore
import com.tencent.wemeet.module.calendarevent.view.widget.recycler.ItemHolderFactory
import com.tencent.wemeet.module.calendarevent.view.widget.recycler.ItemViewHolder
import com.tencent.wemeet.module.calendarevent.view.widget.recycler.RecurrenceAdapter
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import kotlinx.android.synthetic.main.calendar_event_fragment_recurrence_list.view.*

@WemeetModule(name = "calendar_event")
class RecurrenceListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    private val itemHolderFactory: ItemHolderFactory<Variant.Map>
    private val adapter: RecurrenceAdapter
    private val dataStore: ItemDataStore<Variant.Map>
    // Starts at -1, which matches no RecyclerView scroll state, and is overwritten by every
    // onScrollStateChanged call.
    var curState: Int = -1
    // Guards addScrollListener, which is called from both init and onLoadReminderItemData, so the
    // listener is registered only once.
    private var scrollListenerAdded = false

    override val viewModelType: Int
        get() = 6

    init {
        View.inflate(context, R.layout.calendar_event_fragment_recurrence_list, this)
        adapter = RecurrenceAdapter()
        rvRecurrence.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvRecurrence.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // With no item animator, rebinding after each list replacement shows no change animations.
        rvRecurrence.itemAnimator = null
        rvRecurrence.adapter = adapter

        addScrollListener()
        itemHolderFactory = createItemHolderFactory()
        // The bind lambda reads dataStore, but it runs only when rows are bound, after this
        // assignment.
        dataStore = ItemDataStore<Variant.Map>().register(Variant.Map::class.java, itemHolderFactory)
        adapter.setDataStore(dataStore)
        recurrenceTitleView.paint.isFakeBoldText = true

    }

    private fun createItemHolderFactory(): ItemHolderFactory<Variant.Map> {
        return ItemHolderFactory(
            RecurrenceItemInflater,
            { holder: ItemViewHolder, item: Variant.Map ->
                holder.findView<TextView>(R.id.text).text = item.getString(640014L)
                // INVISIBLE rather than GONE keeps the check mark's space, so row text stays
                // aligned whether or not the row is checked.
                if (item.getBoolean(640015L))
                    holder.findView<ImageView>(R.id.ivChecked).visibility = View.VISIBLE
                else
                    holder.findView<ImageView>(R.id.ivChecked).visibility = View.INVISIBLE
                holder.itemView.setOnClickListener {
                    getViewModel().handle(640023, item)
                }
                /*修改一下样式*/
                if ((dataStore.itemCount() - 1) == 0) {
                    holder.itemView.background =
                        context.getDrawable(R.drawable.calendar_event_calendar_select_single_selector)
                } else if (holder.getItemPosition() == 0) {
                    holder.itemView.background =
                        context.getDrawable(R.drawable.calendar_event_calendar_select_up_selector)
                } else if (holder.getItemPosition() == dataStore.itemCount() - 1) {
                    holder.itemView.background =
                        context.getDrawable(R.drawable.calendar_event_calendar_select_down_selector)
                } else {
                    holder.itemView.background =
                        context.getDrawable(R.drawable.calendar_event_calendar_select_mid_selector)
                }
            }
        )
    }

    @VMProperty(name = 640009)
    fun setPageTitle(data: String) {
        recurrenceTitleView.text = data
    }

    @VMProperty(name = 640010)
    fun onLoadReminderItemData(data: Variant.List) {
        addScrollListener()
        // Clearing first makes each delivery replace the list rather than append to it.
        dataStore.clear()
        // Each element goes through copy() before it is stored.
        dataStore.addAll(data.map { it.copy() })
    }

    private fun addScrollListener() {
        if (scrollListenerAdded) return
        scrollListenerAdded = true
        rvRecurrence.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Each scroll event drops the previous pending cancel. The cancel therefore fires
                // 20 ms after the last scroll event seen while settling.
                handler.removeCallbacks(cancelTouchRunnable)
                // While the list is still settling, cancel the pending touch shortly afterwards
                if (curState == RecyclerView.SCROLL_STATE_SETTLING) {
                    handler.postDelayed(cancelTouchRunnable, 20)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                curState = newState
            }

            // A synthetic ACTION_CANCEL at (0,0) makes the RecyclerView and its children abandon
            // the touch gesture in progress.
            private val cancelTouchRunnable = Runnable {
                rvRecurrence.dispatchTouchEvent(
                    MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL,
                        0.0f, 0.0f, 0
                    )
                )
            }
        })
    }

    @VMProperty(name = 640011)
    fun closeCalendarSelect() {
        // Any EventBus subscriber to String events receives this exact text.
        org.greenrobot.eventbus.EventBus.getDefault().post("close_recurrence_select_dialog")
    }
}
