/*
 * Loads bitmaps from URLs off the main thread and hands them to a caller's LoadCallback. load
 * first checks the two in-memory caches unless the request sets ignoreCache. On a miss it queues a
 * ThumbFetchTask on the shared executor. The task downloads and decodes the image, stores it
 * according to the policy value, and posts success or a decode failure to the main thread. Both
 * caches are keyed by ThumbRequest.key, so one key must always map to the same image.
 */
package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumentation
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.InputStream
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 远程缩略图加载器。内部维护了一个线程池，用于异步加载。支持缓存机制(内置个LruCache)
 * 请求的key作为缓存键，调用前请保证key跟bitmap的对应关系是唯一的。
 */
internal object RemoteThumbLoader {

    /**
     * Identity is the key alone, so two requests with the same key but different URLs or tags are
     * equal and share one cache slot. ignoreCache defaults to true, so a request skips the cache
     * lookup unless it passes false.
     */
    open class ThumbRequest(val key: String, val url: String, val tag: Any? = null, val ignoreCache: Boolean = true) {

        /**
         * Uses the URL as the key, so cached images are looked up by URL. ignoreCache stays at its
         * default of true.
         */
        constructor(url: String, tag: Any? = null) : this(url, url, tag)

        override fun toString(): String {
            return "ThumbRequest(key='$key', url='$url')"
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ThumbRequest

            return key == other.key
        }
    }

    /**
     * Both hooks are empty, so a caller overrides only the outcome it needs. The shared default
     * instance discards every result.
     */
    open class LoadCallback {
        open fun onLoadSuccess(req: ThumbRequest, bitmap: Bitmap) {}

        open fun onLoadFailed(req: ThumbRequest, e: Exception) {}
    }

    private val defaultCallback: LoadCallback = LoadCallback()
    /**
     * The pool has four core threads, a maximum of sixteen and a one-minute idle timeout. The
     * queue is unbounded and never rejects, so extra threads past the core count are never added
     * and queued fetches run on at most four threads.
     */
    private val executor =
        ThreadPoolExecutor(4, 16, 1, TimeUnit.MINUTES, LinkedBlockingQueue<Runnable>())
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * LruCache counts entries unless sizeOf is overridden. This cache holds up to 32 bitmaps and
     * evicts the least recently used one beyond that.
     */
    private val memoryCache: LruCache<String, Bitmap> = LruCache(32)

    // 不会淘汰的长期缓存
    private val bitmapCache = ConcurrentHashMap<String, Bitmap>()

    /**
     * 远程加载图片。先查缓存，再从远程加载。
     * 加载后、成功结果缓存
     *
     * @param req
     * @param callback
     * @param policy 缓存策略：0 缓存在内存中(LruCache)；1 长期缓存在内存中(会长期占用内存，导致OOM，谨慎使用！)；其他值不缓存
     */
    fun load(req: ThumbRequest, callback: LoadCallback = defaultCallback, policy: Int = 0) {
        val url = req.url
        LogRouter.log(7, LogTag.Companion.getDefault().getName(), "load: req = $req, policy = $policy", null, "RemoteThumbLoader.kt", "load", 68)
        // With ignoreCache set, the lookup is skipped, but a fetched result is still stored under
        // the given policy.
        val bitmap: Bitmap? = if (req.ignoreCache) {
            null
        } else {
            lookupCache(req)
        }
        if (bitmap != null) {
            // A cache hit is delivered synchronously on the calling thread, while fetched results
            // arrive later through the main-thread handler.
            onLoadSuccess(callback, req, bitmap)
            return
        }
        LogRouter.log(7, LogTag.Companion.getDefault().getName(), "cache miss: req = $req, policy = $policy", null, "RemoteThumbLoader.kt", "load", 78)
        try {
            executor.execute(ThumbFetchTask(url, callback, req, policy))
        } catch (e: Exception) {
            // A rejected submission is reported directly on the caller's thread and bypasses the
            // logging onLoadFailed wrapper.
            callback.onLoadFailed(req, e)
        }
    }

    private fun lookupCache(req: ThumbRequest): Bitmap? {
        return req.let {
            loadFromCache(it.key)
        }
    }

    private fun loadFromCache(key: String): Bitmap? {
        // The LRU cache is checked before the permanent map, so a key present in both returns the
        // LRU entry.
        var bitmap: Bitmap? = memoryCache[key]
        if (bitmap == null) {
            bitmap = bitmapCache[key]
        }
        if (bitmap != null) {
            LogRouter.log(7, LogTag.Companion.getDefault().getName(), "cache hit: key = $key", null, "RemoteThumbLoader.kt", "loadFromCache", 117)
        }
        return bitmap
    }

    private fun saveInCache(req: ThumbRequest, bitmap: Bitmap, policy: Int) {
        LogRouter.log(7, LogTag.Companion.getDefault().getName(), "saveInCache: req = $req, policy = $policy, bitmap = $bitmap", null, "RemoteThumbLoader.kt", "saveInCache", 123)
        // Example: policy 0 puts the bitmap in the 32-entry LRU and policy 1 in the never-evicted
        // map. Values such as 2 or -1 store nothing, so the next load for that key fetches again.
        when (policy) {
            0 -> {
                memoryCache.put(req.key, bitmap)
            }
            1 -> {
                bitmapCache[req.key] = bitmap
            }
            else -> {}
        }
    }

    private fun onLoadFailed(callback: LoadCallback, req: ThumbRequest, e: Exception) {
        LogRouter.log(3, LogTag.Companion.getDefault().getName(), "onLoadFailed: req = $req, e = ${e.message}", e, "RemoteThumbLoader.kt", "onLoadFailed", 131)
        callback.onLoadFailed(req, e)
    }

    private fun onLoadSuccess(callback: LoadCallback, req: ThumbRequest, bitmap: Bitmap) {
        LogRouter.log(7, LogTag.Companion.getDefault().getName(), "onLoadSuccess: req = $req, bitmap = $bitmap， callback = $callback", null, "RemoteThumbLoader.kt", "onLoadSuccess", 136)
        callback.onLoadSuccess(req, bitmap)
    }

    private class ThumbFetchTask(
        private val url: String,
        private val callback: LoadCallback,
        private val req: RemoteThumbLoader.ThumbRequest,
        private val policy: Int,
    ) : Runnable {
        override fun run() {
            var ins: InputStream? = null
            try {
                val conn = QAPMInstrumentation.openConnection(URL(url).openConnection())
                ins = conn.inputStream
                // decodeStream returns null when the bytes are not a decodable image, and that
                // case becomes an IllegalArgumentException.
                val bitmap = BitmapFactory.decodeStream(ins)
                if (bitmap != null) {
                    // The cache write happens on the worker thread before the success post, so a
                    // load issued once the callback runs can hit the cache.
                    saveInCache(req, bitmap, policy)
                    mainHandler.post { onLoadSuccess(callback, req, bitmap) }
                } else {
                    mainHandler.post {
                        onLoadFailed(
                            callback,
                            req,
                            IllegalArgumentException("cannot decode $url")
                        )
                    }
                }
            } catch (e: Exception) {
                // Exceptions from connecting or reading are reported here on the worker thread.
                // The decode failure above is posted to the main thread instead.
                onLoadFailed(callback, req, e)
            } finally {
                // Closes the stream whether decoding succeeded, returned null or threw.
                ins?.close()
            }
        }
    }
}
