package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Loads pictures of the app's own files (emoji and bullet art kept on disk).
 */
object ImageLoader {
    /** The picture at [path], decoded off the main thread; null when there is none. */
    suspend fun loadBitmap(path: String): Bitmap? = withContext(Dispatchers.IO) {
        if (path.isEmpty() || !File(path).isFile) null else BitmapFactory.decodeFile(path)
    }
}
