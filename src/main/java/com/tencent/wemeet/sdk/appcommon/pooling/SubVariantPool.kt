package com.tencent.wemeet.sdk.appcommon.pooling

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.Variant.List
import com.tencent.wemeet.sdk.appcommon.Variant.Map
import com.tencent.wemeet.sdk.appcommon.Variant.Primitive

/**
 * Pools the List, Map and Primitive wrappers apart from their inner Variant, 50 of each at most.
 */
internal object SubVariantPool {
    // [...]
    private val mListPool = CommonObjectPool<List>(50)

    // {...}
    private val mMapPool = CommonObjectPool<Map>(50)

    // "..."
    private val mPrimitivePool = CommonObjectPool<Primitive>(50)

    /**
     * obtain [Variant.Map] instance inside this method would find a [Variant] instance inside pool
     */
    fun obtainMap(
        nativePtr: Long,
        shouldReleasePtr: Boolean = false
    ): Map {
        // The inner Variant is taken from SimpleVariantPool first, so it is reused even when no
        // pooled Map exists.
        val innerVariant = SimpleVariantPool.obtain(nativePtr, shouldReleasePtr)
        val mapVariant = mMapPool.obtain()
        if (mapVariant != null) {
            mapVariant.variant = innerVariant
            return mapVariant
        }
        return Map(innerVariant)
    }

    /**
     * obtain [Variant.Map] instance inside this method would reuse inner [Variant]
     */
    fun obtainMap(innerVariant: Variant): Map {
        // The caller's Variant is wrapped as is; its pointer and release flag are left untouched.
        val mapVariant = mMapPool.obtain()
        if (mapVariant != null) {
            mapVariant.variant = innerVariant
            return mapVariant
        }
        return Map(innerVariant)
    }

    /**
     * Only the wrapper goes back to the pool; its inner Variant is not passed to SimpleVariantPool
     * here.
     */
    fun recycleMap(mapVariant: Map) {
        mMapPool.recycle(mapVariant)
    }

    /**
     * obtain [Variant.List] instance inside this method would find a [Variant] instance inside pool
     */
    fun obtainList(
        nativePtr: Long,
        shouldReleasePtr: Boolean = false
    ): List {
        // Same order as obtainMap: inner Variant first, then a pooled or new wrapper.
        val innerVariant = SimpleVariantPool.obtain(nativePtr, shouldReleasePtr)
        val listVariant = mListPool.obtain()
        if (listVariant != null) {
            listVariant.variant = innerVariant
            return listVariant
        }
        return List(innerVariant)
    }

    /**
     * obtain [Variant.List] instance inside this method would reuse inner [Variant]
     */
    fun obtainList(innerVariant: Variant): List {
        val listVariant = mListPool.obtain()
        if (listVariant != null) {
            listVariant.variant = innerVariant
            return listVariant
        }
        return List(innerVariant)
    }

    /**
     * Only the wrapper is pooled; the inner Variant is not recycled here.
     */
    fun recycleList(listVariant: List) {
        mListPool.recycle(listVariant)
    }

    /**
     * obtain [Primitive] instance inside this method would find a [Variant] instance inside pool
     */
    fun obtainPrimitive(
        nativePtr: Long,
        shouldReleasePtr: Boolean = false
    ): Primitive {
        // Same order as obtainMap: inner Variant first, then a pooled or new wrapper.
        val innerVariant = SimpleVariantPool.obtain(nativePtr, shouldReleasePtr)
        val primitive = mPrimitivePool.obtain()
        if (primitive != null) {
            primitive.variant = innerVariant
            return primitive
        }
        return Primitive(innerVariant)
    }

    /**
     * obtain [Primitive] instance inside this method would reuse inner [Variant]
     */
    fun obtainPrimitive(innerVariant: Variant): Primitive {
        val primitive = mPrimitivePool.obtain()
        if (primitive != null) {
            primitive.variant = innerVariant
            return primitive
        }
        return Primitive(innerVariant)
    }

    /**
     * Only the wrapper is pooled; the inner Variant is not recycled here.
     */
    fun recyclePrimitive(primitiveVariant: Primitive) {
        mPrimitivePool.recycle(primitiveVariant)
    }
}
