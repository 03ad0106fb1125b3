/*
 * Hosts the chat record screen and supplies its layout through getLayoutId. Each lifecycle
 * override wraps the base call with QAPM performance hooks: tracing and begin hooks run before
 * super and end hooks run after, while start and stop are reported to the QAPM state monitor.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.chat

import android.os.Bundle
import android.view.KeyEvent
import androidx.annotation.LayoutRes
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * 聊天消息记录页面
 */
class ChatRecordActivity(@LayoutRes private val layoutId: Int = R.layout.activity_chat_record) : BaseActivity() {

    /**
     * Returns the constructor's layoutId, which defaults to the chat record layout. Since every
     * constructor parameter has a default, Kotlin also emits the no-argument constructor the
     * system uses to create the activity.
     */
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super so that the time of the base onCreate is counted.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)

        QAPMAppInstrumentation.activityCreateEndIns()

        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
