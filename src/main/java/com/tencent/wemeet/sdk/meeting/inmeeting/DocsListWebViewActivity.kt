/*
 * Shows a meeting's document list in a web view, with its setup read from the launching intent.
 * Property updates from the host are routed by their numeric callback_action to header changes,
 * bridge messages to the page, action sheets, a detail-page launch or finishing. The activity
 * reports back through handleExternalAction under the "DocsWebViewPlugin" name: code 0 once the
 * view model is ready, 1 from the right header button and 2 from action sheet item taps. Wx
 * binding goes through a bound IWxLoginService, and a successful auth code is forwarded to the
 * page. finish returns the latest doc id list and upload permission as the activity result, and
 * onDestroy unbinds the service.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.auth.remote.AuthListener
import com.tencent.wemeet.sdk.auth.remote.IWxLoginService
import com.tencent.wemeet.sdk.auth.impl.wechat.WxLoginService
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.log.LogRouter as LogWriter
import com.tencent.wemeet.sdk.webview.BridgeMessage
import com.tencent.wemeet.sdk.webview.WebViewNavBar
import java.util.ArrayList

open class DocsListWebViewActivity : GestureUIWebViewActivity() {
    /**
     * Read from the "meeting_id" extra, defaulting to 0. It is sent in plugin action 0, added to
     * every action sheet item map and passed on to the detail page.
     */
    private var meetingId = 0L
    /**
     * Starts from the intent, is replaced by cur_permission on action 164 and is always returned
     * by finish.
     */
    private var uploadPermission: Boolean = false
    /**
     * Stays null until action 167 delivers a list; finish copies it into the result only when it
     * is non-empty.
     */
    private var docIdList: ArrayList<String>? = null

    // When only the first page may use the web title, other pages never report it
    override var followWebTitle: Boolean = false
        get() = if (onlyFixFirstPageTitle) {
            // For example, with both flags true the getter returns true on the first page, where
            // canGoBack is false, and false after any navigation adds history.
            if (!canGoBack()) field else false
        } else field
    /**
     * Set only in handleIntent; it gates both the followWebTitle getter and all of
     * onReceivedTitle.
     */
    private var onlyFixFirstPageTitle = false

    /**
     * Posts to the UI thread so the auth listener and service-connection callbacks can call it.
     */
    private fun showToast(rid: Int) {
        runOnUiThread { showToastResource(rid) }
    }

    /**
     * Non-null only from a successful onServiceConnected until a RemoteException or binder death
     * clears it; handleWxBind checks it to choose between binding again and re-adding the
     * listener.
     */
    private var wxService: IWxLoginService? = null

    /**
     * Registered on the service in onServiceConnected and again on each dialog confirmation while
     * connected; only a non-empty code reaches the page.
     */
    private val wxAuthCallback = object : AuthListener.AuthListenerAdapter() {
        override fun onAuthSuccess(code: String?) {
            if (code.isNullOrEmpty()) {
                LogWriter.log(4, "Log", "onAuthSuccess, but no code.", null, "DocsListWebViewActivity.kt", "onAuthSuccess", 58)
            } else {
                LogWriter.log(7, "Log", "onAuthSuccess", null, "DocsListWebViewActivity.kt", "onAuthSuccess", 60)
                sendWxCode(code)
            }
        }

        override fun onAuth() {
            LogWriter.log(7, "Log", "onAuth", null, "DocsListWebViewActivity.kt", "onAuth", 80)
        }

        override fun onAuthCancel() {
            LogWriter.log(7, "Log", "onAuthCancel", null, "DocsListWebViewActivity.kt", "onAuthCancel", 66)
            showToast(R.string.webview_doc_bind_wx_cancel)
        }

        override fun onAuthError(code: Int, msg: String?) {
            LogWriter.log(4, "Log", "onAuthError code=$code msg=$msg", null, "DocsListWebViewActivity.kt", "onAuthError", 71)
            // Code -5 selects the unsupported message; every other error code shows the generic
            // failure toast.
            if (code == -5) {
                showToast(R.string.webview_doc_bind_wx_unsupport)
            } else {
                showToast(R.string.webview_doc_bind_wx_fail)
            }
        }

        override fun onUnauthorized() {
            LogWriter.log(7, "Log", "onUnauthorized", null, "DocsListWebViewActivity.kt", "onUnauthorized", 84)
            showToast(R.string.webview_doc_bind_wx_fail)
        }
    }

    private val wxServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            LogWriter.log(7, "Log", "onServiceConnected", null, "DocsListWebViewActivity.kt", "onServiceConnected", 91)
            // Linking before the interface is used means a death of the service process clears
            // wxService through wxBinderDeathRecipient.
            service.linkToDeath(wxBinderDeathRecipient, 0)
            try {
                wxService = IWxLoginService.Stub.asInterface(service)
                wxService?.addAuthListener(wxAuthCallback)
            } catch (e: RemoteException) {
                try {
                    wxService?.asBinder()?.unlinkToDeath(wxBinderDeathRecipient, 0)
                    unbindService(this)
                    wxService = null
                    showToast(R.string.webview_doc_bind_wx_error_retry)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only logs; wxService keeps its value here and is cleared by the death recipient
            // instead.
            LogWriter.log(7, "Log", "onServiceDisconnected", null, "DocsListWebViewActivity.kt", "onServiceDisconnected", 115)
        }
    }

    private val wxBinderDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            LogWriter.log(7, "Log", "remote service died", null, "DocsListWebViewActivity.kt", "binderDied", 121)
            // Returns early when wxService was already cleared, for example by the RemoteException
            // path in onServiceConnected.
            if (wxService == null) return
            wxService?.asBinder()?.unlinkToDeath(this, 0)
            wxService = null
        }
    }

    override var rightBtnIcon: Int = R.drawable.icon_set_docs_upload_permission
    override var rightBtnDesc: Int = R.string.abt_common_settings
    override var rightBtnMode: Int = 2
    /**
     * Overwritten by the "upload_button_show" extra in handleIntent and by action 171.
     */
    override var rightBtnVisible: Boolean = true
    override var webLoadTag: String = "docs"

    override fun onViewModelReady(viewModel: RemoteViewModel) {
        super.onViewModelReady(viewModel)
        // Plugin action 0 carries the meeting id and upload permission taken from the intent in
        // handleIntent.
        handleExternalAction("DocsWebViewPlugin", 0, mapOf("type" to 0, "meeting_id" to meetingId, "upload_permission" to uploadPermission))
    }

    override fun handleIntent() {
        // Missing string extras become empty strings, meeting_id defaults to 0, show_sub_title
        // defaults to true and the other boolean extras default to false.
        url = (
            intent.getStringExtra("docs_list_url") ?: ""
        )
        meetingId = intent.getLongExtra("meeting_id", 0)
        webViewSubTitle = (
            intent.getStringExtra("subject") ?: ""
        )
        rightBtnVisible = intent.getBooleanExtra("upload_button_show", false)
        uploadPermission = intent.getBooleanExtra("upload_permission", false)
        webViewTitle = (intent.getStringExtra("title") ?: "")
        subTitleEnabled = (intent.getBooleanExtra("show_sub_title", true))
        followWebTitle = intent.getBooleanExtra("useWebTitle", false)
        onlyFixFirstPageTitle = intent.getBooleanExtra("only_fix_first_page_title", false)
    }

    override fun handlePropUpdate(newValue: Map<String, Any>) {
        Log.e("DocsListWebViewActivity", "bindPropHandler")
        super.handlePropUpdate(newValue)
        // callback_action arrives as a Long and is narrowed to Int; actions not listed below are
        // ignored after the superclass has handled the update. Each branch expects "param" in the
        // shape its casts name.
        val action = (newValue["callback_action"] as Long).toInt()
        Log.i("DocsListWebViewActivity", "callback_action:$action")
        when (action) {
            171 -> {
                val param = newValue["param"] as Map<*, *>
                // role_type arrives as a Long and is sent to the page as its decimal string; the
                // header is refreshed so the new right button visibility shows.
                val roleData = (param["role_type"] as Long).toString()
                val changeFlag = param["upload_button_show"] as Boolean
                rightBtnVisible = changeFlag
                webContainer?.webView?.let {
                    it.evaluateJs(BridgeMessage.create("OnRoleTypeChange", roleData), RoleTypeCallback)
                }
                updateHeaderBar()
            }
            252 -> {
                // Both closing actions go through the overridden finish, so the activity result is
                // still set.
                finish()
            }
            253 -> {
                finish()
            }
            // 更新token
            173 -> {
                val token = newValue["param"] as String
                webContainer?.webView?.let {
                    // The token string is forwarded to the page unchanged.
                    it.evaluateJs(BridgeMessage.create("UpdateToken", token), UpdateTokenCallback)
                }
            }
            174 -> {
                val param = newValue["param"] as Map<*, *>
                val status = param["status"] as Long
                // Only statuses 1 and 2 lead to a dialog in handleWxBind.
                handleWxBind(status)
            }
            // 更新页面
            164 -> {
                val param = newValue["param"] as Map<*, *>
                // cur_item_name is optional and only a non-null value changes the title;
                // cur_permission must be present as a Boolean.
                val subject = param["cur_item_name"]
                if (subject != null) {
                    webViewTitle = (subject as String)
                    updateHeaderBar()
                }
                uploadPermission = param["cur_permission"] as Boolean
            }
            // ActionSheetView
            165 -> {
                val param = newValue["param"] as Map<*, *>
                showActionSheet(param)
            }
            // 文档详情
            166 -> {
                val param = newValue["param"] as Map<*, *>
                // The block lists are applied to this web view even when no detail URL is given,
                // and are also passed on to the detail page.
                val locationHrefShield = param["location_href_shield"] as ArrayList<String>
                val windowOpenShield = param["window_open_shield"] as ArrayList<String>
                webContainer?.webView?.let {
                    it.setLocalBlockListedUrls(locationHrefShield)
                    it.setWindowOpenBlockListedUrls(windowOpenShield)
                }
                //文档链接
                val docUrlKey = "detail_doc_url"
                val url = param[docUrlKey] as String
                // With an empty URL only the block lists are applied and no detail page is
                // started.
                if (url.isNotEmpty()) {
                    val intent = Intent(this@DocsListWebViewActivity, DetailDocWebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("modify_button_show", param["modify_button_show"] as Boolean)
                    intent.putExtra("doc_name", param["doc_name"] as String)
                    intent.putExtra("doc_id", param["doc_id"] as String)
                    intent.putExtra("doc_type", param["doc_type"] as Long)
                    intent.putExtra("modify_permission", param["modify_permission"] as Long)
                    intent.putExtra("meeting_id", meetingId)
                    intent.putExtra("location_href_shield", locationHrefShield)
                    intent.putExtra("window_open_shield", windowOpenShield)
                    startActivity(intent)
                }
            }
            // 更新closeCallback数据
            167 -> {
                // The list replaces any earlier one and is read only when finish builds the
                // result.
                docIdList = newValue["param"] as ArrayList<String>
            }
            // 透传给h5
            168 -> {
                val param = newValue["param"] as Map<*, *>
                val content = param["content"] as String
                // Empty content is not forwarded to the page.
                if (content.isNotEmpty()) {
                    webContainer?.webView?.let {
                        it.evaluateJs(BridgeMessage.create("OnReceiveTransparentMsg", content), TransparentMsgCallback)
                    }
                }
            }
            // 回填标题
            169 -> {
                val subject = newValue["param"] as String
                Log.d("DocsListWebViewActivity", "subject_update:${subject}")
                // A non-empty subject is stored as the page title and the header is refreshed.
                if (subject.isNotEmpty()) {
                    webViewTitle = subject
                    updateHeaderBar()
                }
            }
        }
    }

    override fun finish() {
        // The result code is always RESULT_OK; this override runs for the close button and for
        // actions 252 and 253 alike.
        val intent = Intent()
        docIdList?.let {
            if (it.isNotEmpty()) {
                intent.putStringArrayListExtra("doc_id_list", it)
            }
        }
        intent.putExtra("upload_permission", uploadPermission)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onDestroy() {
        Log.i("DocsListWebViewActivity", "DocsListWebViewActivity:onDestroy")
        // The connection may still be registered even when wxService is null, so unbinding is
        // always attempted; it throws only when the connection is not registered.
        try {
            // The connection may still be registered even when wxService is null, so unbinding is
            // always attempted; the IllegalArgumentException raised when nothing is bound is only
            // logged.
            unbindService(wxServiceConnection)
        } catch (e: IllegalArgumentException) {
            Log.i("DocsListWebViewActivity", "service not bound")
        }
        super.onDestroy()
    }

    private fun sendWxCode(data: String) {
        // Runs on the UI thread because it is called from the auth listener; the code is sent
        // together with AuthConfig.wechatAppId.
        runOnUiThread {
            webContainer?.webView?.let {
                it.evaluateJs(BridgeMessage.create("OnReceiveWxCode", data, AuthConfig.wechatAppId), WxCodeCallback)
            }
        }
    }

    private fun handleWxBind(status: Long) {
        // Without the Wx app installed, only a toast is shown and no dialog opens.
        if (!WechatSdk.isWeChatInstalled()) {
            showToastResource(R.string.wechat_not_installed)
            return
        }

        var titleId = 0
        var descId = 0
        var actionId = 0

        // Status 1 selects the bind strings and status 2 the expired strings; any other status
        // returns with nothing shown.
        when (status) {
            1L -> {
                titleId = R.string.webview_bind_wx_title
                descId = R.string.webview_doc_bind_wx_desc
                actionId = R.string.webview_doc_bind_wx_action
            }
            2L -> {
                titleId = R.string.webview_doc_bind_wx_expired_title
                descId = R.string.webview_doc_bind_wx_expired_desc
                actionId = R.string.webview_doc_bind_wx_expired_action
            }
            else -> return
        }

        WmDialog(this@DocsListWebViewActivity).show {
            title(titleId)
            content(this@DocsListWebViewActivity.resources.getString(descId))
            setCancelable(true)
            negativeBtn(R.string.cancel)
            positiveBtn(actionId) { _, _ ->
                if (wxService == null) {
                    val intent = Intent(this@DocsListWebViewActivity, WxLoginService::class.java)
                    intent.setPackage(packageName)
                    bindService(intent, wxServiceConnection, Context.BIND_AUTO_CREATE)
                } else {
                    wxService?.addAuthListener(wxAuthCallback)
                }
            }
        }
    }

    override fun ensureHeaderBar() {
        Log.e("DocsListWebViewActivity", "initialHeaderView")
        // Does nothing when the container or the cached nav bar is missing. The close button goes
        // through finish, so the result is set, and the right button sends plugin action 1 with an
        // empty map.
        webContainer?.let {
            (it.findCachedView(R.id.webHeaderView) as WebViewNavBar?)?.let { navBar ->
                navBar.setCloseBtnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        QAPMActionInstrumentation.onClickEventEnter(view, this)
                        finish()
                        QAPMActionInstrumentation.onClickEventExit()
                    }
                })
                navBar.setRightBtnClickLister(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        QAPMActionInstrumentation.onClickEventEnter(view, this)
                        handleExternalAction("DocsWebViewPlugin", 1, mapOf())
                        QAPMActionInstrumentation.onClickEventExit()
                    }
                })
                updateHeaderBar()
                navBar.setRefreshBtnVisible(false)
            }
        }
    }

    override fun onReceivedTitle(title: String) {
        // Does nothing unless only_fix_first_page_title was set in the intent.
        if (onlyFixFirstPageTitle) {
            // On the first page a non-empty web title is shown, but only while followWebTitle is
            // true.
            if (followWebTitle && title.isNotEmpty()) {
                webContainer?.let {
                    (it.findCachedView(R.id.webHeaderView) as WebViewNavBar?)?.let { navBar ->
                        navBar.setTitleText(title)
                    }
                }
            }
            // Once the page has history, the title set by the intent or the host is shown in place
            // of the page title.
            if (!!canGoBack()) {
                webContainer?.let {
                    (it.findCachedView(R.id.webHeaderView) as WebViewNavBar?)?.let { navBar ->
                        navBar.setTitleText(webViewTitle)
                    }
                }
            }
        }
    }

    private fun showActionSheet(
        map: Map<*, *>,
    ) {
        // When obtainSheet returns null, nothing is shown. For example, items [{title A, checked
        // true}, {title B, checked false}] give A a selected icon with CheckedItemClickListener
        // and B a plain button with ItemClickListener; both send plugin action 2 with their own
        // map plus meeting_id.
        ActionSheetController.obtainSheet(this)?.let { sheet ->
            val items = map["items"] as List<*>
            items.forEach { item ->
                val itemMap = (item as Map<*, *>).toMutableMap()
                itemMap["meeting_id"] = meetingId
                if (itemMap["checked"] as Boolean) {
                    sheet.addButtonWithIcon(
                        itemMap["title"] as String, R.drawable.action_sheet_icon_selected,
                        0, R.id.action_sheet_icon_selected, CheckedItemClickListener(itemMap, this, map))
                } else {
                    sheet.addButton(itemMap["title"] as String, 0, 0, 0, ItemClickListener(itemMap, this, map))
                }
            }
            // A sheet-wide listener that dismisses the sheet is set alongside the per-button
            // listeners.
            sheet.setOnButtonClickListener(ActionSheetDismissListener(sheet))
            sheet.addCancelButton(R.string.cancel)
            sheet.showAnimated()
        }
    }

    /**
     * 添加一些性能监控插桩
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the superclass work falls inside the traced
        // span.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    /**
     * 添加一些性能监控插桩
     * @param keyCode Int
     * @param event KeyEvent
     * @return Boolean
     */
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
        // Each begin hook runs before the superclass call and each end hook after it, so the
        // measured span covers the superclass work; the same pattern is used in onRestart.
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
        // onStop only reports the stop to the state monitor and records no end mark.
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object {
    }
}
