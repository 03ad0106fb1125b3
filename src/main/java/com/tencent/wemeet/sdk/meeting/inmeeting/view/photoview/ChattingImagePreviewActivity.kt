/*
 * Shows the chat image preview as a full-screen activity. Its layout defaults to the preview
 * layout but the constructor can replace it. The title bar is dropped before base setup and the
 * status bar is hidden after it. Permission results go on to the preview view, and each lifecycle
 * callback has performance tracing calls wrapped around its base call.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview

import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import androidx.annotation.LayoutRes
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.ktextensions.hideStatusBar
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * IM图片预览
 */
class ChattingImagePreviewActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_chat_image_preview
) : BaseActivity() {
    companion object {}

    /**
     * The base activity inflates this layout, and it must contain a view with id chatImagePreview,
     * because the non-null lookup in onRequestPermissionsResult fails without it.
     */
    override fun getLayoutId(): Int = layoutId

    override fun onPreInit(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before content is added, so this runs
        // ahead of the base pre-init step.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onPreInit(savedInstanceState)
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        window.hideStatusBar()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the preview view so that its album saver gets the answers to
        // permission requests it made.
        findViewById<ChattingImagePreviewView>(R.id.chatImagePreview).forwardPermissionResult(
            requestCode, permissions, grantResults
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin call comes before the base call and the end hooks come after it, so the
        // measured span covers the base work; the other lifecycle overrides keep the same order.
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
