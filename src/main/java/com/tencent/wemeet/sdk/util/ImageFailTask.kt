/*
 * Posted to the main thread when a download cannot be queued; it removes every callback waiting on
 * the request's url and passes each the exception.
 */
package com.tencent.wemeet.sdk.util

import com.tencent.wemeet.sdk.util.SimpleImageLoader.ImageRequest

internal class ImageFailTask(private val req: ImageRequest, private val exception: Exception) :
    Runnable {
    override fun run() {
        synchronized(SimpleImageLoader.mPendingRequests) {
            val pendingReqList = SimpleImageLoader.mPendingRequests.remove(req.url)!!
            pendingReqList.forEach { cb ->
                SimpleImageLoader.onLoadFailed(cb, req, exception)
            }
        }
    }
}
