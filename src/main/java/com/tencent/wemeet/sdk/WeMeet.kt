/*
 * Bootstraps the SDK for an Application and then reacts to app-wide events. init may run only
 * once: it stores the application and config, creates a shake detector in non-production builds
 * and registers this object on the default EventBus. Permission tracking, activity callbacks and
 * the process lifecycle observer are installed only when the sticky AppCommonLoadedEvent arrives,
 * so forwarding to AppInitializer starts then. External link events carried as VariantHolder are
 * normalized for back_path and routed either to a registered in-app page or through global
 * navigation.
 */
package com.tencent.wemeet.sdk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.app.ProcessLifecycle
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.auth2.VariantHolder
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.modules.AppModuleConfig
import com.tencent.wemeet.sdk.modules.AppRouterMapping
import com.tencent.wemeet.sdk.modules.navigate
import com.tencent.wemeet.sdk.modules.navigateGlobally
import com.tencent.wemeet.sdk.os.LogCounter
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.strictmode.StrictModeMonitor
import com.tencent.wemeet.sdk.util.DailyDateTracker
import com.tencent.wemeet.sdk.util.PermissionListener
import com.tencent.wemeet.sdk.util.PermissionMonitor
import com.tencent.wemeet.sdk.util.ShakeDetector
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PlatformExt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object WeMeet : Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Tracks microphone and camera permissions; listeners are attached only after
     * AppCommonLoadedEvent.
     */
    val permissionManager = PermissionMonitor(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    /**
     * Set once in init; members that read it before init throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mApplication: Application

    /**
     * Stays null in production builds, so the ?. calls in the pause and resume callbacks do
     * nothing there.
     */
    private var shakeDetector: ShakeDetector? = null

    /**
     * Synchronized together with the isInitialized check, so two concurrent calls cannot both pass
     * it; the second call throws IllegalStateException.
     */
    @Synchronized
    fun init(application: Application, params: SdkConfig) {
        LogRouter.log(6, LogTag.DEFAULT.name, "application = $application", null, "WeMeet.kt", "init", 58)
        check(!::mApplication.isInitialized)
        this.mApplication = application
        AppInitializer.initParams = params
        initShakeDetector()
        initSdk()
    }

    private fun initShakeDetector() {
        // Only non-production builds get a detector; other builds return here and leave
        // shakeDetector null.
        if (!BuildVariant.isNonProductionBuild()) {
            return
        }
        shakeDetector = ShakeDetector(ShakeHandler())
    }

    class ShakeHandler : ShakeDetector.OnShakeListener {
        override fun onShake() {
            super.onShake()
            LogRouter.log(6, LogTag.DEFAULT.name, "PACKAGE_TYPE=publish_release", null, "WeMeet.kt", "onShake", 75)
            LogRouter.log(6, LogTag.DEFAULT.name, "wecalendar://page/debug", null, "WeMeet.kt", "onShake", 76)
            // Navigates from the application context, not from the foreground activity.
            WeMeet.mApplication.navigate("wecalendar://page/debug")
        }
    }

    private fun initSdk() {
        StrictModeMonitor.enable(false)
        LogRouter.log(6, LogTag.DEFAULT.name, null, null, "WeMeet.kt", "init", 86)
        AppGlobals.init(mApplication)
        // Both subscribers are sticky, so events posted before this registration are still
        // delivered once it happens.
        EventBus.getDefault().register(this)
        // Installs LogCounter.instance as the main looper's message Printer, so it receives the
        // log lines for every dispatched message.
        Looper.getMainLooper().setMessageLogging(LogCounter.instance)
        // Only the main process records today here, so other processes start without this
        // baseline.
        if (ProcessUtils.isMainProcess(mApplication)) {
            DailyDateTracker.recordToday()
        }
    }

    /**
     * Runs on the main thread, and because it is sticky it still fires when the event was posted
     * before init registered this object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppCommonLoadedEvent(event: AppCommonLoadedEvent) {
        LogRouter.log(6, LogTag.DEFAULT.name, event.toString(), null, "WeMeet.kt", "onAppCommonLoadedEvent", 101)
        initPermissions(mApplication)
        // The activity and process lifecycle hooks are installed only from here, so nothing
        // reaches AppInitializer or the shake detector before this event.
        mApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycle.lifecycle.addObserver(this)
    }

    private fun initPermissions(application: Application) {
        WeMeet.permissionManager.registerCallbacks(application, true)
        WeMeet.permissionManager.addListener(PermissionHandler())
    }

    class PermissionHandler : PermissionListener {
        /**
         * Only microphone and camera changes are forwarded to PlatformExt; any other permission is
         * ignored.
         */
        override fun onPermissionChanged(permission: String, granted: Boolean) {
            when (permission) {
                Manifest.permission.RECORD_AUDIO -> PlatformExt.onMicAvailableStateChangeChanged(granted)
                Manifest.permission.CAMERA -> PlatformExt.onCameraAvailableStateChanged(granted)
            }
        }
    }

    /**
     * ON_ANY routes every process lifecycle event here; start, resume, pause and stop go to
     * AppInitializer and the rest are ignored.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onApplicationLifecycleEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        LogRouter.log(6, LogTag.DEFAULT.name, "owner = $owner, event = $event", null, "WeMeet.kt",
            "onApplicationLifecycleEvent", 121)
        when (event) {
            Lifecycle.Event.ON_START -> AppInitializer.startApp()
            Lifecycle.Event.ON_RESUME -> AppInitializer.resumeApp()
            Lifecycle.Event.ON_PAUSE -> AppInitializer.pauseApp()
            Lifecycle.Event.ON_STOP -> AppInitializer.stopApp()
            else -> {}
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogRouter.log(6, LogTag.DEFAULT.name, "onActivityCreated: $activity", null, "WeMeet.kt", "onActivityCreated", 142)
    }

    override fun onActivityPaused(activity: Activity) {
        LogRouter.log(6, LogTag.DEFAULT.name, "onActivityPaused: $activity", null, "WeMeet.kt", "onActivityPaused", 146)
        // The detector listens only while an activity is resumed: each pause stops it and each
        // resume restarts it.
        shakeDetector?.stop()
    }

    override fun onActivityResumed(activity: Activity) {
        LogRouter.log(6, LogTag.DEFAULT.name, "onActivityResumed $activity", null, "WeMeet.kt", "onActivityResumed", 151)
        // "sensor" is the value of Context.SENSOR_SERVICE, so the cast yields the SensorManager.
        shakeDetector?.start(mApplication.getSystemService("sensor") as SensorManager)
        // Runs on every resume, but reports only when DailyDateTracker says a day has passed.
        reportStartup()
    }

    private fun reportStartup() {
        // When a day has passed since the last record, a start_up stat with type "1" is sent and
        // today is recorded, so later resumes skip the report until the next day.
        if (DailyDateTracker.hasPassedDay) {
            mutableMapOf<String, String>().apply {
                this["type"] = "1"
                Statistics.stat("start_up", this)
            }
            DailyDateTracker.recordToday()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        LogRouter.log(6, LogTag.DEFAULT.name, "onActivityStarted: activity , $activity", null, "WeMeet.kt",
            "onActivityStarted", 167)
    }

    override fun onActivityStopped(activity: Activity) {
        LogRouter.log(6, LogTag.DEFAULT.name, "onActivityStopped: activity , $activity", null, "WeMeet.kt",
            "onActivityStopped", 177)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Runs on the main thread for parsed external links; event.value is changed in place with the
     * back-path fields before it is routed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onExternalLinkSchemeParseSuccessfulEvent(event: VariantHolder) {
        LogRouter.log(6, LogTag.DEFAULT.name, "event = ${event.value}", null, "WeMeet.kt",
            "onExternalLinkSchemeParseSuccessfulEvent", 182)
        // Without scheme_url there is nothing to route, so the event is only logged and dropped.
        if (!event.value.has("scheme_url")) {
            LogRouter.log(1, LogTag.DEFAULT.name, "Has not scheme_url", null, "WeMeet.kt",
                "onExternalLinkSchemeParseSuccessfulEvent", 184)
            return
        }
        // The check runs on a copy. The resolved destination_path, url and back_path then
        // overwrite the original map's entries, and a missing or empty back_path becomes "".
        if (event.value.copy().needSchemeBackPath()) {
            for (entry in event.value.resolveSchemeBackPath()) {
                event.value[entry.key] = entry.value
            }
        } else {
            event.value["back_path"] = ""
        }
        // Schemes registered in the router, matched on scheme, host and path only, navigate inside
        // the app; all others use global navigation.
        if (event.value.getString("scheme_url").isRegisteredScheme()) {
            event.value.navigate()
        } else {
            event.value.navigateGlobally()
        }
        LogRouter.log(6, LogTag.DEFAULT.name, "event result = ${event.value}", null, "WeMeet.kt",
            "onExternalLinkSchemeParseSuccessfulEvent", 202)
    }

    /**
     * True only when back_path exists and is non-empty; e.g. a back_path of "" returns false.
     */
    private fun Variant.Map.needSchemeBackPath(): Boolean {
        if (!has("back_path") || TextUtils.isEmpty(getString("back_path"))) {
            LogRouter.log(6, LogTag.DEFAULT.name, "invalid back_path", null, "WeMeet.kt", "needSchemeBackPath", 207)
            return false
        } else {
            return true
        }
    }

    /**
     * A profile back path is opened at once, before the event's own navigation, and url is kept
     * with an empty destination. Any other back path becomes url, and the old url moves to
     * destination_path. Example: url A and back_path B give destination_path A and url B.
     * back_path is cleared in both cases.
     */
    private fun Variant.Map.resolveSchemeBackPath(): Variant.Map {
        val backPath = getString("back_path")
        return if (backPath.startsWith("wecalendar://page/profile")) {
            (AppGlobals.foregroundActivity ?: mApplication).navigate(backPath)
            Variant.ofMap(
                "destination_path" to "",
                "url" to getString("url"),
                "back_path" to ""
            )
        } else {
            Variant.ofMap(
                "destination_path" to getString("url"),
                "url" to backPath,
                "back_path" to ""
            )
        }
    }

    private fun Variant.Map.navigate() {
        LogRouter.log(6, LogTag.DEFAULT.name, null, null, "WeMeet.kt", "navigate", 245)
        // Uses the foreground activity, or the application when no activity is in the foreground.
        val context = AppGlobals.foregroundActivity ?: mApplication
        // The external link page gets the whole map as a Bundle; every other scheme gets a bundle
        // built from selected keys.
        if (has("scheme_url")
            && "wecalendar://page/external_link" == getString("scheme_url")
        ) {
            context.navigate(getString("scheme_url"), toBundle())
        } else {
            val bundle = Bundle().apply {
                // The whole variant goes under meetingItem, and the optional keys are copied as
                // strings only when present.
                putParcelable("meetingItem", this@navigate.variant)
                if (has("sso_auth_code")) {
                    putString("sso_auth_code", this@navigate.getString("sso_auth_code"))
                }
                if (has("need_check_lawful")) {
                    putString("need_check_lawful", this@navigate.getString("need_check_lawful"))
                }
                putString("fromWhere", "externalLink")
            }
            var flags: Int? = null
            // Only the SSO scheme can get a non-zero flag, and only when its mapped class resolves
            // and ActivityStack finds an instance of it; every other case passes 0.
            if (getString("scheme_url") == "wecalendar://auth/sso") {
                // an SSO page already on the stack is brought to the front
                val targetClass = AppRouterMapping.getTargetClass("wecalendar://auth/sso")
                if (targetClass != null) {
                    val activity = ActivityStack.instance.findActivity(targetClass)
                    if (activity != null) {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                }
            }
            if (flags == null) {
                flags = 0
            }
            context.navigate(getString("scheme_url"), bundle, flags)

        }
    }

    private fun Variant.Map.navigateGlobally() {
        LogRouter.log(6, LogTag.DEFAULT.name, null, null, "WeMeet.kt", "navigateGlobally", 275)
        val context = AppGlobals.foregroundActivity ?: mApplication
        if (has("scheme_url")
            && "wecalendar://page/external_link" == getString("scheme_url")
        ) {
            context.navigateGlobally(getString("scheme_url"), this)
        } else {
            // Unlike navigate, this copies no need_check_lawful key and builds a Variant map
            // instead of a Bundle.
            val bundle = Variant.ofMap().apply {
                set("meetingItem", this@navigateGlobally.variant)
                if (this@navigateGlobally.has("sso_auth_code")) {
                    set("sso_auth_code", this@navigateGlobally.getString("sso_auth_code"))
                }
                set("fromWhere", "externalLink")
            }
            context.navigateGlobally(getString("scheme_url"), bundle)
        }
    }

    private fun String.isRegisteredScheme(): Boolean {
        val uri = Uri.parse(this)
        val scheme = uri.scheme ?: ""
        val host = uri.host ?: ""
        val path = uri.path ?: ""
        // remove query & params
        val regExpPath = "$scheme://$host$path"
        return AppModuleConfig.routerMapping.getTargetClass(regExpPath) != null
    }

}
