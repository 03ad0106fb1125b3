/*
 * Shows a document in a web view screen and connects it to a remote view model through the
 * "DocsWebViewPlugin" module. handleIntent reads the URL, title, document ids and permission from
 * the launching intent, and onWebViewCreated applies two URL block lists from the same intent.
 * Once the view model is ready, one EVENT_CONNECT carries the ids out. Later property updates,
 * keyed by "callback_action", retitle the page, open a settings action sheet whose items go back
 * as event 2, or close the screen. The lifecycle overrides wrap each super call in performance
 * tracing calls.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.webview.WebViewNavBar

class DetailDocWebViewActivity : GestureUIWebViewActivity() {
    companion object {
        /**
         * Module name and event codes given to handleExternalAction: EVENT_CONNECT is sent once
         * from onViewModelReady, and EVENT_SEND is sent, with an empty map, by the nav bar's right
         * button.
         */
        private const val MODULE_NAME = "DocsWebViewPlugin"
        private const val EVENT_CONNECT = 0
        private const val EVENT_SEND = 1

        private const val KEY_TYPE = "type"
    }

    /**
     * Set only in handleIntent, and keeps "" when the "doc_id" extra is missing.
     */
    private var docId = ""

    /**
     * This and the next two Long fields fall back to 0 when their intent extras are missing.
     */
    private var docType: Long = 0

    private var modifyPermission: Long = 0
    private var meetingId: Long = 0

    /**
     * Sends the item's map as event 2. showActionSheet has already added meeting_id and doc_id to
     * that map.
     */
    private class CheckedItemClickListener(
        private val itemMap: Map<*, *>,
        private val activity: DetailDocWebViewActivity,
        private val sourceMap: Map<*, *>,
    ) : ActionSheet2.OnButtonClickListener {
        override fun onClick(view: View?, position: Int, item: ActionSheet2.ActionSheetItem?) {
            activity.handleExternalAction("DocsWebViewPlugin", 2, itemMap as Map<String, Any>)
        }
    }

    /**
     * Does the same as CheckedItemClickListener. It is attached to items drawn without the
     * selected icon.
     */
    private class UncheckedItemClickListener(
        private val itemMap: Map<*, *>,
        private val activity: DetailDocWebViewActivity,
        private val sourceMap: Map<*, *>,
    ) : ActionSheet2.OnButtonClickListener {
        override fun onClick(view: View?, position: Int, item: ActionSheet2.ActionSheetItem?) {
            activity.handleExternalAction("DocsWebViewPlugin", 2, itemMap as Map<String, Any>)
        }
    }

    /**
     * Set as the sheet-wide listener in showActionSheet, so that listener closes the sheet with an
     * animation.
     */
    private class CancelClickListener(private val actionSheet: ActionSheet) :
        ActionSheet2.OnButtonClickListener {
        override fun onClick(view: View?, position: Int, item: ActionSheet2.ActionSheetItem?) {
            actionSheet.dismissAnimated()
        }
    }

    // The nav bar's right button (icon, description, shown, mode), web titles off, and the load tag.
    override var rightBtnIcon = R.drawable.icon_set_docs_modify_permission
    override var rightBtnDesc = R.string.abt_common_settings
    override var rightBtnVisible = true
    override var rightBtnMode = 2
    override var followWebTitle = false
    override var webLoadTag = "docs"

    /**
     * The right button stays hidden unless "modify_button_show" is true, even though
     * rightBtnVisible starts as true. A missing url or doc_name becomes "".
     */
    override fun handleIntent() {
        url = (intent.getStringExtra("url") ?: "")
        rightBtnVisible = (intent.getBooleanExtra("modify_button_show", false))
        webViewTitle = (intent.getStringExtra("doc_name") ?: "")
        docId = intent.getStringExtra("doc_id") ?: ""
        docType = intent.getLongExtra("doc_type", 0)
        modifyPermission = intent.getLongExtra("modify_permission", 0)
        meetingId = intent.getLongExtra("meeting_id", 0)
    }

    override fun onWebViewCreated(webView: WebView?) {
        super.onWebViewCreated(webView)

        webContainer?.let { container ->
            container.webView?.run {
                // Both block lists come from intent extras and are null when the launcher did not
                // supply them.
                setLocalBlockListedUrls(intent.getStringArrayListExtra("location_href_shield"))
                setWindowOpenBlockListedUrls(intent.getStringArrayListExtra("window_open_shield"))
            }
        }
    }

    /**
     * Logs at level 6 under the default tag.
     */
    private fun logInfo(msg: String) =
        LogRouter.log(6, LogTag.DEFAULT.name, msg, null, "DetailDocWebViewActivity.kt", "onViewModelReady", 144)

    /**
     * Runs after handleIntent has filled the fields, so the log and the connect map show the
     * intent values.
     */
    override fun onViewModelReady(viewModel: RemoteViewModel) {
        super.onViewModelReady(viewModel)
        logInfo("DetailDocWebViewAc:detailDoc getIntent:mModifyButtonShow:" + rightBtnVisible
                + ",webViewTitle:" + webViewTitle + ",mDocId:" + docId
                + ",mDocType:" + docType + ",mModifyPermission:" + modifyPermission
                + "mMeetingId:" + meetingId
        )
        webContainer?.webView?.requestFocus()
        val param: MutableMap<String, Any> = mutableMapOf()
        param[KEY_TYPE] = 1
        param["meeting_id"] = meetingId
        param["doc_id"] = docId
        param["doc_type"] = docType
        param["modify_permission"] = modifyPermission
        // Sends the ids read in handleIntent. Missing extras arrive as "" and 0 rather than
        // being skipped.
        handleExternalAction(MODULE_NAME, EVENT_CONNECT, param)
    }

    /**
     * Expects map["items"] to be a list of maps, each holding a Boolean "checked" and a String
     * "title". If either is missing, its cast throws. If obtainSheet returns null, nothing is
     * shown.
     */
    private fun showActionSheet(map: Map<*, *>) {
        ActionSheetController.obtainSheet(this)?.let { sheet ->
            val itemList = map["items"] as List<*>
            itemList.forEach {
                // A mutable copy lets meeting_id and doc_id be added without changing the incoming
                // map. For example, {title="A", checked=true} becomes {title="A", checked=true,
                // meeting_id=…, doc_id=…}.
                val itemMap = (it as Map<*, *>).toMutableMap()
                itemMap["meeting_id"] = meetingId
                itemMap["doc_id"] = docId
                val isChecked = itemMap["checked"] as Boolean
                // Checked items get the selected icon. Unchecked items are plain buttons. Both
                // kinds send the same event when clicked.
                if (isChecked) {
                    sheet.addButtonWithIcon(
                        itemMap["title"] as String,
                        R.drawable.action_sheet_icon_selected,
                        0, R.id.action_sheet_icon_selected,
                        CheckedItemClickListener(itemMap, this, map)
                    )
                } else {
                    sheet.addButton(
                        itemMap["title"] as String, 0, 0,
                        0, UncheckedItemClickListener(itemMap, this, map)
                    )
                }
            }
            sheet.setOnButtonClickListener(CancelClickListener(sheet))
            // The cancel button is added after all the items, so it appears below them.
            sheet.addCancelButton(R.string.cancel)
            sheet.showAnimated()
        }
    }

    /**
     * "callback_action" must be present and a Long, otherwise the cast throws. Values not listed
     * here are ignored after the super call.
     */
    override fun handlePropUpdate(newValue: Map<String, Any>) {
        super.handlePropUpdate(newValue)
        // For example, 165L becomes 165 and opens the action sheet built from newValue["param"].
        when ((newValue["callback_action"] as Long).toInt()) {
            164 -> {
                val map = newValue["param"] as Map<*, *>
                // Keeps the current title when the param map has no "cur_item_name".
                if (map["cur_item_name"] != null) {
                    webViewTitle = (map["cur_item_name"] as String)
                    updateHeaderBar()
                }
            }
            165 -> {
                val map = newValue["param"] as Map<*, *>
                showActionSheet(map)
            }
            169 -> {
                // For this action, "param" is the new title string itself, not a map.
                webViewTitle = (newValue["param"] as String)
                updateHeaderBar()
            }
            // Either value closes the screen.
            252, 253 -> {
                finish()
            }
        }
    }

    /**
     * Does nothing until the container has a cached nav bar view.
     */
    override fun ensureHeaderBar() {
        webContainer?.let { panel ->
            (panel.findCachedView(R.id.webHeaderView) as WebViewNavBar?)?.let { navBar ->
                navBar.setCloseBtnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        QAPMActionInstrumentation.onClickEventEnter(view, this)
                        finish()
                        QAPMActionInstrumentation.onClickEventExit()
                    }
                })
                navBar.setRightBtnClickLister(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        QAPMActionInstrumentation.onClickEventEnter(view, this)
                        // Sends EVENT_SEND with an empty map. The reply may come back as a
                        // property update that opens the action sheet.
                        handleExternalAction(MODULE_NAME, EVENT_SEND, mapOf())
                        QAPMActionInstrumentation.onClickEventExit()
                    }
                })
                updateHeaderBar()
                // Hidden after updateHeaderBar, so the refresh button stays hidden.
                navBar.setRefreshBtnVisible(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and the end call follows it, so the traced span
        // covers the base class's creation work.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key press, then lets the base class decide whether the key is consumed.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Each lifecycle override follows the same order: a begin call, then super, then an end
        // call.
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
        // The start and stop notices are sent before super, while the activity is still in its
        // previous state.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
