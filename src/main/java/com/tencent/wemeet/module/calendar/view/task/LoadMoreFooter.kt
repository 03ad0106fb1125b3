/*
 * Provides a list footer that switches among a loading state with a playing animation, a
 * no-more-items state, a tappable error state and a state with nothing shown. Each state method
 * sets the visibility of all three sub-layouts and starts or stops the animation, so any call
 * fully replaces the previous state. Child views are found once, lazily, inside one inflated
 * layout, and the three text setters change the label inside the matching state layout.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.adapter.ChangeListener
import com.tencent.wemeet.module.calendar.view.adapter.LoadMoreView

class LoadMoreFooter(val context: Context) : LoadMoreView {
    /**
     * Inflated on first use without a parent view, so getView and every other lazy view share this
     * single instance.
     */
    private val rootView : View by lazy {
        LayoutInflater.from(context).inflate(R.layout.calendar_task_listview_load_more, null, false)
    }
    private val loadingLayout:View by lazy {
        rootView.findViewById(R.id.loadingCl)
    }
    private val loadingAnimation:LottieAnimationView by lazy {
        rootView.findViewById(R.id.loadingLottie)
    }
    private val noMoreLayout : View by lazy {
        rootView.findViewById(R.id.noMoreCl)
    }
    private val errorLayout : View by lazy {
        rootView.findViewById(R.id.errorCl)
    }

    override fun getView() = rootView

    /**
     * Enters the error state and wires a tap on the error layout to the listener's onChanged.
     */
    override fun setChangeListener(loadMoreListener: ChangeListener) {
        loadingLayout.visibility = View.GONE
        loadingAnimation.cancelAnimation()
        noMoreLayout.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        errorLayout.setOnClickListener(LoadMoreClickListener(loadMoreListener))

    }

    override fun show() {
        loadingLayout.visibility = View.VISIBLE
        loadingAnimation.playAnimation()
        noMoreLayout.visibility = View.GONE
        errorLayout.visibility = View.GONE
    }

    override fun hide() {
        loadingLayout.visibility = View.GONE
        loadingAnimation.cancelAnimation()
        noMoreLayout.visibility =  View.GONE
        errorLayout.visibility = View.GONE
    }

    override fun reset() {
        loadingLayout.visibility = View.GONE
        loadingAnimation.cancelAnimation()
        noMoreLayout.visibility = View.VISIBLE
        errorLayout.visibility = View.GONE
    }
    fun setLoadingText(text:String){
        loadingLayout.findViewById<TextView>(R.id.loadingTv).text = text
    }
    fun setErrorText(text:String){
        errorLayout.findViewById<TextView>(R.id.errorTv).text = text
    }
    fun setNoMoreText(text:String){
        noMoreLayout.findViewById<TextView>(R.id.noMoreTv).text = text
    }
}
