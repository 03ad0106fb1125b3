/*
 * Shows an about screen whose texts and red-dot markers come from a view model map. Taps on the
 * legal and registration lines are forwarded to that view model as numeric actions. The version
 * line also works as a hidden trigger: a nested tap handler counts quick taps, and once the count
 * reaches a threshold set by the view model, it asks the view model to package logs. The view
 * model's answer comes back through the zip-log property, which passes a file path to the handler
 * for sharing or a failure toast. Any pending counter reset is cancelled when the view model
 * detaches.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.activity.CalendarAppAboutActivity
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.ClipboardUtil
import com.tencent.wemeet.sdk.util.DebugUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.uicomponent.IconView

@WemeetModule(name = "calendar")
class CalendarAppAboutView : ConstraintLayout, View.OnClickListener, MVVMStatefulView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(12)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Child views exist only once inflation has finished, so the lookups and listeners are set
        // up here rather than in the constructor.
        initListeners()
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tvPrivateProtocol).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTermService).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAppVersion).setOnClickListener(this)
        findViewById<TextView>(R.id.tvICPRegistrationLine).setOnClickListener(this)
        findViewById<HeaderView>(R.id.aboutHeaderView).setDefaultAction(context)
    }

    override fun onViewModelDetached() {
        super<MVVMStatefulView>.onViewModelDetached()
        // Removes the reset task that onVersionTap may have posted to the version view, so it does
        // not fire after detach.
        tapHandler.cancelReset(findViewById<TextView>(R.id.tvAppVersion))
    }

    @VMProperty(name = 370009)
    fun onBindUIData(data: Variant.Map) {
        // Until the first bind arrives, the handler uses its default threshold of 8.
        tapHandler.setTapThreshold(data.getInt(370022L))
        findViewById<HeaderView>(R.id.aboutHeaderView).setMiddleText("")
        findViewById<TextView>(R.id.tvAppVersion).text = data.getString(370014L)
        findViewById<TextView>(R.id.tvCopyRightFirLine).text = data.getString(370020L)
        findViewById<TextView>(R.id.tvCopyRightSecLine).text = data.getString(370021L)
        findViewById<TextView>(R.id.tvICPRegistrationLine).text = data.getString(370023L)
        // INVISIBLE rather than GONE keeps the marker's space, so the surrounding text does not
        // shift when the marker toggles.
        if (data.getBoolean(370016L)) {
            findViewById<IconView>(R.id.ivTermServiceRedPotTip).visibility = View.VISIBLE
        } else {
            findViewById<IconView>(R.id.ivTermServiceRedPotTip).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.tvPrivateProtocol).text = data.getString(370017L)
        if (data.getBoolean(370018L)) {
            findViewById<IconView>(R.id.ivPrivateProtocolRedPotTip).visibility = View.VISIBLE
        } else {
            findViewById<IconView>(R.id.ivPrivateProtocolRedPotTip).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.tvTermService).text = data.getString(370015L)
        findViewById<TextView>(R.id.tvAnd).text = data.getString(370019L)
    }

    @VMProperty(name = 370010)
    fun onZipLog(data: Variant.Map) {
        LogHelper.error("onZipLog $data", "CalendarAppAboutView.kt", "onZipLog", 71)
        val ret = data.getBoolean(370028L)
        val filePath = data.get(370029L).asString()
        // On failure an empty path is passed, and shareLogFile treats that as the cue to show the
        // failure toast.
        tapHandler.shareLogFile(context, if (ret) filePath else "")
    }

    @VMProperty(name = 370011)
    fun onUploadLog(data: Variant.Map) {
        LogHelper.error("onUploadLog $data", "CalendarAppAboutView.kt", "onUploadLog", 81)
        val ret = data.getBoolean(370035L)
        // The returned id is copied only on success; otherwise nothing is shown to the user.
        if (ret) {
            val oid = data.get(370037L).asString()
            // 将上传的log信息复制到剪切板
            ClipboardUtil.copyTextToClipboard(context, oid)
        }
    }

    override fun onClick(v: View) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        if (v.id == R.id.tvPrivateProtocol) {
            getViewModel().handle(370045)
        } else if (v.id == R.id.tvTermService) {
            getViewModel().handle(370044)
        } else if (v.id == R.id.tvAppVersion) {
            // Version taps go through the counter and are not sent to the view model one by one.
            tapHandler.onVersionTap(v)
        } else if (v.id == R.id.tvICPRegistrationLine) {
            getViewModel().handle(370048)
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    /**
     * Holds the tap state that the click, bind, log and detach paths all share.
     */
    private inner class VersionTapHandler {
        private val resetTask: ResetTapCountTask = ResetTapCountTask()
        private var tapCount = 0
        private var sharing = false
        private var tapThreshold: Int = 8

        private inner class ResetTapCountTask: Runnable {
            override fun run() {
                this@VersionTapHandler.tapCount = 0
            }
        }

        fun onVersionTap(view: View) {
            QAPMActionInstrumentation.onClickEventEnter(view, this)
            if (this.sharing) {
                QAPMActionInstrumentation.onClickEventExit()
                return
            }

            // With threshold 8, taps one to eight raise the count to 8, each within a second of
            // the last; the ninth tap finds 8 < 8 false and requests the log package, so threshold
            // + 1 taps are needed.
            if (this.tapCount < this.tapThreshold) {
                ++this.tapCount
                // Dropping the earlier post measures the one-second window from the latest tap; a
                // longer pause lets the task zero the count.
                view.removeCallbacks(this.resetTask)
                view.postDelayed(this.resetTask, 1000L)
            } else {
                this@CalendarAppAboutView.getViewModel().handle(370047)
                // Restarts counting so that further taps begin a new sequence instead of firing
                // again on every tap.
                this.tapCount = 0
            }
            QAPMActionInstrumentation.onClickEventExit()
        }

        fun shareLogFile(context: Context, filePath: String) {
            // The loading indicator is dismissed only when the view is hosted by that activity.
            if (context is CalendarAppAboutActivity) {
                context.dismissLoading()
            }
            // Clearing both fields lets the next tap sequence start from zero once a result has
            // come back.
            this.sharing = false
            this.tapCount = 0

            // 分享数据文件
            if (filePath.isEmpty()) {
                WmToast.makeText(
                    context,
                    com.tencent.wemeet.sdk.R.string.profile_about_share_log_fail
                )
                    .show()
            } else {
                DebugUtil.openFileByOtherApps(context, filePath)
            }
        }

        fun setTapThreshold(tapThreshold: Int) {
            this.tapThreshold = tapThreshold
        }

        fun cancelReset(view: View) {
            view.removeCallbacks(this.resetTask)
        }
    }

    /**
     * One handler serves this view; its fields persist across binds until the view is discarded.
     */
    private val tapHandler = VersionTapHandler()
}
