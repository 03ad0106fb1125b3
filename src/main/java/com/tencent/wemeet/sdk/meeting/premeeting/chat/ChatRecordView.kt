/*
 * Drives the chat record screen as an MVVM view over a StatefulViewModel. User actions (pull to
 * refresh, clear all, copy and image tap) are sent to the view model as numbered handle calls. The
 * view model pushes back header texts, the message list and the clear result through the
 * @VMProperty methods. The intent extras reach the view model once it attaches, and their
 * meeting_id is kept for the image preview. Child views are looked up through a per-id cache.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.chat

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageInfo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview.ChattingImagePreviewActivity
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class ChatRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, style: Int = 0) :
    ConstraintLayout(context, attrs, style), MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 37

    private var meetingId: String? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    /**
     * The extras go to the view model before meeting_id is read. Without intent extras nothing is
     * sent and meetingId stays null, and the image preview then receives that null.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        val args = activity.intent?.extras?.toVariant()
        if (args != null) {
            viewModel.handle(5, args)
            meetingId = args.getString("meeting_id")
        }
    }

    /**
     * Runs from onFinishInflate, once the children from XML exist.
     */
    private fun initViews() {
        val headerView: HeaderView = findCachedViewById(R.id.headerView)

        headerView.setDefaultAction(activity)
        headerView.setRightTvClickVisible(true)
        headerView.setRightTextColor(ContextCompat.getColor(headerView.context, R.color.main_theme_red))

        headerView.setRightClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                dispatchClearAll()
                QAPMActionInstrumentation.onClickEventExit()
            }
        })

        val swipeRefreshLayout: SwipeRefreshLayout = findCachedViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is stopped in onUpdateMsgList when the view model delivers the next
            // list, not here.
            findCachedViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
            viewModel.handle(2)
        }

        val listView: ChatRecordListView = findCachedViewById(R.id.chatRecordListView)
        listView.setCallback(object : ChatRecordListView.Callback {
            override fun onMessageAction(imageInfo: ImageInfo) {
                dispatchImagePreview(imageInfo)
            }

            override fun onCopied() {
                viewModel.handle(4)
            }
        })
    }

    private fun dispatchClearAll() {
        viewModel.handle(3)
    }

    private fun dispatchImagePreview(imageInfo: ImageInfo) {
        // The view model is told first. The preview activity then opens with the tapped image, the
        // possibly null meetingId and situation 2.
        viewModel.handle(6)
        val intent = Intent(context, ChattingImagePreviewActivity::class.java)
        intent.putExtra("imageInfo", imageInfo)
        intent.putExtra("meetingId", meetingId)
        intent.putExtra("situation", 2)
        context.startActivity(intent)
    }

    @VMProperty(name = 170070)
    fun onBindUiData(data: Variant.Map) {
        // The header title, the clear button text and the empty text come from keyed strings in
        // the map.
        findCachedViewById<HeaderView>(R.id.headerView).setMiddleText(data.getString("record_title"))
        findCachedViewById<HeaderView>(R.id.headerView).setRightText(data.getString("record_clear_all"))

        val emptyView: TextView = findCachedViewById(R.id.emptyView)
        emptyView.text = data.getString("record_empty")
    }


    @VMProperty(name = 170068)
    fun onUpdateMsgList(newValue: Variant.Map) {
        val swipeRefreshLayout: SwipeRefreshLayout = findCachedViewById(R.id.swipeRefreshLayout)
        // Any list update ends the refresh spinner. After the list is filled, an empty list swaps
        // in the empty view and a non-empty list is shown.
        swipeRefreshLayout.isRefreshing = false

        val listView: ChatRecordListView = findCachedViewById(R.id.chatRecordListView)
        listView.updateMessages(newValue)

        if (listView.itemCount == 0) {
            val emptyView: TextView = findCachedViewById(R.id.emptyView)
            emptyView.visibility = View.VISIBLE

            val listView: ChatRecordListView = findCachedViewById(R.id.chatRecordListView)
            listView.visibility = View.GONE
        } else {
            val emptyView: TextView = findCachedViewById(R.id.emptyView)
            emptyView.visibility = View.GONE

            val listView: ChatRecordListView = findCachedViewById(R.id.chatRecordListView)
            listView.visibility = View.VISIBLE
        }
    }


    @VMProperty(name = 170069)
    fun onClearMsgList(clearRet: Boolean) {
        // On success the empty state shows, the list refreshes and the activity finishes. On
        // failure only an error is logged and the screen stays as it is.
        if (clearRet) {
            val emptyView: TextView = findCachedViewById(R.id.emptyView)
            emptyView.visibility = View.VISIBLE

            val listView: ChatRecordListView = findCachedViewById(R.id.chatRecordListView)
            listView.visibility = View.GONE
            listView.refresh()
            activity.finish()
        } else {
            Logger.log(6, "Log", "clear msg list error", null, "ChatRecordView.kt", "onClearMsgList", 114)
        }
    }

    /// util
    private val viewCache = mutableMapOf<Int, View?>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedViewById(id: Int): T {
        // A missing or null entry falls back to findViewById. Because the cast is unchecked, a
        // wrong T fails where the caller uses the view.
        return (viewCache[id] ?: findViewById<View>(id).also { viewCache[id] = it }) as T
    }

}
