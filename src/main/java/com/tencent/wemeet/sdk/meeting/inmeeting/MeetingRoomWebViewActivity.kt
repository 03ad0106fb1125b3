/*
 * Shows a meeting-room web page in the gesture web view activity, loading the URL passed by the
 * launching intent. It closes itself when a property update carries callback action 126 or when
 * the header's close button, drawn as a back icon, is pressed. The header is reduced to that close
 * button, with the refresh and right buttons hidden. The lifecycle overrides only wrap the base
 * calls in performance instrumentation, keeping the begin and end hooks around super.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.webview.WebViewNavBar

class MeetingRoomWebViewActivity: GestureUIWebViewActivity() {

    override fun handleIntent() {
        val roomUrl = intent.getStringExtra("meeting_room_url")
        // A missing extra still triggers a load, with an empty string as the URL.
        loadUrl(roomUrl ?: "")
    }

    override fun handlePropUpdate(params: Map<String, Any>) {
        super.handlePropUpdate(params)
        // The value must be present and of type Long. A missing key or any other type makes the
        // cast throw, and this happens after the base class has already handled the update.
        val action = (params["callback_action"] as Long).toInt()
        Log.i("MeetingRoomWebViewActivity", "callback_action:$action")
        if (action == 126) {
            finish()
        }
    }

    override fun ensureHeaderBar() {
        // Returns early when either the container or the header view is absent, leaving the header
        // unconfigured.
        val headerView = (webContainer?.findCachedView(R.id.webHeaderView) as WebViewNavBar?) ?: return
        headerView.setCloseBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                QAPMActionInstrumentation.onClickEventEnter(v, this)
                finish()
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
        headerView.setRefreshBtnVisible(false)
        headerView.setRightBtnVisible(false)
        headerView.setCloseBtnImage(R.drawable.webview_back_normal, R.string.abt_common_back)

        //增加默认的拖拽区域: the swipe layout of GestureUIWebViewActivity always drags from the left
        // edge, so there is nothing to add.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class's creation work falls inside the
        // traced span.
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)

        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    companion object {}

}
