/*
 * Downloads one url on a worker thread, decodes it and reports the outcome on the main thread. A
 * decoded bitmap goes through the starting callback's transform, is cached under the given policy,
 * and is delivered to every callback waiting on the request's url. A stream that cannot be
 * decoded, or any exception, becomes a failure for all of them. Each outcome removes the waiting
 * list under the pending-map lock, so a later load for the url starts a fresh download.
 */
package com.tencent.wemeet.sdk.util

import android.graphics.BitmapFactory
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumentation
import com.tencent.wemeet.sdk.util.SimpleImageLoader.ImageCallback
import com.tencent.wemeet.sdk.util.SimpleImageLoader.ImageRequest
import java.io.InputStream
import java.net.URL

internal class ImageFetchTask(
    private val url: String,
    private val req: ImageRequest,
    private val callback: ImageCallback,
    private val policy: Int
) : Runnable {

    override fun run() {
        var inputStream: InputStream? = null
        try {
            // The stream is kept in inputStream so the finally block closes it whether decoding
            // succeeds, returns null or throws.
            QAPMInstrumentation.openConnection(URL(url).openConnection()).getInputStream().run {
                inputStream = this
                val bitmap = BitmapFactory.decodeStream(this)
                if (bitmap != null) {
                    // Only this task's callback transforms; callbacks that joined the same url
                    // later receive this same transformed bitmap.
                    val bitmapTransformed = callback.transform(bitmap)
                    SimpleImageLoader.saveInCache(req, bitmapTransformed, policy)
                    // The cache is written before this post, so a load that arrives before
                    // delivery finishes hits the cache instead of joining the list.
                    SimpleImageLoader.mainHandler.post {
                        synchronized(SimpleImageLoader.mPendingRequests) {
                            val pendingReqList =
                                SimpleImageLoader.mPendingRequests.remove(req.url)!!
                            pendingReqList.forEach { cb ->
                                SimpleImageLoader.onLoadSuccess(cb, req, bitmapTransformed)
                            }
                        }
                    }
                } else {
                    SimpleImageLoader.mainHandler.post {
                        synchronized(SimpleImageLoader.mPendingRequests) {
                            val pendingReqList =
                                SimpleImageLoader.mPendingRequests.remove(req.url)!!
                            pendingReqList.forEach { cb ->
                                SimpleImageLoader.onLoadFailed(
                                    cb,
                                    req,
                                    IllegalArgumentException("cannot decode $url")
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            SimpleImageLoader.mainHandler.post {
                synchronized(SimpleImageLoader.mPendingRequests) {
                    val pendingReqList = SimpleImageLoader.mPendingRequests.remove(req.url)!!
                    pendingReqList.forEach { cb ->
                        SimpleImageLoader.onLoadFailed(cb, req, e)
                    }
                }
            }
        } finally {
            inputStream?.close()
        }
    }
}
