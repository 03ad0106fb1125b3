/*
 * Loads images by url into a two-tier in-memory cache and merges concurrent requests for one url
 * into a single download. load checks the caches by request key, then records the callback in
 * mPendingRequests under the url. Only the first callback for a url submits an ImageFetchTask to
 * the pool, and a rejected submission posts an ImageFailTask instead. Results reach onLoadSuccess
 * or onLoadFailed on the main thread, which notify the request's own callback and then the global
 * listeners. loadImage adapts this to ImageView targets, keeping the placeholder job in a view tag
 * so a later load or a result can cancel it.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.widget.CircularImageLoader
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

object SimpleImageLoader : ImageLoaderApi {
    /**
     * With an unbounded queue, tasks beyond the four core threads wait in the queue rather than
     * adding threads.
     */
    private val executor =
        ThreadPoolExecutor(4,
            16,
            1, TimeUnit.MINUTES, LinkedBlockingQueue())
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Policy 0 cache: holds at most 64 bitmaps, because LruCache counts each entry as size 1
     * unless sizeOf is overridden.
     */
    private val memoryCache = LruCache<String, Bitmap>(64)
    /**
     * Policy 1 cache: nothing in this object removes its entries.
     */
    private val bitmapCache = ConcurrentHashMap<String, Bitmap>()
    /**
     * Global listeners, told of every result after the request's own callback.
     */
    private val callbacks = CopyOnWriteArrayList<ImageCallback>()
    private val defaultCallback = ImageCallback()

    // callbacks waiting for a download, keyed by url so one download serves them all
    internal val mPendingRequests = HashMap<String, ArrayList<ImageCallback>>()

    /**
     * transform runs on the worker thread before caching, so cached bitmaps are already
     * transformed.
     */
    open class ImageCallback {
        open fun transform(bitmap: Bitmap): Bitmap {
            return bitmap
        }

        open fun onSuccess(req: ImageRequest, bitmap: Bitmap) {

        }

        open fun onFailure(req: ImageRequest, exception: Exception) {

        }
    }

    /**
     * Equality and hash use only key, so requests with the same key but different urls compare
     * equal.
     */
    open class ImageRequest(
        val key: String,
        val url: String,
        @Suppress("unused") private val tag: Any? = null,
        val ignoreCache: Boolean = false
    ) {
        constructor(url: String, tag: Any? = null) : this(url, url, tag)

        override fun toString(): String {
            return "ImageRequest(key='$key', url='$url')"
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                javaClass != other?.javaClass -> false
                else -> key == (other as ImageRequest).key
            }
        }
    }

    fun load(
        req: ImageRequest,
        callback: ImageCallback = defaultCallback,
        policy: Int = 0
    ) {
        val key = req.url
        LogRouter.log(
            7, LogTag.DEFAULT.name,
            "load: req = $req, policy = $policy",
            null, "SimpleImageLoader.kt", "load", 89
        )
        // ignoreCache skips only the lookup; the fetched bitmap is still saved.
        val cache = if (req.ignoreCache) null else lookupCache(req)
        if (cache != null) {
            // A hit is delivered at once on the calling thread, not posted to the main thread.
            onLoadSuccess(callback, req, cache)
            return
        }
        // Checking and inserting under one lock lets only the first caller for a url create the
        // list and start a download; later callers append and return.
        synchronized(mPendingRequests) {
            val pendingReqList = mPendingRequests[key]
            if (pendingReqList != null) {
            	pendingReqList.add(callback)
                return
            }
            val newList = ArrayList<ImageCallback>()
            mPendingRequests[key] = newList
            newList.add(callback)
        }
        LogRouter.log(
            7, LogTag.DEFAULT.name,
            "cache miss: req = $req, policy = $policy",
            null, "SimpleImageLoader.kt", "load", 110
        )

        try {
            // key is req.url here, so the fetch always uses the url even when the request key
            // differs.
            executor.execute(ImageFetchTask(key, req, callback, policy))
        } catch (e: Exception) {
            mainHandler.post(ImageFailTask(req, e))
        }

    }

    fun lookupCache(req: ImageRequest): Bitmap? {
        return loadFromCache(req.key)
    }

    fun loadFromCache(key: String): Bitmap? {
        // bitmapCache is consulted only when memoryCache misses.
        var cache = memoryCache[key]
        if (cache == null) {
            cache = bitmapCache[key]
        }
        if (cache != null) {
            LogRouter.log(
                7, LogTag.DEFAULT.name,
                "cache hit: key = $key",
                null, "SimpleImageLoader.kt", "loadFromCache", 170
            )
        }
        return cache
    }

    internal fun saveInCache(req: ImageRequest, bitmap: Bitmap, policy: Int) {
        LogRouter.log(
            7, LogTag.DEFAULT.name,
            "saveInCache: req = $req, policy = $policy, bitmap = $bitmap",
            null, "SimpleImageLoader.kt", "saveInCache", 176
        )
        // 0: bounded LRU memory cache, 1: unbounded map
        when (policy) {
            // Any policy other than 0 or 1 stores nothing, so the next load of that key fetches
            // again.
            0 -> memoryCache.put(req.key, bitmap)
            1 -> bitmapCache[req.key] = bitmap
        }
    }

    internal fun onLoadFailed(callback: ImageCallback, req: ImageRequest, e: Exception) {
        LogRouter.log(
            3, LogTag.DEFAULT.name,
            "onLoadFailed: req = $req, e = ${e.message}",
            e, "SimpleImageLoader.kt", "onLoadFailed", 184
        )
        // The request's own callback runs before the global listeners.
        callback.onFailure(req, e)
        callbacks.forEach { cb ->
            cb.onFailure(req, e)
        }
    }

    internal fun onLoadSuccess(callback: ImageCallback, req: ImageRequest, bitmap: Bitmap) {
        LogRouter.log(
            7, LogTag.DEFAULT.name,
            "onLoadSuccess: req = $req, bitmap = $bitmap， callback = $callback",
            null, "SimpleImageLoader.kt", "onLoadSuccess", 192
        )
        callback.onSuccess(req, bitmap)
        callbacks.forEach { cb ->
            cb.onSuccess(req, bitmap)
        }
    }

    /**
     * ImageLoaderApi implementation
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageTarget: ImagePlaceholder,
        circular: Boolean,
        animate: Boolean,
        ignoreCache: Boolean
    ) {
        // Cancel a placeholder job left by an earlier load on this view before starting a new one.
        cancelPlaceHolderJob(imageTarget.imageView)
        // A resource id of 0 means no placeholder.
        if (imageTarget.placeholderRes != 0) {
            showPlaceholder(imageTarget.imageView, imageTarget.placeholderRes, circular, animate)
        }

        loadTarget(url, imageTarget, animate, circular = circular, ignoreCache = ignoreCache)
    }

    private fun loadTarget(
        url: String,
        imageTarget: ImagePlaceholder,
        animate: Boolean = true,
        cachePolicy: Int = 0,
        circular: Boolean,
        ignoreCache: Boolean = false
    ) {
        // TargetImageCallback drops a result whose key no longer matches the target's uniqueId.
        val uniqueId = if (imageTarget is UniqueImageTarget) {
            imageTarget.uniqueId
        } else {
            url
            // fall back to the url as the request key
        }
        SimpleImageLoader.load(
            ImageRequest(uniqueId, url, null, ignoreCache),
            TargetImageCallback(imageTarget, circular, animate),
            cachePolicy
        )
    }

    internal fun cancelPlaceHolderJob(view: ImageView) {
        val lastJob = view.getTag(R.id.tag_simple_img_loader_placeholder_job)
        // Only an unfinished Job is cancelled, and the tag is cleared only then.
        if (lastJob != null && lastJob is Job) {
            if (!(lastJob.isCancelled || lastJob.isCompleted)) {
                LogRouter.log(
                    7, LogTag.DEFAULT.name,
                    "prev place holder not finished,cancel",
                    null, "SimpleImageLoader.kt", "cancelPlaceHolderJob", 259
                )
                lastJob.cancel()
                view.setTag(R.id.tag_simple_img_loader_placeholder_job, null)
            }
        }
    }

    private fun showPlaceholder(
        view: ImageView,
        placeHolderRes: Int,
        circular: Boolean,
        animate: Boolean
    ) {
        // Only the circular branch passes animate.
        val deferred = if (circular) {
            CircularImageLoader.showPlaceholder(view, placeHolderRes, animate)
        } else {
            CircularImageLoader.showPlaceholder(view, placeHolderRes)
        }
        // Stored so cancelPlaceHolderJob can find it; it acts only if this value is a Job.
        view.setTag(R.id.tag_simple_img_loader_placeholder_job, deferred)
    }
}
