package com.tencent.wemeet.sdk.appcommon.pooling

/**
 * An object that a pool can hand out again; the pool calls onBackToPool when it takes it back.
 */
interface PoolingObject {
    fun onBackToPool()
}
