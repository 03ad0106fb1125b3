/*
 * Shows a pull-to-refresh, paginated explore list with a search bar, driven by a view model
 * through @VMProperty callbacks and numbered handle actions. onFinishInflate wires the
 * RecyclerView, the refresh gesture and the click handlers. The view model calls updateRefreshing
 * before a load and updateLoadResult after it, which routes each result to the empty state,
 * appendItems or replaceItems. The scroll listener's skipLoadMore flag is shared state: it is set
 * while a request is pending and cleared when a result arrives, so a stopped scroll cannot start
 * another load until then.
 */
package com.tencent.wemeet.module.calendar.view.explore

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.adapter.ChangeListener
import com.tencent.wemeet.module.calendar.view.adapter.LoadMoreAdapter
import com.tencent.wemeet.module.calendar.view.adapter.LoadMoreView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.display.toPx
import com.tencent.wemeet.uicomponent.WCATextView
import java.util.ArrayList

/*
 * 日历 [发现] 列表，用于Tab场景
 */
@WemeetModule(name = "calendar")
class CalendarExploreViewForTab : ConstraintLayout, MVVMStatefulView {

    /**
     * The getter builds a new ViewModelMetadata with id 52 on each access.
     */
    override val viewModelMetadata get() = ViewModelMetadata(52)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Each item click forwards its type value and extData, keyed in a long map, to action
        // 560066.
        adapter.setListener {
            val variant = Variant.ofLongMap(
                560071L to it.type.value,
                560072L to it.extData,
            )
            viewModel.handle(560066, variant)
        }
        // The RecyclerView is bound to this wrapper rather than to adapter, and the wrapper is
        // handed the load-more view.
        val loadMoreAdapter = LoadMoreAdapter(adapter)
        loadMoreView.getView().let {
            loadMoreAdapter.setLoadMoreView(it)
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // With no item animator, appended or replaced rows show at once instead of animating.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ExploreItemDecoration())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = loadMoreAdapter
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener)

