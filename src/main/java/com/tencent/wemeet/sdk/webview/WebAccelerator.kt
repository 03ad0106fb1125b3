/*
 * Runs an optional, stepwise warm-up of the web layer before a real page is opened. smartSchedule
 * reads a mode bitmask from a Bundle and restarts the scheduler, which calls runStep again and
 * again. Each call runs the first unfinished step, records it in the mStepFlags bitmask and
 * returns 1, or returns -1 when nothing is left. Steps record their durations in WebViewState, and
 * the last pass marks it ready. switchToRealWorld stops the warm-up for good.
 */
package com.tencent.wemeet.sdk.webview

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.CookieUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object WebAccelerator {

  /**
   * Set only by switchToRealWorld and never cleared, so once true it blocks all later scheduling
   * and steps.
   */
  private var mInRealWorld: Boolean = false
  /**
   * Read from "_accelerator_mode_": value 2 enables the environment step, value 1 enables the
   * WebView steps, and 0 runs nothing.
   */
  private var mAcceleratorMode: Int = 0
  private var mWebViewInitFinished = false
  var webViewCreateTime = 0L
    private set
  /**
   * Bitmask of finished steps: 1 environment, 2 create WebView, 4 warm-up load, 8 preload
   * container, 0x10 cookie sync. smartSchedule never resets it, so a restart resumes after the
   * steps already done.
   */
  private var mStepFlags = 0
  private var mEnvironmentInitialized: Boolean = false

  val isWebViewInitFinished: Boolean
    get() = mWebViewInitFinished

  val isEnvironmentInitialized: Boolean
    get() = mEnvironmentInitialized

  // Each step returns 1 to go on with the next step, -1 stops the schedule.
  private val mScheduler = BrowserStateMachineScheduler(object : BrowserStateMachineScheduler.StateMachine {
    override fun runStep(extraData: Bundle): Int {
      if (mInRealWorld) {
        LogRouter.d(LogTag.defaults, "mScheduler.next:is in real world, stop the preload task.")
        return -1
      }

      // step1: setting environment
      if (WebAccelerator.mAcceleratorMode and 2 != 0 && mStepFlags and 1 == 0) {
        return WebAccelerator.initWebEnvironment()
      }

      if (WebAccelerator.mAcceleratorMode and 1 != 0) {
        // step2: create WebView
        if (mStepFlags and 2 == 0) {
          return runCreateWebViewStep()
        } else if (!isWebViewInitFinished) {
          mWebViewInitFinished = true
          LogRouter.d(LogTag.defaults, "webview init finish, ready to display")
        }

        // step3: load a page to warm up the WebView
        if (mStepFlags and 4 == 0) {
          return runWarmUpStep()
        }

        if (mStepFlags and 8 == 0) {
          return runCreateBrowserViewStep()
        }

        // step4: sync cookie
        if (extraData.getBoolean("_should_set_cookie_", false) && mStepFlags and 0x10 == 0) {
          return runSetCookieStep(extraData)
        }

        WebViewState.setReady(true) // 所有步骤执行完毕， WebView 已经准备就绪
        WebViewState.setLoadTime(System.currentTimeMillis() - WebViewState.getStartTime())
        LogRouter.d(LogTag.defaults, "well done, all preload task execute success!")
      }
      // With mode 2 alone, only the environment step runs, and this return ends the schedule
      // without marking WebViewState ready.
      return -1
    }
  })

  private fun runSetCookieStep(extraData: Bundle): Int {
    // A missing "load_url" becomes the text "null" here, which normalizeUrl rejects, so no cookies
    // are synced. The ready time then records almost no cost.
    val urlStr = normalizeUrl("${extraData["load_url"]}")

    val start = System.currentTimeMillis()

    // pre-sync the cookies for the target url
    urlStr?.let { CookieUtil.instance.syncCookie(urlStr, true) }

    WebViewState.setReadyTime(System.currentTimeMillis() - start)
    LogRouter.d(LogTag.defaults, "doMainStepSetCookie:pre set cookie $urlStr, cost ${WebViewState.getReadyTime()} ms.")
    mStepFlags = mStepFlags or 0x10
    return 1
  }

  private fun runCreateBrowserViewStep(): Int {
    val start = System.currentTimeMillis()
    // Only one preload container is kept. If one already exists, no new one is made and
    // webViewCreateTime keeps its old value.
    if (WebViewPreloadHolder.webView == null) {
      WebViewPreloadHolder.createWebView()
      webViewCreateTime = System.currentTimeMillis()
    }
    WebViewState.setRenderTime(System.currentTimeMillis() - start)
    LogRouter.d(LogTag.defaults, "doMainStep_CreateBrowserView, cost = ${WebViewState.getRenderTime()} ms.")
    mStepFlags = mStepFlags or 8
    return 1
  }

  private fun runWarmUpStep(): Int {
    // Unlike the other steps, this one sets its flag before doing any work.
    mStepFlags = mStepFlags or 4
    val start = System.currentTimeMillis()
    var url: String? = WebViewPreloadHolder.getPreloadUrls()["common_preload_url"]
    val shouldPreLoading = true
    LogRouter.d(LogTag.defaults, "shouldPreLoading: $shouldPreLoading")
    val webView = ContainerWebView.obtain(AppGlobals.application)
    LogRouter.d(LogTag.defaults, "shouldPreLoading webView: $webView")
    webView?.let { view ->
      url = normalizeUrl(url)
      LogRouter.d(LogTag.defaults, "shouldPreLoading checkUrlValid: $url")
      url?.let { view.loadUrl(it) }
      // After 3000 ms on the main thread, the view's preloaded mark is cleared; any error there is
      // only logged.
      Handler(Looper.getMainLooper()).postDelayed({
        try {
          view.setPreloaded(false)
        } catch (e: Exception) {
          LogRouter.e(LogTag.defaults, "doMainStep_WarnUpWebView error:$e")
        }
      }, 3000)
    }
    WebViewState.setEndTime(System.currentTimeMillis() - start)
    LogRouter.d(LogTag.defaults, "doMainStepWarnUpWebView:load $url, cost ${WebViewState.getEndTime()} ms.")
    return 1
  }

  private fun runCreateWebViewStep(): Int {
    val start = System.currentTimeMillis()
    LogRouter.d(LogTag.defaults, "create webview start")
    val webView = ContainerWebView.obtain(AppGlobals.application)
    // A null result skips the preloaded mark, but the step still counts as done.
    webView?.setPreloaded(true)
    LogRouter.d(LogTag.defaults, "create webview cost ${System.currentTimeMillis() - start} ms.")
    mStepFlags = mStepFlags or 2
    return 1
  }

  fun initWebEnvironment(): Int {
    val start = System.currentTimeMillis()
    LogRouter.d(LogTag.defaults, "init start")
    mEnvironmentInitialized = true
    mStepFlags = mStepFlags or 1
    LogRouter.d(LogTag.defaults, "init done, cost time: ${System.currentTimeMillis() - start}")
    return 1
  }

  fun smartSchedule(extraData: Bundle?) {
    LogRouter.d(LogTag.defaults, "smartSchedule extraData: $extraData")
    // Calls from other threads are posted again to the main looper, so the scheduler is always
    // restarted from the main thread.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      Handler(Looper.getMainLooper()).post { smartSchedule(extraData) }
      return
    }
    if (mInRealWorld) {
      LogRouter.d(LogTag.defaults, "smartSchedule say no because is in real world now.")
      return
    }

    // A null Bundle acts as an empty one, which gives mode 0, so the restarted schedule ends on
    // its first step.
    val settingExtraData = extraData ?: Bundle()
    mAcceleratorMode = settingExtraData.getInt("_accelerator_mode_", 0)
    // restart the scheduler with the new extra data
    mScheduler.cancel()
    WebViewState.setStartTime(System.currentTimeMillis())
    mScheduler.schedule(settingExtraData)
    LogRouter.d(LogTag.defaults, "smartSchedule restart and new mode is $mAcceleratorMode.")
  }

  // 在一个 WebAccelerator 生命周期中，只调用一次
  fun switchToRealWorld() {
    if (!mInRealWorld) {
      LogRouter.d(LogTag.defaults, "switch 2 RealWorld and cancel state machine schedule.")
      mInRealWorld = true
      mScheduler.cancel()
    }
  }

  private fun normalizeUrl(urlStr: String?): String? {
    if (urlStr.isNullOrEmpty() || !urlStr.startsWith("http:") && !urlStr.startsWith("https:")) {
      // only http(s) urls are preloaded
      return null
    }
    return if (urlStr.startsWith("http:")) {
      urlStr.replaceFirst("http:", "https:")
    } else {
      urlStr
    }
  }
}
