package com.tencent.wemeet.sdk.appcommon.reference

/**
 * Hands out long references for objects, so native code can name an object without holding it.
 */
interface IndirectRefTable<T> {
    fun get(reference: Long): T?
    fun add(referent: T): Long
    fun remove(reference: Long)
    fun all(): Iterable<Pair<Long, T>>

    /**
     * A table with the same references that holds its objects weakly.
     */
    fun weaken(): IndirectWeakRefTable<T>
}

/**
 * A reference table whose objects may be collected; gc drops the entries of collected objects.
 */
interface IndirectWeakRefTable<T> : IndirectRefTable<T> {
    fun gc()
}

class RefNotFoundException(reference: Long, table: IndirectRefTable<*>) :
    NoSuchElementException("reference $reference not found in $table")