        // A pull gesture goes through requestRefresh, which hides the empty state and blocks
        // load-more before asking the view model.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            requestRefresh()
        }

        findViewById<ConstraintLayout>(R.id.searchCl).setOnClickListener {
            viewModel.handle(
                560061
            )
        }

    }

    @VMProperty(name = 560009)
    fun updateSearchHint(searchHint: String) {
        findViewById<WCATextView>(R.id.searchTv).text = searchHint
    }

    @VMProperty(name = 560011)
    fun updateShowNavigateBackBtn(needShow: Boolean) {
        // The params are changed and then assigned back, so the layout picks up the new top
        // margin: 0 with the back button shown, or 20 converted to px without it.
        val layoutParams = findViewById<ConstraintLayout>(R.id.searchClLayout).layoutParams as LayoutParams
        if (needShow) {
            findViewById<FrameLayout>(R.id.backIcLayout).visibility = View.VISIBLE
            layoutParams.topMargin = 0
            // The listener is set again on each show and replaces the previous one.
            findViewById<FrameLayout>(R.id.backIcLayout).setOnClickListener {
                viewModel.handle(
                    560065
                )
            }
        } else {
            findViewById<FrameLayout>(R.id.backIcLayout).visibility = View.GONE
            layoutParams.topMargin = 20.toPx()
        }
        findViewById<ConstraintLayout>(R.id.searchClLayout).layoutParams = layoutParams
    }

    @VMProperty(name = 560010)
    fun updateRefreshing() {
        // Load-more is blocked until updateLoadResult delivers a result.
        scrollListener.skipLoadMore = true
        findViewById<ConstraintLayout>(R.id.emptyCl).visibility = View.GONE
        // With no rows yet, the full-screen loading animation is used instead of the header. A
        // second call while it is still visible falls through to the header refresh.
        if (adapter.itemCount == 0
            && findViewById<ConstraintLayout>(R.id.loadingCl).visibility != View.VISIBLE) {
            findViewById<ConstraintLayout>(R.id.loadingCl).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.loadingLottie).playAnimation()
            return
        }
        // 开始下拉刷新
        findViewById<ExploreRefreshHeaderView>(R.id.refreshHeader).startRefreshing()
        // 滚动到列表顶部
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
    }

    @VMProperty(name = 560014)
    fun updateLoadResult(map: Variant.Map) {
        // The loading animation is stopped for every result, whichever branch follows.
        findViewById<ConstraintLayout>(R.id.loadingCl).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.loadingLottie).cancelAnimation()
        val isSuccess = map[560045L].asBoolean()
        val hasError = map[560043L].asBoolean()
        val noMore = map[560047L].asBoolean()
        val items = map[560046L].asList()
        val itemData = ExploreItemData.parseList(items)
        // Example: success with 0 new items and an empty adapter shows emptyCl with the text under
        // 560044. Success with 3 items appends them. A non-success result replaces the list.
        when {
            isSuccess && itemData.isEmpty() && adapter.itemCount == 0 -> {
                findViewById<ConstraintLayout>(R.id.emptyCl).visibility = View.VISIBLE
                val emptyStr = map[560044L]
                findViewById<WCATextView>(R.id.emptyTv).text = emptyStr.asString()
                // The skip flag is cleared, but load-more stays disabled, so reaching the bottom
                // requests nothing.
                scrollListener.skipLoadMore = false
                loadMoreEnabled = false
                loadMoreView.hide()
                findViewById<ExploreRefreshHeaderView>(R.id.refreshHeader).finishRefreshing()
            }
            isSuccess -> {
                appendItems(itemData, hasError, noMore)
            }
            else -> {
                replaceItems(itemData, hasError, noMore)
            }
        }
        // After any branch, the empty state is hidden once the adapter has rows.
        hideEmptyWhenNotEmpty()
    }

    private fun hideEmptyWhenNotEmpty() {
        if (adapter.itemCount != 0) {
            if (findViewById<ConstraintLayout>(R.id.emptyCl).visibility == View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.emptyCl).visibility = View.GONE
            }
        }
    }

    private fun requestRefresh() {
        findViewById<ConstraintLayout>(R.id.emptyCl).visibility = View.GONE
        scrollListener.skipLoadMore = true
        viewModel.handle(
            560062
        )
    }

    private fun requestLoadMore() {
        scrollListener.skipLoadMore = true
        loadMoreView.show()
        viewModel.handle(
            560063
        )
    }

    /**
     * On error, the existing rows stay and only the header and load-more state are updated.
     */
    private fun appendItems(items: ArrayList<ExploreItemData>, hasError: Boolean, noMore: Boolean) {
        scrollListener.skipLoadMore = false
        loadMoreEnabled = !noMore
        findViewById<ExploreRefreshHeaderView>(R.id.refreshHeader).finishRefreshing()
        if (!hasError) {
            if (noMore) {
                loadMoreView.hide()
            } else {
                loadMoreView.reset()
            }
            adapter.addItems(items)
        }
    }

    /**
     * On error, the rows stay, and a change on the load-more view retries through requestLoadMore.
     */
    private fun replaceItems(items: ArrayList<ExploreItemData>, hasError: Boolean, noMore: Boolean) {
        scrollListener.skipLoadMore = false
        loadMoreEnabled = !noMore
        findViewById<ExploreRefreshHeaderView>(R.id.refreshHeader).finishRefreshing()
        if (!hasError) {
            if (noMore) {
                loadMoreView.hide()
            } else {
                loadMoreView.reset()
            }
            adapter.setItems(items)
        } else {
            loadMoreView.setChangeListener(object : ChangeListener {
                override fun onChanged() {
                    requestLoadMore()
                }
            })
        }
    }

    /**
     * The enabled flag lives on the load-more view itself, with no separate backing field.
     */
    private var loadMoreEnabled: Boolean
        get() = loadMoreView.getView().isEnabled
        set(value) {
            loadMoreView.getView().isEnabled = value
        }

    // 列表停止滚动且已到底部时触发加载更多
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        // Starts true, so no load-more fires before the first result arrives.
        var skipLoadMore = true

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only a scroll that has come to rest is checked.
            if (skipLoadMore || newState != RecyclerView.SCROLL_STATE_IDLE || !loadMoreEnabled) {
                return
            }
            val layoutManager = recyclerView.layoutManager
            // Counts come from the layout manager, so they cover the wrapper adapter's rows.
            // Example: with 10 rows and last visible position 9, a load is requested. With no
            // rows, both sides are -1 and the check passes.
            if (layoutManager is LinearLayoutManager
                && layoutManager.findLastVisibleItemPosition() >= (layoutManager.itemCount - 1)) {
                requestLoadMore()
            }
        }
    }

    /**
     * Created on first use in onFinishInflate.
     */
    private val adapter: ExploreAdapter by lazy {
        ExploreAdapter()
    }

    private val loadMoreView: LoadMoreView by lazy { ExploreLoadMoreView(context) }
}
