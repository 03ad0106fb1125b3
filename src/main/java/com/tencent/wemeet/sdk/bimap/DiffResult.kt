/*
 * Holds three read-only lists named added, removed and intersection, with data-class equality.
 */
package com.tencent.wemeet.sdk.bimap

data class DiffResult<out T>(val added: List<T>, val removed: List<T>, val intersection: List<T>) {
}
