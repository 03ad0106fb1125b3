/*
 * Collects file helpers: stream copying that closes both ends, recursive asset extraction, saving
 * bitmaps to a path or to the MediaStore image collection, recursive clearing and deleting with up
 * to three delete attempts, quiet closing, and a free-space query on the data directory.
 * copyAssets passes each leaf to copyQuietly, which closes the streams it is given.
 * deleteFileLocked holds a FileLocker lock around deleteFileSafely and releases it through
 * closeSilently. Most failures are logged or printed and become false or -1 instead of being
 * thrown.
 */
package com.tencent.wemeet.sdk.util

import android.content.ContentValues
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore

import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

object FileUtil {
    private var bootTime = System.currentTimeMillis()
    private var cachedAvailableMemory: Long = -1

    fun copyQuietly(
        inputStream: InputStream,
        outputStream: OutputStream
    ): Boolean {
        // Copies in 8 KB chunks until read returns 0 or -1; finally closes both streams on success
        // and on failure, so callers must not reuse them.
        try {
            val buffer = ByteArray(8192)
            var read: Int
            while (inputStream.read(buffer).also { read = it } > 0) {
                outputStream.write(buffer, 0, read)
            }
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.DEFAULT.name, e.toString(), null, "FileUtil.kt", "copyQuietly", 44)
            return false
        } finally {
            inputStream.closeQuietly()
            outputStream.closeQuietly()
        }
        return true
    }

    fun Closeable.closeQuietly() {
        try {
            close()
        } catch (e: IOException) {
            LogRouter.log(3, LogTag.DEFAULT.name, "close failed", e, "FileUtil.kt", "closeQuietly", 56)
        }
    }

    @Throws(IOException::class)
    fun copyAssets(asset: AssetManager, inputFileName: String, outputFile: File) {
        var inputStream: InputStream
        // A null or empty listing is treated as a file and opened directly; a non-empty listing is
        // a directory whose entries are copied recursively into outputFile/child.
        val children: Array<out String>? = asset.list(inputFileName)
        if (children.isNullOrEmpty()) {
            inputStream = asset.open(inputFileName)
            // If the output cannot be created, the already open input is closed before rethrowing
            // so it does not leak; from here on copyQuietly closes both streams.
            val outputStream = try {
                FileOutputStream(outputFile)
            } catch (e: Throwable) {
                inputStream.closeQuietly()
                throw e
            }
            copyQuietly(inputStream, outputStream)
        } else {
            if (!outputFile.exists()) {
                outputFile.mkdir()
            }
            for (child in children) {
                copyAssets(
                    asset,
                    inputFileName + File.separator + child, File(outputFile, child)
                )
            }
        }
    }

    /**
     * 判断路径是否指向已存在的文件
     */
    fun isExistingFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        return file.exists() && file.isFile
    }

    fun saveBitmapToGallery(
        context: Context,
        bitmap: Bitmap,
        relativePath: String,
        name: String,
        memType: String
    ): Boolean {
        val values = ContentValues()
        var displayName = "$name.jpg"
        var format = Bitmap.CompressFormat.JPEG
        // Unknown MIME types keep the .jpg name and JPEG encoding; for example "image/png"
        // resolves to name.png compressed as PNG, while MIME_TYPE is stored exactly as the caller
        // passed it.
        resolveImageFormat(memType)?.let {
            displayName = "$name${it.first}"
            format = it.second
        }
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        values.put(MediaStore.Images.Media.MIME_TYPE, memType)
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        // Below API 29 relativePath is not written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
        }
        // A null insert result skips writing and returns false; otherwise the result of compress
        // at quality 100 is returned, and the stream is closed in finally.
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let {
            try {
                val outputStream = context.contentResolver.openOutputStream(it)
                try {
                    return bitmap.compress(format, 100, outputStream);
                } catch (e: FileNotFoundException) {
                    e.printStackTrace();
                }finally {
                    outputStream?.close();
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
    /**
     * Writes the bitmap as a JPEG at quality 100 to [path]; false if any step throws.
     */
    fun saveBitmap(path: String, bitmap: Bitmap): Boolean = try {
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    private fun resolveImageFormat(fileType: String): Pair<String, Bitmap.CompressFormat>? {
        // Matching ignores case through uppercase; GIF is written as JPEG, WebP is lossless on API
        // 30 and up and uses plain WEBP below, and any other type gives null.
        when (fileType.uppercase(Locale.getDefault())) {
            "IMAGE/JPEG", "IMAGE/GIF" -> return Pair(
                ".jpg",
                Bitmap.CompressFormat.JPEG
            )
            "IMAGE/PNG" -> return Pair(".png", Bitmap.CompressFormat.PNG)
            "IMAGE/WEBP" -> return Pair(
                ".webp",
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                else Bitmap.CompressFormat.WEBP
            )
        }
        return null
    }
    /**
     * Empties the directory but keeps it; each subdirectory is emptied depth-first and then
     * deleted. A null listing, as for a non-directory, is treated as empty, and any Throwable
     * stops the walk and is only printed.
     */
    fun clearDirectory(file: File) {
        try {
            for (it in file.listFiles().orEmpty()) {
                if (it.isDirectory) {
                    clearDirectory(it)
                    it.delete()
                } else if (it.exists()) {
                    it.delete()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
    /**
     * Deletes children first and returns false at the first child that fails, leaving the
     * remaining children in place; a missing file counts as deleted, and the final delete is tried
     * up to three times.
     */
    fun File.deleteSafely(): Boolean {
        if (!exists()) return true
        if (isDirectory) {
            listFiles()?.forEach {
                if (!it.deleteSafely()) {
                    return false
                }
            }
        }
        var retry = 0
        var deleted = false
        while (retry < 3 && !deleted) {
            retry++
            if (delete()) {
                deleted = true
            }
        }
        return deleted
    }
    /**
     * Accepts any value; Closeable is checked before AutoCloseable, other types and null are
     * ignored, and every Throwable from close is discarded.
     */
    fun closeSilently(c: Any?) {
        try {
            if (c is Closeable) {
                c.close()
            } else if (c is AutoCloseable) {
                c.close()
            }
        } catch (ignore: Throwable) {
        }
    }

    fun isReadableFile(f: File?): Boolean {
        return f != null && f.exists() && f.canRead() && f.isFile && f.length() > 0
    }

    /**
     * A missing file returns true without taking the lock; otherwise the lock on lockFile is held
     * for the whole delete and released in finally. An IOException inside the try is rethrown as a
     * new IOException naming lockFile's path.
     */
    @Throws(IOException::class)
    fun deleteFileLocked(file: File, lockFile: File): Boolean {
        if (!file.exists()) return true

        var lock: FileLocker? = null
        try {
            lock = FileLocker.lock(lockFile)
            return deleteFileSafely(file)
        } catch (e: IOException) {
            throw IOException("Failed to lock file " + lockFile.absolutePath)
        } finally {
            closeSilently(lock)
        }
    }

    fun deleteFileSafely(file: File): Boolean {
        if (!file.exists()) {
            return true
        }
        var retry = 0
        var deleted = false
        // Stops at the first successful delete, so there are at most three attempts, and the
        // outcome is logged with the absolute path.
        while (!deleted && retry < 3) {
            ++retry
            deleted = file.delete()
        }
        LogRouter.log(
            6, LogTag.DEFAULT.name,
            "Delete file: " + file.absolutePath + " " + if (deleted) "Succeed" else "Failed",
            null, "FileUtil.kt", "deleteFileSafely", 318
        )
        return deleted
    }

    fun getAvailableInternalMemorySize(): Long {
        return try {
            // When this check passes, free bytes are available blocks times block size for the
            // data directory, for example 1,000 blocks of 4,096 bytes give 4,096,000; otherwise
            // the cached value is returned. Any Throwable, for example from StatFs, yields -1.
            if (System.currentTimeMillis() - 1L >= 60 * 1000 && cachedAvailableMemory <= 0) {
                val root = Environment.getDataDirectory()
                val sf = StatFs(root.path)
                val blockSize = sf.blockSizeLong
                val availCount = sf.availableBlocksLong
                return availCount * blockSize
            }
            cachedAvailableMemory
        } catch (e: Throwable) {
            LogRouter.log(6, LogTag.DEFAULT.name, "StatFs error", null, "FileUtil.kt", "getAvailableInternalMemorySize", 342)
            e.printStackTrace()
            -1
        }
    }
}
