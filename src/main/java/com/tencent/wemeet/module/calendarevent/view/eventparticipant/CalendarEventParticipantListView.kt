/*
 * Shows a paged list of an event's participants and asks for more pages when the user scrolls to
 * the end or taps the reload button. The view model pushes data through the annotated property
 * methods. One sets labels and the shared status and role display texts, one sets the counters,
 * one sets the loading flags and the list footer, and one replaces the participant list. Two
 * loading flags gate the scroll listener and the reload button, and each load-more request goes to
 * the view model as a handle call. The nested adapter merges participants and an optional footer
 * into one item list, which it rebuilds on every change.
 */
package com.tencent.wemeet.module.calendarevent.view.eventparticipant

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.TextDrawable
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.ImagePlaceholder
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar
import com.tencent.wemeet.uicomponent.button.WCAButton

@WemeetModule(name = "calendar_event")
class CalendarEventParticipantListView(context: Context, attrs: AttributeSet?) : CoordinatorLayout(context, attrs),
    MVVMView<StatefulViewModel> {
    /**
     * Created once and kept for the life of the view; the property methods only replace its
     * contents.
     */
    private val adapter = ParticipantAdapter()

    /**
     * Starts true, so neither the scroll listener nor the reload button sends a request until
     * updateLoadingState first reports that loading is false.
     */
    private var loading = true
    private var hasMore = false

    /**
     * Created on first use by findViewCached; it maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Wires the back action, the layout manager, the adapter, the scroll listener and the reload
     * button, all found by id among this view's children.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)

        findViewCached<WCACollapsedAppBar>(R.id.collapsedAppBar).apply {
            setBackAction {
                this@CalendarEventParticipantListView.getActivity().finish()
            }
        }
        findViewCached<RecyclerView>(R.id.participantRv).apply {
            layoutManager = LinearLayoutManager(this@CalendarEventParticipantListView.context)
        }
        findViewCached<RecyclerView>(R.id.participantRv).apply {
            adapter = this@CalendarEventParticipantListView.adapter
        }
        findViewCached<RecyclerView>(R.id.participantRv).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Records that onScrolled fired since the last idle state, so the idle check does
                // not repeat work onScrolled already did.
                private var scrolled = false

                // Counts the items after the last visible one: with 20 items and index 18 last
                // visible, 20 - 1 - 18 = 1. With another layout manager it returns -1, which meets
                // neither trigger. With no visible item, NO_POSITION (-1) gives the full count, so
                // an empty list gives 0.
                private fun remainingItems(view: RecyclerView): Int {
                    val layoutManager = view.layoutManager
                    val llm = if (layoutManager is LinearLayoutManager) layoutManager else null
                    return llm?.let {
                        val lastVisible = it.findLastVisibleItemPosition()
                        val total = it.itemCount
                        total - 1 - lastVisible
                    } ?: -1
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrolled = true
                    if (!loading && hasMore) {
                        val remainingItems = remainingItems(recyclerView)
                        // The threshold of 1 starts the request one item early: with 20 items, it
                        // fires once index 18 is visible.
                        if (remainingItems <= 1) {
                            // 到达列表尾部，触发加载更多请求
                            dispatchLoadMore()
                        }
                    }
                }

                // Covers gestures that reach idle without any onScrolled call. If onScrolled did
                // fire, only the flag is reset. Otherwise a request is sent only when the very
                // last item is visible. The flag is reset only while not loading and more pages
                // remain.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (!loading && hasMore) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (scrolled) {
                                scrolled = false
                                return
                            }
                            val remainingItems = remainingItems(recyclerView)
                            if (remainingItems == 0) {
                                // 到达列表尾部，触发加载更多请求
                                dispatchLoadMore()
                            }
                        }
                    }
                }
            })
        }
        // Unlike the scroll triggers, this ignores hasMore and checks only that no load is
        // running.
        findViewCached<WCAButton>(R.id.reloadBtn).apply {
            setOnClickListener {
                if (!loading) {
                    dispatchLoadMore()
                }
            }
        }
    }

    /**
     * Besides setting the labels, it writes the same texts into the status names that every row
     * reads when bound. The unknown and invited states both take the untreated label. Rows already
     * bound are not refreshed here.
     */
    @VMProperty(name = 1020010)
    fun initUIData(uiData: Variant.Map) {
        findViewCached<WCACollapsedAppBar>(R.id.collapsedAppBar).apply {
            setTitle(uiData.getString(1020022L))
        }
        var status = uiData.getString(1020028L)
        ResponseStatus.UnknownState.statusName = status
        ResponseStatus.INVITED.statusName = status
        findViewCached<WCATextView>(R.id.label_untreated).apply {
            text = status
        }
        status = uiData.getString(1020025L)
        ResponseStatus.Accept.statusName = status
        findViewCached<WCATextView>(R.id.label_received).apply {
            text = status
        }
        status = uiData.getString(1020026L)
        ResponseStatus.Reject.statusName = status
        findViewCached<WCATextView>(R.id.label_rejected).apply {
            text = status
        }
        status = uiData.getString(1020027L)
        ResponseStatus.Tentative.statusName = status
        findViewCached<WCATextView>(R.id.label_tentative).apply {
            text = status
        }
        // Shown in place of the response status on the creator's row.
        ParticipantRole.Creator.nameTips =
            uiData.getString(1020030L)
        findViewCached<TextView>(R.id.errorTipsTv).apply {
            text = uiData.getString(1020031L)
        }
        findViewCached<WCAButton>(R.id.reloadBtn).apply {
            text = uiData.getString(1020032L)
        }
    }

    /**
     * Each counter takes the string value of its own key; the total uses a separate key.
     */
    @VMProperty(name = 1020012)
    fun acceptState(state: Variant.Map) {
        findViewCached<WCATextView>(R.id.text_received).apply {
            text = state[1020044L].asString()
        }
        findViewCached<WCATextView>(R.id.text_rejected).apply {
            text = state[1020045L].asString()
        }
        findViewCached<WCATextView>(R.id.text_untreated).apply {
            text = state[1020046L].asString()
        }
        findViewCached<WCATextView>(R.id.text_tentative).apply {
            text = state[1020047L].asString()
        }
        findViewCached<WCATextView>(R.id.text_total).apply {
            text = state[1020043L].asString()
        }
    }

    /**
     * Stores the flags that gate load-more requests, then picks the footer. Loading shows Loading.
     * Not loading with more pages shows no footer row (None). Not loading with no more pages shows
     * End.
     */
    @VMProperty(name = 1020011)
    fun updateLoadingState(state: Variant.Map) {
        val loading = state.getBoolean(1020036L)
        val hasMore = state.getBoolean(1020037L)
        val loadFailed = state.getBoolean(1020038L)

        this.loading = loading
        this.hasMore = hasMore

        // updateParticipantList also sets this visibility, so whichever of the two runs last
        // decides what is shown.
        setErrorTipsVisibility(loadFailed)
        if (this.loading) {
            adapter.footerStatus = FooterStatus.Loading
        } else {
            adapter.footerStatus = if (this.hasMore) FooterStatus.None else FooterStatus.End
        }
    }

    @VMProperty(name = 1020009)
    fun updateParticipantList(dataList: Variant.List) {
        // An empty list shows the error layout in place of the content.
        setErrorTipsVisibility(dataList.isEmpty())
        // Role and status are converted from their integer values. Assigning the list rebuilds the
        // adapter's items and refreshes every row.
        adapter.participants = dataList.map { item ->
            item.let { map ->
                val name =
                    map.getString(1020015L)
                val avatarUrl =
                    map.getString(1020016L)
                val role = ParticipantRole.fromValue(
                    map.getInt(1020018L)
                )
                val respStatus = ResponseStatus.fromValue(
                    map.getInt(1020017L)
                )
                EventParticipant(name, avatarUrl, role, respStatus)
            }
        }
    }

    /**
     * The error layout and the content layout are always set to opposite visibilities.
     */
    private fun setErrorTipsVisibility(visibility: Boolean) {
        findViewCached<LinearLayout>(R.id.layoutError).visibility = if (visibility) VISIBLE else GONE
        findViewCached<LinearLayout>(R.id.layoutContent).visibility = if (visibility) GONE else VISIBLE
    }

    /**
     * The loading flag changes only when updateLoadingState runs, so callers check it before
     * calling this.
     */
    private fun dispatchLoadMore() {
        getViewModel().handle(1020054)
    }

    override val viewModelType: Int get() = 12

    /**
     * The first lookup of an id calls findViewById and stores the result. A null result is stored
     * too, but it is looked up again next time because the check is for null. The cast is
     * unchecked, so a wrong type only fails where the caller uses the view.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<T>(id)
            viewCache!![id] = view
        }
        return view as T
    }


    class ParticipantAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        companion object

        /**
         * Every assignment rebuilds the whole item list.
         */
        var participants: List<EventParticipant> = emptyList()
            set(value) {
                field = value
                rebuildItems()
            }

        /**
         * Every assignment rebuilds the items, even when the value is unchanged.
         */
        var footerStatus: FooterStatus = FooterStatus.None
            set(value) {
                field = value
                rebuildItems()
            }

        /**
         * Holds the participants in order, followed by at most one footer entry.
         */
        private val items = mutableListOf<Any>() // 包含EventParticipant和FooterStatus

        /**
         * For example, 3 participants with Loading give 4 items, with the footer at index 3; with
         * None they give 3 items. notifyDataSetChanged then rebinds every row.
         */
        private fun rebuildItems() {
            items.clear()
            items.addAll(participants)
            if (footerStatus != FooterStatus.None) {
                items.add(footerStatus)
            }
            notifyDataSetChanged()
        }

        /**
         * Type 1 is a participant and type 2 is the footer; onCreateViewHolder treats any type
         * other than 1 as the footer.
         */
        override fun getItemViewType(position: Int): Int {
            return if (items[position] is EventParticipant) 1 else 2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                1 -> ParticipantViewHolder(
                    inflater.inflate(R.layout.calendar_event_participant_item_view, parent, false)
                )

                else -> FooterViewHolder(
                    inflater.inflate(R.layout.calendar_event_load_more_view, parent, false)
                )
            }
        }

        /**
         * Uses the same type test as onCreateViewHolder, so the holder casts match the layouts
         * inflated there.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                1 -> (holder as ParticipantViewHolder).bindParticipant(items[position] as EventParticipant)
                else -> (holder as FooterViewHolder).bindFooter(items[position] as FooterStatus)
            }
        }

        override fun getItemCount() = items.size
    }

    class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * For the creator, it shows the role icon and the creator tip in place of the response
         * status name. The text color and style still come from the response status.
         */
        fun bindParticipant(data: EventParticipant) {
            with(itemView) {
                findViewById<WCATextView>(R.id.nicknameTv).text = data.name
                findViewById<ImageView>(R.id.ivRole).visibility =
                    if (data.role == ParticipantRole.Creator) View.VISIBLE else View.GONE
                findViewById<WCATextView>(R.id.statusTv).apply {
                    text = if (data.role == ParticipantRole.Creator) data.role.nameTips else data.respStatus.statusName
                    setTextColor(data.respStatus.color)
                    setTypeface(typeface, data.respStatus.textStyle)
                }
                // With no URL, it draws the first character of the name. If the name is empty,
                // firstOrNull gives null and the default avatar icon is used.
                if (data.avatarUrl.isEmpty()) {
                    findViewById<ImageView>(R.id.avatarIv).setImageDrawable(
                        TextDrawable.newBuilder().buildWithFallback(
                            data.name.firstOrNull()?.toString(),
                            R.drawable.wca_icon_touxiang
                        )
                    )
                } else {
                    // The placeholder shows the default avatar icon on the avatar view while the
                    // image loader fetches the URL.
                    DelegatingImageLoader.engine.loadImage(
                        context,
                        data.avatarUrl,
                        ImagePlaceholder(
                            findViewById<ImageView>(R.id.avatarIv),
                            R.drawable.wca_icon_touxiang
                        ),
                        true
                    )
                }
            }
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Loading sets the animation drawable and starts it when it is an AnimationDrawable. Any
         * other status shows the end icon. None never reaches here, because rebuildItems adds no
         * footer for it.
         */
        fun bindFooter(status: FooterStatus) =
            when (status) {
                FooterStatus.Loading -> {
                    itemView.findViewById<ImageView>(R.id.loadMoreIv)
                        .setImageResource(R.drawable.calendar_event_loading_more_animation)
                    (itemView.findViewById<ImageView>(R.id.loadMoreIv).drawable as? AnimationDrawable)?.start()
                }

                else -> {
                    itemView.findViewById<ImageView>(R.id.loadMoreIv).setImageResource(R.drawable.icon_load_more_end)
                }
            }
    }

    /**
     * None means no footer row, Loading shows the animation, and End marks the last page.
     */
    enum class FooterStatus {
        None, Loading, End
    }
}
