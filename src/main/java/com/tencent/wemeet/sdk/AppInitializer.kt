/*
 * Sets up the app-wide StatefulViewModel and feeds it numbered actions for app lifecycle, scheme,
 * push, time zone and clock format changes. It also copies bundled router, string and color assets
 * to local directories. createApplicationVm must run first: it builds the init parameters from
 * initParams and extraParams, creates applicationVm, registers this object on EventBus and then
 * sets isInitialized. The nested handlers react to view model property changes by posting EventBus
 * events, updating AuthConfig or installing a package. NativeBridge only forwards to these methods
 * or to native code.
 */
package com.tencent.wemeet.sdk

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.res.AssetManager
import android.os.Process
import androidx.core.app.NotificationManagerCompat
import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.app.rdm.HotPatch
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.app.ApplicationPausedEvent
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.auth2.AuthInfo
import com.tencent.wemeet.sdk.auth2.VariantHolder
import com.tencent.wemeet.sdk.auth2.VariantMapWrapper
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.widget.dialog.WmNativeDialog
import com.tencent.wemeet.sdk.location.LocationService
import com.tencent.wemeet.sdk.push.QcloudPushController
import com.tencent.wemeet.sdk.push.SystemLocalPushController
import com.tencent.wemeet.sdk.splash.AllowSplashChecker
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.DateUtil
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.LogcatCollector
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PlatformExt
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object AppInitializer {

    /**
     * Set only at the end of createApplicationVm; startApp and stopApp return early while it is
     * false, and createApplicationVm returns early once it is true.
     */
    var isInitialized = false
        private set
    /**
     * Assigned in createApplicationVm; resumeApp, handleScheme, registerPush, triggerTimezoneInit
     * and installApk use it without checking isInitialized, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationVm: StatefulViewModel
    var isAuthFlag = false
        private set

    var isResumeFlag = false
    var isSplashShown = false
    /**
     * Read by registerPush: when true the push token is unregistered instead of bound.
     */
    var disablePush = false
    var isAppAlive = true


    /**
     * Must be assigned before createApplicationVm, whose buildInitParams reads appChannel, sdkId
     * and sdkSecret from it.
     */
    lateinit var initParams: SdkConfig

    /**
     * Filled by putExtraParams and copied, never modified, by buildInitParams.
     */
    private var extraParams: HashMap<String, Any> = HashMap()

    /**
     * Called right after isInitialized is set, so code added here can use applicationVm.
     */
    fun onInitComplete() {
    }

    /**
     * 复制 router 资源文件到本地
     */
    fun copyRouterAssets(context: Context, resourcesRouterDir: File): Boolean {
        return copyAssetsDir(context.assets, "router", resourcesRouterDir.path)
    }

    /**
     * An entry whose own listing is null or empty counts as a file; otherwise it is a folder,
     * created under toDir and copied recursively. Example: router/a/b.json lists "a" at the top;
     * "router/a" lists "b.json", so toDir/a is created and b.json lands in toDir/a/b.json.
     */
    private fun copyAssetsDir(assetManager: AssetManager, assetsDir: String, toDir: String): Boolean {
        var result = true
        assetManager.list(assetsDir)?.forEach { name ->
            val sub = "$assetsDir/$name"
            val subList = assetManager.list(sub)
            val isFile = subList == null || subList.isEmpty()
            val copied = if (isFile) {
                val toFile = File(toDir, name)
                LogRouter.log(7, LogTag.DEFAULT.name, "copy: toFile = $toFile", null, "AppInitializer.kt", "copyAssets", 133)
                // Only subfolders are created here, so the top-level toDir must already exist or
                // FileOutputStream throws.
                assetManager.open(sub).use { FileUtil.copyQuietly(it, FileOutputStream(toFile)) }
            } else {
                val fromDir = File("$toDir/$name")
                if (!fromDir.exists()) {
                    fromDir.mkdirs()
                }
                copyAssetsDir(assetManager, sub, "$toDir/$name")
            }
            LogRouter.log(7, LogTag.DEFAULT.name, "copy success: toFile = $sub", null, "AppInitializer.kt", "copyAssets", 143)
            // Each copy runs before this check, so one failure does not stop later entries; the
            // method returns false if any entry failed, and true when the folder lists nothing.
            result = result && copied
        }
        return result
    }

    fun buildAlert(handler: InteractiveHandler, param: Variant.Map): Dialog {
        // Prefers the foreground activity, then the top of ActivityStack, and falls back to the
        // application's base context.
        val context = AppGlobals.foregroundActivity ?: ActivityStack.instance.top() ?: AppGlobals.application.baseContext
        LogRouter.log(6, LogTag.DEFAULT.name, "buildAlert -> ${AppGlobals.foregroundActivity} , ${ActivityStack.instance.top()}", null, "AppInitializer.kt", "buildAlert", 154)
        return WmNativeDialog(context).makeNativeDialog(param, context, handler)
    }

    /**
     * 复制 wemeet.res 及 string、color 资源文件到本地
     * */
    fun copyStringResources(context: Context, path: String) {
        // mkdirs on these folders also creates path itself, which the copy of wemeet.res below
        // relies on.
        val stringToDir = File(path, "strings")
        val colorToDir = File(path, "colors")
        if (!stringToDir.exists()) {
            stringToDir.mkdirs()
        }
        if (!colorToDir.exists()) {
            colorToDir.mkdirs()
        }
        val assetMgr = context.assets
        val resFile = File(path, "wemeet.res").also {
            // AssetManager.open throws IOException when the asset is absent, so a missing
            // wemeet.res stops the method before the string and color copies.
            assetMgr.open("wemeet.res").use { input -> FileUtil.copyQuietly(input, FileOutputStream(it)) }
        }

        // Only the direct entries of "strings" are copied; unlike copyAssetsDir this loop does not
        // recurse into subfolders.
        assetMgr.list("strings")?.forEach { name ->
            File(stringToDir, name).let { toFile ->
                LogRouter.log(7, LogTag.DEFAULT.name, "copy: toFile = $toFile", null, "AppInitializer.kt", "copyAppCommonStringResource", 178)
                val result = BufferedInputStream(context.assets.open("strings/$name")).use {
                    FileUtil.copyQuietly(it, BufferedOutputStream(FileOutputStream(toFile)))
                }
                LogRouter.log(7, LogTag.DEFAULT.name, "copy success: toFile = $toFile", null, "AppInitializer.kt", "copyAppCommonStringResource", 180)
            }
        }

        assetMgr.list("colors")?.forEach { name ->
            File(colorToDir, name).let { toFile ->
                LogRouter.log(7, LogTag.DEFAULT.name, "copy: toFile = $toFile", null, "AppInitializer.kt", "copyAppCommonStringResource", 184)
                val result = BufferedInputStream(context.assets.open("colors/$name")).use {
                    FileUtil.copyQuietly(it, BufferedOutputStream(FileOutputStream(toFile)))
                }
                LogRouter.log(7, LogTag.DEFAULT.name, "copy success: toFile = $toFile", null, "AppInitializer.kt", "copyAppCommonStringResource", 186)
            }
        }
    }

    /**
     * Sends nothing to applicationVm, so it does not depend on createApplicationVm having run.
     */
    fun pauseApp() {
        LogRouter.log(6, LogTag.DEFAULT.name, "Application paused", null, "AppInitializer.kt", "pause", 192)
        PlatformExt.onAppPause()
    }

    fun resumeApp() {
        LogRouter.log(6, LogTag.DEFAULT.name, "Application resumed ${WemeetSession.isInitialized}", null, "AppInitializer.kt", "resume", 197)
        PlatformExt.requestNetworkState()
        PlatformExt.onAppResume()
        applicationVm.handle(30)
    }

    fun startApp() {
        LogRouter.log(6, LogTag.DEFAULT.name, "Application start", null, "AppInitializer.kt", "start", 206)
        if (!isInitialized) {
            return
        }
        // Action 35 always goes first; 40 is added only when the splash check passes, and 45
        // carries whether notifications are enabled, e.g. {"enable": false}.
        applicationVm.handle(35)
        if (AllowSplashChecker.shouldShowSplash()) {
            applicationVm.handle(40)
        }
        applicationVm.handle(45, Variant.ofMap("enable" to NotificationManagerCompat.from(AppGlobals.application).areNotificationsEnabled()))
    }

    fun stopApp() {
        LogRouter.log(6, LogTag.DEFAULT.name, "Application stop", null, "AppInitializer.kt", "stop", 220)
        if (!isInitialized) {
            return
        }
        applicationVm.handle(36)
    }

    fun handleScheme(scheme: String) {
        // The URL goes under scheme_url, the same key SchemeParseHandler reads from its property
        // value.
        applicationVm.handle(6, Variant.ofMap("scheme_url" to scheme))
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun onAuthorizedEvent(event: AuthInfo) {
        // Example: appId "A" and appUid "42" give "A_42", which is stored as user_id and passed to
        // crash reporting, push registration and the performance monitor.
        val userId = "${event.appId}_${event.appUid}"
        LogRouter.log(6, LogTag.DEFAULT.name, "userId = $userId", null, "AppInitializer.kt", "onAuthorizedEvent", 246)
        val context = AppGlobals.application
        appSettings(context).edit().putString("user_id", userId).apply()
        SdkCrashReport.putUserInfo(context, event.appId, event.appUid)
        SystemLocalPushController.onAuthorizedEvent()
        // userId always contains "_", so it is never empty here and only authType decides whether
        // registerPush proceeds.
        registerPush(event.authType, userId)
        QAPMController.setUserId(userId)
    }

    /**
     * With the default thread mode this runs on the posting thread; it only logs.
     */
    @Subscribe
    fun onApplicationPaused(event: ApplicationPausedEvent) {
        LogRouter.log(6, LogTag.DEFAULT.name, "receive onApplicationPaused, activity: ${event.activity} onPaused", null, "AppInitializer.kt", "onApplicationPaused", 263)
    }

    fun registerPush(authType: Int, uniqueId: String) {
        // && binds tighter than ||, so this returns when authType is neither 1 nor 2, or when
        // uniqueId is empty. Example: authType 3 returns; authType 1 with "" returns; authType 2
        // with "A_42" continues.
        if (authType != 1 && authType != 2 || uniqueId.isEmpty()) {
            return
        }

        if (!disablePush) {
            // The bind callback is empty, so actions 24 and 25 are sent right away without waiting
            // for the bind outcome.
            QcloudPushController.bindToken(AppGlobals.application, uniqueId) { }
            applicationVm.handle(24)
            applicationVm.handle(25, Variant.ofMap("unique_id" to uniqueId))
        } else {
            QcloudPushController.unregister(AppGlobals.application)
        }
    }

    fun buildInitParams(): Variant.Map {
        // The copy keeps extraParams unchanged, and the three keys written next override any
        // same-named extra entries, e.g. an extra "sdk_id" is replaced by initParams.sdkId.
        val params = HashMap(extraParams)
        params["app_channel"] = initParams.appChannel
        params["sdk_id"] = initParams.sdkId
        params["sdk_secret"] = initParams.sdkSecret
        return Variant.ofMap(params)
    }

    fun putExtraParams(params: Map<String, Any>) {
        // Locks on the map instance so concurrent callers do not interleave their putAll calls.
        synchronized(extraParams) {
            extraParams.putAll(params)
        }
    }

    internal fun createApplicationVm() {
        if (isInitialized) {
            LogRouter.log(4, LogTag.DEFAULT.name, "already initialized", null, "AppInitializer.kt", "createApplicationVm", 318)
            return
        }

        WemeetSession.register()
        val application = AppGlobals.application
        val assetManager = application.assets
        PlatformExt.setNativeAssetManager(assetManager)
        LogRouter.log(7, LogTag.DEFAULT.name, "call view model startup", null, "AppInitializer.kt", "createApplicationVm", 327)
        applicationVm = StatefulViewModel.createApplicationViewModel(AppViewModelBinder(application))
        val params = buildInitParams()
        // Action 1 is the first message applicationVm gets: the init parameters plus the hot-patch
        // load flag.
        params.set("is_tinker_loaded", HotPatch.isTinkerLoaded(AppGlobals.application))
        applicationVm.handle(1, params)
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first. It follows the view model's creation, because a sticky AuthInfo is delivered on
        // registration and its handler uses applicationVm.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Both calls send actions to applicationVm, so they must follow its assignment above.
        triggerTimezoneInit()
        sync24HourFormat()
        if (BuildVariant.isNonProductionBuild()) {
            LogcatCollector.instance.startLogcat()
        }
        // startApp and stopApp check this flag, so they send nothing before the init, time zone
        // and clock-format actions have gone out.
        isInitialized = true
        onInitComplete()
        SystemLocalPushController.initialize()
        LocationService.init()
    }

    internal class SchemeParseHandler : StatefulViewModel.MapPropChangedHandler {
        override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
            LogRouter.log(6, LogTag.DEFAULT.name, "receive app vm parse scheme: $newValue", null, "AppInitializer.kt", "handlePropChanged", 345)
            // Routes by exact scheme_url match: that one URL is posted wrapped in
            // VariantMapWrapper, any other value in VariantHolder, so EventBus subscribers choose
            // by event type. The posted value is a copy, not newValue.
            val value = newValue.copy()
            when (value.getString("scheme_url")) {
                "wemeet2://page/invite/wechat" -> EventBus.getDefault().post(VariantMapWrapper(value))
                else -> EventBus.getDefault().post(VariantHolder(value))
            }
        }
    }

    internal class WeworkAuthHandler : StatefulViewModel.MapPropChangedHandler {
        override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
            // Each change overwrites both global AuthConfig fields with the new values.
            AuthConfig.appId = newValue["wework_appid"].asString()
            AuthConfig.schema = newValue["wework_scheme"].asString()
        }
    }

    internal class PackageReadyHandler : StatefulViewModel.MapPropChangedHandler {
        override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
            // Acts only when state is 6, then reads data.path. Example: {state: 6, data: {path:
            // "/x.apk"}} calls installApk("/x.apk"); state 5, or an empty path, does nothing.
            val state = newValue.getInt("state")

            if (state != 6) return
            val data = newValue.get("data").asMap()
            val packagePath = data.getString("path")

            LogRouter.log(6, LogTag.DEFAULT.name, "package_ready = $packagePath", null, "AppInitializer.kt", "handlePropChanged", 336)

            if (packagePath.isNotEmpty()) {
                installApk(packagePath)
            }
        }
    }

    fun triggerTimezoneInit() {
        val defaultTimeZone = TimeZone.getDefault()
        // Both display names use daylight=false, so they show the standard-time name even during
        // daylight saving.
        val timeZoneShow = defaultTimeZone.getDisplayName(false, TimeZone.LONG)
        val timeZone = AppGlobals.application.getString(R.string.big_brackets,defaultTimeZone.getDisplayName(false, TimeZone.SHORT))
        val timeZoneId = defaultTimeZone.id
        // rawOffset is the standard offset in milliseconds, so this gives minutes without daylight
        // saving. Example: UTC+8 is 28800000 / 60000 = 480, sent as "480"; UTC-5 gives "-300".
        val timeZoneOffset = (defaultTimeZone.rawOffset/ 60000)
        LogRouter.log(6, LogTag.DEFAULT.name, "nolint setTimezone $timeZoneShow | $timeZone | $timeZoneId | $timeZoneOffset", null, "AppInitializer.kt", "timezoneInit", 750)

        applicationVm.handle(42, Variant.ofMap(
            "time_zone" to timeZone,
            "time_zone_id" to timeZoneId,
            "time_zone_offset" to timeZoneOffset.toString(),
            "time_zone_display" to timeZoneShow
        ))
    }

    private fun sync24HourFormat() {
        // Sent only during createApplicationVm in this code, so a later change of the system
        // setting is not forwarded from here.
        applicationVm.handle(47, Variant.ofBoolean(DateUtil.instance.is24HourFormat()))
    }

    /**
     * 安装新的应用包，如果当前有前台Activity，则退出应用进程
     */
    fun installApk(apkPath: String) {
        // On success with a foreground activity, action 9 is sent before the process kills itself;
        // on success without one, nothing more happens. On failure the path is recorded as a
        // sticky statistic.
        when {
            AppUtil.instance.installApk(apkPath) -> {
                if(AppGlobals.foregroundActivity != null) {
                    applicationVm.handle(9)
                    Process.killProcess(Process.myPid())
                }
            }
            else -> Statistics.statSticky("install_apk_failure", mapOf("apkPath" to apkPath))
        }
    }

    /**
     * The start's calls into the native core: the launch tasks reach the app view model's setup
     * and the core's module set-up through it.
     */
    object NativeBridge {
        fun createApplicationVm() = AppInitializer.createApplicationVm()

        fun copyRouterAssets(context: Context, resourcesRouterDir: File): Boolean =
            AppInitializer.copyRouterAssets(context, resourcesRouterDir)

        fun copyStringResources(context: Context, path: String) = AppInitializer.copyStringResources(context, path)

        fun putExtraParams(params: Map<String, Any>) = AppInitializer.putExtraParams(params)

        /**
         * Hands the module directories to the core, which then creates the runtime of each module
         * it holds, the app module first.
         */
        fun setModuleConfig(config: Map<String, String>) {
            // The map becomes a Variant map, and only its native pointer is passed across to
            // native code.
            nativeSetModuleConfig(Variant.ofMap(config).nativePtr())
        }

        @JvmStatic
        private external fun nativeSetModuleConfig(config: Long)
    }
}
