@file:JvmName("ExtensionViewServiceKt")

package com.tencent.wemeet.sdk.appcommon.modularization

import java.util.HashMap

/**
 * Splits entries into a matching map and a non-matching map. Both are HashMaps, so entry order is
 * not kept.
 */
private inline fun <K, V> Map<K, V>.partition(predicate: (Map.Entry<K, V>) -> Boolean): Pair<Map<K, V>, Map<K, V>> {
    val map1 = HashMap<K, V>()
    val map2 = HashMap<K, V>()
    for (entry in entries) {
        if (predicate(entry)) {
            map1[entry.key] = entry.value
        } else {
            map2[entry.key] = entry.value
        }
    }
    return Pair(map1, map2)
}

private inline fun <K, V> Map<K, V>.partitionTriple(
    predicate: (Map.Entry<K, V>) -> Boolean,
    secondPredicate: (Map.Entry<K, V>) -> Boolean
): Triple<Map<K, V>, Map<K, V>, Map<K, V>> {
    val map1 = HashMap<K, V>()
    val map2 = HashMap<K, V>()
    val map3 = HashMap<K, V>()
    for (entry in entries) {
        // An entry matching both predicates goes only to the first map, and secondPredicate is not
        // called for it.
        when {
            predicate(entry) -> map1[entry.key] = entry.value
            secondPredicate(entry) -> map2[entry.key] = entry.value
            else -> map3[entry.key] = entry.value
        }
    }
    return Triple(map1, map2, map3)
}
