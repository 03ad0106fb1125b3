/*
 * Renders a hands-up list page for view model type 180 and relays user actions back to it.
 * VMProperty callbacks receive Variant maps keyed by numeric ids and update the hands-down button,
 * title, list, load-more footer and empty placeholder. Once onViewTreeInflated has registered this
 * view, inMeetingTab reports load-more and visibility events through the HandupMemberCallback
 * overrides, which become view model actions. Requests to hide the page go to a HandupPageCallback
 * that the owner supplies through setCallback.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.util.log.LogRouter as LoggerHolder
import kotlinx.android.synthetic.main.layout_handup_list_member.view.*

/**
 * 会中管理举手列表页面
 */
@WemeetModule(name = "app")
internal class HandupListMemberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>, HandupMemberCallback {
    private val tag: String = "HandupListMemberView"
    // Stays null until setCallback is called, and until then hide requests are dropped.
    private var callback: HandupPageCallback? = null
    val stateLoading = 1
    val stateEnd = 0
    var mHasMoreData = false
    // Starts at stateEnd (0) and is overwritten by whatever integer the view model pushes. It is
    // never checked against stateLoading or stateEnd.
    var mMoreDataState = stateEnd

    @VMProperty(name = 1250012)
    fun onBindHanddownBtn(data: Variant.Map) {
        LoggerHolder.log(6, "Log", "data = $data", null, "HandupListMeetingFragment.kt", "onBindHanddownBtn", 39)

        // 放手列表按钮文字
        handsDownBtn.text = data.getString(1250018L)
        // 字体颜色
        handsDownBtn.setTextColor(data.getInt(1250019L))
        // The textSize setter calls setTextSize(float), which treats the value as sp, so an
        // incoming 14 becomes 14sp.
        handsDownBtn.textSize = data.getInt(1250021L).toFloat()
        // 可用状态
        handsDownBtn.isEnabled = data.getBoolean(1250022L)

        // 背景颜色
        val background: GradientDrawable = handsDownBtn.background as GradientDrawable
        // The cast above assumes the button background is a GradientDrawable; any other drawable
        // throws ClassCastException. The color is set on that same drawable instance, which is
        // then assigned back.
        background.setColor(data.getInt(1250020L))
        handsDownBtn.background = background

        // Each bind replaces the previous click listener, so only one handler sending action
        // 1250044 is attached at a time.
        handsDownBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                viewModel.handle(1250044)
                QAPMActionInstrumentation.onClickEventExit()
            }
        })

    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        // Gives inMeetingTab the dialog and registers this view as its callback, which is how
        // onLoadMore and onUserVisible below get called.
        inMeetingTab.setMemberMenuDialogView(memberMenuDialog)
        inMeetingTab.setCallback(this)
    }


    @VMProperty(name = 1250009)
    fun onBindTitle(title: Variant) {
        LoggerHolder.log(6, "Log", "title = $title", null, "HandupListMeetingFragment.kt", "onBindTitle", 54)
        titledes.text = title.asString()
    }

    @VMProperty(name = 1250013)
    fun onBindList(data: Variant.Map) {
        LoggerHolder.log(6, "Log", "data = $data", null, "HandupListMeetingFragment.kt", "onBindList", 60)
        inMeetingTab.setData(data)
    }

    @VMProperty(name = 1250010)
    fun onHandupListLoadMoreState(data: Int) {
        LoggerHolder.log(6, "Log", "data = $data", null, "HandupListMeetingFragment.kt", "onHandupListLoadMoreState", 66)
        // Stored and passed to inMeetingTab unchanged.
        mMoreDataState = data
        inMeetingTab.setMoreDataState(mMoreDataState)
    }

    @VMProperty(name = 1250011)
    fun onHandupListHidePage(hide: Boolean) {
        LoggerHolder.log(6, "Log", "data = $hide", null, "HandupListMeetingFragment.kt", "onHandupListHidePage", 73)

        // A false value is ignored, and true does nothing if no callback has been set.
        if (hide){
            callback?.hidePage()
        }

    }


    @VMProperty(name = 1250015)
    fun onLoadMoreUI(data: Variant.Map) {
        LoggerHolder.log(6, "Log", "data = $data", null, "HandupListMeetingFragment.kt", "onLoadMoreUI", 81)
        // 举手列表加载更多(举手列表底部显示文字信息)
        val isLoadMoreVisible = data.getBoolean(1250037L)
        val loadMoreText = data.getString(1250036L)
        // Key 1250037 carries the footer visibility and key 1250036 its text. Both are handed to
        // inMeetingTab in one call.
        inMeetingTab.updateMoreDataItem(isLoadMoreVisible, loadMoreText)
    }


    @VMProperty(name = 1250014)
    fun onMeetingListVisibleChange(data: Variant.Map) {
        LoggerHolder.log(6, "Log", "data = $data", null, "HandupListMeetingFragment.kt", "onMeetingListVisibleChange", 89)
        // 举手列表(更新成员显示)
        val meetingListVisible = data.getBoolean(1250032L)
        val meetingListPlaceHolder = data.getString(1250031L)
        // A true flag shows the placeholder with the text from key 1250031 and hides the list. A
        // false flag shows the list and leaves the placeholder text as it was.
        if (meetingListVisible) {
            noHandupMemberLayout.visibility = View.VISIBLE
            inMeetingTab.visibility = View.GONE
            noHandupMemberTxt.text = meetingListPlaceHolder
        } else {
            noHandupMemberLayout.visibility = View.GONE
            inMeetingTab.visibility = View.VISIBLE
        }
    }


    override fun onLoadMore() {
        LoggerHolder.log(6, "Log", "loadMoreData", null, "HandupListMeetingFragment.kt", "loadMoreData", 109)
        // Sends action 1250045 with no data attached.
        viewModel.handle(1250045)
    }

    override fun onUserVisible(index: Int) {
        LoggerHolder.log(6, "Log", "updateData index = $index", null, "HandupListMeetingFragment.kt", "updateData", 114)
        // Wraps the index in a fresh map under key 1250049 before sending action 1250046. For
        // example, index 3 yields the map {1250049: 3}.
        val data: Variant.Map = Variant.CREATOR.newMap()
        data.set(1250049L, index)
        viewModel.handle(1250046, data)
    }

    fun setCallback(callback: HandupPageCallback) {
        this.callback = callback
    }

    override val viewModelType: Int get() = 180

}
