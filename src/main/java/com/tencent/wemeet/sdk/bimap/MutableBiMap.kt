/*
 * Combines the read-only bidirectional map type with MutableMap, adding no members of its own.
 */
package com.tencent.wemeet.sdk.bimap

interface MutableBiMap<K, V> : ReadOnlyBiMap<K, V>, MutableMap<K, V> {

}
