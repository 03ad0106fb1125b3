/*
 * Keeps a bounded FIFO of reusable objects that may only be taken or returned on the Android main
 * thread. Calls from any other thread get null from obtain, and recycle drops their object.
 * Returned objects are reset through onBackToPool before they are queued, and an identity scan
 * keeps the same instance from being queued twice.
 */
package com.tencent.wemeet.sdk.appcommon.pooling

import android.os.Looper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * maxSize caps the queue: with 200 entries held, a further recycle is ignored and the object is
 * not reset.
 */
internal class CommonObjectPool<T : PoolingObject>(private val maxSize: Int = 200) {
    private val mPool = ConcurrentLinkedQueue<T>()

    fun obtain(): T? {
        if (checkThread()) {
            return obtainImp()
        }
        return null
    }

    fun recycle(poolObject: T) {
        if (checkThread()) {
            recycleImp(poolObject)
        }
    }

    fun curNum(): Int {
        return mPool.size
    }

    private fun checkThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    private fun obtainImp(): T? {
        return if (mPool.size > 0) {
            mPool.poll()
        } else {
            null
        }
    }

    private fun recycleImp(poolObject: T) {
        if (mPool.size < maxSize) {
            if (isInPool(poolObject)) {
                LogRouter.log(1, LogTag.DEFAULT.name, "VariantPool : the pool object is already inside the pool, did you recycle it more than once ?", null, "CommonObjectPool.kt", "recycleImp", 72)
                return
            }

            poolObject.onBackToPool()

            mPool.offer(poolObject)
        }
    }

    private fun isInPool(targetObj: T): Boolean {
        return try {
            for (obj in mPool) {
                if (targetObj === obj) {
                    return true
                }
            }
            false
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.DEFAULT.name, "err happens in [isInPool]", e, "CommonObjectPool.kt", "isInPool", 95)
            // Any failure during the scan counts as already pooled, so the object is not queued.
            true
        }
    }

}
