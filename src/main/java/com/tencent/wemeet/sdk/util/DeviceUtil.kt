/*
 * Collects device facts for the app: status bar and screen sizes, screenshots of a window or view,
 * device identifiers and external storage sizes. The manufacturer, android_id and IMEI go through
 * getCachedDeviceInfo, which is gated on AppGlobals being initialized and the privacy agreement
 * being granted. That helper persists each value in the device-info cache and also stores it in a
 * lateinit field, so later calls skip the cache. Until both conditions hold, a default is returned
 * and nothing is stored, so later calls try again.
 */
package com.tencent.wemeet.sdk.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.PixelCopy
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.getDeviceInfoCache
import com.tencent.wemeet.ktextensions.isPermissionGranted
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.security.DeviceModel
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import org.greenrobot.eventbus.EventBus
import java.io.File

@SuppressLint("HardwareIds")
object DeviceUtil {
    /**
     * Returns this same object.
     */
    val instance: DeviceUtil get() = this

    /**
     * These three fields are set only through the callback passed to getCachedDeviceInfo; while
     * unset, isInitialized is false and each call checks AppGlobals and the stored cache again.
     */
    private lateinit var mManufacturer: String
    private lateinit var mDeviceId: String
    private lateinit var mIMEI: String

    fun getStatusBarHeight(context: Context = AppGlobals.application): Int {
        var result = 0
        // Looks up the platform dimen by name; if it is not found the identifier is 0, and the
        // method returns 0.
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            val value = context.resources.getDimensionPixelSize(resourceId)
            result = value
        }
        return result
    }

    val screenWidth: Int
        get() =
            AppGlobals.application.resources.displayMetrics.widthPixels

    val screenHeight: Int
        get() =
            AppGlobals.application.resources.displayMetrics.heightPixels

    /**
     * 全局截屏，不能截取动态布局 TextureView
     */
    fun captureDecorView(context: Activity): Bitmap? {
        val window = context.window
        val decorView = window.decorView
        decorView.isDrawingCacheEnabled = true
        decorView.buildDrawingCache()
        val drawingCache: Bitmap? = decorView.drawingCache
        val measuredWidth = decorView.measuredWidth
        val measuredHeight = decorView.measuredHeight
        if (measuredWidth != 0 && measuredHeight != 0 && drawingCache != null) {
            // The cache is copied into a new bitmap before the cache is destroyed, so the returned
            // bitmap stays usable afterwards.
            val bitmap = Bitmap.createBitmap(drawingCache, 0, 0, measuredWidth, measuredHeight)
            decorView.isDrawingCacheEnabled = false
            decorView.destroyDrawingCache()
            return bitmap
        }
        return null
    }

    /**
     * 支持截取指定view，不支持截取动态布局 TextureView
     */
    fun captureView(window: Window, view: View, rect: Rect = Rect(0, 0, view.width, view.height), callBack: (Bitmap?) -> Unit) {
        // On API 26+, PixelCopy reads the window surface asynchronously and delivers its result on
        // the main looper. For example, with the view at window position (100,200) and rect
        // (10,20,60,70), sysRect is (110,220,160,270) and the bitmap is 50x50.
        if (Build.VERSION.SDK_INT >= 26) {
            val bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888, true)
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // start and end hold the left and top edges of the copied area in window coordinates.
            val start = location[0] + rect.left
            val end = location[1] + rect.top
            val sysRect = Rect(start, end, start + rect.width(), end + rect.height())
            try {
                // A non-success status and an exception thrown by request both end in
                // callBack(null).
                PixelCopy.request(window, sysRect, bitmap, { result ->
                    if (result == PixelCopy.SUCCESS) {
                        callBack(bitmap)
                    } else {
                        callBack(null)
                    }
                }, Handler(Looper.getMainLooper()))
            } catch (e: Exception) {
                LogHelper.exception(e, "PixelCopy.request error", "DeviceUtil.kt", "shotView", 170)
                callBack(null)
            }
        } else {
            var bitmap: Bitmap? = null
            // The view's own cache flag and quality are saved, so the cache is built and destroyed
            // only when the caller had it off.
            val flag = view.isDrawingCacheEnabled
            val quality = view.drawingCacheQuality
            if (!flag) {
                view.isDrawingCacheEnabled = true
                view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                view.buildDrawingCache()
            }
            val drawingCache: Bitmap? = view.drawingCache
            if (drawingCache != null && !drawingCache.isRecycled) {
                // Here rect is used in the view's own coordinates, with no window offset as in the
                // PixelCopy branch.
                bitmap = Bitmap.createBitmap(drawingCache, rect.left, rect.top, rect.width(), rect.height())
            }
            if (!flag) {
                view.isDrawingCacheEnabled = flag
                view.drawingCacheQuality = quality
                view.destroyDrawingCache()
            }
            // On this branch the callback runs synchronously, before captureView returns.
            callBack(bitmap)
        }
    }

    val bluetoothName: String
        get() {
            // If the BLUETOOTH permission is missing, the adapter is null, or the name is null or
            // empty, the value falls back to manufacturer.
            val permissionResult = ContextCompat.checkSelfPermission(AppGlobals.application, Manifest.permission.BLUETOOTH)
            return if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                BluetoothAdapter.getDefaultAdapter()
            } else {
                null
            }?.run { name?.takeIf { it.isNotEmpty() } }
                ?: manufacturer
        }

    val deviceModel: String
        get() = DeviceModel.modelName

    val manufacturer: String
        get() {
            if (::mManufacturer.isInitialized) {
                return mManufacturer
            }

            // Before init or agreement, this returns "UNKNOWN" without storing it, so a later call
            // reads Build.MANUFACTURER.
            return getCachedDeviceInfo(
                    "ro.product.manufacturer",
                    "UNKNOWN",
                    { mManufacturer = it }
            ) { Build.MANUFACTURER }
        }

    /**
     * Once a non-empty key is stored it is returned unchanged. Otherwise the current device ID
     * becomes the stored key; the " " fallback (before the privacy agreement or the app's start)
     * is returned but not stored, so a later call stores the real ID.
     */
    fun getEncryptKey(context: Context): String {
        val value = context.getDeviceInfoCache().getString("encrypt_key", "")
        if (value != null && value.isNotEmpty()) {
            return value
        }

        val id = getDeviceId(context)
        if (id.isNotBlank()) {
            val editor = context.getDeviceInfoCache().edit()
            editor.putString("encrypt_key", id)
            editor.apply()
        }
        return id
    }

    @SuppressLint("MissingPermission")
    fun getDeviceId(context: Context?): String {
        // A null context returns " " and leaves mDeviceId unset.
        if (::mDeviceId.isInitialized) {
            return mDeviceId
        }
        context?.let { value ->
            return getCachedDeviceInfo("android_id", " ", { mDeviceId = it }) {
                try {
                    // If the lookup throws, the " " it returns is persisted and kept in mDeviceId
                    // like any other value.
                    Settings.System.getString(value.contentResolver, "android_id")
                } catch (cause: Throwable) {
                    LogHelper.exception(cause, "context is $value", "DeviceUtil.kt", "invoke", 274)
                    " "
                }
            }
        }
        return " "
    }

    /**
     * The AppGlobals.isInitialized check comes first because the later steps read
     * AppGlobals.application. A non-empty stored value is handed to cacheGetter and returned.
     * Otherwise cacheSetter computes a fresh value, which goes to cacheGetter and is then written
     * under key. The defaultValue is never stored.
     */
    private fun getCachedDeviceInfo(
            key: String,
            defaultValue: String,
            cacheGetter: (String) -> Unit,
            cacheSetter: () -> String
    ): String {
        if (!AppGlobals.isInitialized) {
            return defaultValue
        }

        if (AppGlobals.application.isPrivacyAgreementGranted()) {
            val cache = AppGlobals.application.getDeviceInfoCache()
            val value = cache.getString(key, "")
            // An empty stored string counts as missing, so it leads to a fresh lookup.
            if (value != null && value.isNotEmpty()) {
                cacheGetter(value)
                return value
            }

            val freshValue = cacheSetter()
            cacheGetter(freshValue)
            val editor = AppGlobals.application.getDeviceInfoCache().edit()
            editor.putString(key, freshValue)
            // apply writes in the background, but the in-memory field is already set, so later
            // calls in this process do not depend on that write finishing.
            editor.apply()
            return freshValue
        }
        return defaultValue
    }

    @SuppressLint("MissingPermission")
    fun getImei(context: Context?): String {
        if (::mIMEI.isInitialized) {
            return mIMEI
        }
        context?.let { value ->
            return getCachedDeviceInfo("imei", "000000000000000", { mIMEI = it }) {
                var imei = ""
                // The event is posted only when the permission is held. It reports whether the
                // IMEI is blank, which is also true after a caught exception.
                val hasPermission = value.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)
                if (hasPermission) {
                    try {
                        val telephonyManager = value
                                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        imei = telephonyManager.deviceId ?: ""
                    } catch(cause: Throwable) {
                        LogRouter.log(3, LogTag.DEFAULT.name, "get imei failed.", cause, "DeviceUtil.kt", "invoke", 333)
                    }

                    // 发送imei是否为空的事件
                    EventBus.getDefault().post(DeviceUtilInvokeIMEI(imei.isBlank()))

                } else {
                    LogRouter.log(4, LogTag.DEFAULT.name, "no permission to get imei", null, "DeviceUtil.kt", "invoke", 343)
                }
                // The zero fallback is returned from cacheSetter, so it is persisted and later
                // calls return it without reading the IMEI again.
                if (imei.isBlank()) {
                    "000000000000000"
                } else {
                    imei
                }
            }
        }
        return "000000000000000"
    }

    val externalStorageDir: File?
        get() =
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                null
            } else {
                Environment.getExternalStorageDirectory()
            }

    /**
     * 外部存储总空间
     */
    fun getExternalTotalSpace(): Long {
        val dir = externalStorageDir
        // Returns 0 when no external storage directory is available.
        return dir?.totalSpace ?: 0
    }

    /**
     * 外部存储可用空间
     */
    fun getExternalUsableSpace(): Long {
        val dir = externalStorageDir
        // Returns the bytes this app may use on that volume, or 0 when storage is not mounted.
        return dir?.usableSpace ?: 0
    }
}
