/*
 * Acts as the application delegate that sets up crash handling, native library loading, locale,
 * the event bus and reporting at startup, then reacts to configuration, memory and privacy events.
 * Setup is split in two. onBaseContextAttached runs first and installs globals and the default
 * event bus. onCreate then branches between main-process and other-process startup and finally
 * registers this object on the bus. In the main process, work that needs the user's privacy
 * consent waits until a sticky PermissionResult arrives and grants it.
 */
package com.tencent.calendar.app

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.SystemClock
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.tencent.calendar.app.launch.LaunchManager
import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.app.rdm.HotPatchUncaughtExceptionHandler
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.ktextensions.printMemoryInfo
import com.tencent.wemeet.sdk.AppDelegate
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.app.ProcessLifecycle
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.auth2.PermissionResult
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.crash.HotPatchLibraryLoader
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.library.LibraryLoader
import com.tencent.wemeet.sdk.library.LibraryReport
import com.tencent.wemeet.sdk.library.ReLinkerLibraryLoader
import com.tencent.wemeet.sdk.library.install.LibraryInstallResult
import com.tencent.wemeet.sdk.module.ModuleConfig
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.DeviceUtilInvokeIMEI
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class App(private val application: Application) : AppDelegate() {

    /**
     * Orientation last seen: it is set in onBaseContextAttached and updated on each rotation, and
     * onConfigurationChanged compares against it to tell a rotation from other changes.
     */
    private var screenOrientation = 0

    companion object {
        /**
         * Read once, on the first access to any channel property, from the running application, so
         * AppGlobals must already be initialized by then; later reads reuse the same ChannelInfo.
         */
        private val channelInfo: ChannelInfo by lazy {
            ChannelInfo(com.leon.channel.helper.ChannelReaderUtil.getChannel(AppGlobals.getApplication()))
        }
        val channelName: String
            get() = channelInfo.channelName

        val channelId: String
            get() = channelInfo.channelId

        val channelTag: String
            get() = channelInfo.channelTag

        fun sdkAppId(): String = BuildConfig.SDK_APP_ID

        fun sdkAppKey(): String = BuildConfig.SDK_APP_KEY

        /**
         * Returns the same value as channelName, so it can also trigger the one-time channel read.
         */
        fun sdkChannel(): String = channelName

        /**
         * Event name under which the listener built in initLibraryLoader reports abnormal native
         * library install results.
         */
        private const val EVENT_ABNORMAL_LIBRARY = "abnormal_library"
    }

    override fun onCreate() {
        super.onCreate()
        StartupMonitor.reportStage(StartupMonitor.Stage.AppOnCreate)
        // Installed before the rest of startup so that failures in the following steps already go
        // through the hot patch handler.
        Thread.setDefaultUncaughtExceptionHandler(HotPatchUncaughtExceptionHandler())
        StartupTimer.startElapsed = SystemClock.elapsedRealtime()
        LogRouter.log(
            6, LogTag.DEFAULT.name, "init processName = ${ProcessUtils.getCurrentProcessName(application)}",
            null, "App.kt", "onCreate", 55
        )

        // RDM starts here only when consent was given earlier or this is a secondary process; a
        // main process without consent starts it later in onPrivacyProtocolGrantedEvent, on the IO
        // dispatcher.
        if (application.isPrivacyAgreementGranted() || !ProcessUtils.isMainProcess(application)) {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "init initRdmSDK = ${ProcessUtils.getCurrentProcessName(application)}",
                null, "App.kt", "onCreate", 57
            )
            RdmInitializer.initRdmSdk(application)
        }

        // 常驻类上报数据
        Statistics.statSticky("app_null_null_backstage_null_null_start", mutableMapOf())

        // Runs in every process, before the branch below, so each process loads native libraries
        // through the same loader.
        initLibraryLoader()

        // 子进程初始化
        if (!ProcessUtils.isMainProcess(application)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android P, processes cannot share one WebView data directory, so each
                // secondary process gets a suffix taken from its own process name.
                WebView.setDataDirectorySuffix(ProcessUtils.getCurrentProcessName(application))
            }
            LaunchManager.initOtherProcess()
        } else {
            // 重启
            LaunchManager.restart()

            LogRouter.log(6, LogTag.DEFAULT.name, "app channel = $channelName", null, "App.kt", "onCreate", 71)

            ProcessLifecycle.init(application)
        }

        // Registered last; because both subscribers are sticky, a PermissionResult or
        // DeviceUtilInvokeIMEI posted before this point is still delivered when registration
        // happens.
        EventBus.getDefault().register(this)
    }

    /**
     * Builds the global native library loader. The ReLinker loader gets a reporting listener, is
     * then wrapped by the hot patch loader, and that wrapper becomes the loader used by
     * LibraryLoader. Each reported problem becomes a sticky statistic with the library name, its
     * version and the numeric install status code.
     */
    private fun initLibraryLoader() {
        LibraryLoader.setLoader(
            HotPatchLibraryLoader(
                application,
                // 先给 ReLinker 加载器挂上异常上报，再把它本身交给热补丁加载器
                ReLinkerLibraryLoader.apply {
                    setListener(LibraryReport(object : LibraryReport.Reporter {
                        override fun onReport(
                            library: String,
                            version: String,
                            code: LibraryInstallResult.Status.Code
                        ) {
                            Statistics.statSticky(
                                EVENT_ABNORMAL_LIBRARY,
                                mapOf(
                                    "library" to library,
                                    "version" to version,
                                    "install_code" to code.value
                                )
                            )
                        }
                    }))
                }
            )
        )
    }


    private fun getValidAbi(): String {
        return if (BuildConfig.ABIS.contains(Build.CPU_ABI)) {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "getValidAbi build abi : ${Build.CPU_ABI}",
                null, "App.kt", "getValidAbi", 95
            )
            Build.CPU_ABI
        } else {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "getValidAbi abi: ${BuildConfig.ABIS[0]}",
                null, "App.kt", "getValidAbi", 98
            )
            BuildConfig.ABIS[0]
        }
    }


    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        // Done first so that AppGlobals.getApplication works for everything called later,
        // including the lazy channel lookup.
        AppGlobals.init(application)
        StartupMonitor.reportStage(StartupMonitor.Stage.AppAttach)
        // Runs before the locale and module setup, so classes in secondary dex files can be loaded
        // by the calls that follow.
        MultiDex.install(base)

        LocaleManager.initLocale(application)
        // Stored as lambdas, so the locale key and the build check are evaluated on each query
        // rather than once here.
        ModuleConfig.queryCurrentLocale = { LocaleManager.resolveLocaleKey() }
        ModuleConfig.debug = { BuildVariant.isNonProductionBuild() }

        // Must run before anything calls EventBus.getDefault, because the builder cannot install a
        // default once one exists; ignoring the generated index makes subscriber lookup fall back
        // to reflection.
        EventBus.builder().ignoreGeneratedIndex(true).installDefaultEventBus()

        RdmInitializer.preInit()

        // Baseline for onConfigurationChanged; without it the field stays 0, which matches no real
        // orientation, so the first change would always count as a rotation.
        screenOrientation = application.resources.configuration.orientation
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        LogRouter.log(6, LogTag.DEFAULT.name, "onConfigurationChanged", null, "App.kt", "onConfigurationChanged", 116)
        super.onConfigurationChanged(newConfig)
        // A rotation only updates the stored orientation. The app processes are refreshed for a
        // new locale only when the orientation is unchanged, so a change carrying both a rotation
        // and a new locale skips the refresh.
        if (newConfig.orientation != screenOrientation) {
            // 不处理横竖屏切换
            screenOrientation = newConfig.orientation
        } else if (LocaleManager.isLocaleChanged()) {
            LocaleManager.refreshAppProcesses(application)
        }
    }

    @Suppress("DEPRECATION")
    override fun onLowMemory() {
        super.onLowMemory()
        val availableMemory = getAvailableMemory()
        LogRouter.log(
            6, LogTag.DEFAULT.name, "onLowMemory availableMemory = ${availableMemory.printMemoryInfo()}",
            null, "App.kt", "onLowMemory", 132
        )
        // Glide's in-memory cache is freed only here; onTrimMemory logs but releases nothing.
        GlideApp.get(application).clearMemory()
        printRunningProcessInfo()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        val availableMemory = getAvailableMemory()
        // Only the most severe trim level lists the running processes; every other level logs just
        // the level and the available memory.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            printRunningProcessInfo()
            LogRouter.log(
                6, LogTag.DEFAULT.name,
                " level = TRIM_MEMORY_COMPLETE, availableMemory = ${availableMemory.printMemoryInfo()}",
                null, "App.kt", "onTrimMemory", 145
            )
        } else {
            LogRouter.log(
                6, LogTag.DEFAULT.name, " level = $level, availableMemory = ${availableMemory.printMemoryInfo()}",
                null, "App.kt", "onTrimMemory", 148
            )
        }

    }

    /**
     * Returns a new MemoryInfo, filled in by the activity manager at the moment of the call.
     */
    private fun getAvailableMemory(): ActivityManager.MemoryInfo {
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    private fun printRunningProcessInfo() {
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = activityManager.runningAppProcesses
        // The list can be null, in which case nothing is logged.
        processInfos?.forEach {
            LogRouter.log(
                6, LogTag.DEFAULT.name,
                " processName = ${it.processName}" +
                        "  importance = ${it.importance}" +
                        "  importanceReasonCode = ${it.importanceReasonCode}" +
                        "  ComponentName = ${it.importanceReasonComponent}" +
                        "  lru = ${it.lru} ",
                null, "App.kt", "printRunningProcessInfo", 169
            )
        }
    }


    /**
     * 用户同意隐私协议的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPrivacyProtocolGrantedEvent(event: PermissionResult) {
        LogHelper.error(
            "PrivacyTrack privacyProtocolChange permission" + event.granted,
            "App.kt", "onPrivacyProtocolGrantedEvent", 176
        )
        // A denied result does nothing, so the deferred startup work stays pending until a granted
        // result arrives.
        if (event.granted) {
            AppInitializer.isSplashShown = true
            application.grantPrivacyAgreement()
            // 非空的 IMEI 交给应用 VM 处理
            DeviceUtil.instance.getImei(AppGlobals.getApplication())
                .takeIf { it.isNotBlank() }?.let {
                    AppInitializer.applicationVm.handle(
                        15,
                        Variant.ofString(it)
                    )
                }
            QAPMController.init(
                AppGlobals.getApplication(),
                "YOUR_QAPM_APP_KEY"
            )
            // The RDM start runs on the IO dispatcher and is not awaited, so onInitComplete and
            // the broadcast below can run before it finishes.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    RdmInitializer.initRdmSdk(application)
                }
            }
            AppInitializer.onInitComplete()
            // Sent last, after initialization is marked complete, to receivers listening for the
            // consent action.
            application.sendBroadcast(Intent("action_privacy_granted"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onInvokeIMEIApi(event: DeviceUtilInvokeIMEI) {
        // Reports 0 when the IMEI came back empty and 1 otherwise.
        Statistics.statSticky(
            "e#device_invoke_imei_api",
            mapOf("is_imei_valid" to if (event.isImeiEmpty) "0" else "1")
        )
    }

}
