/*
 * Provides a throwing lookup for any IndirectRefTable and type-named factory functions that return
 * the default strong and weak table implementations.
 */
package com.tencent.wemeet.sdk.appcommon.reference

fun <T> IndirectRefTable<T>.getOrThrow(reference: Long): T {
    return this.get(reference) ?: throw RefNotFoundException(reference, this)
}

@Suppress("FunctionName")
fun <T> IndirectRefTable() : IndirectRefTable<T> = IndirectRefTableDefaultImpl<T>()

@Suppress("FunctionName")
fun <T> IndirectWeakRefTable() : IndirectWeakRefTable<T> = IndirectWeakRefTableDefaultImpl<T>()
