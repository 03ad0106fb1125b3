/*
 * Weak-reference counterpart of the handle table: entries do not keep their objects alive, and a
 * lookup treats a collected referent like a missing handle. It can be seeded from a strong table's
 * entries and counter, so earlier handles keep their numbers.
 */
package com.tencent.wemeet.sdk.appcommon.reference

import android.util.LongSparseArray
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import kotlin.Pair

internal class IndirectWeakRefTableDefaultImpl<T>() : IndirectWeakRefTable<T> {

    private val nextReference = AtomicLong(1L)
    private val table = LongSparseArray<WeakReference<T>>()

    constructor(items: Iterable<Pair<Long, T>>, nextReference: Long) : this() {
        items.forEach { (ref, o) -> table.put(ref, WeakReference<T>(o)) }
        this.nextReference.set(nextReference)
    }

    /**
     * A cleared WeakReference is removed at lookup time, so a stale handle does not keep its slot
     * in the table.
     */
    override fun get(reference: Long): T? = table.get(reference)?.get().apply {
        if (this == null) {
            table.remove(reference)
        }
    }

    override fun add(referent: T): Long {
        val reference = nextReference.getAndIncrement()
        table.put(reference, WeakReference(referent))
        return reference
    }

    override fun remove(reference: Long) {
        table.remove(reference)
    }

    /**
     * Indices are collected before any removal. removeAt only marks slots deleted, so the
     * collected indices still point at the same entries.
     */
    override fun gc() {
        (0 until table.size())
            .filter { i -> table.valueAt(i).get() == null }
            .forEach { i ->
                table.removeAt(i)
            }
        // size() makes the sparse array compact the removed entries
        table.size()
    }

    override fun all(): Iterable<Pair<Long, T>> =
        (0 until table.size()).mapNotNull { i ->
            table.valueAt(i).get()?.let { table.keyAt(i) to it }
        }

    override fun weaken(): IndirectWeakRefTable<T> = this

}
