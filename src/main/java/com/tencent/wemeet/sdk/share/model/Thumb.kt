/*
 * Represents a share thumbnail that can come from a bundled resource, a remote url or a local
 * file, and turns it into a file path, a Bitmap or PNG bytes. getSource decides which of the three
 * applies. loadBitmap and loadDataFromPath work only when it picks the local path; otherwise they
 * log and never call the callback. getLocalPath and loadResourceData render the defaultRes
 * resource on the IO dispatcher, and each async method reports its result from a MainScope
 * coroutine. loadResourceData keeps its bytes in data, so later calls answer at once.
 */
package com.tencent.wemeet.sdk.share.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.tencent.wemeet.sdk.util.BitmapUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.storage.StoragePaths
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Thumb(name: String, defaultRes: Int, remoteUrl: String, imgPath: String) {
    /**
     * Used as the PNG file name in the share logo directory, so two thumbs with the same name
     * write to the same file.
     */
    private var name = ""
    val defaultRes: Int
    val remoteUrl: String
    val imgPath: String
    private var data: ByteArray? = null

    // The local path is only preferred when both a local path and a remote url are set.
    fun getSource(): ThumbSource {
        // For example, imgPath "a.png" with an empty remoteUrl gives USE_DEFAULT_RES, so a local
        // path on its own is never chosen.
        return if (TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(remoteUrl)) {
            if (TextUtils.isEmpty(remoteUrl)) ThumbSource.USE_DEFAULT_RES else ThumbSource.USE_REMOTE_URL
        } else ThumbSource.USE_LOCAL_PATH
    }

    /**
     * The callback receives null when decoding or writing fails.
     */
    fun getLocalPath(context: Context, callback: Callback<String?>) {
        MainScope().launch {
            val path: String? = withContext(Dispatchers.IO) {
                saveResourceToFile(
                    context,
                    defaultRes
                )
            }
            callback.onResult(path)
        }
    }

    private fun saveResourceToFile(context: Context, resId: Int): String? {
        var bitmap: Bitmap? = null
        var outputStream: FileOutputStream? = null
        var path: String? = null
        try {
            val dir = StoragePaths.shareLogoDir(context)
            dir.mkdirs()
            val file = File(dir, name + ".png")
            bitmap = BitmapFactory.decodeResource(context.resources, resId)
            outputStream = FileOutputStream(file)
            // decodeResource gives null when the resource can't be decoded as a bitmap; the !!
            // then throws, the catch swallows it, and path stays null.
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            path = file.path
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success and failure alike, so the bitmap is freed and the stream closed even
            // if compress threw.
            bitmap?.recycle()
            outputStream?.close()
        }
        return path
    }

    fun loadBitmap(callback: Callback<Bitmap?>) {
        MainScope().launch {
            // This path returns without calling the callback, so a caller waiting for a result
            // gets nothing.
            if (getSource() != ThumbSource.USE_LOCAL_PATH) {
                LogRouter.log(
                    1,
                    LogTag.defaults().name,
                    "you can`t load local img when priority is not USE_LOCAL_PATH",
                    null,
                    "Thumb.kt",
                    "invokeSuspend",
                    113
                )
                return@launch
            }
            if (TextUtils.isEmpty(imgPath)) {
                callback.onResult(null)
            } else {
                // No withContext here, so the file is decoded on MainScope's main dispatcher.
                callback.onResult(BitmapUtil.decodeFile(imgPath))
            }
        }
    }

    fun loadDataFromPath(callback: Callback<ByteArray?>) {
        MainScope().launch {
            if (getSource() != ThumbSource.USE_LOCAL_PATH) {
                LogRouter.log(
                    1,
                    LogTag.defaults().name,
                    "you can`t load local img when priority is not USE_LOCAL_PATH",
                    null,
                    "Thumb.kt",
                    "invokeSuspend",
                    129
                )
                return@launch
            }
            val data = withContext(Dispatchers.IO) {
                var byteData: ByteArray? = null
                val os = ByteArrayOutputStream()
                try {
                    // decodeFile gives null for a missing or unreadable file; the compress call
                    // then throws, which is logged below and leaves byteData null.
                    val bitmap = BitmapFactory.decodeFile(imgPath)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                    byteData = os.toByteArray()
                    os.close()
                    bitmap.recycle()
                } catch (e: Exception) {
                    LogRouter.log(
                        3,
                        LogTag.defaults().name,
                        "getDataViaPath error",
                        e,
                        "Thumb.kt",
                        "invokeSuspend",
                        142
                    )
                } finally {
                    os.close()
                }
                byteData
            }
            callback.onResult(data)
        }
    }

    fun loadResourceData(context: Context, callback: Callback<ByteArray?>) {
        // This check runs on the caller's thread before any coroutine starts, so two calls made
        // before the first finishes both decode the resource.
        if (data != null) {
            callback.onResult(data)
            return
        }
        MainScope().launch {
            val data = withContext(Dispatchers.IO) {
                try {
                    val os = ByteArrayOutputStream()
                    val bitmap = BitmapFactory.decodeResource(
                        context.resources, defaultRes
                    )
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                    val byteData = os.toByteArray()
                    os.close()
                    bitmap.recycle()
                    byteData
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            // A failed decode stores null here, so the next call tries again instead of returning
            // a cached failure.
            this@Thumb.data = data
            callback.onResult(data)
        }
    }

    enum class ThumbSource {
        USE_DEFAULT_RES, USE_REMOTE_URL, USE_LOCAL_PATH
    }

    interface Callback<T> {
        fun onResult(result: T)
    }

    /**
     * Runs after the property initializers, so the "" given to name is replaced by the constructor
     * argument.
     */
    init {
        this.name = name
        this.defaultRes = defaultRes
        this.remoteUrl = remoteUrl
        this.imgPath = imgPath
    }
}
