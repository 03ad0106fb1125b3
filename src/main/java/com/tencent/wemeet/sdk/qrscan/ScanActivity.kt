/*
 * Full-screen QR scan page that hosts a ScanMVVMView, forwards its lifecycle events to it, and
 * serves as its host. The host closes the page, passes each decoded result back to the view to be
 * verified, and offers photo selection from the gallery. selectPhoto stores a callback and then
 * opens the system picker, and onActivityResult turns the chosen image's URI into a file path and
 * gives that path to the stored callback.
 */
package com.tencent.wemeet.sdk.qrscan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.tencent.scanlib.ScanRegistry
import com.tencent.scanlib.ScanViewHost
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class ScanActivity : BaseActivity(), ScanViewHost {

    /**
     * Nullable because it is looked up in onInitView; if the lookup fails, every lifecycle forward
     * is skipped.
     */
    private var scanView: ScanMVVMView? = null

    /**
     * Replaced on each selectPhoto call and never cleared, so a later pick reuses the most recent
     * callback.
     */
    private var resultCallback: ((String) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.activity_scan

    override fun onInitView() {
        super.onInitView()
        scanView = findViewById(R.id.scan_view)
        scanView?.onCreate()
        //取消activity 启动动画
        overridePendingTransition(-1, -1)
        // Registered as host so the view can call selectPhoto, close and the other host methods.
        scanView?.setMViewHost(this)
    }

    override fun onResume() {
        super.onResume()
        scanView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        scanView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanView?.onDestroy()
    }

    override fun selectPhoto(callback: (String) -> Unit) {
        // Stored before the picker opens because the result arrives later through
        // onActivityResult.
        resultCallback = callback
        openGallery()
    }

    override fun close() {
        finish()
    }

    override fun onGetScanResult(result: String, spentTime: Int) {
        result.run {
            LogRouter.log(6, LogTag.default.name, "onScanSuccess,result =$this", null, "ScanActivity.kt", "onGetScanResult", 61)
        }
        // The decoded text and the scan time go back to the view, which does the verification.
        scanView?.verifyQrCode(result, spentTime)
    }

    fun openGallery() {
        try {
            val innerIntent = Intent("android.intent.action.PICK")
            innerIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )
            startActivityForResult(innerIntent, REQUEST_CODE_OPEN_GALLERY)
        } catch (e: Throwable) {
            // If the picker cannot be started, the error is only logged, so the stored callback is
            // never called.
            LogRouter.log(3, LogTag.default.name, null, e, "ScanActivity.kt", "openGallery", 71)
        }
    }

    //选择照片返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks fall through without calling the callback.
        if (requestCode == REQUEST_CODE_OPEN_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                val fileUri = data!!.data
                fileUri?.let {
                    val imgPath = getPathFromUri(it)
                    // A blank or unresolved path is logged and the callback is skipped.
                    if (imgPath.isNullOrBlank())
                        LogRouter.log(1, LogTag.default.name, "select picture not found!", null, "ScanActivity.kt", "onActivityResult", 87)
                    else resultCallback?.let {
                        it(imgPath)
                    }
                }
            }
        }
    }

    private fun getPathFromUri(uri: Uri): String? {
        val projection = arrayOf(dataColumn)
        var image_path: String? = null
        val cursor = contentResolver.query(uri, projection, null, null, null)
        // Reads the DATA column of the first row when the resolver returns rows; otherwise it
        // falls back to the URI's own path if that is non-blank.
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            image_path = cursor.getString(cursor.getColumnIndex(projection[0]))
            cursor.close()
        } else {
            cursor?.close()
            val imgPath = uri.path
            if (!imgPath.isNullOrBlank())
                image_path = uri.path
        }
        return image_path
    }

    val dataColumn: String
        get() = MediaStore.Images.Media.DATA

    companion object {
        /**
         * Matched in onActivityResult to recognise the gallery pick.
         */
        private const val REQUEST_CODE_OPEN_GALLERY = 1002

        init {
            // Runs once when the class is loaded, registering the scan library's logger before any
            // scan view is created.
            ScanRegistry.register(ScanLogger())
        }

    }
}
