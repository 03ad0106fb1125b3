/*
 * Shows a picked avatar image, center-crops it to a square JPEG in the cache directory and passes
 * that file's path to the calendar avatar view's view model. onActivityResult branches on the
 * request code: code 1 reads an image file already named by PickerConfig.cropFile, and code 2
 * reads a content URI from the returned intent. Both branches preview the decoded bitmap in
 * avatarIv through Glide and write the crop to PickerConfig.tempFile with saveCroppedBitmap. Event
 * 400037, with the path under key 400040, is sent only if that file exists afterwards, so the
 * delete-on-failure rule in saveCroppedBitmap is what decides success.
 */
package com.tencent.wemeet.module.calendar.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tencent.wemeet.ktextensions.setStatusBarColor
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.app.VmLaunchExecutors
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.BitmapUtil
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


class CalendarAvatarActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_calendar_avatar

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        setStatusBarColor(android.R.color.black)
        ScreenUtil.setStatusBarMode(this, true)
    }

    /**
     * Center-crops to a square, compresses to JPEG at quality 90 and writes it to output on the IO
     * dispatcher. On any exception the stack trace is printed and output is deleted, so output
     * exists afterwards only if it was written.
     */
    private suspend fun saveCroppedBitmap(bitmap: Bitmap, output: File) {
        withContext(Dispatchers.IO) {
            var byteArrayOutputStream: ByteArrayOutputStream? = null
            var fileOutputStream: FileOutputStream? = null
            try {
                // 计算要裁剪的矩形区域（正方形）
                val sx = bitmap.width
                val sy = bitmap.height
                // The square side is the shorter edge, placed at the center. For 1080x1920,
                // sz=1080, x1=0 and y1=960-540=420, so rows 420 to 1499 are kept. Integer division
                // rounds down, so x1+sz and y1+sz stay within the bitmap even for odd sizes. x2
                // and y2 are only used in the log.
                val sz = min(sx, sy)
                val x1 = sx / 2 - sz / 2
                val x2 = sx / 2 + sz / 2
                val y1 = sy / 2 - sz / 2
                val y2 = sy / 2 + sz / 2

                LogRouter.log(7, LogTag.defaults.name, "$sx $sy $sz, [$x1, $y1],[$x2, $y2]", null,
                    "CalendarAvatarActivity.kt", "invokeSuspend", 74)
                // 裁剪的Bitmap
                val cropBitmap =
                    Bitmap.createBitmap(
                        bitmap,
                        x1,
                        y1,
                        sz,
                        sz
                    )

                byteArrayOutputStream = ByteArrayOutputStream()
                // The JPEG bytes are built fully in memory before the output file is opened.
                cropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)


                LogRouter.log(7, LogTag.defaults.name, "wtf ${cropBitmap.width}, ${cropBitmap.height}", null,
                    "CalendarAvatarActivity.kt", "invokeSuspend", 79)

                val bytes =  byteArrayOutputStream.toByteArray()

                // FileOutputStream truncates an existing file, so a leftover crop from an earlier
                // pick is overwritten rather than appended to.
                if (!output.exists()) {
                    output.createNewFile()
                }

                fileOutputStream = FileOutputStream(output)
                fileOutputStream.write(bytes)
                fileOutputStream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
                // Removing a partial or stale file keeps output.exists() meaningful as the success
                // signal the callers test.
                output.delete()
            } finally {
                try {
                    byteArrayOutputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    fileOutputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private suspend fun cropPicture(src: File, target: File) {
        // The measured width is only logged, and it is 0 if the view has not been laid out yet.
        val ivWidth = findViewById<ImageView>(R.id.avatarIv).measuredWidth
        LogRouter.log(6, LogTag.defaults.name, "src=${src.absolutePath} target=${target.absolutePath} width=$ivWidth",
            null, "CalendarAvatarActivity.kt", "cropPicture", 107)

        // If the file cannot be decoded, nothing is written and any earlier target is deleted.
        val bitmap = BitmapUtil.decodeFile(src.absolutePath) ?: run { target.delete(); return }
        // Suspends until the crop is written or deleted, so the caller's exists() check runs
        // afterwards.
        saveCroppedBitmap(bitmap, target)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogRouter.log(7, LogTag.defaults.name, "onActivityResult request=$requestCode result=$resultCode", null,
            "CalendarAvatarActivity.kt", "onActivityResult", 115)
        when (requestCode) {
            // PickerConfig.cropFile must already be set when this result arrives; the preview
            // shows the uncropped image.
            1 -> if (resultCode == RESULT_OK) {
                MainScope().launch {
                    val path = PickerConfig.cropFile!!.absolutePath
                    val bitmap = BitmapUtil.decodeFile(path)
                    Glide.with(findViewById<ImageView>(R.id.avatarIv)).load(bitmap)
                        .into(findViewById<ImageView>(R.id.avatarIv))

                }

                // tempFile is assigned on the executor thread, and the crop then runs in a new
                // main-scope coroutine that reads it back.
                VmLaunchExecutors.createExecutor().submit {
                    LogRouter.log(7, LogTag.defaults.name,
                        "camera path=${PickerConfig.cropFile?.absolutePath} file.exist=${PickerConfig.cropFile?.exists()}",
                        null, "CalendarAvatarActivity.kt", "run", 126)
                    PickerConfig.tempFile = File(cacheDir,  "cropped_avatar.jpg")
                    MainScope().launch {
                        val src = PickerConfig.cropFile!!
                        val target = PickerConfig.tempFile!!
                        cropPicture( src, target)
                        // The source file is deleted whether or not the crop succeeded.
                        if (PickerConfig.cropFile!!.exists()) {
                            try {
                                PickerConfig.cropFile!!.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The view model is told only when the cropped file was written.
                        if (target.exists()) AppGlobals.postToMainThread {
                            findViewById<CalendarAvatarView>(R.id.calendarAvatarView).viewModel.handle(
                                400037, Variant.ofLongMap(400040L to PickerConfig.tempFile?.absolutePath))
                        }
                    }
                }
            }

            // A missing intent or URI makes the !! throw, and that exception is logged by the
            // catch below instead of crashing.
            2 -> if (resultCode == RESULT_OK) {
                PickerConfig.tempFile = File(cacheDir,  "cropped_avatar.jpg")
                try {
                    val inputStream: InputStream? = contentResolver.openInputStream(data?.data!!)
                    if (inputStream != null) {
                        MainScope().launch{
                            val bitmap = withContext(Dispatchers.IO) {
                                // use closes the stream after decoding on the IO dispatcher. A
                                // null bitmap means the data could not be decoded, so nothing is
                                // saved or sent.
                                inputStream.use { BitmapFactory.decodeStream(it) }
                            }
                            if (bitmap == null) {
                                return@launch
                            }
                            Glide.with(findViewById<ImageView>(R.id.avatarIv)).load(bitmap).into(findViewById<ImageView>(R.id.avatarIv))
                            saveCroppedBitmap(bitmap, PickerConfig.tempFile!!)
                            // Runs after the save has finished, so the file seen here is the new
                            // crop, or it is absent because the save failed.
                            if (PickerConfig.tempFile!!.exists()) findViewById<CalendarAvatarView>(R.id.calendarAvatarView).viewModel.handle(
                                400037, Variant.ofLongMap(400040L to PickerConfig.tempFile?.absolutePath))

                        }
                    }
                } catch (e: Exception) {
                    LogHelper.e(e.stackTraceToString(), "CalendarAvatarActivity.kt", "onActivityResult", 176)
                }
            }
        }
    }

}
