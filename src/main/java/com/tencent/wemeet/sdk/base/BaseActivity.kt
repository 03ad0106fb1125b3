/*
 * Base activity whose onCreate runs a fixed sequence: status bar, extras reset, version check of
 * the saved state, font-scale pinning, relaunch when the session is not initialized, layout, then
 * a chain of overridable init hooks. Progress is kept in activityState, which later lifecycle
 * methods read to decide whether to unregister the receiver or clean up. The activity is the
 * PermissionListener for a lazily built PermissionProcessor: it supplies the rationale and
 * settings dialogs and the system request under code 1015, and reports each request's start and
 * end to the application view model. bindViewModel routes a view model's alert, toast and loading
 * requests to this activity. Shared-element helpers leave a one-shot transition bundle and decor
 * overlay views that the next onResume removes.
 */
package com.tencent.wemeet.sdk.base

import android.app.ActivityOptions
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PersistableBundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.setStatusBarColor
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.WemeetSession
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntimeStateManager
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.mvvm.component.MVVMActivity
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.app.postOnUiThread
import com.tencent.wemeet.sdk.base.link.ExternalLinkProcessor
import com.tencent.wemeet.sdk.base.router.FragmentNavigationHost
import com.tencent.wemeet.sdk.base.version.VersionInfo
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.base.widget.dialog.WmNativeDialog
import com.tencent.wemeet.sdk.permission.PermissionListener
import com.tencent.wemeet.sdk.permission.PermissionProcessor
import com.tencent.wemeet.sdk.permission.PermissionRequest
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.uikit.dialog.WmProgressDialog
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.DialogFactory
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.MaskOverlay
import com.tencent.wemeet.sdk.widget.privacy.PermissionNotifyView
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 基础activity模板，可跳转fragment，拥有生命周期函数，权限能力
 */
