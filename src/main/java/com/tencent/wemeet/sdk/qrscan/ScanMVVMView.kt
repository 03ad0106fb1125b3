/*
 * Drives the QR scan screen by turning lifecycle events, permission outcomes and scan results into
 * numbered actions sent through viewModel.handle. Methods marked @VMProperty receive updates back
 * from the view model to resume scanning, show a verification error or toggle a loading overlay.
 * On attach, the view reports the camera permission state and prompts if it is missing. The
 * gallery path asks for storage permission and picks an image only once it is granted. Both
 * prompts report, through reportPermission, whether the prompt was shown and the outcome.
 */
package com.tencent.wemeet.sdk.qrscan

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.tencent.scanlib.ui.BaseScanView
import com.tencent.wemeet.ktextensions.isPermissionGranted
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.PackageUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "app")
class ScanMVVMView : BaseScanView, MVVMView<StatefulViewModel> {

    /**
     * The value is sent as the permission-type field in reportPermission: Camera for the
     * attach-time prompt, Gallery for the storage prompt.
     */
    enum class PermissionType(val value: Int) {
        Camera(1),
        Gallery(2);
    }

    /**
     * reportPermission picks FirstPop when the callback saw onPrompt, and SecondPop otherwise.
     */
    enum class PopStage(val value: Int) {
        FirstPop(1),
        SecondPop(2)
    }

    enum class PermissionResult(val value: Int) {
        Denied(0),
        Granted(1)
    }

    /**
     * The activity is resolved lazily by casting context, so the cast to BaseActivity (and any
     * ClassCastException) happens only when a permission prompt first uses activity.
     */
    private val activityLazy = lazy(ActivityLazy(context))
    val activity by activityLazy

    private class ActivityLazy(private val context: Context) : () -> BaseActivity {
        override fun invoke(): BaseActivity {
            return context as BaseActivity
        }
    }

    /**
     * Delegates with a default style attribute of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onViewModelAttached(vm: StatefulViewModel) {
        // The MVVMView implementation is named explicitly, and it runs before the view model is
        // used below.
        super<MVVMView>.onViewModelAttached(vm)

        // The camera state is reported as 1 or 0 before any prompt is shown, so the view model
        // learns the state even when no dialog follows.
        viewModel.handle(
            340034,
            Variant.newMap().apply {
                set(340044L, if (context.isPermissionGranted(Manifest.permission.CAMERA)) 1 else 0)
            }
        )

        // 未获取到权限，提取请求
        if (!context.isPermissionGranted(Manifest.permission.CAMERA)) {
            showCameraPermissionDialog()
        }
    }

    @VMProperty(name = 340009)
    fun onCancelOpenUrl(newValue: String) {
        LogRouter.log(Log.ERROR, LogTag.defaultTag.name, "newValue = $newValue", null, "ScanMVVMView.kt", "onCancelOpenUrl", 28)
        resumeScan()
    }

    @VMProperty(name = 340011)
    fun onVerifyQrcodeFailed(map: Variant.Map) {
        LogRouter.log(Log.ERROR, LogTag.defaultTag.name, "newValue = $map", null, "ScanMVVMView.kt", "onVerifyQrcodeFailed", 34)
        // The message string stored under the map key is shown as the failure text.
        showVerifyFailed(map.getString(340022L))
    }

    @VMProperty(name = 340010)
    fun onLoadingUIUpdate(map: Variant.Map) {
        LogRouter.log(Log.ERROR, LogTag.defaultTag.name, "newValue = $map", null, "ScanMVVMView.kt", "onLoadingUIUpdate", 40)
        // The boolean flag chooses between showing the overlay with its two strings and hiding it.
        if (map.getBoolean(340014L)) {
            showLoading(
                map.getString(340016L),
                map.getString(340017L)
            )
        } else {
            hideLoading()
        }
    }

    /**
     * A fresh callback object is built for each request, so its prompted flag always starts out
     * false.
     */
    private fun showCameraPermissionDialog() {
        val appName = PackageUtil.getAppName(activity)

        activity.requestPermissionWithTips(
            context.getString(R.string.camera_permission_usage_title),
            context.getString(R.string.camera_permission_usage_desc, appName),
            android.Manifest.permission_group.CAMERA,
            "",
            rationale = activity.getString(R.string.qrcode_use_camera_permission_setting_rationale, appName),
            settingTips = activity.getString(R.string.qrcode_use_camera_permission_setting),
            positiveBtn = "",
            negativeBtn = "",
            force2ShowRationale = false,
            callback = object : BaseActivity.PermissionCallback {
                // Set only by onPrompt. For example, onPrompt followed by a grant reports popStage
                // 1 and result 1, while a grant without onPrompt reports popStage 2.
                private var prompted = false

                override fun onPrompt() {
                    this.prompted = true
                }

                override fun onPermissionGranted(permission: String) {
                    reportPermission(PermissionType.Camera, prompted, true)
                }

                override fun onPermissionDenied(permission: String, requestExplain: Boolean) {
                    reportPermission(PermissionType.Camera, prompted, false)
                }
            }
        )
    }

