/*
 * Coordinates process startup. The main process builds a graph of launch tasks and hands it to
 * TaskManager, while other processes run a shorter direct setup. startUp is guarded by the started
 * flag, so the graph is built once until restart clears the flag. A listener on the graph records
 * the start time and reports the graph's statistics when it finishes. In the web process, QbSdk
 * setup waits for privacy consent, either right away or through a broadcast.
 */
package com.tencent.calendar.app.launch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import com.tencent.calendar.app.LaunchReporter
import com.tencent.smtt.sdk.QbSdk
import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonClient
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.base.router.WeMeetRouterNavigator
import com.tencent.wemeet.sdk.module.ModuleManager
import com.tencent.wemeet.sdk.modules.manager.DynamicModuleManager
import com.tencent.wemeet.sdk.modules.manager.InternalModuleManager
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.os.RomDetector
import com.tencent.wemeet.sdk.startup.TaskGraph
import com.tencent.wemeet.sdk.startup.TaskLifecycleListener
import com.tencent.wemeet.sdk.startup.TaskManager
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.webview.WebViewManager
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import java.util.HashMap

object LaunchManager {
    /**
     * 启动时间
     */
    private var startUpTime: Long = 0
    private var started = false
    /**
     * Guards initQbSdk so the web view SDK is set up at most once per process, even if both the
     * direct path and the broadcast reach it.
     */
    private var qbSdkInitialized = false

    fun setStartUpTime(startUpTime: Long) {
        this.startUpTime = startUpTime
    }

    /**
     * Synchronized on the object, so two concurrent callers cannot both pass the started check and
     * build two graphs.
     */
    @Synchronized
    fun startUp() {
        if (started) {
            LogRouter.checkpoint(LogTag.default, "VmLaunch:App has Start Up!")
            return
        }
        started = true

        val createApplication = CreateApplicationVmTask()
        val prepareLibrary = PrepareLibraryTask()
        val loadLibraryTask = LoadLibraryTask()
        val initWeMeet = WeMeetInitTask()
        val initBeauty = InitBeautyBridgeTask()
        val initImageEngine = ImageEngineTask()
        val lastTask = LastTask()
        val copyRaw = CopyRawTask()
        val copyStringResource = CopyStringResourceTask()
        val copyRouter = CopyRouterTask()
        val copyDebugWebView = CopyDebugWebViewTask()
        val initLocale = InitLocaleTask()
        // Both module manager instances are set here, before the graph runs, because
        // ModuleInstallTask reads them through ModuleManager.
        ModuleManager.setFallbackInstance(DynamicModuleManager())
        ModuleManager.setInstance(InternalModuleManager())
        val installModule = ModuleInstallTask()
        val loadTheme = InitThemesTask()
        // Only the hasDepended and dependsOn calls below tie tasks together; initImageEngine,
        // prepareLibrary and copyRaw join the graph with no link of their own.
        val graph = TaskGraph.Builder().apply {
            addTask(initLocale)
            addTask(initWeMeet)
            addTask(copyRouter)
            addTask(prepareLibrary)
            addTask(loadLibraryTask).hasDepended(copyRouter)
            addTask(initBeauty).hasDepended(loadLibraryTask)
            addTask(installModule).hasDepended(loadLibraryTask)
            addTask(copyStringResource)
            // The debug web view copy task is left out of publish builds, so no other task in the
            // graph may depend on it.
            if (!BuildVariant.isPublishBuild()) {
                addTask(copyDebugWebView)
            }
            addTask(initImageEngine)
            addTask(copyRaw)
            // createApplication depends on the SDK init, string resources, native libraries and
            // module install, joining those branches before the theme, widget and last tasks.
            addTask(createApplication).dependsOn(initWeMeet, copyStringResource, loadLibraryTask, installModule)
            addTask(loadTheme).hasDepended(createApplication)
            addTask(AppWidgetInitTask()).hasDepended(createApplication)
            addTask(lastTask).dependsOn(loadTheme, copyRaw, initLocale)
        }.build()!!
        graph.addTaskLifecycleListener(LaunchTaskListener(graph))
        // The listener is attached before startup so its onStart sees the run begin; the !! throws
        // if TaskManager returns no instance.
        TaskManager.getInstance(AppGlobals.getApplication())!!.run {
            setTaskGraph(graph)
            startup()
        }
    }

    private class LaunchTaskListener(
        private val mGraph: TaskGraph
    ) : TaskLifecycleListener {
        override fun onStart() {
            LaunchManager.setStartUpTime(SystemClock.elapsedRealtime())
        }

        override fun onTaskFinish(taskName: String?, code: Int) {
            LogRouter.info(tag = LogTag.default, msg = "onTaskFinish: $taskName: $code")
        }

        override fun onFinish() {
            mGraph.statistics()?.apply {
                LaunchReporter.report(this)
            }
        }
    }

    /**
     * 非main进程的初始化
     */
    fun initOtherProcess() {
        // Consent is read once, so the rest of this call acts on the state at this moment.
        val privacyAgreementGranted = AppGlobals.getApplication().isPrivacyAgreementGranted()
        LogHelper.error("PrivacyTrack init Other Process permission $privacyAgreementGranted ${if (ProcessUtils.isWebProcess(
                AppGlobals.getApplication()
            )
        ) "web" else "xg_service"}")
        WeMeetRouterNavigator.registerGlobal()
        // QAPMController初始化需要隐私协议已同意
        if (privacyAgreementGranted) {
            // QAPM is initialized only with consent, and unlike QbSdk it is not retried when
            // consent arrives later.
            QAPMController.init(AppGlobals.getApplication(), "YOUR_QAPM_APP_ID")
        }
        LocaleManager.initLocale(AppGlobals.getApplication())
        LocaleManager.applyLocale(AppGlobals.getApplication())
        // Only the web process sets up QbSdk; other non-main processes stop after locale setup.
        if (ProcessUtils.isWebProcess(AppGlobals.getApplication())) {
            LogRouter.info(tag = LogTag.default, msg = "VmLaunch:isPrivacyAgreementGranted = $privacyAgreementGranted")
            if (privacyAgreementGranted) {
                initQbSdk()
            } else {
                // Without consent, a receiver waits for the privacy-granted action, and the
                // permission argument limits delivery to senders holding that permission.
                AppGlobals.getApplication()
                    .registerReceiver(object : BroadcastReceiver() {
                        override fun onReceive(context: Context?, intent: Intent?) {
                            initQbSdk()
                        }
                    }, IntentFilter().apply {
                        addAction("action_privacy_granted")
                    }, "com.tencent.calendar.inner.BROADCAST_PERMISSION", null)

            }
        }
    }

    /**
     * Sets TBS options, forces the system web view, binds the common app service and creates the
     * web view manager, in that order.
     */
    private fun initQbSdk() {
        if (qbSdkInitialized) return
        LogHelper.error("PrivacyTrack QbSdk init")
        // The flag is set before the SDK calls, so if one of them throws, later calls still return
        // early without retrying.
        qbSdkInitialized = true
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.forceSysWebView()
        AppCommonClient.bindService()
        WebViewManager.onCreate()
    }

    private fun stopTasks() {
        TaskManager.getInstance(AppGlobals.getApplication())!!.stop()
    }

    /**
     * 重启
     */
    fun restart() {
        // Stops running tasks, clears started so startUp does not return early, warms up ROM
        // detection, then builds and starts a fresh graph.
        this.stopTasks()
        started = false
        RomDetector.warmUp()
        this.startUp()
    }
}