abstract class BaseActivity: MVVMActivity(),
        View.OnClickListener, View.OnLongClickListener, MVVMLifecycleOwner,
    FragmentNavigationHost,PermissionListener {
    /**
     * The single loading dialog held by showLoading; dismissLoading dismisses it and sets this
     * back to null.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Bound to the main looper, so baseHandleMessage always runs on the UI thread. Everything queued
     * is cleared in onDestroy.
     */
    protected val handler=object : Handler(Looper.getMainLooper()){
        // Each message taken from the queue is forwarded to the overridable baseHandleMessage.
        override fun handleMessage(msg: Message) {
            this@BaseActivity.baseHandleMessage(msg)
        }
    }

    /**
     * activity状态：-1 未创建，0 已创建，1 onStart，2 onResume，3 onPause，4 onStop，5 onDestroy
     */
    var activityState = -1
        /**
         * Only the lifecycle overrides here write this: 0 at the end of onCreate, then 1 to 5 as
         * the screen starts, resumes, pauses, stops and is destroyed.
         */
        private set


    private val createStage = "onCreateSafely"

    /**
     * On API 23 and above the custom status bar colour is wm_k0; below that it is wm_k5. onCreate
     * reads it when hasCustomStatusBar is true.
     */
    private val statusBarColor: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) R.color.wm_k0
        else R.color.wm_k5


    override fun attachBaseContext(newBase: Context) {
        // Touching resources after attaching goes through the getResources override below, which
        // pins fontScale to 1.0 from the first access on.
        super.attachBaseContext(newBase)
        // 强制字体彻底不跟随系统设置大小
        resources
    }

    /**
     * Text used only in the onCreate log. Before the session is initialized it is a fixed message.
     * A RuntimeException from getReferrer leaves it empty, and a null referrer becomes the text
     * "null" through toString.
     */
    private val referrerText: String
        get() {
            if (!isAppLoaded()) {
                return "app is not ready, unknown referrer"
            }

            var referrer = ""
            try {
                referrer = ActivityCompat.getReferrer(this).toString()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

            return referrer
        }

    /**
     * Each call checks the current fontScale. If it is anything but 1.0 (for example 1.3 from the
     * system font setting), it sets fontScale to 1.0 on that configuration and pushes it into the
     * base context's resources with updateConfiguration. It returns the same Resources object in
     * either case.
     */
    override fun getResources(): Resources {
        var res= super.getResources()
        if (res != null) {
            if (res.configuration.fontScale != 1.0f) {
                val config = res.configuration
                config.fontScale = 1.0f
                val metrics = res.displayMetrics
                baseContext.resources.updateConfiguration(config, metrics)
            }
        }
        return res
    }

    /**
     * Order matters here. The status bar and extras are handled before super.onCreate. The saved
     * state is version-checked before super so that a stale bundle never reaches fragment
     * restoration. The restart check comes before ActivityStack.push and setContentView, so a
     * relaunching activity is never pushed and activityState stays -1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogRouter.log(6, LogTag.defaultTag().getName(),
            "${javaClass.simpleName} time=${System.currentTimeMillis()}, this=${this}, referrer = $referrerText, callingActivity = $callingActivity",
            null, "BaseActivity.kt", "onCreate", 198)
        //注册状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // hasCustomStatusBar wins. The transparent colour is applied only when it is false
                // and isStatusBarTransparent is true. With both false, the colour is left as it
                // is.
                if(hasCustomStatusBar()){
                    setStatusBarColor( statusBarColor)
                }else if(isStatusBarTransparent()){
                    setStatusBarColor( android.R.color.transparent)
                }
        }
        // Uses the same two conditions as restartIfNotLoaded. Whenever this clears the extras,
        // onCreate will also relaunch and return early.
        if (isExtrasResetEnabled() && !isAppLoaded()) {
            // 应用未加载时清除所有 extras
            intent.replaceExtras(Bundle())
        }
        // Receives the raw savedInstanceState, before the version check, and runs before
        // super.onCreate.
        onPreInit(savedInstanceState)

        // A bundle saved by another versionName, or one without the version key, becomes null
        // here. super.onCreate, ModuleRuntimeStateManager and every init hook then start fresh.
        val compatibleSavedInstanceState = ensureSavedStateCompatible(savedInstanceState)
        super.onCreate(compatibleSavedInstanceState)

        // Content is laid out under the system bars; applyConfiguration then updates insets
        // through WindowInsetsHelper.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val configration = this.resources.configuration
        applyConfiguration(configration)

        // On true the launcher intent has been started and this activity finished, so nothing
        // below runs.
        if (restartIfNotLoaded()) {
            return
        }

        // Module runtime state is restored only after the restart check, from the version-checked
        // bundle.
        ModuleRuntimeStateManager.onRestoreInstanceState(compatibleSavedInstanceState)
        ActivityStack.push(this)
        setContentView(getLayoutId())
        if (isKeyboardAdjustEnabled()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // The default shouldShowStatusBar is false, so a screen hides the status bar unless it
        // overrides that hook.
        if(!shouldShowStatusBar()){
            ScreenUtil.setStatusBarVisible(this,false)
        }

        onInitView()
        // The setup hooks that screens override under their older names run right after it.
        setupHeader()
        initView()
        initView(compatibleSavedInstanceState)
        initViews()
        initViews(compatibleSavedInstanceState)
        setupViews()
        // The view-model hooks run after every view setup hook, so views exist when view models
        // are bound.
        onInitViewModel()
        onInitViewWithViewModel()
        // Marked created only after all init hooks, so onDestroy can tell a fully created activity
        // from one that relaunched (still -1).
        activityState = 0
        onPostInit(compatibleSavedInstanceState)
    }

    /**
     * Returns the bundle unchanged only when its stored version string equals
     * VersionInfo.versionName. A null bundle, a mismatched string or a missing key gives null, and
     * the mismatch is logged.
     */
    private fun ensureSavedStateCompatible(savedInstanceState: Bundle?): Bundle? {
        savedInstanceState ?: return null

        val previousVersion = savedInstanceState.getString(SAVED_INSTANCE_STATE_VERSION_KEY)
        if (previousVersion != VersionInfo.versionName) {
            LogRouter.log(6, LogTag.defaultTag().getName(),
                "savedInstanceState not compatible: version = ${previousVersion},"
                        + " current version = ${VersionInfo.versionName}",
                null, "BaseActivity.kt", "ensureSavedInstanceStateBinaryCompatibility", 253
            )
            return null
        }

        return savedInstanceState
    }

    /**
     * Final, so subclasses hook into the persistable variant only through onPreInitPersistent and
     * onPostInitPersistent, which run around super.
     */
    final override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        onPreInitPersistent(savedInstanceState, persistentState)
        super.onCreate(savedInstanceState, persistentState)
        onPostInitPersistent(savedInstanceState, persistentState)
    }

    /**
     * Last step of onCreate. activityState is already 0, and the bundle is the version-checked
     * one, possibly null.
     */
    protected open fun onPostInit(savedInstanceState: Bundle?) {}

    protected open fun onPreInitPersistent(
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
    }

    protected open fun onPostInitPersistent(
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
    }

    /**
     * Runs after the status bar setup and the extras reset, before super.onCreate and before the
     * saved state is version-checked.
     */
    protected open fun onPreInit(savedInstanceState: Bundle?) {}

    /**
     * Shared by onCreate and onConfigurationChanged. The font scale is pinned first, then insets
     * are recomputed, then resources is read so the getResources override sees the new
     * configuration.
     */
    private fun applyConfiguration(config: Configuration) {
        applyFontScale(config)
        updateWindowInsets()
        resources
    }

    private fun updateWindowInsets() {
        WindowInsetsHelper.update(this, true)
    }

    /**
     * Mutates the passed configuration, so onConfigurationChanged's newConfig reaches super
     * already pinned. The display metrics are refreshed from the default display, and
     * scaledDensity is set to 1.0 × density (for example density 2.75 gives scaledDensity 2.75),
     * which makes sp sizes equal dp sizes.
     */
    private fun applyFontScale(config: Configuration) {
        // 强制字体彻底不跟随系统设置大小
        config.fontScale = 1.0f
        val metrics = this.resources.displayMetrics
        val wm = this.windowManager
        wm.defaultDisplay.getMetrics(metrics)
        metrics.scaledDensity = config.fontScale * metrics.density
        baseContext.resources.updateConfiguration(config, metrics)
    }

    /**
     * The view argument is not used; all UI handlers of the view model are bound to this activity.
     */
    override fun initViewModel(view: View, viewModel: StatefulViewModel) {
        bindViewModel(this@BaseActivity, viewModel)
    }

    override fun onNewIntent(intent: Intent) {
        // Runs before the loaded check, so getIntent returns the new intent even when super is
        // skipped.
        setIntent(intent) // 保证每次进入Activity时，getIntent()都是最新的

        LogRouter.log(6, LogTag.defaultTag().getName(), "this=$this", null, "BaseActivity.kt", "onNewIntent", 353)
        // While the session is not initialized the new intent is stored but super.onNewIntent is
        // not called.
        if (!isAppLoaded()) {
            LogRouter.log(1, LogTag.defaultTag().getName(), "AppCommon not loaded, please check path", null,
                "BaseActivity.kt", "onNewIntent", 355)
            return
        }
        super.onNewIntent(intent)
    }

    override fun isGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }


    override fun shouldShowRationale(permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
    }

    /**
     * Each of these two fields holds the rationale or settings dialog while it is showing. A
     * second request returns early while one is visible, and each dialog's dismiss listener clears
     * its field.
     */
    private var rationaleDialog: Dialog? = null
    private var settingsGuideDialog: Dialog? = null
    
    /**
     * Texts come from request.getPermissionName: 0 title, 4 rationale body, 1 positive, 2
     * negative, with string resources for an empty title or button. Allow runs
     * userPermitPermission; deny calls skipRequest on the controller. After show,
     * request.dismiss() is called. For requests built by requestPermission that fires the
     * callback's onPrompt and onShowRationale, so it signals that the dialog is up rather than
     * closing anything.
     */
    override fun requestPermissionWithRationale(request: PermissionRequest,userPermitPermission: () -> Unit) {
        LogHelper.log(request.groupName.toString(), "BaseActivity.kt", "showPermissionRationaleDialog", 370)
       if (rationaleDialog?.isShowing == true) {
            return
        }
        val builder = WmDialog(this)
        val permissionTitle = request.getPermissionName(0)
        // Either an empty or a null title falls back to the generic permission dialog title.
        if (!TextUtils.isEmpty(permissionTitle) && permissionTitle != null) {
            builder.title(permissionTitle)
        } else {
            builder.title(getString(R.string.permission_dialog_title))
        }

        request.getPermissionName(4)?.let { rationale ->
            builder.content(rationale)
        }

        val permissionPositiveName =
            request.getPermissionName(1)
        builder.positiveBtn(
           if (!TextUtils.isEmpty(permissionPositiveName)) permissionPositiveName!!
            else getString(R.string.permission_allow_text)
        ) { _, _ ->
            userPermitPermission()
            builder.dismiss()
        }

        val permissionNegativeName =
            request.getPermissionName(2)
        builder.negativeBtn(
           if (!TextUtils.isEmpty(permissionNegativeName)) permissionNegativeName!!
            else getString(R.string.permission_forbidden_text)
        ) { _, _ ->
            permissionController.skipRequest(request)
            builder.dismiss()
        }

        builder.setOnDismissListener {
            rationaleDialog = null
        }
        builder.show()
        
        request.dismiss()
        rationaleDialog = builder
    }


    /**
     * Settings-guide dialog: 0 title, 3 message, 1 positive, 2 negative. A button is added only
     * when its text is non-null. The positive button opens the app's own settings page and reports
     * action 0; the negative button reports action 1. request.release() after show ends the
     * request; for requests built by requestPermission it fires onComplete and
     * onShowSettingsGuideDialog.
     */
    override fun requestPermission(request: PermissionRequest) {
        LogHelper.log(request.groupName.toString(), "BaseActivity.kt", "showPermissionSettingsGuideDialog", 411)
        if (settingsGuideDialog?.isShowing == true) {
            return
        }
        val builder = WmDialog(this)

        request.getPermissionName(0)?.let { title ->
            builder.title(title)
        }

        request.getPermissionName(3)?.let { message ->
            builder.content(message)
        }

        request.getPermissionName(1)?.let { positiveText ->
            builder.positiveBtn(positiveText) { _, _ ->
                AppUtil.openOwnAppSettings()
                request.showMessageRes(0)
                builder.dismiss()
            }
        }
        request.getPermissionName(2)?.let { negativeText ->
            builder.negativeBtn(negativeText) { _, _ ->
                request.showMessageRes(1)
                builder.dismiss()
            }
        }
        builder.setOnDismissListener {
            settingsGuideDialog = null
        }
        builder.show()
        request.release()
        settingsGuideDialog = builder
    }

    /**
     * If the controller reports that the permission is already granted, the callback receives
     * onPermissionGranted and nothing is enqueued. Otherwise the tips banner is shown first, then
     * the request is enqueued.
     */
    fun requestPermissionWithTips(tipsTitle: String, tipsContent: String, permission: String, title: String, rationale: String, settingTips: String, positiveBtn: String, negativeBtn: String, force2ShowRationale: Boolean, callback:PermissionCallback) {
        // When the controller's isRationaleNeeded returns true, onPermissionGranted is called at
        // once: no tips banner is shown and no request is queued.
        if(permissionController.isRationaleNeeded(permission)) {
            callback.onPermissionGranted(permission)
        }else{
            // The banner is keyed by the permission's hashCode and is hidden again in onGranted or
            // onDenied of the request queued on the next line.
            recordPermissionTips(permission, tipsTitle, tipsContent)
            requestPermission(permission,title,rationale,settingTips,positiveBtn,negativeBtn,force2ShowRationale,callback)
        }

    }

    /**
     * Starts by signalling true through notifyPermissionRequesting, and both onGranted and onDenied
     * signal false. Text is looked up by index: 0 title, 1 positive, 2 negative, 3 settings text,
     * 4 rationale. An empty title or button falls back to a string resource. Rationale and
     * settingTips are passed as given.
     */
    fun requestPermission(permission: String, title: String, rationale: String, settingTips: String, positiveBtn: String, negativeBtn: String, force2ShowRationale: Boolean, callback:PermissionCallback) {
        // Paired with the false sent from both onGranted and onDenied, so the application view
        // model sees exactly one start and one end for each request that is resolved.
        notifyPermissionRequesting(true)
        permissionController.enqueue(object: PermissionRequest(){
            override val groupName: String
                get() = permission

            override fun getPermissionName(id: Int): String? {
                // Indices 3 and 4 return the given strings as they are, even when empty. An empty
                // rationale is still non-null, so the rationale dialog sets it as content.
                return when (id) {
                    0 -> if (!TextUtils.isEmpty(title)) title else getString(R.string.permission_dialog_title)
                    4 -> rationale
                    3 -> settingTips
                    1 -> if (!TextUtils.isEmpty(positiveBtn)) positiveBtn else getString(R.string.permission_go_to_setting)
                    2 -> if (!TextUtils.isEmpty(negativeBtn)) negativeBtn else getString(R.string.permission_go_to_setting_cancel)
                    else -> null
                }
            }

            override fun onGranted(permission: String) {
                callback.onPermissionGranted(permission)
                hidePermissionTips(permission)
                notifyPermissionRequesting(false)
            }

            override fun onDenied(permission: String, isForever: Boolean) {
                callback.onPermissionDenied(permission, isForever)
                hidePermissionTips(permission)
                notifyPermissionRequesting(false)
            }

            // Called by requestPermissionWithRationale right after its dialog is shown.
            override fun dismiss() {
                callback.onPrompt()
                callback.onShowRationale()
            }

            override fun showMessageRes(action: Int) {
                callback.onDialogAction(action)
            }

            override fun isForceShowRationale(): Boolean {
                return force2ShowRationale
            }

            // Called by requestPermission(request) right after the settings-guide dialog is shown.
            override fun release() {
                callback.onComplete()
                callback.onShowSettingsGuideDialog()
            }

        })
    }

    fun checkPermission(permission: String): Boolean {
        return permissionController.checkPermission(permission)
    }

    /**
     * Returns the same isRationaleNeeded result that requestPermissionWithTips uses to skip the
     * request and report the permission as granted.
     */
    fun isPermissionGroupGranted(permission: String): Boolean {
        return permissionController.isRationaleNeeded(permission)
    }

    override fun requestPermissions(permissions: Array<String>) {
        // The request code 1015 is the one onRequestPermissionsResult filters on before forwarding
        // to the controller.
        requestPermissions(permissions, 1015)
    }

    /**
     * Built on first use with this activity as its listener, so it is never built for screens that
     * never touch permissions.
     */
    private val permissionController by lazy {
        PermissionProcessor(this)
    }

    /**
     * Every action sheet it tracks is dismissed in onStop.
     */
    val actionSheetController= ActionSheetController()

    override fun startActivity(intent: Intent?, options: Bundle?) {
        // The log drops the first two stack frames, so it starts nearer the code that asked for
        // the launch.
        val stackTrace = Thread.currentThread().stackTrace
        LogRouter.log(6, LogTag.defaultTag().getName(),
            "component = ${intent?.component}, stack = ${stackTrace.slice(2 until stackTrace.size)}",
            null, "BaseActivity.kt", "startActivity", 641)
        super.startActivity(intent, options)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for code 1015 reach the controller. The permissions array is copied into an
        // Array<String> for its signature.
        if (requestCode == 1015) {
            permissionController.onRequestPermissionsResult(arrayOf(*permissions), grantResults)
        }
    }

    override fun onDestroy() {
        LogRouter.log(6, LogTag.defaultTag().getName(),
            "${javaClass.simpleName} mActivityState ${activityState}, this=${this}",
            null, "BaseActivity.kt", "onDestroy", 658)
        super.onDestroy()

        // -1 means onCreate relaunched before push and init. That activity was never added to
        // ActivityStack, so removal and cleanup are skipped.
        if (-1 == activityState) {
            return
        }
        activityState = 5
        ActivityStack.remove(this)

        // Drops every pending message and callback on the main-looper handler, so baseHandleMessage
        // never runs after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        LogRouter.log(6, LogTag.defaultTag().getName(),
            "${javaClass.simpleName} ${System.currentTimeMillis()}, this=${this}",
            null, "BaseActivity.kt", "onStart", 679)
        super.onStart()
        // The state moves to 1 only after super.onStart returns.
        activityState = 1
    }

    override fun onResume() {
        LogRouter.log(6, LogTag.defaultTag().getName(),
            "${javaClass.simpleName} ${System.currentTimeMillis()}, this=${this}",
            null, "BaseActivity.kt", "onResume", 685)
        super.onResume()
        // activityState 2 is what onPause checks before unregistering, so each registration below
        // has exactly one matching unregister.
        activityState = 2

        // 注册关闭系统对话框广播
        val filter = IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        // Registered on every resume and unregistered on the next pause. The receiver only logs
        // the broadcast's reason extra.
        registerReceiver(closeDialogsReceiver, filter)

        // Removes the bitmap overlays added to the decor view by animateSharedElement once the
        // user returns to this screen.
        transitionViews.forEach { view ->
            (window.decorView as ViewGroup).removeView(view)
        }
        transitionViews.clear()
    }

    override fun onPause() {
        LogRouter.log(6, LogTag.defaultTag().getName(),
            "${javaClass.simpleName} ${System.currentTimeMillis()}, hasWindowFocus = ${hasWindowFocus()}",
            null, "BaseActivity.kt", "onPause", 697)
        super.onPause()

        // Unregisters only when the previous state was resumed, the only state in which the
        // receiver is registered.
        if (2 == activityState) {
            unregisterReceiver(closeDialogsReceiver)
        }

        activityState = 3
    }

    override fun onStop() {
        LogRouter.log(6, LogTag.defaultTag().getName(),
            "${javaClass.simpleName} ${System.currentTimeMillis()}, this=${this}, hasWindowFocus = ${hasWindowFocus()}",
            null, "BaseActivity.kt", "onStop", 706
        )

        super.onStop()
        // Open action sheets are closed whenever the screen is no longer visible.
        actionSheetController.dismissAll()
        activityState = 4
        // The foreground activity only changes which message is logged; there is no other effect.
        val currentActivity = AppGlobals.foregroundActivity
        if (currentActivity != null) {
            LogRouter.log(6, LogTag.defaultTag().getName(),
                "${javaClass.simpleName}: set invisible, current activity = $currentActivity",
                null, "BaseActivity.kt", "onStop", 712
            )
        } else {
            LogRouter.log(6, LogTag.defaultTag().getName(),
                "${javaClass.simpleName}: retain visible, current activity = null",
                null, "BaseActivity.kt", "onStop", 714
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Runs before super so that the configuration super receives already has fontScale 1.0.
        applyConfiguration(newConfig)
        super.onConfigurationChanged(newConfig)

        LogRouter.log(6, LogTag.defaultTag().getName(),
            "${newConfig.orientation} ${javaClass.simpleName}, this=${this}",
            null, "BaseActivity.kt", "onConfigurationChanged", 722
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The version string written next is what ensureSavedStateCompatible compares on the next
        // onCreate.
        ModuleRuntimeStateManager.onSaveInstanceState(outState)
        val version = VersionInfo.versionName
        outState.putString(SAVED_INSTANCE_STATE_VERSION_KEY, version)

        LogRouter.log(6, LogTag.defaultTag().getName(),
            "${javaClass.simpleName} ${System.currentTimeMillis()}, this=${this}, version = $version",
            null, "BaseActivity.kt", "onSaveInstanceState", 730)
    }

    /**
     * Same as the single-bundle variant: the version key and module state go into outState.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        val version = VersionInfo.versionName
        outState.putString(SAVED_INSTANCE_STATE_VERSION_KEY, version)

        ModuleRuntimeStateManager.onSaveInstanceState(outState)

        LogRouter.log(6, LogTag.defaultTag().getName(),
            "${javaClass.simpleName} ${System.currentTimeMillis()}, this=${this}, version = $version",
            null, "BaseActivity.kt", "onSaveInstanceState", 738)
    }

    /**
     * A finishing activity gets no dialog. Otherwise any previous loading dialog is dismissed
     * first, so at most one is held. Blank text such as "  " is replaced by the loading_text_tips
     * string. Once activityState is 5 the dialog is still built and stored but not shown.
     */
    fun showLoading(text: String = "", cancelable: Boolean = false) {
        if (isFinishing) {
            LogRouter.log(6, LogTag.defaultTag().getName(),
                "showLoading: failed because isFinishing = true; activity = $this",
                null, "BaseActivity.kt", "showLoading", 746)
            return
        }
        LogRouter.log(7, LogTag.defaultTag().getName(), "showLoading mActivityState: $activityState",
            null, "BaseActivity.kt", "showLoading", 749)
        dismissLoading()
        WmProgressDialog(this).apply {
            content = text.ifBlank { getString(R.string.loading_text_tips) }
            showTextContent = true
            setCancelable(cancelable)
        }.also {
            if (activityState < 5) {
                it.show()
            }
            loadingDialog = it
        }
        LogRouter.log(6, LogTag.defaultTag().getName(), "showLoading: dialog = $loadingDialog, activity = $this",
            null, "BaseActivity.kt", "showLoading", 761)
    }

    fun createNativeDialog(handler: InteractiveHandler, param: Variant.Map): Dialog {
        // alert_type 2 shows on the foreground activity when there is one. Every other type, or a
        // null foreground activity, uses this activity.
        val context = (if (param.getInt("alert_type") == 2) {
            AppGlobals.foregroundActivity
        } else {
            null
        }) ?: this

        return WmNativeDialog(context).makeNativeDialog(param, context, handler)
    }

    fun showToast(text: String, duration: Int) {
        LogRouter.log(6, LogTag.defaultTag().getName(), "showToast context: $this",
            null, "BaseActivity.kt", "showToast", 807)
        LogRouter.log(6, LogTag.defaultTag().getName(), "showToast isFinishing: $isFinishing",
            null, "BaseActivity.kt", "showToast", 808)
        // A finishing activity shows no toast. Duration is passed straight to WmToast.
        if (isFinishing) {
            return
        }
        WmToast.makeText(this, text, duration).show()
    }

    fun showToastResource(textId: Int, duration: Int = 0) {
        LogRouter.log(6, LogTag.defaultTag().getName(), "showToast context: $this",
            null, "BaseActivity.kt", "showToast", 819)
        LogRouter.log(6, LogTag.defaultTag().getName(), "showToast isFinishing: $isFinishing",
            null, "BaseActivity.kt", "showToast", 820)
        // The same finishing check is repeated inside showToast; this one only skips the string
        // lookup.
        if (isFinishing) {
            return
        }
        showToast(getString(textId), duration)
    }



    fun dismissLoading() {
        LogRouter.log(7, LogTag.defaultTag().getName(), " dismissLoading ",
            null, "BaseActivity.kt", "dismissLoading", 828)
        // With no dialog held this only logs, and the field ends up null either way.
        loadingDialog?.let {
            LogRouter.log(6, LogTag.defaultTag().getName(), "dismissLoading: dialog = $it, activity = $this",
                null, "BaseActivity.kt", "dismissLoading", 830)
            it.dismiss()
        }
        loadingDialog = null
    }

    fun interface ActivityResultListener {
        fun onResultReceived(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /**
     * CopyOnWriteArraySet ignores a listener that is already present, and onActivityResult
     * iterates over a snapshot, so listeners can be added or removed during dispatch.
     */
    private var activityResultListeners = CopyOnWriteArraySet<ActivityResultListener>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogRouter.log(7, LogTag.defaultTag().getName(),
            "requestCode = $requestCode, resultCode = $resultCode, data = $data",
            null, "BaseActivity.kt", "onActivityResult", 854)
        // super runs first, so fragments receive the result before the listeners in this set.
        super.onActivityResult(requestCode, resultCode, data)
        activityResultListeners.forEach {
            @Suppress("USELESS_IS_CHECK")
            if (it !is ActivityResultListener ) { return@forEach }
            it.onResultReceived(requestCode, resultCode, data)
        }
    }

    /**
     * 初始化视图，在 setContentView 之后调用
     */
    open fun onInitView() {
        // The base version only logs. onCreate calls it right after setContentView, before the
        // older-named setup hooks.
        LogRouter.log(6, LogTag.defaultTag().getName(), "${javaClass.simpleName} ${System.currentTimeMillis()}",
            null, "BaseActivity.kt", "initView", 864)
    }

    /**
     * Called after every view setup hook and before onInitViewWithViewModel.
     */
    open fun onInitViewModel() {
        LogRouter.log(6, LogTag.defaultTag().getName(), "${javaClass.simpleName} ${System.currentTimeMillis()}",
            null, "BaseActivity.kt", "initViewModel", 868)
    }

    open fun onInitViewWithViewModel() {
        LogRouter.log(6, LogTag.defaultTag().getName(), "${javaClass.simpleName} ${System.currentTimeMillis()}",
            null, "BaseActivity.kt", "initViewWithViewModel", 872)
    }

    /**
     * 获取布局id层，必须重写，否则无法加载
     * The one layout the base inflates. Screens override this, or getLayoutResId, which feeds it.
     */
    open fun getLayoutId(): Int = getLayoutResId()

    /**
     * Default 0. A screen that overrides neither this nor getLayoutId passes 0 to setContentView.
     */
    open fun getLayoutResId(): Int = 0

    /**
     * Setup hooks under the names older screens override; onCreate calls them in this order
     * after onInitView, once the layout is set.
     */
    open fun setupHeader() {}

    open fun initView() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initViews(savedInstanceState: Bundle?) {}

    open fun setupViews() {}

    /**
     * True makes the window resize for the soft keyboard (adjustResize), so dialog-like screens
     * keep their input in view.
     */
    open fun isKeyboardAdjustEnabled(): Boolean = false

    /**
     * Screens that must not close on a horizontal swipe, or that draw their own toolbar, say so
     * here; nothing in the base swipes or draws a toolbar.
     */
    open fun isSwipeBackEnabled(): Boolean = true

    open fun isToolbarVisible(): Boolean = false

    /**
     * 异步消息处理功能（由子类按需重写）
     * @param msg 异步消息
     */
    open fun baseHandleMessage(msg: Message) {}

    /**
     * 点击监听
     */
    override fun onClick(v: View) {
        // Only reports the click to QAPM instrumentation; the base performs no other action for
        // any view.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        QAPMActionInstrumentation.onClickEventExit()
    }

    /**
     * 长按监听
     */
    override fun onLongClick(v: View): Boolean {
        // Returning true consumes every long click that reaches this listener.
        QAPMActionInstrumentation.onLongClickEventEnter(v, this)
        QAPMActionInstrumentation.onLongClickEventExit()
        return true
    }

    /**
     * 处理外部跳转
     * Hands an allowed scheme link (the intent's data) to the app, which routes it. Returns false
     * for no data, a scheme that is not allowed, or a screen that is off.
     */
    protected fun handleSchemeIntent(intent: Intent): Boolean {
        LogRouter.log(7, LogTag.defaultTag().getName(), "handleUriJumping",
            null, "BaseActivity.kt", "handleUriJumping", 883)
        // Checked first: with the screen off no link is handled and false is returned.
        if (!AppUtil.isScreenOn(baseContext)) {
            LogRouter.log(4, LogTag.defaultTag().getName(), "app is not interactive!",
                null, "BaseActivity.kt", "handleUriJumping", 885)
            return false
        }

        val dataString = intent.dataString
        val data = intent.data
        LogRouter.log(7, LogTag.defaultTag().getName(), "dataString：$dataString",
            null, "BaseActivity.kt", "handleUriJumping", 890)
        LogRouter.log(7, LogTag.defaultTag().getName(), "data.scheme：$data.scheme",
            null, "BaseActivity.kt", "handleUriJumping", 891)
        // The scheme is checked on the parsed Uri, but it is the raw dataString that is passed
        // through ExternalLinkProcessor.process before reaching AppInitializer.
        if (data == null || dataString == null || !ExternalLinkProcessor.isAllowedScheme(data.scheme)) {
            return false
        }
        //处理支持的scheme
        AppInitializer.handleScheme(ExternalLinkProcessor.process(dataString))
        return true
    }

    /**
     * Passes a link that came from outside to the running app; used when the app is already up,
     * so nothing has to start first.
     */
    protected fun dispatchIntent(intent: Intent) {
        // The Boolean result of handleSchemeIntent is discarded.
        handleSchemeIntent(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        LogRouter.log(6, LogTag.defaultTag().getName(), null, null, "BaseActivity.kt", "onBackPressed", 908)
    }

    /**
     * 实现免insert实现fragment跳转
     * @param fragment 想要跳转的目标fragment
     * @param intent 附带数据
     */
    override fun openFragment(fragment: Fragment, intent: Intent) {
        // Only BaseFragment instances are accepted; any other Fragment throws ClassCastException
        // at this cast.
        val baseFragment = fragment as BaseFragment
        baseFragment.setNewIntent(intent)
        val (enterAnimId, exitAnimId) = baseFragment.transitionAnimations
        val fromFragment = this@BaseActivity.supportFragmentManager
            .findFragmentById(R.id.fragment_container)
        // With no fragment in the container, the new one is added without hiding anything, and
        // this is logged.
        if (fromFragment == null) {
            LogRouter.log(4, LogTag.defaultTag().getName(), "${javaClass.simpleName}: fromFragment  is null",
                null, "BaseActivity.kt", "navigateFragment", 920)
        }
        this@BaseActivity.supportFragmentManager
            .beginTransaction()
            .apply {
                // The current fragment is hidden rather than replaced, so it keeps its view and
                // state under the new one. Popping the back stack shows it again with the same
                // pair of animations.
                if (fromFragment != null) {
                    hide(fromFragment)
                }
                setTransition(FragmentTransaction.TRANSIT_NONE)
                setCustomAnimations(
                    enterAnimId,
                    exitAnimId,
                    enterAnimId,
                    exitAnimId
                )
                add(
                    R.id.fragment_container,
                    fragment,
                    baseFragment.javaClass.simpleName
                )
                // The back stack entry and the tag both use the fragment's simple class name, so
                // two fragments of one class share a name.
                addToBackStack(baseFragment.javaClass.simpleName)
                commit()
            }
        // backStackLoggerAdded makes sure the logging listener is added only once, however many
        // fragments are opened.
        if (!backStackLoggerAdded) {
            backStackLoggerAdded = true
            this@BaseActivity.supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    LogRouter.log(7, LogTag.defaultTag().getName(),
                        "${this@BaseActivity.javaClass.simpleName}: fragments=${supportFragmentManager.fragments}",
                        null, "BaseActivity.kt", "onBackStackChanged", 934
                    )
                }
            })
        }
    }

    private var backStackLoggerAdded = false

    /**
     * One-shot bundle set by prepareSceneTransition or animateSharedElement and handed out once by
     * takeTransitionBundle.
     */
    private var transitionBundle: Bundle? = null

    fun takeTransitionBundle(): Bundle? {
        // The bundle is cleared as it is read, so a second call returns null until a new
        // transition is prepared.
        val bundle = transitionBundle
        transitionBundle = null
        return bundle
    }

    /**
     * The base only logs the bundle; subclasses react to being brought to the front.
     */
    open fun moveToFront(bundle: Bundle?) {
        LogRouter.log(6, LogTag.defaultTag().getName(), "$this: $bundle",
            null, "BaseActivity.kt", "moveToFront", 939)
    }

    fun showMaskOverlay(color:Int) {
        // The overlay is created and attached to this activity on first use of any of these three
        // methods.
        maskOverlay.showWithColor(color)
    }
    fun showMaskOverlay() {
        maskOverlay.show()
    }
    fun hideMaskOverlay(){
        maskOverlay.hide()
    }

    fun prepareSceneTransition(sharedElement: View, shareContainerName: String, startContainerCorner: Float) {
        // The corner radius is stored under "startContainerCorner" next to the scene-transition
        // options.
        val bundle = ActivityOptions.makeSceneTransitionAnimation(this, sharedElement, shareContainerName).toBundle()
        bundle.putFloat("startContainerCorner", startContainerCorner)
        transitionBundle=bundle
    }

    /**
     * rect is in the view's own coordinates and is modified in place. Each edge is clamped to the
     * visible area. Example: position x 100, visibleRect.left 150, rect.left 20 gives 120 < 150,
     * so rect.left becomes 50. An empty result, or a capture that returns no bitmap, runs the
     * callback at once with no transition bundle.
     */
    fun animateSharedElement(view: View, rect: Rect, shareContainerName: String, cornerRadius: Float, executeAfterBridging: () -> Unit) {
        val position = IntArray(2)
        view.getLocationInWindow(position)

        // 获取 view 可见范围的矩形
        val visibleRect = Rect()
        view.getGlobalVisibleRect(visibleRect)

        when { // 根据可见范围修正 rect 越界的坐标值
            rect.left + position[0] < visibleRect.left -> rect.left = visibleRect.left - position[0]
        }
        when {
            rect.top + position[1] < visibleRect.top -> rect.top = visibleRect.top - position[1]
        }
        when {
            rect.right + position[0] > visibleRect.right -> rect.right = visibleRect.right - position[0]
        }
        when {
            rect.bottom + position[1] > visibleRect.bottom -> rect.bottom = visibleRect.bottom - position[1]
        }

        // A fully clipped view (width or height 0 or less after clamping) skips the capture.
        if (rect.width() <= 0 || rect.height() <= 0) {
            executeAfterBridging.invoke()
            return
        }

        // 截取 view 的 rect 区域，绘制到 decorView 后再执行跳转
        DeviceUtil.captureView(window, view, rect) { bitmap ->
            if (bitmap == null) {
                executeAfterBridging.invoke()
                return@captureView
            }

            val imageView = ImageView(this@BaseActivity)
            imageView.setImageBitmap(bitmap)

            // The copy sits at the clamped window position on the decor view, covering the visible
            // part of the original view.
            val displayX = maxOf((rect.left + position[0]), visibleRect.left)
            val displayY = maxOf((rect.top + position[1]), visibleRect.top)
            val params = ViewGroup.MarginLayoutParams(bitmap.width, bitmap.height).apply {
                leftMargin = displayX
                topMargin = displayY
            }
            (this@BaseActivity.window.decorView as ViewGroup).addView(imageView, params)

            // Recorded so the next onResume can remove the copy from the decor view.
            transitionViews.add(imageView)

            imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Runs once: after the copy has its first layout, it becomes the shared
                    // element, the bundle is stored for takeTransitionBundle, and only then does
                    // the caller's code run.
                    imageView.removeOnLayoutChangeListener(this)

                    val bundle = ActivityOptions.makeSceneTransitionAnimation(this@BaseActivity, imageView, shareContainerName).toBundle()
                    bundle.putFloat("startContainerCorner", cornerRadius)
                    transitionBundle=bundle
                    executeAfterBridging.invoke()
                }
            })
        }
    }

    fun cancelToasts() {
        // Cancels every toast recorded by the view-model toast handler. The list is not cleared
        // here.
        shownToasts.forEach { it.cancel() }
    }

    override fun finish() {
        super.finish()
        // Once any view-model toast has been recorded, finishing uses no exit animation.
        if (shownToasts.isNotEmpty()) {
            super.overridePendingTransition(0, 0)
        }
    }

    /**
     * Gates both the extras reset and the relaunch in onCreate; returning false keeps the screen
     * running even before the session is initialized.
     */
    protected open fun isExtrasResetEnabled(): Boolean {
        return true
    }

    companion object {
        /**
         * Key of the version string written in onSaveInstanceState and read in
         * ensureSavedStateCompatible.
         */
        private const val SAVED_INSTANCE_STATE_VERSION_KEY =
            "com.tencent.wecalendar.workground.saved_instance_state.version"

        /**
         * The toast handler returns null, so the view model tracks no Dialog for toasts. The toast
         * is kept in shownToasts instead, where finish and cancelToasts use it. For
         * loading, a map without "msg" shows the default loading text.
         */
        fun bindViewModel(activity: BaseActivity, vm: StatefulViewModel) {
            vm.bindAlertUI(BaseAlertHandler(activity))
            vm.bindToastUI(object : StatefulViewModel.UIAlertHandler() {
                override fun onBuild(param: Variant.Map, callbackId: Long): Dialog? {
                    LogRouter.log(7, LogTag.defaultTag().getName(),
                        "${activity.javaClass.simpleName}: param = $param, callback =$callbackId, visible = ${vm.visible()}, vm = $this",
                        null, "BaseActivity.kt", "onBuild", 1068)
                    // The toast is built and shown by DialogFactory; it is only recorded here.
                    val toast = DialogFactory.makeToast(activity, param)
                    activity.shownToasts.add(toast)
                    return null
                }
            })
            vm.bindLoadingUI(object : StatefulViewModel.UILoadingHandler() {
                override fun onShow(param: Variant.Map): Boolean {
                    // A map without "msg" passes an empty string, which showLoading replaces with
                    // the default text.
                    val msg = if (param.has("msg")) param.getString("msg") else ""
                    activity.showLoading(msg)
                    return true
                }

                override fun onHide(): Boolean {
                    activity.dismissLoading()
                    return true
                }
            })
        }
    }

    /**
     * 记录某个权限授权前展示的提示文案
     * @param permission 即groupName，系统权限常量
     * @param tipsTitle  提示文案的标题
     * @param tipsContent 提示文案的内容
     */
    private fun recordPermissionTips(
        permission: String, tipsTitle: String, tipsContent: String
    ) {
        // The key is permission.hashCode(), and hidePermissionTips must use the same key to hide this
        // banner.
        permissionNotifyView.showNotify(
            Pair(tipsTitle, tipsContent),permission.hashCode()
        )
    }

    /**
     * 隐藏记录过的提示
     * @param permission 系统权限常量
     */
    private fun hidePermissionTips(permission: String) {
        // Uses the same hashCode key as recordPermissionTips, so this hides the banner shown for
        // that permission.
        permissionNotifyView.hideNotify(permission.hashCode())
    }

    /**
     * Default true, so every screen gets statusBarColor unless it overrides this.
     */
    open fun hasCustomStatusBar():Boolean{
        return true
    }

    /**
     * Takes effect only when hasCustomStatusBar returns false.
     */
    open fun isStatusBarTransparent():Boolean{
        return false
    }

    /**
     * Returning true keeps the status bar visible; the default false hides it in onCreate.
     */
    open fun shouldShowStatusBar():Boolean{
        return false
    }
    /**
     * 应用未加载时重启应用
     * @return true 重启，false 不重启
     */
    private fun restartIfNotLoaded(): Boolean {
        // Screens that disable the extras reset are never relaunched here.
        if (!isExtrasResetEnabled()) {
            return false
        }
        if (!isAppLoaded()) {
            // With no launch intent nothing is started, but the stack is still cleared and this
            // activity finished.
            packageManager.getLaunchIntentForPackage(packageName)?.run {
                startActivity(addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }

            // 清除栈
            ActivityStack.clear()
            // super.finish is called directly, so the toast-related transition in this class's
            // finish is skipped.
            super.finish()
            return true
        } else {
            return false
        }
    }

    private val maskOverlay by lazy {
        MaskOverlay().also {
            it.attach(this@BaseActivity)
        }
    }

    private val transitionViews = mutableListOf<View>()

    /**
     * Every "loaded" check in this class reads this one flag.
     */
    protected fun isAppLoaded(): Boolean {
        return WemeetSession.isInitialized
    }

    /**
     * Only onPermissionGranted must be implemented. onPrompt and onShowRationale fire once the
     * rationale dialog is shown, onDialogAction gets 0 or 1 from the settings dialog, and
     * onComplete and onShowSettingsGuideDialog fire once the settings dialog is shown.
     */
    abstract interface PermissionCallback {
        fun onPrompt(){
            //NOP
        }

        fun onDialogAction(action: Int){
            //NOP
        }

        fun onPermissionGranted(permission: String)

        fun onPermissionDenied(permission: String, neverAsk: Boolean){
            //NOP
        }

        fun onComplete(){
            //NOP
        }

        fun onShowRationale() {
            //NOP
        }

        fun onShowSettingsGuideDialog() {
            //NOP
        }

        companion object

    }

    // 监听系统对话框关闭广播
    private val closeDialogsReceiver=CloseDialogsReceiver();

    /**
     * Only logs the broadcast's "reason" extra.
     */
    private class CloseDialogsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val reason = intent.getStringExtra("reason")
            LogRouter.log(6, LogTag.defaultTag().getName(), "reason $reason",
                null, "BaseActivity.kt", "onReceive", 902)
        }
    }

    /**
     * Created and added to contentView on the first tips request.
     */
    private val permissionNotifyView by lazy {
        PermissionNotifyView(this).also {
            contentView.addView(it);
        }
    }

    /**
     * 向应用 ViewModel 通知权限申请状态（true 开始申请，false 申请结束）
     * 未处于 RESUMED 状态时，等到 onResume 再通知
     */
    private fun notifyPermissionRequesting(isRequesting: Boolean) {
        // Does nothing until AppInitializer is initialized.
        if(!AppInitializer.isInitialized){
            return
        }
        // The update is posted to the UI thread and sends action 53 to the application view model
        // with the Boolean.
        val action = action@ {
            postOnUiThread(this) {
                AppInitializer.applicationVm.handle(53, Variant.ofBoolean(isRequesting))
            }

        }

        // When the activity is resumed the update is sent now. Otherwise it waits for the next
        // onResume, and the observer removes itself after firing once.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            action()
        } else {
            val observer = object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    action()
                    lifecycle.removeObserver(this)
                }
            }
            lifecycle.addObserver(observer)
        }
    }

    /**
     * Only the view-model toast handler appends to this list. It is read by cancelToasts and by
     * finish.
     */
    private var shownToasts = mutableListOf<WmToast>()

}
