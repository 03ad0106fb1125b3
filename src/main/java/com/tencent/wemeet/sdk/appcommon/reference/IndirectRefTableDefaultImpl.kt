/*
 * Maps opaque long handles to objects through strong references. Handles come from a counter that
 * starts at 1 and only grows, so a removed handle is never handed out again. weaken copies the
 * live entries and the next counter value into a weak table, so existing handles stay valid and
 * new ones don't collide.
 */
package com.tencent.wemeet.sdk.appcommon.reference

import android.util.LongSparseArray
import java.util.concurrent.atomic.AtomicLong
import kotlin.Pair

internal class IndirectRefTableDefaultImpl<T> : IndirectRefTable<T> {

    private val nextReference = AtomicLong(1L)
    private val table = LongSparseArray<T>()

    override fun get(reference: Long): T? = table.get(reference)
    override fun add(referent: T): Long {
        val reference = nextReference.getAndIncrement()
        table.put(reference, referent)
        return reference
    }

    override fun remove(reference: Long) {
        table.remove(reference)
    }

    override fun all(): Iterable<Pair<Long, T>> =
        (0 until table.size()).map { i ->
            table.keyAt(i) to table.valueAt(i)
        }

    override fun weaken(): IndirectWeakRefTable<T> =
        IndirectWeakRefTableDefaultImpl(all(), nextReference.get())

}
