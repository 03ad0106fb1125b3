/*
 * A search overlay that sends typed text to its view model and shows the results the view model
 * sends back. Each edit either calls requestSearch, which hides the mask, shows a loading
 * animation if the list is empty and passes the keyword on, or calls showMask when the field is
 * cleared. Results come back through updateSearchResult, which stops the loading animation and
 * shows either the empty panel or the list. The keyboard is hidden on touches, list drags, item
 * taps and detach, and shown shortly after attach. Tapping the clear icon or the mask finishes the
 * host, so the context must be an Activity.
 */
package com.tencent.wemeet.module.calendar.view.explore.search

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.adapter.LoadMoreAdapter
import com.tencent.wemeet.module.calendar.view.explore.ExploreAdapter
import com.tencent.wemeet.module.calendar.view.explore.ExploreItemData
import com.tencent.wemeet.module.calendar.view.explore.ExploreItemDecoration
import com.tencent.wemeet.module.calendar.view.explore.ExploreLoadMoreView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.uicomponent.setFontWeight
import kotlinx.android.synthetic.main.calendar_explore_search_view.view.*

@WemeetModule(name = "calendar")
class CalendarExploreSearchView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    MVVMStatefulView {
    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(55)
    }

    // Longer input is cut back before any search: pasting 25 characters keeps the first 20 and
    // puts the cursor after them.
    private val maxQueryLength = 20

    // Built on first use in onFinishInflate and then wrapped in a LoadMoreAdapter, so the
    // RecyclerView's adapter is the wrapper, not this one.
    private val mAdapter by lazy {
        ExploreAdapter()
    }

    // The synthetic view references only resolve after inflation, so all listeners are wired here.
    override fun onFinishInflate() {
        super.onFinishInflate()
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A non-empty field searches and shows the text at weight 600. An empty field resets
            // to the mask and drops back to weight 400.
            override fun afterTextChanged(s: Editable?) {
                val keyword = searchEt.text.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    if (keyword.length > maxQueryLength) {
                        // setText re-enters this watcher, which searches with the truncated text
                        searchEt.setText(keyword.subSequence(0, maxQueryLength))
                        // The early return stops this outer call from searching with the overlong
                        // text.
                        searchEt.setSelection(maxQueryLength)
                        return
                    }
                    requestSearch(keyword)
                    searchEt.setFontWeight(600)
                } else {
                    showMask()
                    searchEt.setFontWeight(400)
                }
            }
        })

        clearIc.setOnClickListener {
            hideKeyboard()
            (context as Activity).finish()
        }

        maskCl.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard()
                (context as Activity).finish()
            }
            // Returning false leaves the touch unconsumed, so the view's own touch handling still
            // runs.
            return@setOnTouchListener false
        }
        // Touches inside the results only dismiss the keyboard and never close the screen.
        contentCl.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard()
            }
            return@setOnTouchListener false
        }

        mAdapter.setListener {
            hideKeyboard()
            // The tapped item's type value and extData are forwarded to the view model.
            getViewModel().handle(560068, Variant.ofLongMap(560080L to it.type.value, 560081L to it.extData))
        }
        val loadMoreAdapter = LoadMoreAdapter(mAdapter)
        val loadMoreView = ExploreLoadMoreView(context).apply {
            reset()
            // The text is set before getView, so the footer is built with the search-specific
            // wording.
            setNoMoreText(context.getString(R.string.explore_load_more_no_more_for_search))
        }.getView()
        loadMoreAdapter.setLoadMoreView(loadMoreView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With no item animator, list changes from setItems and clearItems appear without
        // animation.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(ExploreItemDecoration())
        recyclerView.adapter = loadMoreAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting a drag hides the keyboard so it does not cover the list while
                    // scrolling.
                    hideKeyboard()
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Focus and keyboard are requested 100 ms after attach rather than at once.
        postDelayed({ focusAndShowKeyboard() }, 100)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideKeyboard()
    }

    @VMProperty(name = 560009)
    fun updateSearchHint(searchHint: String) {
        searchEt.hint = searchHint
    }

    @VMProperty(name = 560015)
    fun updateSearchResult(map: Variant.Map) {
        val total = map[560053L].asInt()
        val items = map[560054L].asList()
        val itemsData = ExploreItemData.parseList(items)
        loadingCl.visibility = View.GONE
        loadingLottie.cancelAnimation()
        // A first page and a further page are shown alike: an empty one shows the empty state.
        if (itemsData.isEmpty()) {
            emptyCl.visibility = View.VISIBLE
            dataCl.visibility = View.GONE
            mAdapter.clearItems()
        } else {
            emptyCl.visibility = View.GONE
            dataCl.visibility = View.VISIBLE
            mAdapter.setItems(itemsData)
        }
    }

    private fun requestSearch(keyword: String) {
        maskCl.visibility = View.GONE
        contentCl.visibility = View.VISIBLE
        emptyCl.visibility = View.GONE
        // Loading only appears when nothing is listed. For example, typing "ab" after "a" returned
        // items keeps the old items on screen instead of showing the animation again.
        if (mAdapter.itemCount == 0 && loadingCl.visibility != View.VISIBLE) {
            loadingCl.visibility = View.VISIBLE
            loadingLottie.playAnimation()
        }
        getViewModel().handle(560067, Variant.ofLongMap(560076L to keyword))
    }

    private fun showMask() {
        // The view model is notified first, then every panel is reset and the list emptied.
        getViewModel().handle(560064)
        maskCl.visibility = View.VISIBLE
        contentCl.visibility = View.GONE
        mAdapter.clearItems()
        dataCl.visibility = View.GONE
        emptyCl.visibility = View.GONE
        loadingCl.visibility = View.GONE
        loadingLottie.cancelAnimation()
    }

    private fun focusAndShowKeyboard() {
        searchEt.requestFocus()
        KeyboardHelper.showKeyboard(searchEt)
        // A second request is posted to run after the current message, on top of the immediate
        // one.
        searchEt.post {
            KeyboardHelper.showKeyboard(searchEt)
        }
    }

    private fun hideKeyboard() {
        // Focus is cleared before hiding, so the field no longer holds the cursor once the
        // keyboard is gone.
        searchEt.clearFocus()
        KeyboardHelper.hideKeyboard(searchEt)
    }
}
