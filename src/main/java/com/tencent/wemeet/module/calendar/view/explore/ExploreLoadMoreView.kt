/*
 * Builds the footer at the end of the explore list, with loading, no-more and error areas inside
 * one inflated layout. Each state method makes at most one area visible and hides the others. The
 * loading animation plays in show and is cancelled in every other state, so it runs only while
 * loading is visible.
 */
package com.tencent.wemeet.module.calendar.view.explore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.adapter.ChangeListener
import com.tencent.wemeet.module.calendar.view.adapter.LoadMoreView

class ExploreLoadMoreView(val context: Context) : LoadMoreView {
    /**
     * Inflated on first use with no parent, so the root's layout attributes from XML are dropped;
     * the child views below are found in it lazily.
     */
    private val loadMoreView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.calendar_explore_view_list_load_more, null, false)
    }
    private val loadingView: View by lazy { loadMoreView.findViewById(R.id.loadingCl) }
    private val loadingLottie: LottieAnimationView by lazy {
        loadMoreView.findViewById(R.id.loadingLottie)
    }
    private val noMoreView: View by lazy { loadMoreView.findViewById(R.id.noMoreCl) }
    private val errorView: View by lazy { loadMoreView.findViewById(R.id.errorCl) }

    override fun getView(): View = loadMoreView

    override fun show() {
        loadingView.visibility = View.VISIBLE
        loadingLottie.playAnimation()
        noMoreView.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    override fun hide() {
        // INVISIBLE keeps the loading area's space, unlike reset, which removes the area and shows
        // the no-more text.
        loadingView.visibility = View.INVISIBLE
        loadingLottie.cancelAnimation()
        noMoreView.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    override fun reset() {
        loadingView.visibility = View.GONE
        loadingLottie.cancelAnimation()
        noMoreView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    /**
     * Besides wiring the listener to taps on the error area, this switches the footer into its
     * error state.
     */
    override fun setChangeListener(loadMoreListener: ChangeListener) {
        loadingView.visibility = View.GONE
        loadingLottie.cancelAnimation()
        noMoreView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.setOnClickListener(LoadMoreClickListener(loadMoreListener))
    }

    fun setNoMoreText(text: String) {
        // Looks the text view up inside the no-more area on each call; calling it before any state
        // method also triggers inflation.
        noMoreView.findViewById<TextView>(R.id.noMoreTv).text = text
    }

    private class LoadMoreClickListener(private val loadMoreListener: ChangeListener) : View.OnClickListener {
        override fun onClick(v: View) {
            loadMoreListener.onChanged()
        }
    }
}
