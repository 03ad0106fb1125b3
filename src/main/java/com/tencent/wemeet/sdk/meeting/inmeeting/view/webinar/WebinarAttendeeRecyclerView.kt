/*
 * Shows the webinar attendee list fed by a StatefulViewModel. The view model pushes the list size,
 * the load-more state and the footer text through VMProperty callbacks. The adapter turns these
 * into listSize attendee rows, plus one trailing load-more row unless the state is
 * LOAD_MORE_STATE_NOT_FINISH. Rows carry no data: each attendee row gets only its position wrapped
 * in a Variant and passes it to setUserIndex. After attachment and after every scroll, the first
 * visible position and visible count go back to the view model.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3.ListInflater
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.view.setVisible
import kotlinx.android.synthetic.main.webinar_attendee_load_more.*

@WemeetModule(name = "app")
class WebinarAttendeeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebinarAttendeeListBase(context, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {

    // State 1 hides the footer row and state 2 shows its spinner. Any other value, including the
    // initial 0, shows the footer text.
    companion object {
        private const val LOAD_MORE_STATE_NOT_FINISH = 1
        private const val LOAD_MORE_STATE_LOADING = 2
    }

    private inner class ItemViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, item: Variant) {
            // the item holds the attendee's position in the list
            (itemView as? WebinarAttendeeItemView)?.setUserIndex(item)
        }
    }

    private inner class LoadMoreViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, item: Variant) {
            // mLoadMoreText is lateinit, so onUIUpdate must have run before the footer binds.
            // Otherwise the read throws.
            val loading = loadMoreState == LOAD_MORE_STATE_LOADING
            loadMoreText.setVisible(!loading)
            loadMoreText.text = mLoadMoreText

            loadMoreLoading.setVisible(loading)
        }

        override fun onItemClick(position: Int, item: Variant) {
            getViewModel().handle(1590021)
        }
    }

    private inner class ItemAdapter : ListAdapter3<Variant>() {
        override fun getItem(position: Int): Variant {
            return getVariantItem(position)
        }

        override fun getItemCount(): Int {
            // Includes the footer row when it is present.
            return currentSize
        }

        override fun createViewHolder(inflater: ListInflater, viewType: Int): ListViewHolder<Variant> {
            return when (viewType) {
                // Only the two types returned by getItemViewType occur; any other type throws.
                0 -> ItemViewHolder(inflater.inflate(com.tencent.wemeet.sdk.R.layout.webinar_attendee_item))
                1 -> LoadMoreViewHolder(inflater.inflate(com.tencent.wemeet.sdk.R.layout.webinar_attendee_load_more))
                else -> throw IllegalArgumentException()
            }
        }

        fun getVariantItem(position: Int): Variant {
            return Variant.ofInt(position).variant
        }

        override fun getItemViewType(position: Int): Int {
            // With listSize 10, positions 0 to 9 are attendees and position 10 is the footer.
            return if (position < listSize) {
                //正常的Item
                0
            } else {
                //加载更多的Item
                1
            }
        }
    }

    private val adapter = ItemAdapter()

    override val viewModelType: Int = 199

    private var listSize = 0

    private var loadMoreState = 0

    @VMProperty(name = 1590011)
    fun onUIUpdate(info: Variant.Map) {
        mLoadMoreText = info.getString(1590014L)
    }

    @VMProperty(name = 1590010)
    fun onLoadMoreStateChange(state: Int) {
        // Comparing the counts before and after the change tells whether the footer appeared or
        // vanished. With listSize 10, a change from state 2 to 1 gives old 11 and new 10, so one
        // row is removed at position 10. If the count is unchanged, only the footer at the last
        // position is rebound, switching between text and spinner.
        val old = currentSize

        loadMoreState = state
        val new = currentSize
        if (old != new) {
            notifyItemRange(old, new)
        } else {
            adapter.notifyItemChanged(new - 1)
        }
    }

    @VMProperty(name = 1590009)
    fun onListSizeChange(newSize: Int) {
        val old = listSize
        // Only the tail changes. Going from 10 to 15 inserts 5 rows at position 10, pushing the
        // footer to position 15.
        listSize = newSize
        notifyItemRange(old, newSize)
    }

    private val currentSize: Int
        get() = listSize + (if (loadMoreState == LOAD_MORE_STATE_NOT_FINISH) 0 else 1)

    private lateinit var mLoadMoreText: String

    // Equal sizes reach the remove branch with a count of 0.
    private fun notifyItemRange(old: Int, new: Int) {
        if (old < new) {
            adapter.notifyItemRangeInserted(old, new - old)
        } else {
            adapter.notifyItemRangeRemoved(new, old - new)
        }
    }

    init {
        setAdapter(adapter)
        // Keeps up to 20 recycled attendee rows (view type 0).
        setMaxRecycledViews(0, 20)
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        reportVisibleRange()
    }

    protected override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        reportVisibleRange()
    }

    private fun reportVisibleRange() {
        // The cast requires a LinearLayoutManager. With no visible item, start is -1 and nothing
        // is reported. A first visible position of 3 and a last of 9 send start 3 and count 7.
        val layoutManager: LinearLayoutManager = layoutManager as LinearLayoutManager
        val start = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val end = last + 1
        if (start >= 0) {
            val map = Variant.newMap()
            map.set(1590025L, start)
            map.set(1590026L, (end - start).coerceAtLeast(0))
            getViewModel().handle(1590022, map)
        }
    }
}
