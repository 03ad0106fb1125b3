/*
 * Shows a preview card for sharing a calendar meeting as a QR code, and can save that card to the
 * device gallery as a PNG. The view model fills the card through the two annotated property
 * methods. One sets the titles and, for a meeting series, the date rows. The other decodes a
 * Base64 image into the QR code slot. The save button goes through a storage-permission step,
 * skipped from API 29 on, to saveShareCard, which renders the card, writes it off the main thread
 * and reports a boolean back to the view model.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.os.Environment
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.AttributeSet
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.drawToBitmap
import androidx.lifecycle.lifecycleScope

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.activity.asBaseActivity
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.PackageUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.button.WCAButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@WemeetModule(name = "calendar")
class CalendarQRCodeSharePreviewView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    MVVMStatefulView {

    /**
     * Inflating with this view as root attaches the layout's children here, so every later
     * findViewById lookup depends on this running first. A tap on the view that no child click
     * target takes sends an event to the view model.
     */
    init {
        View.inflate(context, R.layout.calendar_qr_code_share_preview_view, this)
        setOnClickListener {
            getViewModel().handle(740036)
        }

    }

    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(53)

    /**
     * The subtitle and the second date row use setTextAndVisible, so an empty string hides them.
     * When the boolean at 740015 is false, the whole date block is hidden and its text views keep
     * their old text. Each update replaces the save button's click listener.
     */
    @VMProperty(name = 740009)
    fun updateUI(data: Variant.Map) {
        findViewById<TextView>(R.id.shareTitleTv).text = data.getString(740013L)
        findViewById<TextView>(R.id.shareSubTitleTv).setTextAndVisible(data.getString(740014L))
        val isMeetingSeries = data.getBoolean(740015L)
        findViewById<ConstraintLayout>(R.id.dateLy).setVisible(isMeetingSeries)
        if (isMeetingSeries) {
            findViewById<TextView>(R.id.dateLeftTv).text = data.getString(740016L)
            findViewById<TextView>(R.id.dateMidTv).text = data.getString(740017L)
            findViewById<TextView>(R.id.dateRightTv).text = data.getString(740018L)
            findViewById<TextView>(R.id.date2LeftTv).setTextAndVisible(data.getString(740019L))
            findViewById<TextView>(R.id.date2MidTv).setTextAndVisible(data.getString(740020L))
            findViewById<TextView>(R.id.date2RightTv).setTextAndVisible(data.getString(740021L))
        }
        findViewById<TextView>(R.id.qrCodeTitleTv).text = data.getString(740022L)
        findViewById<WCAButton>(R.id.saveBtn).text = data.getString(740023L)
        findViewById<WCAButton>(R.id.saveBtn).setOnClickListener {
            requestStoragePermission()
        }
    }

    /**
     * A thrown error, such as bad Base64, is logged and gives null. BitmapFactory also returns
     * null for bytes that are not an image. In both cases the previous QR image stays, but the
     * subtitle is still updated.
     */
    @VMProperty(name = 740010)
    fun updateQrCodeInfo(data: Variant.Map) {
        val bitmap: Bitmap? = try {
            val base64Str = data.getString(740027L)
            // Drop a data-URI prefix (text before the comma) when present
            val decodeBytes = Base64.decode(base64Str.split(",").getOrNull(1) ?: base64Str, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.size)
        } catch (t: Throwable) {
            LogHelper.error("decode bitmap exception ${t.message}", "CalendarQRCodeSharePreviewView.kt", "updateQrCodeInfo", 91)
            null
        }
        bitmap?.let {
            findViewById<ImageView>(R.id.qrCodeIv).setImageBitmap(bitmap)
        }
        findViewById<TextView>(R.id.qrCodeSubTitleTv).text = data.getString(740028L)
    }

    /**
     * Sets the text and shows the view only when that text is non-empty.
     */
    fun TextView.setTextAndVisible(text: String) {
        this.text = text
        this.setVisible(text.isNotEmpty())
    }

    /**
     * Below API 29 the request goes through the hosting BaseActivity, so asBaseActivity must
     * resolve for this view's context. The rationale and usage strings are formatted with the app
     * name. A denial only logs, so nothing is saved and the view model gets no result event.
     */
    private fun requestStoragePermission() {
        // From API 29 on, saving the image needs no storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveShareCard()
            return
        }
        val activity = asBaseActivity()
        val appName = PackageUtil.getAppName(activity)
        val rationale = activity.getString(com.tencent.wemeet.sdk.R.string.permission_storage_rationale, appName)
        val setting = activity.getString(com.tencent.wemeet.sdk.R.string.permission_storage_settings)
        val usage = activity.getString(com.tencent.wemeet.sdk.R.string.storage_permission_usage_title)
        val usageDesc = activity.getString(com.tencent.wemeet.sdk.R.string.storage_permission_usage_desc, appName)
        activity.requestPermissionWithTips(
            usage,
            usageDesc,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "",
            rationale,
            setting,
            "",
            "",
            false,
            object : BaseActivity.PermissionCallback{
                override fun onPermissionGranted(permission: String) {
                    saveShareCard()
                }

                override fun onPermissionDenied(permission: String, neverAsk: Boolean) {
                    LogRouter.log(
                        3,
                        LogTag.Companion.getDefault().getName(),
                        "save current board permission onDenied",
                        null,
                        "CalendarQRCodeSharePreviewView.kt",
                        "onDenied",
                        133
                    )
                }
            }
        )
    }

    /**
     * The start event goes out before any work, so the view model hears of the attempt even if
     * rendering fails. drawToBitmap runs on the main thread and needs a laid-out view. Its failure
     * is held by runCatching and rethrown inside the IO block, so it lands in the same catch as a
     * failed write. The coroutine lives in the activity's lifecycle scope, so destroying the
     * activity cancels it.
     */
    private fun saveShareCard() {
        getViewModel().handle(740035)
        val activity = asBaseActivity()
        activity.lifecycleScope.launch {
            val drawn = runCatching { findViewById<ConstraintLayout>(R.id.shareCardContentLy).drawToBitmap() }
            val uri = withContext(Dispatchers.IO) {
                try {
                    val bitmap = drawn.getOrThrow()
                    // The file name carries the current time in milliseconds, so repeated saves
                    // get distinct names.
                    FileUtil.saveBitmapToGallery(
                        context,
                        bitmap,
                        Environment.DIRECTORY_PICTURES,
                        "share-${System.currentTimeMillis()}",
                        "image/png"
                    )
                } catch (t: Throwable) {
                    LogHelper.error("shareCard save failed ${t.message}", "CalendarQRCodeSharePreviewView.kt", "invokeSuspend", 151)
                    null
                }
            }
            // Reports true only when the image was saved. A thrown error or a failed insert reports false.
            getViewModel().handle(740037, Variant.ofBoolean(uri == true).variant)
        }

    }

}
