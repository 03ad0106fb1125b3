/*
 * Hosts a web page inside a WebViewContainer and runs its nav bar, bottom back/forward toolbar,
 * full-screen video view, sharing and JS bridge replies. Setup is split into stages run by a
 * BrowserStateMachineScheduler: onPostInit starts it, each stage advances createLoopStep, and page
 * callbacks force any unfinished stages through ensureCreateLoopFinished. Intent extras fill url,
 * cookie, method and body. onViewModelReady binds remote view-model props, syncs cookies and
 * attaches the view model, and a user-agent change then triggers loadPage. Most page commands
 * arrive as one prop whose "callback_action" number handlePropUpdate dispatches on. webContainer,
 * createLoopStep and the toolbar flags are the state these paths share, and onDestroy clears them.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebBackForwardList
import com.tencent.smtt.sdk.WebView
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.MainImmediateScope
import com.tencent.wemeet.sdk.appcommon.modularization.NavigatorContexts
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonClient
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.appcommon.remote.webNavigateGlobally
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.JsWebViewBase
import com.tencent.wemeet.sdk.base.widget.progressbar.WebProgressBar
import com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview.ImagePreviewActivity
import com.tencent.wemeet.sdk.miniprogram.MiniProgramParams
import com.tencent.wemeet.sdk.miniprogram.NativeMethod
import com.tencent.wemeet.sdk.share.CalendarShareActivity
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.share2.SharingParams
import com.tencent.wemeet.sdk.share3.QQWebpageSharing
import com.tencent.wemeet.sdk.share3.WeChatTimelineSharing
import com.tencent.wemeet.sdk.share3.WeChatWebpageSharing
import com.tencent.wemeet.sdk.share3.WeWorkWebpageSharing
import com.tencent.wemeet.sdk.util.CalendarShareUtils
import com.tencent.wemeet.sdk.util.ClipboardUtil
import com.tencent.wemeet.sdk.util.CookieUtil
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.PackageUtil
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.webview.BrowserStateMachineScheduler
import com.tencent.wemeet.sdk.webview.ContainerWebView
import com.tencent.wemeet.sdk.webview.IdleTaskQueue
import com.tencent.wemeet.sdk.webview.JsScriptBuilder
import com.tencent.wemeet.sdk.webview.PageFinishIdleTask
import com.tencent.wemeet.sdk.webview.WebAccelerator
import com.tencent.wemeet.sdk.webview.WebMessageDispatcher
import com.tencent.wemeet.sdk.webview.WebUrlSharingToolKit
import com.tencent.wemeet.sdk.webview.WebViewContainer
import com.tencent.wemeet.sdk.webview.WebViewNavBar
import com.tencent.wemeet.sdk.webview.WebViewPage
import com.tencent.wemeet.sdk.webview.WebViewPreloadHolder
import com.tencent.wemeet.sdk.webview.WebViewStatistics
import com.tencent.wemeet.sdk.webview.WebviewOomDetector
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_webview.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Open so that subclasses can swap the layout and override the open fields and hooks below. The
 * defaults give a plain page with a close button, a title that follows the page, sharing on and
 * the bottom toolbar hidden.
 */
