/*
 * Startup screen: it records startup timing and permission stats, waits for the sticky
 * AppCommonLoadedEvent from EventBus before inflating its loading view, and routes whatever
 * launched it. A launch can come from the launcher, from a push through startFromPush (the push
 * text rides in the "custom_content" extra), or from a link in the intent data. openScheme and
 * handleIntent drive the routing. Push content goes to a content-scheme push handler, StartupTimer
 * is marked, then onStartupSuccess tries the link before the push content. EventBus registration
 * in onPostInit is paired with unregistering in onDestroy.
 */
package com.tencent.calendar.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewStub
import android.view.accessibility.AccessibilityManager
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.activity.IntentCheckingActivity
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.meeting.calendar.CalendarSettings
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.util.DateUtil
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.calendar.app.push.handler.PushHandlerFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 启动页
 */
class StartupActivity(
    private val layoutId: Int = R.layout.activity_startup
) : IntentCheckingActivity() {

    companion object {
        /**
         * Entry for a tapped push; with null content no extra is added, so
         * handlePushJumpSkipSplash later finds nothing and sends nothing to applicationVm.
         */
        fun startFromPush(context: Context, content: String?) {
            val startupIntent = Intent(
                context,
                StartupActivity::class.java
            )

            // 增加透传数据
            if (content != null) {
                startupIntent.putExtra("custom_content", content)
                LogHelper.wtf(content, "StartupActivity.kt", "startFromPush", 212)
            }
            // NEW_TASK lets a context that isn't an Activity start this screen; CLEAR_TOP removes
            // activities above an existing instance in the task.
            startupIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(startupIntent)
        }
    }

    /**
     * The layout comes from the constructor, R.layout.activity_startup by default.
     */
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onInitView() {
        super.onInitView()
        StartupMonitor.reportStage(StartupMonitor.Stage.StartupActivity)
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        LogRouter.log(7, LogTag.DEFAULT.tag, "startup LoadingView", null, "StartupActivity.kt", "onCreateSafely", 81)
        // Milliseconds of elapsed realtime since StartupTimer.startElapsed, e.g. a start of 1000
        // and now 1450 give 450, recorded as text.
        val costTime =
            SystemClock.elapsedRealtime() - StartupTimer.startElapsed
        StartupTimer.record("preview_window_time", costTime.toString())
        LogRouter.log(6, LogTag.DEFAULT.tag, "intent = $intent", null, "StartupActivity.kt", "onCreateSafely", 84)

        // A launcher launch that lands on top of an existing task is closed at once, before
        // EventBus registration and stats, so the screens already in that task stay in front.
        if (!isTaskRoot) {
            if (intent.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                finish()
                return
            }
        }
        // The subscriber is sticky, so an AppCommonLoadedEvent posted before this point is still
        // delivered right on registration.
        EventBus.getDefault().register(this)

        reportStartupStats()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * report stats
     */
    private fun reportStartupStats() {
        LogRouter.log(6, LogTag.DEFAULT.tag, null, null, "StartupActivity.kt", "init", 112)
        // Each flag is "0" when notification permission, calendar permission or 24-hour time is
        // on, and "1" otherwise.
        Statistics.statSticky(
            "app_null_null_frontend_null_null_start",
            mapOf(
                "pushturn_off" to if (NotificationUtil.instance.hasNotificationPermission()) "0" else "1",
                "calendarturn_off" to if (CalendarSettings.hasCalendarPermission()) "0" else "1",
                "timesystem" to if (DateUtil.instance.is24HourFormat()) "0" else "1"
            )
        )
    }

    /**
     * Returns true once the link in the intent or the push content was handed on; the link is
     * tried first, so the push check is skipped when a link succeeds.
     */
    private fun onStartupSuccess(): Boolean {
        LogHelper.error("app scheme onStartupSuccess", "StartupActivity.kt", "onStartupSuccess", 123)
        LocaleManager.reportStatisticsCurrentLanguage()
        val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isTouchExplorationEnabled) {
            // notify the application that touch exploration is on
            AppInitializer.applicationVm.handle(39)
        }
        if (handleLinkIntent(intent)) {
            return true
        }
        if (handlePushJumpSkipSplash(intent)) {
            return true
        }
        return false
    }

    private fun handlePushJumpSkipSplash(intent: Intent): Boolean {
        val pushContent = intent.getStringExtra("custom_content")
        LogRouter.log(
            6, LogTag.DEFAULT.tag, "handle push content : $pushContent", null,
            "StartupActivity.kt", "handlePushJumpSkipSplash", 139
        )
        var success = false
        // True only for non-empty content; null becomes an empty string through orEmpty.
        if (pushContent.orEmpty().any()) {
            AppInitializer.applicationVm.handle(
                32,
                Variant.ofBoolean(true)
            )

            success = true
        }
        return success
    }

    /**
     * The content string itself is parsed as the Uri; true is returned as soon as the work is
     * posted, before the handler has run.
     */
    private fun handlePushNotificationJson(intent: Intent): Boolean {
        val pushContent = intent.getStringExtra("custom_content")
        LogRouter.log(
            6, LogTag.DEFAULT.tag, "handle push content : $pushContent", null,
            "StartupActivity.kt", "handlePushNotificationJson", 151
        )
        if (pushContent == null || pushContent.isEmpty()) return false
        // Posting defers handling until the main thread's current work has finished.
        AppGlobals.postToMainThread {
            val pushHandler = PushHandlerFactory.createHandler(PushHandlerFactory.HandlerType.ContentScheme)
            val uri = Uri.parse(pushContent)
            pushHandler.handle(this@StartupActivity, uri)
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppCommonLoadedEvent(event: AppCommonLoadedEvent) {
        LogRouter.log(6, LogTag.DEFAULT.tag, "$event", null, "StartupActivity.kt", "onAppCommonLoadedEvent", 164)
        AppInitializer.isResumeFlag = true
        StartupMonitor.reportStage(StartupMonitor.Stage.AppCommonLoaded)
        // Runs on the main thread, as view inflation requires.
        inflateLoadingView()
    }

    /**
     * A ViewStub can be inflated only once; after that it has replaced itself in the layout.
     */
    private fun inflateLoadingView() {
        var loadingView = findViewById<ViewStub>(R.id.loadingViewContainer)
        loadingView.inflate()
    }

    /**
     * Navigates the router to the scheme first, then runs the same intent handling as handleIntent
     * and returns its result.
     */
    fun openScheme(scheme: String, intent: Intent, fromColdRun: Boolean): Boolean {
        ModuleRuntime.app.getRouterService().navigate(scheme)
        return handleIntent(intent, fromColdRun)
    }

    /**
     * Push content is dispatched before StartupTimer is marked; markDeferred is added only for
     * warm starts, between markPrepared and markDone.
     */
    fun handleIntent(intent: Intent, fromColdRun: Boolean): Boolean {
        handlePushNotificationJson(intent)
        StartupTimer.markPrepared()
        if (!fromColdRun)  StartupTimer.markDeferred()
        StartupTimer.markDone()

        return onStartupSuccess()
    }

    override fun isExtrasResetEnabled(): Boolean {
        return false
    }

    override fun hasCustomStatusBar(): Boolean {
        return false
    }

    /**
     * The null token removes every pending callback and message, so posted work does not run on a
     * finished screen.
     */
    override fun finish() {
        LogRouter.log(6, LogTag.DEFAULT.tag, null, null, "StartupActivity.kt", "finish", 190)
        super.finish()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Same clean-up when the whole affinity is finished.
     */
    override fun finishAffinity() {
        super.finishAffinity()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * A new intent to a running instance gets only link handling; push extras in it are not
     * processed here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLinkIntent(intent)
    }

    /**
     * Hands the link in the intent's data to the app, unless it is this page's own route: the
     * router opens this page with its route as the data, and handing it back would open the page
     * again.
     */
    private fun handleLinkIntent(intent: Intent): Boolean =
        intent.dataString?.substringBefore('?') != customRouterScheme && handleSchemeIntent(intent)

    override val customRouterScheme: String? get() {
        return "wecalendar://page/startup"
    }


}
