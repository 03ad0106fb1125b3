/*
 * Loads images for the UiKit library, using Glide for ordinary drawables and BitmapFactory for
 * nine-patch bitmaps. Paths that ThemePathUtil accepts are read from the app's assets, and any
 * other path is read as a file on disk. Each suspend load runs on the IO dispatcher under a
 * one-second timeout. A timeout or any failure other than cancellation yields null. Decoded
 * nine-patch bitmaps are kept in a map shared across calls.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uikit.delegate.ThemePathUtil
import com.tencent.wemeet.uikit.loader.api.NinePatchLoaderApi
import java.io.File
import java.util.WeakHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

// impl of UiKit lib图片加载接口
class UiKitImageLoader : NinePatchLoaderApi {
    /**
     * Applies to each image separately, so loadDrawables with three paths can wait about three
     * seconds in total.
     */
    private val timeoutMillis = 1000L

    private val bitmapCache = WeakHashMap<String, Bitmap>()

    private suspend fun loadSingleImage(
        context: Context,
        path: String,
        width: Int,
        height: Int
    ): Drawable? =
        try {
            // A timeout makes this return null instead of throwing.
            withTimeoutOrNull(timeoutMillis) {
                withContext(Dispatchers.IO) {
                    // Theme paths become android_asset URIs for Glide, and other paths are loaded
                    // as files.
                    if (ThemePathUtil.isThemePath(path)) {
                        GlideApp.with(context)
                            .asDrawable()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .load(path.buildAssetUri())
                            .submit(width, height)
                            .get()
                    } else {
                        GlideApp.with(context)
                            .asDrawable()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .load(File(path))
                            .submit(width, height)
                            .get()
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation of the caller still propagates.
            throw e
        } catch (e: Throwable) {
            // Any other failure is logged and turned into null.
            LogRouter.log(1, LogTag.DEFAULT.name, "loadImageFailed,path=$path $e", null, "UiKitImageLoader.kt", "loadSingleImage", 49)
            null
        }

    override suspend fun loadDrawable(
        context: Context,
        path: String?,
        width: Int,
        height: Int
    ): Drawable? = path?.let { loadSingleImage(context, it, width, height) }

    override suspend fun loadDrawables(
        context: Context,
        paths: List<String?>,
        width: Int,
        height: Int
    ): List<Drawable> {
        val resultList = mutableListOf<Drawable>()
        for (path in paths) {
            // Stops at the first null path or failed load and discards earlier results. The caller
            // therefore gets either one drawable per path or an empty list. For example, [a, null,
            // b] gives an empty list and b is never loaded.
            val drawable = path?.let { loadSingleImage(context, it, width, height) } ?: return emptyList()
            resultList.add(drawable)
        }
        return resultList
    }

    override fun showImage(context: Context, imageView: ImageView, filePath: String?) {
        // A null path is ignored, and the load itself runs asynchronously inside Glide.
        filePath ?: return
        if (ThemePathUtil.isThemePath(filePath)) {
            GlideApp.with(context)
                .load(filePath.buildAssetUri())
                .into(imageView)
        } else {
            GlideApp.with(context)
                .load(File(filePath))
                .into(imageView)
        }
    }

    override suspend fun loadNinePatchDrawable(
        context: Context,
        path: String,
        inDensity: Int
    ): NinePatchDrawable? {
        val densityDpi = context.resources.displayMetrics.densityDpi
        // the cache key covers the source density and the screen density
        val inBitmapKey = "$path#$inDensity#$densityDpi"
        // Entries in the weak map can disappear, so a lookup may miss and cause a fresh decode.
        val cacheBitmap = bitmapCache[inBitmapKey]
        if (cacheBitmap != null) {
            // Each call wraps the bitmap in a new drawable with empty padding.
            return NinePatchDrawable(context.resources, cacheBitmap, cacheBitmap.ninePatchChunk, Rect(), null)
        }
            val options = BitmapFactory.Options()
            // These densities make BitmapFactory scale the image. For example, an inDensity of 320
            // and a screen density of 480 gives 1.5 times the size.
            options.inDensity = inDensity
            options.inTargetDensity = densityDpi
            val bitmap = try {
            withTimeoutOrNull(timeoutMillis) {
                withContext(Dispatchers.IO) {
                    if (ThemePathUtil.isThemePath(path)) {
                        // Assets are opened by their raw path here, without the android_asset URI.
                        // The stream is closed by use.
                        context.assets.open(path).use { BitmapFactory.decodeStream(it, null, options) }
                    } else {
                        BitmapFactory.decodeFile(path, options)
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            LogRouter.log(1, LogTag.DEFAULT.name, "loadNinePatchFailed,path=$path $e", null, "UiKitImageLoader.kt", "loadNinePatchDrawable", 98)
            null
        } ?: return null

        bitmapCache[inBitmapKey] = bitmap
        return NinePatchDrawable(context.resources, bitmap, bitmap.ninePatchChunk, Rect(), null)
    }

    companion object {
        /**
         * Prefixes the asset-relative path so Glide reads it from assets.
         */
        private fun String.buildAssetUri(): Uri = Uri.parse("file:///android_asset/${this}")
    }
}
