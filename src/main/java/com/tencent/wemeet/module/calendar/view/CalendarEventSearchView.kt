package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.adapter.LoadMoreAdapter
import com.tencent.wemeet.module.calendar.view.task.LoadMoreFooter
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.log.LogHelper

/**
 * 会议搜索
 */
@WemeetModule(name = "calendar")
class CalendarEventSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Gates both text-driven searches and back-press handling; only setSearchEnable changes it,
     * and it starts false, so typing does nothing until the view model enables search.
     */
    private var searchEnabled = false
    /**
     * The one backing list shared by the ListAdapter2 and the SearchResultDecoration;
     * handleSearchResult clears and refills it in place so both always see the same rows.
     */
    private val searchResults = mutableListOf<CalendarEventView.EventItem>()

    init {
        LayoutInflater.from(context).inflate(R.layout.calendar_event_search_view, this, true)
    }

    /**
     * Each holder created here routes its clicks to the view model with the row position: an item
     * tap sends 510034 under key 510042, and a join tap sends 510035 under key 510046, both after
     * hiding the keyboard.
     */
    private val adapter = LoadMoreAdapter(
        ListAdapter2(
            { CalendarEventView.EventViewHolder(it).apply {
                setOnItemClickListener { position ->
                    hideKeyboard()
                    getViewModel().handle(510034, Variant.ofLongMap(510042L to position))
                }
                onJoinMeetingClick = { position ->
                    hideKeyboard()
                    getViewModel().handle(510035, Variant.ofLongMap(510046L to position))
                }
            } }, R.layout.calendar_event_view, searchResults
        ))

    private val loadMoreFooter = LoadMoreFooter(context)

    /**
     * Has no field of its own; the flag lives in the footer view's enabled state, written from
     * hasNext in handleSearchResult and read by the scroll listener.
     */
    private var loadMoreEnabled: Boolean
        get() = loadMoreFooter.getView().isEnabled
        set(value) { loadMoreFooter.getView().isEnabled = value }

    /**
     * Requests the next page when scrolling settles with the last row visible, for example
     * lastVisible 19 with itemCount 20 fires while 17 does not. scrollLocked starts true so
     * nothing loads before the first result, is set again by triggerLoadMore so one settle sends
     * one request, and is cleared when the next result arrives.
     */
    private val loadMoreScrollListener = object : RecyclerView.OnScrollListener() {
        private var scrollLocked = true
        fun setScrollLocked(locked: Boolean) { scrollLocked = locked }
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (!scrollLocked && newState == RecyclerView.SCROLL_STATE_IDLE && loadMoreEnabled) {
                val lm = recyclerView.layoutManager
                // Only a LinearLayoutManager is checked; with any other manager load-more never
                // fires.
                when (lm) {
                    is LinearLayoutManager -> {
                        val lastVisible = lm.findLastVisibleItemPosition()
                        val itemCount = lm.itemCount
                        // With no items, lastVisible is NO_POSITION (-1) and itemCount - 1 is also
                        // -1, so this check passes.
                        if (lastVisible >= itemCount - 1) { triggerLoadMore() }
                    }
                }
            }
        }
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()

        // Hands the footer view to the wrapping adapter as its load-more row, so that row's
        // enabled state doubles as the hasNext flag.
        adapter.setLoadMoreView(loadMoreFooter.getView())

        findViewById<RecyclerView>(R.id.searchResultRv).apply {
            this.adapter = this@CalendarEventSearchView.adapter

            // 关闭 item 添加时的动画
            itemAnimator?.addDuration = 0L

            overScrollMode = OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(this@CalendarEventSearchView.context)
            addItemDecoration(SearchResultDecoration(
                this@CalendarEventSearchView.context, searchResults, true)
            )

            // Without this listener nothing calls triggerLoadMore, so further pages would never be
            // requested.
            addOnScrollListener(loadMoreScrollListener)
        }

        findViewById<TextView>(R.id.searchCancelTv).setOnClickListener {
            dispatchCancel()
        }

        findViewById<ResetableEditText>(R.id.calendarEventSearchEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit sends a search with the whole current text. setSearchEnable stores false
            // before calling setText(null), so clearing the field on close does not fire a search.
            override fun afterTextChanged(s: Editable?) {
                if (searchEnabled) {
                    performSearch(s?.toString() ?: "")
                }
            }

        })

    }

    /**
     * @return 返回事件是否已被消耗
     * */
    fun handleBackPress(): Boolean {
        // The press is consumed only while search is active, and it sends the cancel command
        // rather than hiding the view itself; hiding happens only through setSearchEnable.
        return if (searchEnabled) {
            dispatchCancel()
            true
        } else {
            false
        }
    }

    @VMProperty(name = 510009)
    fun setHintTips(hintTips: String) {
        findViewById<ResetableEditText>(R.id.calendarEventSearchEt).hint = hintTips
    }

    @VMProperty(name = 510012)
    fun setEmptyTips(tips: String) {
        findViewById<TextView>(R.id.searchEmptyTipsTv).text = tips
    }

    @VMProperty(name = 510010)
    fun setSearchEnable(enable: Boolean) {
        // The flag is set before the text is cleared below, which keeps that clear from reaching
        // performSearch.
        searchEnabled = enable
        if (enable) {
            visibility = View.VISIBLE
            KeyboardHelper.showKeyboard(findViewById<ResetableEditText>(R.id.calendarEventSearchEt))
        } else {
            findViewById<ResetableEditText>(R.id.calendarEventSearchEt).setText(null)
            hideKeyboard()
            visibility = View.GONE
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }

    @VMProperty(name = 510011)
    fun updateSearchResult(value: Variant.Map) {
        // Unpacks the map in order: state, hasNext, scrollToTop and the row list.
        handleSearchResult(
            value[510016L].asInt(),
            value[510017L].asBoolean(),
            value[510019L].asBoolean(),
            value[510020L].asList()
        )
    }

    private fun handleSearchResult(
        state: Int,
        hasNext: Boolean,
        scrollToTop: Boolean,
        list: List<Variant>
    ) {
        // Resets the overlay, empty tip and list to hidden before the state picks what to show, so
        // nothing from the previous result lingers.
        loadMoreScrollListener.setScrollLocked(false)
        loadMoreEnabled = hasNext
        findViewById<View>(R.id.searchResultBgView).setOnClickListener(null)
        findViewById<View>(R.id.searchResultBgView).setBackgroundColor(Color.WHITE)
        findViewById<TextView>(R.id.searchEmptyTipsTv).visibility = View.GONE
        findViewById<RecyclerView>(R.id.searchResultRv).visibility = View.GONE
        // State 0 shows no list, only a translucent black overlay whose tap cancels the search;
        // any other state shows the result list.
        if (state == 0) {
            findViewById<View>(R.id.searchResultBgView).setBackgroundColor(Color.parseColor("#94000000"))
            findViewById<View>(R.id.searchResultBgView).setOnClickListener {
                dispatchCancel()
            }
        } else {
            LogHelper.debug("hasNext: $hasNext size ${list.size} scrollToTop: $scrollToTop",
                "CalendarEventSearchView.kt", "handleSearchResult", 178)
            findViewById<RecyclerView>(R.id.searchResultRv).visibility = View.VISIBLE
            searchResults.clear()
            // Rows flagged isYearMonthText open a section, and every row copies the latest
            // header's mainTitle and isThisMonth. For [header A, e1, e2, header B, e3], e1 and e2
            // get A and e3 gets B; rows before the first header get an empty text and false.
            var tmpText = ""
            var isThismonth = false
            for (variant in list) {
                val item = CalendarEventView.EventItem(variant.asMap())
                if (item.isYearMonthText) {
                    tmpText = item.mainTitle
                    isThismonth = item.isThisMonth
                }
                item.isThisMonth = isThismonth
                item.yearMonthText = tmpText
                searchResults.add(item)
            }
            // A full refresh is used because the list was rebuilt as a whole.
            adapter.notifyDataSetChanged()
            if (scrollToTop) {
                findViewById<RecyclerView>(R.id.searchResultRv).layoutManager?.scrollToPosition(0)
            }
            // The empty tip appears only for a non-zero state with no rows.
            if (searchResults.isEmpty()) {
                findViewById<TextView>(R.id.searchEmptyTipsTv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Typing and load-more send the same command with only the keyword; no page value is passed
     * from here.
     */
    fun performSearch(keyword: String = "") {
        getViewModel().handle(510033, Variant.ofLongMap(510038L to keyword))
    }

    /**
     * Focus is cleared before the keyboard is hidden, so the field does not keep focus with the
     * keyboard down.
     */
    private fun hideKeyboard() {
        findViewById<ResetableEditText>(R.id.calendarEventSearchEt).clearFocus()
        KeyboardHelper.hideKeyboard(findViewById<ResetableEditText>(R.id.calendarEventSearchEt))
    }

    private fun dispatchCancel() {
        getViewModel().handle(510032)
    }

    private fun triggerLoadMore() {
        // Locks first so idle events that arrive before the next result cannot send duplicate
        // requests.
        loadMoreScrollListener.setScrollLocked(true)
        val keyword = findViewById<ResetableEditText>(R.id.calendarEventSearchEt).text?.toString() ?: ""
        performSearch(keyword)
    }

    @VMProperty(name = 510013)
    fun onLaunchMeetingApp(data: Variant.Map) {
        // Tries the URI under 510025 first, and if starting that activity throws, opens the URI
        // under 510024; an exception from that second attempt is not caught here.
        try {
            Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(510025L)))
                .apply { getActivity().startActivity(this) }
        } catch (e: Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(510024L)))
                .apply { getActivity().startActivity(this) }
        }
    }

    override val viewModelType: Int
        get() = 7

    companion object
}