    override fun onDestroy() {
        // If the view model was already detached, destroy is only logged and not sent, and the
        // base class cleanup still runs afterwards.
        if (isViewModelAttached()) {
            viewModel.handle(340030)
        } else {
            LogRouter.log(Log.INFO, LogTag.defaultTag.name, "viewmodel already detached", null, "ScanMVVMView.kt", "onDestroy", 102)
        }

        super.onDestroy()
    }

    /**
     * Sends the decoded text and its type in one map. When the view model is detached, the result
     * is logged and dropped.
     */
    fun verifyQrCode(result: String, type: Int) {
        if (isViewModelAttached()) {
            viewModel.handle(340033, Variant.newMap().apply {
                set(340039L, result)
                set(340040L, type)
            })
        } else {
            LogRouter.log(Log.INFO, LogTag.defaultTag.name, "viewmodel already detached", null, "ScanMVVMView.kt", "verifyQrCode", 117)
        }
    }

    override fun setTorchEnabled(on: Boolean) {
        // The torch state goes to the view model as the integer 1 or 0 and is not applied here.
        viewModel.handle(340032, Variant.ofInt(if (on) 1 else 0))
    }

    override fun onResume() {
        super.onResume()

        viewModel.handle(340031)
    }

    override fun onPause() {
        super.onPause()

        viewModel.handle(340029)
    }

    override fun requestStoragePermission() {
        // Storage counts as granted only when both read and write are granted. This state is
        // reported before the prompt, whatever its value.
        val isStoragePermissionGranted = context.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && context.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        viewModel.handle(340035, Variant.newMap().apply {
            set(340048L, if (isStoragePermissionGranted) 1 else 0)
        })

        val appName = PackageUtil.getAppName(activity)

        activity.requestPermissionWithTips(
            context.getString(R.string.storage_permission_usage_title),
            context.getString(R.string.storage_permission_usage_desc, appName),
            android.Manifest.permission_group.STORAGE,
            "",
            rationale = activity.getString(R.string.qrcode_use_storage_permission_setting_rationale, appName),
            settingTips = activity.getString(R.string.qrcode_use_storage_permission_setting),
            positiveBtn = "",
            negativeBtn = "",
            force2ShowRationale = false,
            callback = object : BaseActivity.PermissionCallback {
                private var prompted = false

                override fun onPrompt() {
                    this.prompted = true
                }

                override fun onPermissionGranted(permission: String) {
                    reportPermission(PermissionType.Gallery, prompted, true)
                    // The image is picked and scanned only after the grant is reported. If
                    // mViewHost is null, nothing is picked.
                    mViewHost?.pickImage { scanImage(it) }
                }

                override fun onPermissionDenied(permission: String, requestExplain: Boolean) {
                    reportPermission(PermissionType.Gallery, prompted, false)
                }
            }
        )
    }

    /**
     * Example: reportPermission(Gallery, false, true) sends popStage 2, type 2 and result 1.
     */
    fun reportPermission(type: PermissionType, isFirstPop: Boolean, isGranted: Boolean) {
        val popStage = if (isFirstPop) PopStage.FirstPop.value else PopStage.SecondPop.value
        val result = if (isGranted) PermissionResult.Granted.value else PermissionResult.Denied.value

        val attr = Variant.newMap().apply {
            set(340052L, popStage)
            set(340053L, type.value)
            set(340054L, result)
        }

        viewModel.handle(340036, attr)
    }

    override val viewModelType: Int
        get() = 9
}
