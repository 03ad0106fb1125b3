/*
 * Shows app-update dialogs and a download-progress notification, both driven by view model state,
 * and installs the downloaded package. View-model properties 690009 to 690011 open a
 * PackageUpdateDialog through showUpdateDialog, whose two buttons report back with handle(690055,
 * data) or handle(690054). Properties 690012 and 690013 drive one notification with id 2, using a
 * NotificationManager and a Notification.Builder that are created once and then reused. A failed
 * download's notification carries a broadcast PendingIntent to a receiver that is registered on
 * first use; the receiver either installs the APK path it receives or calls handle(690055). That
 * receiver is unregistered when the view model detaches.
 */
package com.tencent.wemeet.module.calendar.view.widget

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.StatefulData
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.dialog.PackageUpdateDialog
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.LazyValue
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

import kotlin.math.roundToInt

/**
 * Open, and showUpdateDialog is protected, so a subclass can call it with its own needUpdate,
 * isOptional, install-error flags and button texts.
 */
@WemeetModule(name = "calendar")
open class CalendarPackageUpgradeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    companion object {
        /**
         * Both keys are built from this exact class's name, so they stay the same in subclasses,
         * and the receiver's IntentFilter matches the action that createInstallIntent broadcasts.
         */
        private val ACTION_INSTALL_APK = CalendarPackageUpgradeView::class.java.name + ".action.install_apk"
        private val EXTRA_APK_PATH = CalendarPackageUpgradeView::class.java.name + ".extra.apk_path"
    }

    /**
     * The MVVM callbacks below only forward to the interface defaults; viewModelType returns the
     * fixed value 19.
     */
    override val viewModelType: Int get()= 19
    override fun doAfterViewModelAttached(execution: () -> Unit)  = super.doAfterViewModelAttached(execution)
    override fun onActivityLifecycleEvent(event: Lifecycle.Event) = super.onActivityLifecycleEvent(event)
    override fun onStateChange(value: Variant.Map) = super.onStateChange(value)
    override fun onStateChange(value: StatefulData) = super.onStateChange(value)
    override fun onViewModelAttached(vm: StatefulViewModel) = super.onViewModelAttached(vm)
    override fun onViewModelCreated(vm: StatefulViewModel) = super.onViewModelCreated(vm)
    override fun onViewModelVisibilityChanged(visible: Boolean) = super.onViewModelVisibilityChanged(visible)
    override fun onViewTreeInflated() = super.onViewTreeInflated()

    /**
     * Both are filled in by ensureNotificationInit and then reused. The builder is changed in
     * place by every updateNotification call, so a content intent set once stays on later
     * notifications built from it.
     */
    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: Notification.Builder? = null

    /**
     * Decoded once, on first use, from the application's resources and reused as the large icon
     * for every notification update.
     */
    private val bigNotificationIcon: Bitmap by lazy {
        BitmapFactory.decodeResource(AppGlobals.application.resources, R.mipmap.ic_logo)
    }

    /**
     * Keeps the most recent dialog so that showUpdateDialog can dismiss it before it creates a
     * replacement.
     */
    private var packageUpdateDialog: PackageUpdateDialog? = null

    /**
     * Created and registered only on first get(). RECEIVER_NOT_EXPORTED, or below Android 13 the
     * app's broadcast permission, means only broadcasts from this app, such as the install
     * PendingIntent, can reach it.
     */
    private val receiverHolder = LazyValue<BroadcastReceiver> {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val path = intent.getStringExtra(EXTRA_APK_PATH)
                // A missing or empty path is handed to the view model as 690055 instead of
                // installing. The download-failed notification always sends an empty path, so
                // tapping it takes this branch.
                if (path.isNullOrEmpty()) {
                    this@CalendarPackageUpgradeView.getViewModel().handle(690055)
                } else {
                    AppUtil.instance.installApk(path)
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, IntentFilter(ACTION_INSTALL_APK), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter(ACTION_INSTALL_APK), "com.tencent.calendar.inner.BROADCAST_PERMISSION", null)
        }
        receiver
    }

    /**
     * Unregisters the broadcast receiver only when take() hands one back, so detaching before any
     * install intent was created does not call unregisterReceiver.
     */
    override fun onViewModelDetached() {
        super.onViewModelDetached()
        receiverHolder.take()?.let {
            context.unregisterReceiver(it)
        }
    }

    var notificationClickable = false

    @VMProperty(name = 690012)
    fun StateUpgradeDownloadProgress(value: Variant.Map) {
        LogRouter.log(6, LogTag.defaultTag.name, "donwload progress", null, "CalendarPackageUpgradeView.kt", "StateUpgradeDownloadProgress", 65)
        // Works on a copy of the incoming map. 690039 holds bytes done and 690040 holds the total.
        value.copy().apply {
            val current = getInteger(690039)
            val total = getInteger(690040)
            // Scales to a whole percent, for example current 3 and total 8 give 37.5, which
            // roundToInt turns into 38.
            val progress = (current.toDouble() / total * 100).roundToInt()
            ensureNotificationInit()
            updateNotification(progress)
        }
    }

    @VMProperty(name = 690013)
    fun StateUpgradeDownloadFinish(value: Variant.Map) {
        // On failure the notification shows the message in 690045 and gets a tap intent with an
        // empty path. On success the APK at 690046 is installed right away.
        value.copy().apply {
            ensureNotificationInit()
            val success = getBoolean(690044)
            if (!success) {
                updateNotification(
                    -1,
                    getString(690045),
                    createInstallIntent("")
                )
            } else {
                val apkPath = getString(690046)
                LogRouter.log(6, LogTag.defaultTag.name, "apkPath $apkPath", null, "CalendarPackageUpgradeView.kt", "StateUpgradeDownloadFinish", 85)
                // Cancels the same id 2 that updateNotification posts under, which removes the
                // progress notification before installing.
                notificationManager?.cancel(2)
                AppUtil.instance.installApk(apkPath)
            }
        }
    }

    //一般更新
    @VMProperty(name = 690009)
    fun showOptionalPackageUpdateAlert(data: Variant.Map) {
        showPackageUpdateAlert(data, true)
    }

    //强制更新
    @VMProperty(name = 690010)
    fun showMandatoryPackageUpdateAlert(data: Variant.Map) {
        showPackageUpdateAlert(data, false)
    }

    //原地更新
    @VMProperty(name = 690011)
    fun showOriginPackageUpdateAlert(data: Variant.Map) {
        showPackageUpdateAlert(data, false)
    }

    /**
     * Must run before updateNotification, which silently does nothing while the builder is null.
     * Each field is created only on the first call, so repeated calls are cheap.
     */
    private fun ensureNotificationInit() {
        if(notificationManager==null){
            notificationManager = AppGlobals.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        if(notificationBuilder==null){
            val channelName =
                AppGlobals.application.getString(R.string.package_update_notification_name)
            notificationBuilder =
                NotificationUtil.instance.createNotificationBuilder("com.tencent.calendar.app.packageupgrade.channel_id", channelName)
        }
    }

    private fun updateNotification(
        progress: Int = -1,
        description: String? = "",
        intent: PendingIntent? = null
    ) {
        notificationBuilder?.apply {
            setSmallIcon(R.mipmap.notification_small_icon)
            setLargeIcon(bigNotificationIcon)
            // For example, progress 42 keeps the notification ongoing, while 0, -1 and 100 do not.
            setOngoing(progress in 1..99) //设置该通知状态，不可手动关闭(用户可手动关闭的状态下progress为-1或100)
            setAutoCancel(false)
            setProgress(100, progress, false)
            if (intent != null) {
                setContentIntent(intent)
            }

            when {
                progress == -1 ->
                    setContentTitle(description)
                progress < 100 ->
                    setContentTitle(
                        AppGlobals.application.getString(
                            R.string.package_update_notification_content_downloading,
                            "$progress%"
                        )
                    )
                progress == 100 ->
                    setContentTitle(
                        AppGlobals.application.getString(
                            R.string.package_update_notification_content_download_complete
                        )
                    )
            }
            // Posting under the fixed id 2 replaces the earlier notification instead of stacking
            // new ones.
            notificationManager?.notify(2, build())
        }
    }

    private fun createInstallIntent(apkPath: String): PendingIntent {
        // Make sure the receiver is registered
        receiverHolder.get()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The fixed request code 52369 with FLAG_UPDATE_CURRENT means each new intent
            // overwrites the extras of the previous one, so the latest path wins. From Android 11
            // (R) the intent is also marked immutable.
            PendingIntent.getBroadcast(
                context,
                52369,
                Intent(ACTION_INSTALL_APK).putExtra(EXTRA_APK_PATH, apkPath),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                52369,
                Intent(ACTION_INSTALL_APK).putExtra(EXTRA_APK_PATH, apkPath),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Always passes needUpdate true and no install error. Only the optional alert passes
     * isOptional true; the mandatory and in-place alerts pass false.
     */
    private fun showPackageUpdateAlert(data: Variant.Map, isOptional: Boolean) {
        val positive = resources.getString(R.string.profile_upgrade_now)
        val negative = resources.getString(R.string.profile_upgrade_later)

        showUpdateDialog(data, true, isOptional, false, positive, negative)
    }

    protected fun showUpdateDialog(
        data: Variant.Map?,
        needUpdate: Boolean,
        isOptional: Boolean,
        hasInstallFailError: Boolean,
        positiveStr: String,
        negativeStr: String
    ) {
        // Dismisses any visible dialog first, so at most one update dialog is on screen. With null
        // data, this closes the old dialog and shows nothing new.
        if (packageUpdateDialog != null && packageUpdateDialog!!.isShowing) {
            packageUpdateDialog!!.dismiss()
        }
        // The copied map becomes the receiver inside apply, so getString reads from it and both
        // listeners get that same copy.
        data?.copy()?.apply {
            packageUpdateDialog = PackageUpdateDialog(this@CalendarPackageUpgradeView.getActivity(), R.style.WemeetCustomDialogV2)
            packageUpdateDialog!!.setContentView(R.layout.dialog_wemeet_custom_upgrade)
            packageUpdateDialog!!.setVersionText(getString(690015))
            packageUpdateDialog!!.setFeatureDescription(getString(690016))
            packageUpdateDialog!!.setPositiveButton(
                positiveStr,
                UpgradeClickListener(
                    packageUpdateDialog!!,
                    this@CalendarPackageUpgradeView,
                    this,
                    positiveStr,
                    negativeStr,
                    needUpdate,
                    isOptional,
                    hasInstallFailError
                )
            )
            packageUpdateDialog!!.setNegativeButton(
                negativeStr,
                LaterClickListener(
                    packageUpdateDialog!!,
                    this@CalendarPackageUpgradeView,
                    this,
                    positiveStr,
                    negativeStr,
                    needUpdate,
                    isOptional,
                    hasInstallFailError
                )
            )
            packageUpdateDialog!!.setCanceledOnTouchOutside(false)
            packageUpdateDialog!!.setBottomButtonShow(needUpdate, isOptional, hasInstallFailError)
            //禁止返回按钮关闭弹框
            packageUpdateDialog!!.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK })

            packageUpdateDialog!!.show()
        }
    }

    /**
     * The positive button sends 690055 together with the dialog's copied data, then dismisses the
     * dialog it was built with.
     */
    private class UpgradeClickListener(private val dialog: PackageUpdateDialog,
                                       private val view: CalendarPackageUpgradeView,
                                       private val map: Variant.Map,
                                       private val positiveStr: String,
                                       private val negativeStr: String,
                                       private val showPositive: Boolean,
                                       private val showNegative: Boolean,
                                       private val showExtra: Boolean
    ): DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface?, which: Int) {
            view.getViewModel().handle(690055, map)
            this.dialog.dismiss()
        }

    }

    /**
     * The negative button sends 690054 with no data, then dismisses the dialog.
     */
    private class LaterClickListener(  private val dialog: PackageUpdateDialog,
                                       private val view: CalendarPackageUpgradeView,
                                       private val map: Variant.Map,
                                       private val positiveStr: String,
                                       private val negativeStr: String,
                                       private val showPositive: Boolean,
                                       private val showNegative: Boolean,
                                       private val showExtra: Boolean): DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface?, which: Int) {
            view.getViewModel().handle(690054)
            this.dialog.dismiss()
        }
    }
}
