package com.tencent.wemeet.sdk.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps the POI list adapter with the states of a paged search: a full-list loading or empty view
 * in place of the items, and after the items a loading-more or no-more footer. Scrolling near the
 * end asks for the next page (setOnLoadMoreListener) until a page reports that no more follow.
 */
class ListState(
    private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Binds the end view (the no-more footer) when it is shown.
     */
    interface PoiBindListener {
        fun bind(item: View)
    }

    /**
     * One of the state views; it inflates its own layout.
     */
    abstract class StateView(@LayoutRes private val layoutId: Int) {
        fun createView(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    private enum class State { CONTENT, LOADING, EMPTY }

    private enum class Footer { NONE, LOADING_MORE, NO_MORE }

    private var state = State.CONTENT
    private var footer = Footer.NONE
    private var stateViews: Array<StateView>? = null
    private var bindListener: PoiBindListener? = null
    private val scrollListener = EndlessScrollListener()

    init {
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                notifyDataSetChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyDataSetChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyDataSetChanged()
            }
        })
    }

    fun innerAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> = inner

    /**
     * Items come first, with nothing above them, so a position in the inner list is also the
     * position here.
     */
    fun toAdapterPosition(position: Int): Int = position

    fun setOnLoadMoreListener(listener: EndlessScrollListener.OnLoadMoreListener) {
        scrollListener.setOnLoadMoreListener(listener)
    }

    fun setBindListener(listener: PoiBindListener) {
        bindListener = listener
    }

    /**
     * The views of the four states, in this order: loading, empty, loading more, no more.
     */
    fun setStateViews(loading: StateView, empty: StateView, loadingMore: StateView, noMore: StateView) {
        stateViews = arrayOf(loading, empty, loadingMore, noMore)
        notifyDataSetChanged()
    }

    /** A new search runs: the list shows the loading view alone. */
    fun showLoading() {
        state = State.LOADING
        footer = Footer.NONE
        scrollListener.setLoadingDisabled(true)
        notifyDataSetChanged()
    }

    /**
     * The first page came in: the empty view when it holds nothing, otherwise the items, followed
     * by the no-more footer when no page follows.
     */
    fun onLoadingComplete(hasMore: Boolean, hasData: Boolean) {
        state = if (hasData) State.CONTENT else State.EMPTY
        footer = if (hasData && !hasMore) Footer.NO_MORE else Footer.NONE
        scrollListener.reset().setLoadingDisabled(!hasData || !hasMore)
        notifyDataSetChanged()
    }

    fun showLoadingMore() {
        state = State.CONTENT
        footer = Footer.LOADING_MORE
        notifyDataSetChanged()
    }

    fun onLoadingMoreComplete(hasMore: Boolean) {
        footer = if (hasMore) Footer.NONE else Footer.NO_MORE
        // The pending request is answered, so scrolling may ask for the next page again.
        scrollListener.reset().setLoadingDisabled(!hasMore)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        scrollListener.attachTo(recyclerView)
        inner.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(scrollListener)
        inner.onDetachedFromRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int = when (state) {
        State.LOADING, State.EMPTY -> if (stateViews == null) 0 else 1
        State.CONTENT -> inner.itemCount + if (footer == Footer.NONE || stateViews == null) 0 else 1
    }

    override fun getItemViewType(position: Int): Int = when (state) {
        State.LOADING -> TYPE_LOADING
        State.EMPTY -> TYPE_EMPTY
        State.CONTENT -> if (position < inner.itemCount) {
            inner.getItemViewType(position)
        } else if (footer == Footer.LOADING_MORE) {
            TYPE_LOADING_MORE
        } else {
            TYPE_NO_MORE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val views = stateViews
        val index = STATE_TYPES.indexOf(viewType)
        if (index < 0 || views == null) {
            return inner.onCreateViewHolder(parent, viewType)
        }
        return object : RecyclerView.ViewHolder(views[index].createView(parent)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_NO_MORE -> bindListener?.bind(holder.itemView)
            TYPE_LOADING, TYPE_EMPTY, TYPE_LOADING_MORE -> Unit
            else -> inner.onBindViewHolder(holder, position)
        }
    }

    companion object {
        private const val TYPE_LOADING = -1001
        private const val TYPE_EMPTY = -1002
        private const val TYPE_LOADING_MORE = -1003
        private const val TYPE_NO_MORE = -1004
        private val STATE_TYPES = intArrayOf(TYPE_LOADING, TYPE_EMPTY, TYPE_LOADING_MORE, TYPE_NO_MORE)
    }
}