open class UIWebViewActivity(
    private val layoutId: Int = R.layout.activity_webview
): JsWebViewBase(),
    BaseBottomSheetFragment.BottomSheetHost,
    WebViewNavBar.JsWidgetListener {

    /**
     * Set by the 126 command when its params carry "biz_type". Later 126 params are merged with
     * it, and these stored entries are written last, so they win on a shared key. Example: stored
     * {biz_type: 2, id: 9} and later {id: 5, title: t} give {id: 9, title: t, biz_type: 2}.
     */
    private var shareParams: Map<*, *>? = null
    /**
     * Filled once by attachWebView, either as a new container or one taken from
     * WebViewPreloadHolder. onDestroy sets it to null before destroying the view, so every later
     * "webContainer?." call is skipped.
     */
    var webContainer: WebViewContainer? = null
        private set
    /**
     * An elapsedRealtime mark used only by the "cost time" logs. The back key, resetLoadStartTime
     * and onUrlChanged reset it.
     */
    private var loadStartTime: Long = 0
    private var pageCreateTime = 0L
    /**
     * True when the obtained web view carries ContainerWebView.defaultFlag(). It is copied into
     * the view's statistics as isWebviewCache.
     */
    private var hasWebViewFlag = false
    /**
     * Set when attachWebView reuses the preloaded container instead of creating one.
     */
    private var restoredFromCache = false
    /**
     * Handed to Tencent.onActivityResultData once for a 10103 result, then cleared so that a
     * second result is not delivered to it.
     */
    private var qqShareListener: IUiListener? = null
    /**
     * The drawable last given to the close button. It starts at 0, which no resource id equals, so
     * the first updateBackIcon call always sets an image.
     */
    private var backIconRes: Int = 0
    /**
     * Non-null only while a full-screen view from onShowCustomView is attached; isCustomViewShown
     * reads exactly this.
     */
    private var customView: View? = null
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Keeps reportProcess to a single report for the whole activity, however many progress
     * callbacks arrive.
     */
    private var hasReportedProcess = false
    /**
     * One animator shared by animateToolbarIn and animateToolbarOut; each of them cancels it
     * before starting its own run.
     */
    private var toolbarAnimator: ValueAnimator? = null
    /**
     * True from onAnimationStart to end or cancel of an in-animation; it blocks a second
     * in-animation from starting.
     */
    private var toolbarAnimating = false
    /**
     * Like toolbarAnimating, but for the out-animation, and it blocks a second hide run.
     */
    private var toolbarHiding = false
    /**
     * toolbarShown is true while the bottom toolbar is shown and false while it is hidden.
     * showBottomToolbar and a finished animateToolbarIn set it true. hideBottomToolbar and a
     * finished animateToolbarOut set it false.
     */
    private var toolbarShown = false
    /**
     * Once set by a 126 command that has "biz_type", later 126 commands build the share-sheet
     * request instead of going to the sharing toolkit.
     */
    private var hasBizParams = false

    /**
     * Built during construction, so clickStartTime is the activity's creation time. attachWebView
     * fills the web view times, stepCreateWebView copies them into the web view's own statistics,
     * and onViewModelReady reports them.
     */
    private val loadTimer = WebViewStatistics().apply {
        this.clickStartTime = System.currentTimeMillis()
    }

    /**
     * Empty until handleIntent reads the "url" extra or loadUrl sets it. getSafeUrl turns null
     * into "".
     */
    override var url: String? = ""
    /**
     * The "cookie" extra, "a=1;b=2" as doOpenUrl builds it, set for the page's url before it loads.
     */
    var cookie: String = ""
    /**
     * loadPage posts when this equals "post" ignoring case (so "POST" posts too); any other value
     * loads with GET.
     */
    open var method: String? = "get"
    /**
     * Sent as UTF-8 bytes only on a post load; other loads ignore it.
     */
    open var postBody: String? = null
    open var webViewTitle: String = ""
    open var webViewSubTitle: String = ""
    /**
     * When true, ensureHeaderBar clears the nav bar's background.
     */
    open val titleBarOverride: Boolean = false
    open var rightBtnVisible: Boolean = false
    /**
     * Passed unchanged to the nav bar's setRightBtnMode by updateHeaderBar.
     */
    open var rightBtnMode: Int = 2
    /**
     * Read through getMoreIcon and getMoreTitle when updateHeaderBar sets the right button's image
     * and description.
     */
    open var rightBtnIcon = 0
    open var rightBtnDesc = 0
    /**
     * When true, each non-empty title that the page reports replaces the nav bar title in
     * onReceivedTitle.
     */
    open var followWebTitle: Boolean = true
    /**
     * Gates the subtitle in updateHeaderBar. A non-empty subtitle from updateHeaderView turns it
     * back on.
     */
    open var subTitleEnabled: Boolean = true
    /**
     * Sent to the view model through sendLoadTag once it is ready.
     */
    open var webLoadTag: String = "default"
    /**
     * The close (left) button shows while this is true.
     */
    open var leftEnabled: Boolean = true
    /**
     * The page's view id for the load-progress report ("2" message pages, "" none): with an id
     * set, onProgress reports the page as loaded once, at 50.
     */
    open var viewId: String = ""
    /**
     * False hides the nav bar's title.
     */
    open val isTitleVisible: Boolean = true
    /**
     * True while the page is in the foreground (between onResume and onPause).
     */
    open var pageVisible: Boolean = false

    /**
     * Created on the first getSharingToolKit call. It reaches the activity only through a
     * WeakReference, so the toolkit does not keep the activity alive.
     */
    private val sharingToolKitLazy = lazy {
        WebUrlSharingToolKit(WeakReference(this))
    }

    /**
     * "0" lets the bar follow the page history, "1" pins it shown (both hide paths return early)
     * and "2" keeps it hidden (both show paths return early). It starts as "2" and changes only
     * through setBottomBarStatus.
     */
    private var toolbarMode: String = "2"
    /**
     * Distinct powers of two naming the setup stages. createLoopStep holds one of them, and
     * stepReset means no stage is pending.
     */
    private val stepReset = 1
    private val stepBegin = 2
    private val stepX5Env = 4
    private val stepX5Init = 8
    private val stepBottomBar = 16
    private val stepWebCreate = 32
    private val stepHeader = 64
    private val stepBeforeFinish = 128
    private val stepFinishSetup = 256
    private val stepTail = 512
    /**
     * Readable by subclasses and written only here: stepBegin in onPostInit, each stage's
     * successor, and stepReset at the end or on reset.
     */
    protected var createLoopStep = 1
        private set

    // Each step runs one stage of the page setup and moves the loop to the next stage.
    private val createLoop = BrowserStateMachineScheduler(object: BrowserStateMachineScheduler.StateMachine {
        // Runs the stage that createLoopStep names. The stage itself writes the successor, so the
        // log shows the step before and after. The sequence is 2, 4, 8, 16, 32, 64, 128, 256, 512,
        // then back to 1.
        override fun runStep(extraData: Bundle): Int {
            val beforeStep = createLoopStep
            val start = SystemClock.elapsedRealtime()
            // The labels do not match the work done: stepHeader (64) runs a stage that only
            // advances, and stepBeforeFinish (128) is the stage that builds the header. Follow the
            // values, not the names, when reordering.
            val next = when (createLoopStep) {
                stepBegin -> stepX5EnvInit()
                stepX5Env -> stepX5Init()
                stepX5Init -> stepAttachWebView()
                stepBottomBar -> stepCreateWebView()
                stepWebCreate -> stepWebCreateHelper()
                stepHeader -> stepFinishSetupHelper()
                stepBeforeFinish -> stepHeaderInit()
                stepFinishSetup -> stepInitBottomBar()
                stepTail -> stepFinishCreateLoop()
                else -> -1
            }
            LogRouter.log(
                7,
                LogTag.default().name,
                "CreateLoop:step[${beforeStep}]-> step[${createLoopStep}] cost ${SystemClock.elapsedRealtime() - start} ms.",
                null, "UIWebViewActivity.kt", "next", 182
            )
            // 0 comes from every stage that advanced. -1 comes from the tail stage, from a failed
            // web view obtain, and from any value outside the table, stepReset included.
            return next
        }
    })

    /**
     * Walks the page history back when it can, otherwise sends command 15 with operation_id 1 and
     * finishes. Both run only while isAppLoaded holds; otherwise the click is just logged.
     */
    private val closeClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            vmSafeHandle {
                if (canGoBack()) {
                    goBack()
                } else {
                    viewModel.handle(15, mapOf("operation_id" to 1))
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int = layoutId

    override fun getWebType(): Int {
        return 6
    }

    /**
     * The last stage. Setting stepReset makes resetCreateLoop and ensureCreateLoopFinished do
     * nothing from here on.
     */
    private fun stepFinishCreateLoop(): Int {
        createLoopStep = stepReset
        return -1
    }

    /**
     * Binds the back/forward buttons and collapses the toolbar, unless mode "1" already pinned it.
     * It then logs the activity stack state.
     */
    private fun stepInitBottomBar(): Int {
        bindNavButtons()
        hideBottomToolbar()
        LogRouter.log(
            7, LogTag.default().name,
            "ActivityStackManager.isEmpty :${ActivityStack.isEmpty()}",
            null, "UIWebViewActivity.kt", "doCreateLoopStepInitBottomBar", 200
        )
        LogRouter.log(
            7,
            LogTag.default().name,
            "ActivityStackManager.top :${ActivityStack.top()}",
            null, "UIWebViewActivity.kt", "doCreateLoopStepInitBottomBar", 201
        )
        createLoopStep = stepTail
        return 0
    }

    /**
     * Runs after the web view stage, so webContainer is set and the nav bar views can be found.
     */
    private fun stepHeaderInit(): Int {
        ensureHeaderBar()
        createLoopStep = stepFinishSetup
        return 0
    }

    private fun stepFinishSetupHelper(): Int {
        createLoopStep = stepBeforeFinish
        return 0
    }

    private fun stepWebCreateHelper(): Int {
        bindRefreshButton()
        createLoopStep = stepHeader
        return 0
    }

    /**
     * Obtains a web view and places it in the container that the attach stage made. If none is
     * available the activity finishes and the loop stops without resetting createLoopStep.
     * Otherwise the view is prepared, the subclass hook runs, and the timings that attachWebView
     * recorded are copied into the view's statistics.
     */
    private fun stepCreateWebView(): Int {
        val webView = ContainerWebView.obtain(this)
        if (webView == null) {
            finish()
            return -1
        }
        hasWebViewFlag = webView.flag == ContainerWebView.defaultFlag()
        webContainer?.webView = webView
        webContainer?.webView?.prepare()
        onWebViewCreated(webView)
        webView.mStatistics.isWebviewCache = hasWebViewFlag
        webView.mStatistics.clickStartTime = loadTimer.clickStartTime
        webView.mStatistics.webviewStartTime = loadTimer.webviewStartTime
        webView.mStatistics.webviewTime = loadTimer.webviewTime
        webView.mStatistics.isPreloadWebProcess = WebAccelerator.isWebViewInitFinished
        webView.mStatistics.webviewInitTime = loadTimer.webviewInitTime
        createLoopStep = stepWebCreate
        return 0
    }

    /**
     * Creates or reuses the container and adds it to the root layout before any stage looks up its
     * child views.
     */
    private fun stepAttachWebView(): Int {
        attachWebView()
        createLoopStep = stepBottomBar
        return 0
    }

    /**
     * Initializes the web environment only when WebAccelerator reports it is not initialized yet;
     * otherwise it just advances.
     */
    private fun stepX5Init(): Int {
        if (!WebAccelerator.isEnvironmentInitialized) {
            LogRouter.log(
                7, LogTag.default().name, "x5Enviroment not init",
                null, "UIWebViewActivity.kt", "doCreateLoopStepInitX5Environment", 252
            )
            WebAccelerator.initWebEnvironment()
        }
        createLoopStep = stepX5Init
        return 0
    }

    private fun stepX5EnvInit(): Int {
        WebAccelerator.switchToRealWorld()
        createLoopStep = stepX5Env
        return 0
    }

    /**
     * Used by the back key and onDestroy. When a stage is still pending it cancels the scheduler
     * and marks the loop idle, so a later ensureCreateLoopFinished does nothing.
     */
    private fun resetCreateLoop() {
        if (createLoopStep != stepReset) {
            createLoop.cancel()
            createLoopStep = stepReset
        }
    }

    /**
     * Called from onPageStarted, onPageFinished and onReceivedError. If setup has not reached its
     * end, it cancels the pending run, calls disable and schedules again from the current step,
     * logging that step. Once the loop is idle it does nothing.
     */
    open fun ensureCreateLoopFinished() {
        val nextStep = createLoopStep
        if (stepReset != nextStep) {
            createLoop.cancel()
            createLoop.disable()
            createLoop.schedule(Bundle())
            LogRouter.log(
                7,
                LogTag.default().name,
                "call ensureCreateLoopFinished: create loop next step:$nextStep",
                null, "UIWebViewActivity.kt", "ensureCreateLoopFinished", 278
            )
        }
    }

    /**
     * The order matters: page params may overwrite leftEnabled and the header visibility before
     * updateHeaderBar reads isBackVisible. The share config is also set up before that refresh.
     */
    open fun ensureHeaderBar() {
        webContainer?.let {
            (it.findCachedView(R.id.webHeaderView) as WebViewNavBar).apply {
                setCloseBtnClickListener(closeClickListener)
                // The right button opens the page's more menu unless the sharing setup below
                // binds it to sharing.
                setRightBtnClickLister(View.OnClickListener { showMoreMenu() })
                if (titleBarOverride) {
                    background = null
                }
            }
        }
        getPageParams()?.let { page ->
            leftEnabled = page.backEnabled
            // Shown or hidden from the page's header flag, and only when the page supplies params.
            webContainer?.findCachedView(R.id.webHeaderView)?.setVisible(page.header)
        }
        // A page with sharing off gets a new config, which is disabled.
        getSharingToolKit().setUpConfig(if (isShareEnabled()) buildShareConfig() else WebUrlSharingToolKit.ShareConfig())
        updateHeaderBar()
    }

    /**
     * Shows the back arrow when history allows going back and the close icon otherwise. It touches
     * the view only when the choice differs from backIconRes; for example, the first call on a
     * fresh page sets the close icon, and a later call after navigating switches to the arrow.
     */
    private fun updateBackIcon() {
        val newIcon = if (canGoBack()) R.drawable.back_normal else R.drawable.webview_close_normal
        webContainer?.apply {
            if (newIcon != backIconRes) {
                (this.findCachedView(R.id.webHeaderView) as WebViewNavBar).setCloseBtnImage(newIcon)
                backIconRes = newIcon
            }
        }
    }

    /**
     * "callback_action" must be a Long; the cast throws on a missing or differently typed value.
     * Every branch that reads "param" casts it to a map the same way. Ids with no branch are
     * ignored.
     */
    open fun handlePropUpdate(newValue: Map<String, Any>) {
        val cmdId = ((newValue["callback_action"]) as Long).toInt()
        Log.i("UIWebViewActivity", "callback_action:$cmdId")
        when (cmdId) {
            // A load error hides the web view and shows one panel: the failed panel when the
            // network is connected, the disconnected panel when it is not. Without an error both
            // panels are hidden, and the web view is shown again only once loading is false.
            115 -> {
                val params = newValue["param"] as Map<*, *>
                val loading = params["is_loading"] as Boolean
                val loadError = params["load_error"] as Boolean
                val networkConnected = params["is_network_connected"] as Boolean
                webContainer?.apply {
                    Log.i("UIWebViewActivity", "loadStateChanged:isLoading:$loading,loadError:$loadError")
                    if (loadError) {
                        this.webView?.visibility = View.GONE
                        findCachedView(R.id.wvLoadFailed).setVisible(networkConnected)
                        findCachedView(R.id.wvNetworkDisconnected).setVisible(!networkConnected)
                    } else {
                        if (!loading) {
                            this.webView?.visibility = View.VISIBLE
                        }
                        findCachedView(R.id.wvLoadFailed).visibility = View.GONE
                        findCachedView(R.id.wvNetworkDisconnected).setVisible(false)
                    }
                }
            }

            120 -> {
                finish()
            }

            130 -> {
                handleShareCall(newValue["param"] as Map<*, *>)
            }

            142 -> {
                // The reply is built inside runOnUiThread, which reads the clipboard and answers
                // the page.
                runOnUiThread {
                    replyClipboardText(newValue["param"] as Map<*, *>)
                }
            }

            170 -> {
                val shareData = newValue["param"] as Map<*, *>
                CalendarShareActivity.start(this, CalendarShareUtils.parseVariantData(shareData))
            }

            // Opens the preview only when "path" is a String; otherwise the intent is dropped.
            244 -> {
                val params = newValue["param"] as Map<*, *>
                val intent = Intent(this, ImagePreviewActivity::class.java)
                val path = params["path"] as? String
                if (path != null) {
                    intent.putExtra("path", path)
                    startActivity(intent)
                }
            }

            // A missing or non-String message shows nothing. An empty one shows the default
            // loading view through showLoadingMessage.
            139 -> {
                val message = (newValue["param"] as Map<*, *>)["message"] as? String
                if (message != null) {
                    showLoadingMessage(message)
                }
            }

            140 -> {
                dismissLoading()
            }

            151 -> {
                handleJsCallback(newValue["param"] as Map<*, *>)
            }

            152 -> {
                NotificationUtil.openNotificationSettings(this)
            }

            // Three cases. With "biz_type" the params are stored. Before any such params, the
            // whole value goes to the sharing toolkit. After them, both maps are merged into a
            // share-sheet request sent with command 4.
            126 -> {
                val params = newValue["param"] as Map<*, *>
                LogRouter.log(
                    6, LogTag.default().name,
                    "setShareParams:$params",
                    null, "UIWebViewActivity.kt", "bindPropHandler", 356
                )
                if (params.containsKey("biz_type")) {
                    shareParams = params
                    hasBizParams = true
                } else if (!hasBizParams) {
                    getSharingToolKit().handleSharingAction(newValue)
                } else {
                    val webParams = LinkedHashMap<String, Any>()
                    val bizParams = LinkedHashMap<String, Any?>()
                    params.entries.forEach { (key, value) ->
                        bizParams[key.toString()] = value
                    }
                    shareParams?.entries?.forEach { (key, value) ->
                        bizParams[key.toString()] = value
                    }
                    webParams["scheme_url"] = "wecalendar://page/cloud_record_share_sheet"
                    webParams["params"] = bizParams
                    viewModel.handle(4, webParams)
                }
            }

            127 -> {
                handleSaveImgToAlbum(newValue["param"] as Map<*, *>)
            }

            128 -> {
                handleOpenUrl(newValue)
            }

            228 -> {
                updateHeaderView(newValue["param"] as Map<*, *>)
            }

            229 -> {
                updateWebViewConfig(newValue["param"] as Map<*, *>)
            }

            // A non-map param is logged and ends handlePropUpdate. A map whose "status" is absent
            // or not a String changes nothing.
            230 -> {
                val params = newValue["param"]
                if (params !is Map<*, *>) {
                    LogRouter.log(
                        1, LogTag.default().name,
                        "BottomNavBarStatus params is illegal: $newValue",
                        null, "UIWebViewActivity.kt", "bindPropHandler", 436
                    )
                    return
                }
                (params["status"] as? String)?.let { status ->
                    setBottomBarStatus(status)
                }
            }

            else -> {
            }
        }
    }

    /**
     * An empty message falls back to showLoading without text.
     */
    private fun showLoadingMessage(message: String) {
        if (message.isNotEmpty()) {
            showLoading(message)
        } else {
            showLoading()
        }
    }

    /**
     * "callback" and "callId" must be Strings, since the casts throw otherwise. The clipboard text
     * goes back to the page as "data" through the CommonPlugin action 8, and only its length is
     * logged.
     */
    private fun replyClipboardText(params: Map<*, *>) {
        val callback = params["callback"] as String
        val callId = params["callId"] as String
        val data = ClipboardUtil.getClipBoardContent(this).toString()
        Log.d("UIWebViewActivity", "onReceiveClipboardText data length:${data.length}")
        handleExternalAction("CommonPlugin", 8, mapOf("callback" to callback, "callId" to callId, "data" to data))
    }

    /**
     * Shows usage tips, then asks for the camera. On a grant, and only while the activity is
     * neither finishing nor destroyed, action 1 opens the face beauty page and action 2 the
     * background blur page; any other action does nothing.
     */
    open fun requestCameraPermission(newValue: Map<String, Any>) {
        val appName = PackageUtil.getAppName(this)
        val permissionMessage = getString(R.string.permission_camera_rationale, appName)
        val settingsButtonLabel = getString(R.string.permission_camera_settings)
        val usageTitle = getString(R.string.camera_permission_usage_title)
        val usageDescription = getString(R.string.camera_permission_usage_desc, appName)

        requestPermissionWithTips(
            usageTitle,
            usageDescription,
            Manifest.permission.CAMERA,
            "",
            permissionMessage,
            settingsButtonLabel,
            "",
            "",
            false,
            object : BaseActivity.PermissionCallback {
                override fun onPermissionGranted(permission: String) {
                    if (isFinishing || isDestroyed) return

                    val action = (newValue["action"] as Long)
                    Log.i("UIWebViewActivity", "action:$action")
                    if (action == 1L) {
                        webNavigateGlobally(
                            this@UIWebViewActivity,
                            "wecalendar://page/facebeauty"
                        )
                    } else if (action == 2L) {
                        webNavigateGlobally(
                            this@UIWebViewActivity,
                            "wecalendar://page/inmeeting/setting/backgroundblur"
                        )
                    }
                }
            })
    }

    /**
     * Moves one entry forward and reports menu_id 16 through vmSafeHandle. It returns false
     * without touching the view when canGoForward is false.
     */
    open fun goForward(): Boolean {
        if (canGoForward()) {
            webContainer?.webView?.goBackOrForward(1)
            this.vmSafeHandle {
                viewModel.handle(14, mapOf("menu_id" to 16))
            }
            return true
        }
        return false
    }

    /**
     * Mirror of goForward: one entry back, reports menu_id 8, and returns whether it moved.
     */
    open fun goBack(): Boolean {
        if (canGoBack()) {
            webContainer?.webView?.goBackOrForward(-1)
            this.vmSafeHandle {
                viewModel.handle(14, mapOf("menu_id" to 8))
            }
            return true
        }
        return false
    }

    /**
     * A web view with the default flag answers for itself. Any other web view is judged from its
     * history copy: index above 0 and more than one entry, so at index 2 of 3 it is true and at
     * index 0 it is false. If the copy is null it returns true; with no web view, or on a
     * NullPointerException, it returns false.
     */
    open fun canGoBack(): Boolean {
        try {
            webContainer?.webView?.let { webView ->
                if (webView.flag == ContainerWebView.defaultFlag()) {
                    return webView.canGoBack()
                }
                webContainer?.webView?.copyBackForwardList()?.let {
                    return it.currentIndex > 0 && it.size > 1
                }
                return true
            }
        } catch (e: NullPointerException) {
            LogRouter.log(
                3, LogTag.default().name, "copyBackForwardList NullPointerException", e,
                "UIWebViewActivity.kt", "canGoBack", 556
            )
        }
        return false
    }

    /**
     * True when the current entry is not the last one: index 1 of 3 gives true, index 2 of 3
     * false, and a single entry or a null copy gives false. A NullPointerException is logged and
     * gives false.
     */
    open fun canGoForward(): Boolean {
        try {
            webContainer?.webView?.copyBackForwardList()?.let {
                return it.currentIndex < it.size - 1 && it.size > 1
            }
            return false
        } catch (e: NullPointerException) {
            LogRouter.log(
                3, LogTag.default().name, "copyBackForwardList NullPointerException", e,
                "UIWebViewActivity.kt", "canGoForward", 569
            )
            return false
        }
    }

    /**
     * The default share setup: enabled, not driven from the nav bar, with the default title, scene
     * 1 and source 1, the current url ("" when unset), and the default channels.
     */
    open fun buildShareConfig(): WebUrlSharingToolKit.ShareConfig {
        return WebUrlSharingToolKit.ShareConfig()
            .enable()
            .setNavBarEnabled(false)
            .setDefaultTitle()
            .setScene(1)
            .setSceneSource(1)
            .setUrl(getSafeUrl())
            .useDefaultChannels()
    }

    /**
     * Channels are the share sheet's item actions (WebUrlSharingToolKit.ShareChannelFactory): 3
     * WeChat, 7 Moments, 1 QQ and 4 WeWork. Any other channel returns null.
     */
    open fun onShareRequest(channel: Int, params: SharingParams): ShareRequest? {
        return when (channel) {
            7 -> WeChatTimelineSharing(params)
            3 -> WeChatWebpageSharing(params)
            1 -> QQWebpageSharing(params)
            4 -> WeWorkWebpageSharing(params)
            else -> null
        }
    }

    /**
     * Empty title or subtitle fields leave the bar's current text alone. The right and close
     * buttons are always redrawn from the getters, and a hidden title is never shown again here.
     */
    fun updateHeaderBar() {
        webContainer?.let {
            val bar = it.findCachedView(R.id.webHeaderView) as WebViewNavBar
            if (webViewTitle.isNotEmpty()) {
                Log.d("UIWebViewActivity", "webViewTitle:$webViewTitle")
                bar.setTitleText(webViewTitle)
            }
            if (subTitleEnabled && webViewSubTitle.isNotEmpty()) {
                Log.d("UIWebViewActivity", "webViewSubTitle:$webViewSubTitle")
                bar.setSubTitleText(webViewSubTitle)
            }
            bar.setRightBtnImage(getMoreIcon(), getMoreTitle())
            bar.setRightBtnMode(rightBtnMode)
            bar.setRightBtnVisible(isMenuVisible())
            bar.setCloseBtnVisible(isBackVisible())
            if (!isTitleVisible) {
                bar.findViewById<View>(R.id.tvTitle).visibility = View.GONE
            }
        }
    }

    /**
     * Records the creation time, asks the view model service about the url, then starts the stages
     * from stepBegin. When another ContainerWebView already exists, disable is called before
     * scheduling.
     */
    override fun onPostInit(superSavedInstanceState: Bundle?) {
        super.onPostInit(superSavedInstanceState)
        pageCreateTime = System.currentTimeMillis()
        launchViewModelSetup()
        createLoopStep = stepBegin
        if (ContainerWebView.instanceCount() > 0) {
            createLoop.disable()
        }
        createLoop.schedule(Bundle())
    }

    /**
     * A preloaded container is taken once and the holder is cleared, so no other activity can take
     * the same container. Its start time then comes from WebAccelerator, while a new container's
     * start time is now.
     */
    private fun attachWebView() {
        if (WebViewPreloadHolder.webView == null) {
            loadTimer.webviewStartTime = System.currentTimeMillis()
            webContainer = WebViewContainer(this)
        } else {
            webContainer = WebViewPreloadHolder.webView
            loadTimer.webviewStartTime = WebAccelerator.webViewCreateTime
            loadTimer.webviewTime = System.currentTimeMillis()
            WebViewPreloadHolder.webView = null
            restoredFromCache = true
        }
        customWebViewRootView.addView(this.webContainer)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        this.webContainer?.layoutParams = params
        loadTimer.webviewInitTime = System.currentTimeMillis()
        loadTimer.isPreloadWebProcess = WebAccelerator.isWebViewInitFinished
    }

    /**
     * Runs on MainImmediateScope. If no client is available for service 16, nothing is sent.
     */
    private fun launchViewModelSetup() {
        MainImmediateScope().launch {
            val client = AppCommonClient.getServiceClient(16)
            client?.call(1, mapOf("url" to this@UIWebViewActivity.url))
        }
    }

    override fun onInitView() {
        super.onInitView()
        handleIntent()
    }

    /**
     * Missing extras fall back to no cookie, an empty url and GET. A missing body stays null.
     */
    open fun handleIntent() {
        this.cookie = intent.getStringExtra("cookie") ?: ""
        this.url = intent.getStringExtra("url") ?: ""
        this.method = intent.getStringExtra("method") ?: "get"
        this.postBody = intent.getStringExtra("body")
    }

    /**
     * The refresh button reloads through the open reloadWebView, so subclasses can replace the
     * reload.
     */
    private fun bindRefreshButton() {
        this.webContainer?.apply {
            (this.findCachedView(R.id.webHeaderView) as WebViewNavBar?)?.setRefreshBtnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    reloadWebView()
                }
            })
        }
    }

    open fun reloadWebView() {
        webContainer?.webView?.reload()
    }

    /**
     * Reload used by prop 60018; it logs the web view's current url before reloading.
     */
    private fun refreshWebView() {
        LogRouter.log(
            6,
            LogTag.default().name,
            "refreshWebView: ${this.webContainer?.webView?.url}",
            null, "UIWebViewActivity.kt", "refreshWebView", 685
        )
        this.webContainer?.webView?.reload()
    }

    /**
     * An empty param map is logged and nothing opens. Otherwise "url", "jsCallBack", "target",
     * "paramData" and "paramChoice" must all be present with these types, because the casts throw.
     * jsCallBack runs as a javascript: url after doOpenUrl, even when doOpenUrl opened nothing.
     */
    open fun handleOpenUrl(newValue: Map<String, Any>) {
        val data = newValue["param"] as Map<*, *>
        if (data.isEmpty()) {
            LogRouter.log(
                3,
                LogTag.default().name,
                "handleOpenUrl no ret datas",
                null, "UIWebViewActivity.kt", "handleOpenUrl", 692
            )
            return
        }
        val url = data["url"] as String
        val jsCallBack = data["jsCallBack"] as String
        val target = data["target"] as Map<*, *>
        val paramData = data["paramData"] as Map<*, *>
        val openType = data["paramChoice"] as String
        doOpenUrl(url, target, openType, paramData)
        webContainer?.webView?.evaluateJs(JsScriptBuilder.toJavascriptUrl(jsCallBack), ValueCallback<String> { })
    }

    /**
     * Both buttons disabled means there is no history, so the bar is hidden without animation.
     * Otherwise it slides in only while toolbarShown is false and mode is not "2".
     */
    private fun updateNavButtons() {
        // Runs when progress reaches 100. The button states come from the history checks, so a
        // page with history in only one direction still shows the bar with one button disabled.
        this.webContainer?.apply {
            (findCachedView(R.id.btnGoBack) as ImageView).isEnabled = this@UIWebViewActivity.canGoBack()
            (findCachedView(R.id.btnGoForward) as ImageView).isEnabled = this@UIWebViewActivity.canGoForward()

            if (!(findCachedView(R.id.btnGoBack) as ImageView).isEnabled
                && !(findCachedView(R.id.btnGoForward) as ImageView).isEnabled) {
                hideBottomToolbar()
                return
            }
            if (!this@UIWebViewActivity.toolbarShown && toolbarMode != "2") {
                findCachedView(R.id.wvToolbarCopy).visibility = View.VISIBLE
                (findCachedView(R.id.wvToolbar) as ConstraintLayout).visibility = View.VISIBLE
                animateToolbarIn()
            }
        }
    }

    /**
     * Both buttons go through goBack and goForward, so each tap is also reported to the view
     * model.
     */
    private fun bindNavButtons() {
        this.webContainer?.apply {
            (findCachedView(R.id.btnGoBack) as ImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    goBack()
                }
            })

            (findCachedView(R.id.btnGoForward) as ImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    goForward()
                }
            })
        }
    }

    /**
     * wvToolbarCopy acts as a spacer whose height equals how much of wvToolbar is on screen.
     * Setting it to the full dimension with zero translation shows the bar at once, without
     * animation.
     */
    private fun showBottomToolbar() {
        if (toolbarMode == "2") {
            return
        }
        webContainer?.apply {
            (findCachedView(R.id.wvToolbar) as ConstraintLayout).visibility = View.VISIBLE
            findCachedView(R.id.wvToolbarCopy).visibility = View.VISIBLE

            val barHeightExpected = resources.getDimension(R.dimen.webview_bottom_navbar_height).toInt()
            findCachedView(R.id.wvToolbarCopy).layoutParams.height = barHeightExpected
            findCachedView(R.id.wvToolbarCopy).requestLayout()
            (findCachedView(R.id.wvToolbar) as ConstraintLayout).translationY = 0F
        }
        this.toolbarShown = true
    }

    /**
     * Mode "1" keeps the bar. Otherwise the spacer collapses to 0, the bar moves down by its own
     * measured height and both are gone. A bar not yet measured moves by 0, which animateToolbarIn
     * later treats as fully hidden.
     */
    private fun hideBottomToolbar() {
        if (toolbarMode == "1") {
            return
        }
        webContainer?.apply {
            val barHeightActual = 0
            findCachedView(R.id.wvToolbarCopy).layoutParams.height = barHeightActual
            findCachedView(R.id.wvToolbarCopy).requestLayout()
            (findCachedView(R.id.wvToolbar) as ConstraintLayout).translationY = (findCachedView(R.id.wvToolbar) as ConstraintLayout).height.toFloat()
            (findCachedView(R.id.wvToolbar) as ConstraintLayout).visibility = View.GONE
            findCachedView(R.id.wvToolbarCopy).visibility = View.GONE
        }
        this.toolbarShown = false
    }

    /**
     * Only destination "1" opens anything, by navigating to the schema, or to the webview page
     * when schema is empty, with the url. A cookie is added only when paramChoice is not "1" and
     * paramData has entries: {uid: 7, lang: en} gives "uid=7;lang=en".
     */
    private fun doOpenUrl(url: String, target: Map<*, *>, openType: String, paramData: Map<*, *>) {
        LogRouter.log(
            7,
            LogTag.default().name,
            "start open Url cost time: ${SystemClock.elapsedRealtime() - loadStartTime}",
            null, "UIWebViewActivity.kt", "doOpenUrl", 776
        )
        var destination = ""
        if (target.containsKey("destination")) {
            destination = target["destination"] as String
        }
        var schema = ""
        if (target.containsKey("schema")) {
            schema = target["schema"] as String
        }
        val sameTaskFlag = !TextUtils.equals(openType, "1")
        if (TextUtils.equals(destination, "1")) {
            // 内部应用打开
            val bundle = Bundle()
            var appSchema = schema
            if (schema.isEmpty()) {
                appSchema = "wecalendar://page/webview"
            }
            bundle.putString("url", url)
            if (sameTaskFlag && paramData.isNotEmpty()) {
                val cookieSource = StringBuilder()
                paramData.entries.forEach {
                    cookieSource.append("${it.key}=${it.value};")
                }
                bundle.putString("cookie", cookieSource.removeSuffix(";").toString())
            }
            // The bundle holds only strings, so it turns into the String-to-String map that
            // webNavigateGlobally takes.
            webNavigateGlobally(this, appSchema, bundle.keySet().associateWith { bundle.getString(it) })
        }
    }

    /**
     * Binds all props before attaching, so values sent on attach find their handlers. It then
     * sends the user agent ("" when there is no web view), the load tag and the load timings, and
     * wires both error panels to reload the current url.
     */
    override fun onViewModelReady(viewModel: RemoteViewModel) {
        Log.i("UIWebViewActivity", "webViewLoadTag:${this.webLoadTag}")
        // msgId must be a String; a missing, non-String or empty id shows no toast.
        viewModel.bindToastHandler { data: Map<*, *> ->
            val msg = data["msgId"] as? String ?: return@bindToastHandler
            if (msg != "") {
                Toast.makeText(AppGlobals.application, msg, Toast.LENGTH_SHORT).show()
            }
        }
        // The shared command channel; every value goes through handlePropUpdate's dispatch.
        viewModel.bindProp(60010, object: RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Map<String, Any?>) {
                handlePropUpdate(value as Map<String, Any>)
            }
        })
        viewModel.bindProp(60013, object: RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Map<String, Any?>) {
                requestCameraPermission(value as Map<String, Any>)
            }
        })
        // "can_open" must be a Boolean for the log line. The value then goes to the open hook,
        // which does nothing by default.
        viewModel.bindProp(60015, object: RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Map<String, Any?>) {
                LogRouter.log(
                    6,
                    LogTag.default().name,
                    "check external url result can open: ${value["can_open"] as Boolean}",
                    null, "UIWebViewActivity.kt", "onPropChanged", 845
                )
                handleOpenUrlResult(value as Map<String, Any>)
            }
        })
        // A null or missing "js" runs nothing; otherwise the script runs as a javascript: url in
        // the page.
        viewModel.bindProp(60011, object: RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Map<String, Any?>) {
                (value["js"] as String?)?.let { js ->
                    webContainer?.webView?.evaluateJs(JsScriptBuilder.toJavascriptUrl(js), ValueCallback<String> { })
                }
            }
        })
        // "scheme" must be a string list; it replaces the web view's allowed url schemes.
        viewModel.bindProp(60012, object: RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Map<String, Any?>) {
                @Suppress("UNCHECKED_CAST")
                val schemeList = value["scheme"] as ArrayList<String>
                Log.i("UIWebViewActivity", "urlLoadWhiteSchemeSuccess:scheme:$schemeList")
                webContainer?.webView?.setUrlSchemeAllowList(schemeList)
            }
        })
        viewModel.bindProp(60014, object: RemoteViewModel.PropChangeHandler {
            // Each user-agent change loads the page again through loadPage when url is non-empty.
            override fun onPropChanged(value: String) {
                LogRouter.log(
                    6,
                    LogTag.default().name,
                    "userAgent changed: $value",
                    null, "UIWebViewActivity.kt", "onPropChanged", 875
                )
                webContainer?.webView?.setNewUserAgent(value)
                if (url != null) {
                    if (url?.isNotEmpty()!!) {
                        loadPage()
                    }
                }
            }
        })
        // Syncs cookies only when the prop's url equals this page's url and is non-empty.
        viewModel.bindProp(60017, object: RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Map<String, Any?>) {
                LogRouter.log(
                    6,
                    LogTag.default().name,
                    "update cookie changed: $value",
                    null, "UIWebViewActivity.kt", "onPropChanged", 886
                )
                val url = value["url"].toString()
                if (url == this@UIWebViewActivity.url && url.isNotEmpty()) {
                    CookieUtil.syncCookie(url)
                }
            }
        })
        viewModel.bindProp(60026, object: RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: List<Any?>) {
                LogRouter.log(
                    7,
                    LogTag.default().name,
                    "menu list: $value",
                    null, "UIWebViewActivity.kt", "onPropChanged", 895
                )
                onMenuListChanged(value as List<Any>)
            }
        })
        // The value is ignored; any change reloads the page.
        viewModel.bindProp(60018, object : RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: String) {
                refreshWebView()
            }
        })
        viewModel.bindProp(60027, object : RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Boolean) {
                LogRouter.log(
                    6,
                    LogTag.default().name,
                    "[notification_setting]:  data=$value",
                    null, "UIWebViewActivity.kt", "onPropChanged", 909
                )
                NotificationUtil.openNotificationSettings(this@UIWebViewActivity)
            }
        })

        // With remote cookies present, the sync waits for the async clear-all callback and for the
        // remote cookies to be cleared, so the page cookie is not wiped afterwards. Otherwise it
        // syncs at once.
        if (CookieUtil.hasRemoteCookie()) {
            CookieUtil.clearAllCookie(object: ValueCallback<Boolean> {
                override fun onReceiveValue(p0: Boolean?) {
                    CookieUtil.clearRemoteCookies()
                    syncCookies()
                }
            })
        } else {
            syncCookies()
        }
        viewModel.attach(NavigatorContexts.getNavigatorContextIdFromBundle(intent.extras))
        val userAgent = this.webContainer?.webView?.getCurrentUserAgent() ?: ""
        viewModel.handle(11, mapOf("user_agent" to userAgent))
        sendLoadTag(webLoadTag)

        // The reload buttons load the url held at click time, not the one seen when they were
        // bound.
        this.webContainer?.findCachedView(R.id.wvLoadFailed)?.let {
            it.findViewById<Button>(R.id.btn_reloading)?.apply {
                this.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        webContainer?.webView?.load(url)
                    }
                })
            }
        }
        this.webContainer?.findCachedView(R.id.wvNetworkDisconnected)?.let {
            it.findViewById<View>(R.id.btnNoNetworkRefresh)?.apply {
                this.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        webContainer?.webView?.load(url)
                    }
                })
            }
        }
        reportEvent(loadTimer.toMap())
    }

    /**
     * The cookie extra is read again before syncing, then set for the url. An empty or null url skips both.
     */
    private fun syncCookies() {
        // The cookie is read again from the intent, so a value set on the field earlier is
        // replaced before syncing.
        cookie = intent.getStringExtra("cookie") ?: ""
        val currentUrl = url
        if (!currentUrl.isNullOrEmpty()) {
            CookieUtil.syncCookie(currentUrl)
            CookieUtil.setCookie(currentUrl, cookie, true)
        }
    }

    /**
     * The bar shows the page title only when followWebTitle is on and the title is non-empty;
     * empty titles keep the previous text.
     */
    override fun onReceivedTitle(title: String) {
        super.onReceivedTitle(title)
        Log.i("UIWebViewActivity", "onReceivedTitle:$title")
        if (followWebTitle && title.isNotEmpty()) {
            this.webContainer?.apply {
                (this.findCachedView(R.id.webHeaderView) as WebViewNavBar?)?.setTitleText(title)
            }
        }
    }

    /**
     * Back first leaves full screen, then walks the history back, and only then falls to the
     * default handling. Any pending setup stages are cancelled first in every case.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetCreateLoop()
            if (this.isCustomViewShown()) {
                LogRouter.log(
                    6, LogTag.default().name, "exit full screen",
                    null, "UIWebViewActivity.kt", "onKeyDown", 969
                )
                this.onHideCustomView()
                return true
            }

            if (canGoBack()) {
                loadStartTime = SystemClock.elapsedRealtime()
                goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A page with a view id reports its progress; reportProcess keeps this to one report. When the
     * layout id is missing, the bar itself is used as the view to hide.
     */
    override fun onProgress(progress: Int) {
        if (viewId.isNotEmpty()) {
            reportProcess(progress, viewId.toInt(), getSafeUrl())
        }
        webContainer?.apply {
            (findCachedView(R.id.webProgressBar) as WebProgressBar).setProgress(progress)
            val progressLayout: ViewGroup = findCachedView(R.id.webProgressBarLayout) as FrameLayout?
                ?: findCachedView(R.id.webProgressBar) as WebProgressBar
            // Only full progress hides the bar and refreshes the toolbar and back icon. An earlier
            // progress shows the bar again, unless the page params turn it off.
            if (progress == 100) {
                progressLayout.visibility = View.GONE
                updateNavButtons()
                updateBackIcon()
            } else {
                // A page whose params leave out the progress bar never shows it.
                progressLayout.setVisible(getPageParams()?.progressBar != false)
            }
        }
    }

    /**
     * Unknown strings are ignored. "0" only changes the mode, and the bar follows it on the next
     * full-progress update.
     */
    fun setBottomBarStatus(status: String) {
        when (status) {
            "0" -> {
                this.toolbarMode = "0"
            }
            "1" -> {
                this.toolbarMode = "1"
                showBottomToolbar()
            }
            "2" -> {
                this.toolbarMode = "2"
                hideBottomToolbar()
            }
        }
    }

    /**
     * Mode "2" returns before anything moves. Showing the bar from an offset keeps the speed
     * constant: the run covers the part still hidden.
     */
    fun animateToolbarIn() {
        webContainer?.let { container ->
            if (toolbarMode == "2") {
                return
            }
            // This only animates a visible bar that has not finished showing (toolbarShown
            // false). It never starts a second run while one is active.
            if ((container.findCachedView(R.id.wvToolbar) as ConstraintLayout).visibility == View.VISIBLE
                && !toolbarShown && !toolbarAnimating) {
                // Example: if the dimension is 120 px and the bar sits at translationY 0, the
                // offset is the full 120 and the spacer grows from 0 to 120 over 500 ms. At
                // translationY 60 it grows from 60 to 120 over 250 ms.
                val barHeightExpected = container.resources.getDimension(R.dimen.webview_bottom_navbar_height).toInt()
                toolbarAnimator?.cancel()
                val offset = if ((container.findCachedView(R.id.wvToolbar) as ConstraintLayout).translationY == 0F) {
                    barHeightExpected
                } else {
                    (container.findCachedView(R.id.wvToolbar) as ConstraintLayout).translationY.toInt()
                }
                val duration = offset.toFloat() / barHeightExpected * 500
                toolbarAnimator = ValueAnimator.ofInt(barHeightExpected - offset, barHeightExpected).setDuration(duration.toLong()).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    // Each frame sets the spacer to the animated height and lifts the bar by the
                    // same amount, so the page and the bar move together.
                    addUpdateListener { animation ->
                        val height = animation.animatedValue as Int
                        container.findCachedView(R.id.wvToolbarCopy).layoutParams.height = height
                        container.findCachedView(R.id.wvToolbarCopy).requestLayout()
                        (container.findCachedView(R.id.wvToolbar) as ConstraintLayout).translationY = (barHeightExpected - height).toFloat()
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            toolbarAnimating = true
                        }

                        // Only a completed run marks the bar shown.
                        override fun onAnimationEnd(animation: Animator) {
                            toolbarAnimating = false
                            toolbarShown = true
                        }

                        // A cancelled run leaves toolbarShown unchanged, so a later call starts
                        // again from the current offset.
                        override fun onAnimationCancel(animation: Animator) {
                            toolbarAnimating = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                }
                toolbarAnimator?.start()
            }
        }
    }

    /**
     * The duration scales with the part on screen. Example: height 120 and translationY 30 give
     * (120 − 30) / 120 × 500 = 375 ms, and the spacer shrinks from its current height to 0.
     */
    fun animateToolbarOut() {
        if (toolbarMode == "1") {
            return
        }
        // This hides only a bar that is shown (toolbarShown true) and not already hiding. Mode
        // "1" keeps the bar pinned.
        if (toolbarShown && !toolbarHiding) {
            toolbarAnimator?.cancel()
            webContainer?.let { container ->
                val toolbar = container.findCachedView(R.id.wvToolbar) as ConstraintLayout
                val duration = (toolbar.height - toolbar.translationY) / toolbar.height * 500
                toolbarAnimator = ValueAnimator.ofInt(container.findCachedView(R.id.wvToolbarCopy).height, 0).setDuration(duration.toLong()).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { animation ->
                        val height = animation.animatedValue as Int
                        container.findCachedView(R.id.wvToolbarCopy).layoutParams.height = height
                        container.findCachedView(R.id.wvToolbarCopy).requestLayout()
                        (container.findCachedView(R.id.wvToolbar) as ConstraintLayout).translationY =
                            ((container.findCachedView(R.id.wvToolbar) as ConstraintLayout).height - height).toFloat()
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            toolbarHiding = true
                        }

                        // Only a finished run marks the bar hidden and removes both views from
                        // layout. A cancelled run leaves them visible at their current offset.
                        override fun onAnimationEnd(animation: Animator) {
                            toolbarHiding = false
                            toolbarShown = false
                            (container.findCachedView(R.id.wvToolbar) as ConstraintLayout).visibility = View.GONE
                            container.findCachedView(R.id.wvToolbarCopy).visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            toolbarHiding = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                }
                toolbarAnimator?.start()
            }
        }
    }

    /**
     * The field is cleared before the web view is destroyed, so any callback during teardown sees
     * no container. The view is destroyed before it is removed, setup stages are cancelled, and
     * the finished-page idle task is dropped from the queue.
     */
    override fun onDestroy() {
        val contain = webContainer
        webContainer = null
        contain?.webView?.destroy()
        contain?.removeWebView()
        customWebViewRootView.removeAllViews()
        resetCreateLoop()
        IdleTaskQueue.instance.removeTask(IdleTaskQueue.getFinishedCode())
        super.onDestroy()
    }

    /**
     * Nav bar widgets bound through updateHeaderView's widget list report here, and the id goes to
     * the page through UIPlugin action 9.
     */
    override fun onWidgetClicked(jsWidgetId: String) {
        handleExternalAction("UIPlugin", 9, mapOf("widgetId" to jsWidgetId))
    }

    /**
     * Page finish runs any setup stages still pending and queues a PageFinishIdleTask, which
     * onDestroy removes again. It also refreshes the back icon and logs the time since
     * loadStartTime.
     */
    override fun onPageFinished(view: WebView?) {
        super.onPageFinished(view)
        ensureCreateLoopFinished()
        IdleTaskQueue.instance.enqueue(PageFinishIdleTask())
        updateBackIcon()
        LogRouter.log(
            7,
            LogTag.default().name,
            "page finish load cost time: ${SystemClock.elapsedRealtime() - loadStartTime}",
            null, "UIWebViewActivity.kt", "onPageFinish", 1132
        )
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        ensureCreateLoopFinished()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        ensureCreateLoopFinished()
    }

    override fun resetLoadStartTime() {
        super.resetLoadStartTime()
        loadStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Logs the time since the previous mark and then restarts it, so each url change measures from
     * the one before.
     */
    override fun onUrlChanged(url: String) {
        super.onUrlChanged(url)
        LogRouter.log(
            7,
            LogTag.default().name,
            "start load Url cost time: ${SystemClock.elapsedRealtime() - loadStartTime}",
            null, "UIWebViewActivity.kt", "onLoadUrlStart", 1154
        )
        loadStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Every key is optional, and a missing key counts as empty, but present values must be
     * Strings, and rightTextFontSize must parse as a float. Right text wins over rightIcon, and
     * both empty hide the right button. Example: {rightIcon: "2"} shows the settings image, while
     * {rightIcon: "9"} shows the button with no new image and logs a failure.
     */
    private fun updateHeaderView(newValue: Map<*, *>) {
        LogRouter.log(
            6,
            LogTag.default().name,
            "handleHeaderViewUpdate from js\uff1a $newValue",
            null, "UIWebViewActivity.kt", "handleHeaderViewUpdate", 1159
        )
        this.webContainer?.apply {
            val updateView = this.findCachedView(R.id.webHeaderView) as WebViewNavBar? ?: return
            val newTitle = if (newValue.containsKey("title")) newValue["title"] as String else ""
            val newSubTitle = if (newValue.containsKey("subTitle")) newValue["subTitle"] as String else ""
            val newRightText = if (newValue.containsKey("rightText")) newValue["rightText"] as String else ""
            val newRightTextFontSize = if (newValue.containsKey("rightTextFontSize")) newValue["rightTextFontSize"] as String else ""
            val newRightTextColor = if (newValue.containsKey("rightTextColor")) newValue["rightTextColor"] as String else ""
            val newRightIcon = if (newValue.containsKey("rightIcon")) newValue["rightIcon"] as String else ""
            val newShowRefresh = if (newValue.containsKey("showRefresh")) newValue["showRefresh"] as String else ""
            val newWidgetList = if (newValue.containsKey("widgetIdList")) newValue["widgetIdList"] as List<*> else null
            if (newTitle.isNotEmpty()) {
                webViewTitle = newTitle
                updateView.setTitleText(webViewTitle)
            }
            if (newSubTitle.isNotEmpty()) {
                subTitleEnabled = true
                webViewSubTitle = newSubTitle
                updateView.setSubTitleText(webViewSubTitle)
            }
            if (newRightText.isEmpty() && newRightIcon.isEmpty()) {
                this@UIWebViewActivity.rightBtnVisible = false
                updateView.setRightBtnVisible(this@UIWebViewActivity.rightBtnVisible)
            } else {
                this@UIWebViewActivity.rightBtnVisible = true
                updateView.setRightBtnVisible(this@UIWebViewActivity.rightBtnVisible)
                if (newRightText.isNotEmpty()) { // 优先使用文本
                    updateView.setRightBtnText(newRightText)
                    if (newRightTextFontSize.isNotEmpty()) {
                        updateView.setRightBtnTextFontSize(newRightTextFontSize.toFloat())
                    }
                    if (newRightTextColor.isNotEmpty()) {
                        updateView.setRightBtnTextColor(newRightTextColor)
                    }
                } else {
                    val rightImg: Int
                    val desc: Int
                    when (newRightIcon) {
                        "1" -> {
                            rightImg = R.drawable.share_normal
                            desc = R.string.abt_common_share
                        }

                        "2" -> {
                            rightImg = R.drawable.meeting_setting
                            desc = R.string.abt_common_settings
                        }

                        "3" -> {
                            rightImg = R.drawable.icon_more_normal
                            desc = R.string.abt_common_more
                        }

                        else -> {
                            rightImg = -1
                            desc = 0
                        }
                    }
                    if (rightImg <= 0) {
                        LogRouter.log(
                            1,
                            LogTag.default().name,
                            "failed to parse rightBtn img",
                            null, "UIWebViewActivity.kt", "handleHeaderViewUpdate", 1215
                        )
                    } else {
                        updateView.setRightBtnImage(rightImg, desc)
                    }
                }
            }

            if (newShowRefresh.isNotEmpty()) {
                updateView.setRefreshBtnVisible(newShowRefresh == "1")
            }
            // All nav bar widgets are reset before binding, so widgets missing from the new list
            // lose their listeners.
            WebViewNavBar.getButtonIds().forEach {
                updateView.resetWidget(it)
            }
            newWidgetList?.forEach {
                if (it is Map<*, *>) {
                    val widgetId = if (it.containsKey("widgetId")) it["widgetId"] as String else ""
                    val force = if (it.containsKey("force")) it["force"] as String else ""
                    // Entries that are not maps are skipped. force is true only for the string
                    // "1".
                    updateView.bindJsListener(widgetId, force == "1", this@UIWebViewActivity)
                }
            }
        }
    }

    /**
     * A missing key means enabled, and present values must be Booleans. The vertical flag also
     * sets scrollbar fading when the X5 extension is present.
     */
    private fun updateWebViewConfig(newValue: Map<*, *>) {
        LogRouter.log(
            6,
            LogTag.default().name,
            "handle update web view config from js",
            null, "UIWebViewActivity.kt", "handleUpdateWebViewConfig", 1256
        )
        webContainer?.webView?.apply {
            val verticalScrollBarEnabled = if (newValue.containsKey("vertical_scroll_bar_enabled")) newValue["vertical_scroll_bar_enabled"] as Boolean else true
            val horizontalScrollBarEnabled = if (newValue.containsKey("horizontal_scroll_bar_enabled")) newValue["horizontal_scroll_bar_enabled"] as Boolean else true
            LogRouter.log(
                6,
                LogTag.default().name,
                "vertical_scroll_bar_enabled:$verticalScrollBarEnabled horizontal_scroll_bar_enabled:$horizontalScrollBarEnabled",
                null, "UIWebViewActivity.kt", "handleUpdateWebViewConfig", 1262
            )
            x5WebViewExtension?.setScrollBarFadingEnabled(verticalScrollBarEnabled)
            setVerticalScrollBarEnabled(verticalScrollBarEnabled)
            setHorizontalScrollBarEnabled(horizontalScrollBarEnabled)
        }
    }

    private fun handleSaveImgToAlbum(newValue: Map<*, *>) {
        LogRouter.log(
            6,
            LogTag.default().name,
            "handleSaveImgToAlbum from js",
            null, "UIWebViewActivity.kt", "handleSaveImgToAlbum", 1270
        )
        val appName = PackageUtil.getAppName(this)
        val permissionMessage = getString(R.string.permission_storage_rationale, appName)
        val settingsButtonLabel = getString(R.string.permission_storage_settings)
        val usageTitle = getString(R.string.storage_permission_usage_title)
        val usageDescription = getString(R.string.storage_permission_usage_desc, appName)
        // Storage access is asked first. A denial is only logged, and the page gets no callback.
        requestPermissionWithTips(
            usageTitle,
            usageDescription,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "",
            permissionMessage,
            settingsButtonLabel,
            "",
            "",
            false,
            object: BaseActivity.PermissionCallback {
                override fun onPermissionGranted(permission: String) {
                    doSaveImgToAlbum(newValue)
                }

                override fun onPermissionDenied(permission: String, isDeniedForever: Boolean) {
                    LogRouter.log(
                        3,
                        LogTag.default().name,
                        "save current board permission onDenied",
                        null, "UIWebViewActivity.kt", "onDenied", 1293
                    )
                }
            }
        )
    }

    /**
     * Missing ids become "". The page receives a success callback carrying whether notifications
     * are allowed.
     */
    private fun handleJsCallback(newValue: Map<*, *>) {
        val callbackId = newValue["callId"] as? String ?: ""
        val callbackName = newValue["callback"] as? String ?: ""
        this.webContainer?.webView?.let { webView ->
            val data = JSONObject()
            data.put("hasPermission", NotificationUtil.hasNotificationPermission())
            webView.evaluateJs(
                JsScriptBuilder.buildCallbackScript(callbackId, callbackName, true, data),
                ValueCallback<String> { }
            )
        }
    }

    /**
     * Both "url" and "path" must be non-empty, though only the file at path is read. Decoding and
     * saving run on the IO dispatcher, the image lands under Pictures/<package name> as
     * "WeMeet-<millis>", and the result goes back as command 7 (0 saved, 1 not) and a JS callback
     * with the same outcome.
     */
    private fun doSaveImgToAlbum(data: Map<*, *>) {
        val imgUrl = if (data.containsKey("url")) data["url"] as String else ""
        val imgPath = if (data.containsKey("path")) data["path"] as String else ""
        val callId = if (data.containsKey("callId")) data["callId"] as String else ""
        val callback = if (data.containsKey("callback")) data["callback"] as String else ""
        if (imgUrl.isNotEmpty() && imgPath.isNotEmpty()) {
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
            }
            this.lifecycleScope.launch(exceptionHandler) {
                val result = withContext(Dispatchers.IO) {
                    val options = BitmapFactory.Options()
                    val bitmapTitle = "WeMeet-${System.currentTimeMillis()}"
                    val bitmap = BitmapFactory.decodeFile(imgPath, options)
                    var saved = false
                    // An unreadable file yields a null bitmap, so the result is false and the
                    // failure callback runs.
                    if (bitmap == null) {
                        LogRouter.log(
                            3,
                            LogTag.default().name,
                            "failed to load the bitmap at : $imgPath",
                            null, "UIWebViewActivity.kt", "invokeSuspend", 1332
                        )
                    } else {
                        val relativePath = Environment.DIRECTORY_PICTURES + File.separator + packageName
                        val success = FileUtil.saveBitmapToGallery(
                            AppGlobals.application,
                            bitmap,
                            relativePath,
                            bitmapTitle,
                            options.outMimeType
                        )
                        if (!success) {
                            LogRouter.log(
                                3,
                                LogTag.default().name,
                                "failed to save the bitmap at : $imgPath",
                                null, "UIWebViewActivity.kt", "invokeSuspend", 1344
                            )
                        }
                        LogRouter.log(
                            6,
                            LogTag.default().name,
                            "bitmap save suc",
                            null, "UIWebViewActivity.kt", "invokeSuspend", 1346
                        )
                        // The bitmap is recycled once the save has returned, whether or not it
                        // succeeded.
                        bitmap.recycle()
                        if (success) {
                            saved = true
                        }
                    }
                    saved
                }
                if (result) {
                    viewModel.handle(7, mapOf("result" to 0))
                    this@UIWebViewActivity.webContainer?.webView?.evaluateJs(
                        JsScriptBuilder.buildCallbackScript(callId, callback, true),
                        ValueCallback<String> { }
                    )
                } else {
                    viewModel.handle(7, mapOf("result" to 1))
                    this@UIWebViewActivity.webContainer?.webView?.evaluateJs(
                        JsScriptBuilder.buildCallbackScript(callId, callback, false),
                        ValueCallback<String> { }
                    )
                }
            }.invokeOnCompletion { throwable ->
                throwable?.printStackTrace()
            }
            return
        }
        LogRouter.log(
            3,
            LogTag.default().name,
            "rdy to saved img is not existed",
            null, "UIWebViewActivity.kt", "doSaveImgToAlbum", 1316
        )
    }

    /**
     * Only one full-screen view at a time: a second request is refused at once through its own
     * callback. The first one replaces the page and header on a black background, in full screen
     * and landscape.
     */
    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        LogRouter.log(
            6, LogTag.default().name, "onShowCustomView",
            null, "UIWebViewActivity.kt", "onShowCustomView", 1386
        )
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customWebViewRootView.addView(customView)
        customWebViewRootView.setBackgroundResource(android.R.color.black)
        customViewCallback = callback
        webContainer?.webView?.visibility = View.GONE
        webContainer?.apply {
            (findCachedView(R.id.webHeaderView) as WebViewNavBar?)?.visibility = View.GONE
        }
        ScreenUtil.setFullScreen(this@UIWebViewActivity, false)
        this.requestOrientationSafely(false)
    }

    /**
     * The header and web view are shown again even when no custom view is attached, and the rest
     * runs only for an attached view. It restores the white background, tells the page the view is
     * hidden, and returns to portrait.
     */
    override fun onHideCustomView() {
        super.onHideCustomView()
        LogRouter.log(
            6, LogTag.default().name, "onHideCustomView",
            null, "UIWebViewActivity.kt", "onHideCustomView", 1404
        )
        webContainer?.apply {
            (findCachedView(R.id.webHeaderView) as WebViewNavBar?)?.visibility = View.VISIBLE
        }
        webContainer?.webView?.visibility = View.VISIBLE
        if (customView == null) return
        customView?.visibility = View.GONE
        customWebViewRootView.removeView(customView)
        customWebViewRootView.setBackgroundResource(R.color.white)
        customViewCallback?.onCustomViewHidden()
        customView = null
        ScreenUtil.setFullScreen(this@UIWebViewActivity, true)
        this.requestOrientationSafely(true)
    }

    /**
     * A failure to set the orientation is logged instead of thrown.
     */
    private fun requestOrientationSafely(portrait: Boolean) {
        val orientation = if (portrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        try {
            requestedOrientation = orientation
        } catch (e: Exception) {
            LogRouter.log(
                3, LogTag.default().name, "request orientation error: ${e.message}",
                null, "UIWebViewActivity.kt", "requestOrientationSafely", 1427
            )
        }
    }

    private fun isCustomViewShown(): Boolean {
        return customView != null
    }

    /**
     * Each call builds a new dispatcher, and its success or failure answers the page's callId and
     * callback. Missing ids become "".
     */
    private fun handleShareCall(newValue: Map<*, *>) {
        val callId = if (newValue.containsKey("callId")) newValue["callId"] as String else ""
        val callback = if (newValue.containsKey("callback")) newValue["callback"] as String else ""
        WebMessageDispatcher(this).setListener(object : WebMessageDispatcher.Listener {
            override fun onSuccess(task: String, result: String?) {
                webContainer?.webView?.evaluateJs(
                    JsScriptBuilder.buildCallbackScript(callId, callback, true),
                    ValueCallback<String> { }
                )
            }

            override fun onFailure(task: String, errorCode: Int, errorData: Any?) {
                webContainer?.webView?.evaluateJs(
                    JsScriptBuilder.buildCallbackScript(callId, callback, false),
                    ValueCallback<String> { }
                )
            }
        }).dispatch(newValue)
    }

    /**
     * A post with a null body sends null bytes. Every load, GET or post, also records the url with
     * WebviewOomDetector.
     */
    open fun loadPage() {
        if (method.equals("post", ignoreCase = true)) {
            webContainer?.webView?.postUrl(getSafeUrl(), postBody?.toByteArray(Charsets.UTF_8))
        } else {
            this.webContainer?.webView?.loadUrl(getSafeUrl())
        }
        WebviewOomDetector.enqueueUrl(getSafeUrl())
    }

    /**
     * The first level of 50 or more sends one event, always with process 50: a sequence of 30 then
     * 70 reports once, at 70, as 50. Lower levels send nothing.
     */
    protected fun reportProcess(level: Int, viewId: Int, url: String) {
        if (level >= 50 && !hasReportedProcess) {
            handleWebViewEvent(
                6,
                mapOf(
                    "process" to 50,
                    "view_id" to viewId,
                    "url" to url
                )
            )
            hasReportedProcess = true
        }
    }

    protected fun getSafeUrl(): String {
        return url ?: ""
    }

    /**
     * Checks the entry index steps away from the current one and refuses blank pages.
     */
    protected fun canNavigateTo(backForwardList: WebBackForwardList, index: Int): Boolean {
        val item = backForwardList.getItemAtIndex(backForwardList.currentIndex + index)
        return item.url != "about:blank"
    }

    /**
     * The listener is used once and then cleared, so a repeated result is not delivered again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ分享结果返回
        if (requestCode == 10103) {
            LogRouter.log(
                6, LogTag.default().name, "qq share result received, qqShareListener:$qqShareListener",
                null, "UIWebViewActivity.kt", "onActivityResult", 1519
            )
            qqShareListener?.let {
                Tencent.onActivityResultData(requestCode, resultCode, data, it)
                qqShareListener = null
            }
        }
    }

    /**
     * Runs the handler only while isAppLoaded holds; otherwise it logs and drops the handler.
     */
    private fun vmSafeHandle(handler: () -> Unit) {
        if (isAppLoaded()) {
            handler.invoke()
        } else {
            LogRouter.log(
                1, LogTag.default().name, "web vm is not created or destoried.",
                null, "UIWebViewActivity.kt", "vmSafeHandle", 1536
            )
        }
    }

    override fun getBaseActivity(): BaseActivity {
        return this
    }

    override fun onHostDetached() {
    }

    /**
     * Subclasses may return another toolkit; ensureHeaderBar and the 126 command both go through
     * this getter.
     */
    open fun getSharingToolKit(): WebUrlSharingToolKit {
        return sharingToolKitLazy.value
    }

    open fun onMenuListChanged(menuList: List<Any>) {
    }

    open fun handleOpenUrlResult(map: Map<String, Any>) {
    }

    /**
     * Called once the page's web view is created and attached, before any URL loads.
     */
    open fun onWebViewCreated(webView: WebView?) {
    }

    /**
     * The nav bar's right button, when sharing does not take it.
     */
    open fun showMoreMenu() {
    }

    /**
     * How the page shows itself (nav bar, back button, load progress); null keeps the defaults.
     */
    open fun getPageParams(): WebViewPage.Params? = null

    /**
     * The page's native method [methodId] (1 toast, 3 modal, 4 time zone, 7 one-button modal, as
     * the pages number them), or null when the page has none of that id.
     */
    open fun createNativeMethod(methodId: Int, params: MiniProgramParams): NativeMethod? = null

    /**
     * Runs the page's native method [methodId] with [args]; its answer goes to the page's
     * [callback] under [callId], as the other JS calls are answered. False when the page has no
     * such method.
     */
    fun invokeNativeMethod(methodId: Int, args: Map<String, Any?>, callId: String, callback: String): Boolean {
        val params = MiniProgramParams(this, args) { success, data ->
            webContainer?.webView?.evaluateJs(
                JsScriptBuilder.buildCallbackScript(callId, callback, success, data),
                ValueCallback<String> { }
            )
        }
        // The params and their JS reply are built before the lookup, and a page without the method
        // returns false without invoking anything.
        val method = createNativeMethod(methodId, params) ?: return false
        method.invoke()
        return true
    }

    /**
     * False keeps the page's sharing off (no share button, no sharing to apps).
     */
    open fun isShareEnabled(): Boolean = true

    // The nav bar's close button, right button and its icon and description, as updateHeaderBar
    // shows them; by default the fields leftEnabled, rightBtnVisible, rightBtnIcon, rightBtnDesc.
    open fun setBackVisible(backVisible: Boolean) {
        leftEnabled = backVisible
    }

    open fun isBackVisible(): Boolean = leftEnabled

    open fun setMenuVisible(menuVisible: Boolean) {
        rightBtnVisible = menuVisible
    }

    open fun isMenuVisible(): Boolean = rightBtnVisible

    open fun setMoreIcon(moreIcon: Int) {
        rightBtnIcon = moreIcon
    }

    open fun getMoreIcon(): Int = rightBtnIcon

    open fun setMoreTitle(moreTitle: Int) {
        rightBtnDesc = moreTitle
    }

    open fun getMoreTitle(): Int = rightBtnDesc

    override fun onResume() {
        super.onResume()
        pageVisible = true
    }

    override fun onPause() {
        pageVisible = false
        super.onPause()
    }

    /**
     * Sets the page's URL: a page already set up loads it at once, otherwise it loads when the
     * view model sends the user agent.
     */
    fun loadUrl(url: String) {
        this.url = url
        if (webContainer?.webView != null && isAppLoaded()) {
            loadPage()
        }
    }

    companion object
}
