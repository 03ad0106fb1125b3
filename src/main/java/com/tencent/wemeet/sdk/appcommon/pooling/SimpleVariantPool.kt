/*
 * Hands out Variant wrappers for native pointers, reusing instances from a shared main-thread pool
 * of up to 200 and constructing a new one when the pool gives none. A reused instance gets its
 * pointer, release flag and looper message id rewritten before it is returned. recycle puts a
 * Variant back unless it is the NULLPTR singleton. Debug counters in report track obtains, new
 * instances and recycles, but they only count while both openStatistics and the debug build check
 * hold.
 */
package com.tencent.wemeet.sdk.appcommon.pooling

import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.os.LogCounter
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Variant pool for easy obtain
 */
internal object SimpleVariantPool {

    /**
     * ableToRecord returns false while this constant is false, so no record call changes a
     * counter.
     */
    const val openStatistics = false

    private val mPool = CommonObjectPool<Variant>(200)

    fun obtain(
        nativePtr: Long,
        shouldReleasePtr: Boolean = false
    ): Variant {
        val pooled = mPool.obtain()
        if (pooled != null) {
            pooled.nativeRef = nativePtr
            pooled.shouldRelease = shouldReleasePtr
            if (shouldReleasePtr) {
                pooled.looperMessageId = -1
            } else {
                pooled.looperMessageId = LogCounter.getCount()
            }
            report.recordSucObtain()
            return pooled
        }

        report.recordNewInstance()
        return Variant(nativePtr, shouldReleasePtr)
    }

    fun recycle(variant: Variant) {
        // This is an identity check, so only the NULLPTR instance itself is refused here. Other
        // variants go to CommonObjectPool, which may still drop them when called off the main
        // thread or when the pool is full.
        if (variant === Variant.NULLPTR) {
            LogRouter.log(7, LogTag.DEFAULT.name, "VariantPool| NULLPTR variant can not be recycled", null, "SimpleVariantPool.kt", "recycle", 37)
            return
        }
        mPool.recycle(variant)

        report.recordSucRecycled()
    }

    val report = VariantPoolStatistics()

    class VariantPoolStatistics {
        private var sucObtainNum = 0
        private var newInstanceNum = 0
        private var recycledNum = 0
        private var gcNum = 0

        fun ableToRecord(): Boolean {
            return BuildVariant.isDebugBuild() && openStatistics
        }

        fun recordSucObtain() {
            if (ableToRecord()) {
                sucObtainNum++
            }
        }

        fun recordNewInstance() {
            if (ableToRecord()) {
                newInstanceNum++
            }
        }

        fun recordSucRecycled() {
            if (ableToRecord()) {
                recycledNum++
            }
        }

        fun recordGc() {
            if (ableToRecord()) {
                gcNum++
            }
        }

        fun dumpPoolReport() {
            LogRouter.log(6, LogTag.DEFAULT.name, "VariantPool| sucObtainNum:$sucObtainNum || newInstanceNum:$newInstanceNum || recycledNum:$recycledNum", null, "SimpleVariantPool.kt", "dumpPoolReport", 82)
            // With recycledNum 3 and gcNum 1 this gives 0.75; with both at zero the division is
            // 0/0.0 and logs NaN.
            val recycleRate = recycledNum / (recycledNum + gcNum).toDouble()
            LogRouter.log(6, LogTag.DEFAULT.name, "VariantPool| gcNum:$gcNum || current recycler rate=$recycleRate", null, "SimpleVariantPool.kt", "dumpPoolReport", 84)
        }
    }
}
