/*
 * Keeps the Application after init and the most recently created or resumed Activity in weak
 * references, and counts started activities to decide the foreground or background state. init
 * registers AppLifecycleCallbacks and processReceiver. On each start and stop, the callbacks
 * change startedCount, post EventBus events when the count moves between zero and one, and
 * broadcast the change to other processes of the same package. The receiver adds or removes counts
 * reported by those processes, tracked per process name. getApplication and the callbacks read a
 * lateinit field, so they throw if called before init.
 */
package com.tencent.wemeet.sdk.app

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * 全局持有 [Application], 并记录当前 Activity 及应用前后台状态.
 */
public object AppGlobals {
    /**
     * Assigned once in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mApplication: Application
    /**
     * Started activities in this process plus those reported by other processes; zero means
     * background.
     */
    private var startedCount = 0
    /**
     * Per-process count of remote starts, keyed by the process_name extra, which is null when the
     * extra is absent.
     */
    private val otherProcessStarted = HashMap<String?, Int>()
    /**
     * Weak references do not keep a closed Activity alive; get() returns null once it has been
     * collected.
     */
    private var foregroundActivityRef: WeakReference<Activity> = WeakReference(null)
    /**
     * Set together with the foreground reference but cleared only on destroy, so after a pause or
     * stop it still points at the last resumed Activity.
     */
    private var pausedActivityRef: WeakReference<Activity> = WeakReference(null)

    /**
     * 当前页面.
     */
    public var currentPage: String = ""
    /**
     * Changed only by local start and stop callbacks at the zero crossing; remote counts never
     * switch it.
     */
    private var state: AppState = AppState.BACKGROUND

    /**
     * 获取应用前后台状态.
     */
    public fun getState(): AppState {
        return state
    }

    /**
     * 获取 [Application] 对象
     */
    public val application: Application
        /**
         * JvmName gives Java the getter application(), which avoids a JVM signature clash with the
         * explicit getApplication() below.
         */
        @JvmName("application") get() = getApplication()

    public fun getApplication(): Application {
        return mApplication
    }

    /**
     * 获取当前前台显示的 [Activity], 如果没有处于前台的 Activity,
     * 则返回 null.
     */
    public val foregroundActivity: Activity?
        get() {
            return foregroundActivityRef.get()
        }

    public val pausedActivity: Activity?
        get() {
            return pausedActivityRef.get()
        }

    public val isInitialized: Boolean
        get() {
            return ::mApplication.isInitialized
        }

    /**
     * 已初始化时返回 [Application], 否则返回 null.
     */
    public fun getApplicationOrNull(): Application? {
        return if (isInitialized) getApplication() else null
    }

