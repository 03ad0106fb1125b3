/*
 * Measures app startup timing in the main process, where callers report Stage values through
 * reportStage. The first report starts an elapsed-realtime clock and a wall-clock stamp, and every
 * later cost is measured against them. Each stage is handled once by recordStage, which chains
 * QAPM launch tasks so that each Event spans two consecutive stages, and which posts an
 * e#launch_cost_time statistic with the cost. In non-production builds, reportStage also logs
 * per-event timings through recordEvent, either at the moment of the call or, when a View is
 * given, at creation, after a posted UI-thread message and on first window focus. All state lives
 * in this object and none of its methods resets it, and reports arriving more than 10 seconds
 * after the first are dropped.
 */
package com.tencent.wemeet.sdk.startup

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object StartupMonitor {

    /**
     * 需要统计的阶段
     */
    enum class Stage(val label: String) {
        /**
         * App 启动。
         */
        AppStart("AppStart"),

        /**
         * 进入 Attach 阶段。
         */
        AppAttach("AppAttach"),

        /**
         * 应用即将进入 onCreate 阶段。
         */
        AppOnCreate("AppOnCreate"),

        /**
         * 进入启动 Activity。
         */
        StartupActivity("StartupActivity"),

        /**
         * 业务 AppCommon 加载完成。
         */
        AppCommonLoaded("AppCommonLoaded"),

        /**
         * 请求启动 Home Activity。
         */
        RequestHomeActivity("RequestHomeActivity"),

        /**
         * 进入 Splash Activity。
         */
        SplashActivity("SplashActivity"),

        /**
         * 进入 Home Activity。
         */
        HomeActivity("HomeActivity"),

        /**
         * 业务已经加载数据完成。
         */
        EventLoaded("EventLoaded"),

        /**
         * 业务 UI 内容呈现给用户。
         */
        EventShowed("EventShowed"),

    }

    /**
     * 启动阶段的子标识符。
     */
    enum class Tag(val label: String) {
        /**
         * Default means no sub-identifier: recordStage sends the extra tagged statistic only for
         * tags whose label differs from this one.
         */
        Default(""),

        /**
         * 日视图。
         */
        Day("Day"),

        /**
         * 日视图-列表。
         */
        DayList("DayList"),

        /**
         * 周视图。
         */
        Week("Week"),

        /**
         * 月视图。
         */
        Month("Month"),
    }

    /**
     * 统计时间点的事件标识符，内部使用。
     */
    private enum class Event(val label: String) {
        /**
         * 从 "AppAttach" 到 "StartupActivity"。
         */
        EnterStartup("EnterStartup"),

        /**
         * 从 "StartupActivity" 到 "AppCommonLoaded"。
         */
        LoadAppCommon("LoadAppCommon"),

        /**
         * 从 "AppCommonLoaded" 到 "HomeActivity"。
         */
        EnterHome("EnterHome"),

        /**
         * 从 "HomeActivity" 到 "EventLoaded"。
         */
        LoadEvent("LoadEvent"),

        /**
         * 从 "EventLoaded" 到 "EventShowed"。
         */
        ShowEvent("ShowEvent"),
    }

    /**
     * Prefixes every log line written here and is exposed through getTag.
     */
    private const val TAG = "StartupMonitor"

    /**
     * 启动时间点，单位毫秒（elapsed realtime）。
     */
    private var startElapsed = 0L

    /**
     * 启动时间点，单位毫秒（unix timestamp）。
     */
    private var startWallTime = 0L

    /**
     * 上一个记录事件的时间点，单位毫秒（elapsed realtime）
     */
    private var lastEventElapsed = 0L

    /**
     * 是否已调用 reportFullyDrawn。
     */
    private var fullyDrawnReported = false

    /**
     * 当前记录的事件标识符，用于输出日志。
     */
    private var lastEventName = Stage.AppStart.label

    /**
     * 统计完成的事件标识符集合，避免重复统计。
     */
    private val recordedEvents = mutableSetOf<String>()

    /**
     * 统计完成的阶段标识符集合，避免重复统计。
     */
    private val recordedStages = mutableSetOf<String>()

    fun getTag() = TAG

    /**
     * 申报阶段信息。
     *
     * @param stage 阶段。
     * @param view 对应的 View，用于采集精确时间点。为空则以函数执行的时间点为准。
     * @param activity 用于调用 Fully Drawn API。为空则不调用。
     * @param tag 子标识符。
     */
    fun reportStage(stage: Stage, view: View? = null, activity: Activity? = null, tag: Tag = Tag.Default) {
        // Only the main process takes part, so reports from other processes leave all state
        // untouched.
        if (!ProcessUtils.isMainProcess(AppGlobals.getApplication())) return
        // A zero startElapsed means no report has arrived yet, so whichever stage is reported
        // first, not necessarily AppStart, becomes time zero for all later costs.
        if (startElapsed == 0L) {
            LogRouter.log(7, LogTag.defaultTag().getName(), "$TAG =============", null, "StartupMonitor.kt", "record", 60)

            startElapsed = SystemClock.elapsedRealtime()
            startWallTime = System.currentTimeMillis()
            // Seeding lastEventElapsed makes the first recordEvent's since-previous delta equal
            // its since-start time.
            lastEventElapsed = startElapsed
        } else {
            // 限定 10 秒时长
            if (SystemClock.elapsedRealtime() - startElapsed > 10000) {
                return
            }
        }

        // Statistics are recorded for every build; only the fully-drawn call, the event logging
        // and the view observation below are limited to non-production builds.
        recordStage(stage, tag)

        if (!BuildVariant.isNonProductionBuild()) return

        // Fully Drawn
        if (!fullyDrawnReported && stage == Stage.EventShowed) {
            // The flag is set even when activity is null, so a later EventShowed report that does
            // carry an activity will not call reportFullyDrawn.
            fullyDrawnReported = true
            activity?.reportFullyDrawn()
        }

        if (view == null) {
            recordEvent(stage.label)
        } else {
            observeView(stage, view)
        }
    }

    /**
     * 记录从启动开始到申报节点的耗时信息。
     *
     * @param stage 阶段。
     * @param tag 子标识符。
     */
    private fun recordStage(stage: Stage, tag: Tag) {
        // The time is sampled at call time, so the reported cost does not wait for any View-based
        // events.
        val elapsed = SystemClock.elapsedRealtime()
        // Deduplication is by stage alone, so a repeat report of the same stage with a different
        // tag is ignored and only the first call's tag gets a tagged statistic.
        if (recordedStages.contains(stage.label)) {
            return
        } else {
            recordedStages.add(stage.label)
        }
        // AppAttach 阶段只开始 QAPM 任务，不上报统计
        val shouldReport = when (stage) {
            Stage.AppAttach -> {
                QAPMController.appLaunchBeginTask(Event.EnterStartup.label); false
            }

            // Each case ends the task begun by its predecessor and begins the next one:
            // StartupActivity, for example, closes EnterStartup and opens LoadAppCommon.
            Stage.StartupActivity -> {
                QAPMController.appLaunchEndTask(Event.EnterStartup.label)
                QAPMController.appLaunchBeginTask(Event.LoadAppCommon.label); true
            }

            Stage.AppCommonLoaded -> {
                QAPMController.appLaunchEndTask(Event.LoadAppCommon.label)
                QAPMController.appLaunchBeginTask(Event.EnterHome.label); true
            }

            Stage.HomeActivity -> {
                QAPMController.appLaunchEndTask(Event.EnterHome.label)
                QAPMController.appLaunchBeginTask(Event.LoadEvent.label); true
            }

            Stage.EventLoaded -> {
                QAPMController.appLaunchEndTask(Event.LoadEvent.label)
                QAPMController.appLaunchBeginTask(Event.ShowEvent.label); true
            }

            Stage.EventShowed -> {
                QAPMController.appLaunchEndTask(Event.ShowEvent.label)
                // EventShowed closes the last task and then the whole QAPM launch measurement.
                QAPMController.appLaunchEnd()

                true
            }

            else -> {
                // Stages with no QAPM task, namely AppStart, AppOnCreate, RequestHomeActivity and
                // SplashActivity, are still reported.
                true
            }
        }

        // 准备统计的参数
        if (shouldReport) {
            // Example: with startElapsed at 5000 and elapsed at 5800, costtime is 800, while
            // start_time_mesc is the same wall-clock start for every stage.
            Statistics.statSticky(
                "e#launch_cost_time", mapOf(
                    "scene" to stage.label,
                    "costtime" to (elapsed - startElapsed).toString(),
                    "start_time_mesc" to startWallTime.toString(),
                )
            )
            // 非默认 Tag 额外上报一条带 Tag 的统计
            if (tag.label != Tag.Default.label) {
                // The scene joins the stage label with the tag's enum name, so HomeActivity
                // reported with Tag.Week gives HomeActivityWeek.
                Statistics.statSticky(
                    "e#launch_cost_time", mapOf(
                        "scene" to stage.label + tag,
                        "costtime" to (elapsed - startElapsed).toString(),
                        "start_time_mesc" to startWallTime.toString(),
                    )
                )
            }
        }
    }

    /**
     * 记录从启动开始到申报节点的耗时信息。
     *
     * @param eventName 事件名称.
     */
    private fun recordEvent(eventName: String) {
        // Event names are deduplicated apart from stages, and this includes the -Create, -Post and
        // -WindowFocus suffixed names, so each one is logged at most once.
        if (recordedEvents.contains(eventName)) {
            LogRouter.log(
                7,
                LogTag.defaultTag().getName(),
                "$TAG ${Stage.AppStart.label}->$eventName record has record",
                null,
                "StartupMonitor.kt",
                "recordEventImp",
                134
            )
            return
        } else {
            recordedEvents.add(eventName)
        }

        // 记录实际耗时信息
        val nowElapsed = SystemClock.elapsedRealtime()
        // Logs two durations, one since the first report and one since the previous logged event:
        // with start 1000, previous event 1500 and now 1800, they are 800 and 300.
        LogRouter.log(
            7,
            LogTag.defaultTag().getName(),
            "$TAG ${Stage.AppStart.label}->$eventName=${nowElapsed - startElapsed}, ${lastEventName}->$eventName=${nowElapsed - lastEventElapsed}",
            null,
            "StartupMonitor.kt",
            "recordEventImp",
            139
        )

        // These change only for a new event, so duplicate calls never shift the baseline of the
        // next delta.
        lastEventName = eventName
        lastEventElapsed = nowElapsed
    }

    /**
     * 监听 View 相关的事件点，以获得更精确的执行时间点。
     *
     * @param stage 阶段。
     * @param view 需要监听的 View。
     */
    private fun observeView(stage: Stage, view: View) {
        // The -Create event marks the moment of the call itself.
        this.recordEvent(stage.label + "-Create")
        // Post 主线程消息获得更精确的执行时间点。
        view.post(PostStageRunnable(stage))
        // -Post fires when the UI thread reaches the posted message, and -WindowFocus fires when
        // the window first gains focus, so both come after -Create.
        view.viewTreeObserver.addOnWindowFocusChangeListener(WindowFocusListener(stage, view))
    }

    /**
     * 等待窗口获取焦点。
     */
    private class WindowFocusListener(private val stage: Stage, private val view: View) :
        ViewTreeObserver.OnWindowFocusChangeListener {
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            // Focus losses are ignored, and the listener stays registered until focus is gained.
            if (hasFocus) {
                recordEvent(stage.label + "-WindowFocus")

                // 使用完成马上移除监听器。
                view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
            }
        }
    }

    /**
     * View.post 后执行的回调。
     */
    private class PostStageRunnable(private val stage: Stage) : Runnable {
        override fun run() {
            // Runs on the UI thread only after the messages already queued ahead of it.
            recordEvent(stage.label + "-Post")
        }
    }
}
