/*
 * Marks a Map as a read-only bidirectional map, declaring no members beyond Map's.
 */
package com.tencent.wemeet.sdk.bimap

interface ReadOnlyBiMap<K, V> : Map<K, V> {
}