    /**
     * 注册 Activity 生命周期回调和跨进程生命周期广播.
     */
    public fun init(application: Application) {
        // A repeated init is ignored, so the callbacks and the receiver are registered only once.
        if (isInitialized) {
            // 已初始化则直接返回
            return
        }

        mApplication = application
        mApplication.registerActivityLifecycleCallbacks(activityCallbacks)

        // 注册广播, 接收其他进程的 Activity 生命周期状态
        val filter = IntentFilter().apply {
            addAction("com.tencent.calendar.app.broadcast.OTHER_PROCESS_ACTIVITY_LIFECYCLE")
        }
        // The flag overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps away from the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mApplication.registerReceiver(processReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            mApplication.registerReceiver(processReceiver, filter)
        }
    }

    private val activityCallbacks = AppLifecycleCallbacks()

    private class AppLifecycleCallbacks : ActivityCallbacks() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // An activity that is already finishing at creation never becomes the foreground
            // reference.
            if (!activity.isFinishing && !activity.isDestroyed) {
                foregroundActivityRef = WeakReference(activity)
                pausedActivityRef = WeakReference(activity)
                broadcastWebActivityStarted()
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // 当前进程的activity started时广播其状态给其他进程, 4 表示 started
            getApplication().sendBroadcast(Intent().apply {
                action = "com.tencent.calendar.app.broadcast.OTHER_PROCESS_ACTIVITY_LIFECYCLE"
                // setPackage limits delivery to this app's own processes.
                setPackage(getApplication().packageName)
                putExtra("process_name", ProcessUtils.getCurrentProcessName(getApplication()))
                putExtra("lifecycle_state", 4)
            })

            // Example: another process reported one start, so startedCount is 1; a local start
            // only raises it to 2, with no event and no state change.
            if (startedCount == 0) {
                EventBus.getDefault()
                    .post(ApplicationResumedEvent(activity))
                state = AppState.FOREGROUND
            }
            ++startedCount
            broadcastWebActivityStarted()
        }

        override fun onActivityResumed(activity: Activity) {
            foregroundActivityRef = WeakReference(activity)
            pausedActivityRef = WeakReference(activity)
            broadcastWebActivityStarted()
        }

        override fun onActivityPaused(activity: Activity) {
            clearForegroundActivity(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            // 当前进程的activity stopped时广播其状态给其他进程, 6 表示 stopped
            getApplication().sendBroadcast(Intent().apply {
                action = "com.tencent.calendar.app.broadcast.OTHER_PROCESS_ACTIVITY_LIFECYCLE"
                setPackage(getApplication().packageName)
                putExtra("process_name", ProcessUtils.getCurrentProcessName(getApplication()))
                putExtra("lifecycle_state", 6)
            })

            // Remote counts added by the receiver keep this above zero, so a local stop then posts
            // no paused event.
            startedCount--
            if (startedCount == 0) {
                EventBus.getDefault()
                    .post(ApplicationPausedEvent(activity))
                state = AppState.BACKGROUND
            }

            clearForegroundActivity(activity)
        }

        // Both clears compare identity, so a newer activity stored meanwhile is kept.
        override fun onActivityDestroyed(activity: Activity) {
            clearForegroundActivity(activity)
            clearPausedActivity(activity)
        }

        // Called on create, start and resume, so one launch can send this broadcast up to three
        // times.
        private fun broadcastWebActivityStarted() {
            // 在 Web 进程中通知 Web Activity 已启动
            if (ProcessUtils.isWebProcess(getApplication())) {
                getApplication().sendBroadcast(Intent().apply {
                    action = "com.tencent.calendar.app.broadcast.WEB_ACTIVITY_STARTED"
                    setPackage(getApplication().packageName)
                })
            }
        }
    }

    /**
     * 监听其他进程activity生命周期广播
     */
    private val processReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val processName = intent.getStringExtra("process_name")
            val lifecycleState = intent.getIntExtra("lifecycle_state", 0)
            // 忽略本进程发出的广播
            val currentProcessName = ProcessUtils.getCurrentProcessName(getApplication())
            // This process receives its own broadcasts too, so they are skipped to avoid counting
            // local starts twice.
            if (currentProcessName == processName) {
                return
            }
            LogRouter.log(
                6, LogTag.Default.name,
                "receive otherProcess broadcast, processName: $processName, lifecycleState: $lifecycleState",
                null, "AppGlobals.kt", "onReceive", 119
            )
            // 其他进程activity starts 当前进程 + 1
            if (lifecycleState == 4) {
                // Example: two starts from one process give map value 2 and add 2 to startedCount;
                // a later stop brings both down by one.
                otherProcessStarted[processName] = (otherProcessStarted[processName] ?: 0) + 1
                ++startedCount
            }
            // 其他进程activity stops 当前进程 - 1
            val otherCount = otherProcessStarted[processName] ?: 0
            // A stop with no recorded start from that process is ignored, so remote stops never
            // remove more than remote starts added.
            if (lifecycleState == 6 && otherCount > 0) {
                otherProcessStarted[processName] = otherCount - 1
                --startedCount
            }
        }
    }

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 在主线程上执行 [action].
     * 当前已在主线程时直接执行, 否则投递到主线程队列.
     */
    public fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posted work runs after the caller returns and after messages already queued.
            mainHandler.post(action)
        } else {
            action()
        }
    }

    /**
     * 提交一个任务(runnable)到主线程队列.
     * 和 [runOnMainThread] 不同, 它在任务加入主线程队列后立刻返回.
     */
    public fun postToMainThread(action: () -> Unit) {
        mainHandler.post(action)
    }

    private fun clearForegroundActivity(activity: Activity) {
        // Identity check, so pausing an older activity does not clear the reference to a newer
        // one.
        if (foregroundActivityRef.get() === activity) {
            foregroundActivityRef.clear()
        }
    }

    private fun clearPausedActivity(activity: Activity) {
        if (pausedActivityRef.get() === activity) {
            pausedActivityRef.clear()
        }
    }
}
