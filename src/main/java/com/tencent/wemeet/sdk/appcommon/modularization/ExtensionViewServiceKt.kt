/*
 * Private helpers that split a map by predicates into freshly allocated HashMaps, leaving the
 * source map unchanged.
 */
@file:JvmName("ExtensionViewServiceKt")

package com.tencent.wemeet.sdk.appcommon.modularization

import java.util.HashMap

/**
 * Each entry lands in exactly one of the two maps. For example, {a=1, b=2} split on even values
 * yields ({b=2}, {a=1}).
 */
private inline fun <K, V> Map<K, V>.partition(predicate: (Map.Entry<K, V>) -> Boolean): Pair<Map<K, V>, Map<K, V>> {
    val matching = HashMap<K, V>()
    val nonMatching = HashMap<K, V>()
    for (entry in entries) {
        if (predicate(entry)) {
            matching[entry.key] = entry.value
        } else {
            nonMatching[entry.key] = entry.value
        }
    }
    return Pair(matching, nonMatching)
}

private inline fun <K, V> Map<K, V>.partitionTriple(
    predicate: (Map.Entry<K, V>) -> Boolean,
    secondPredicate: (Map.Entry<K, V>) -> Boolean
): Triple<Map<K, V>, Map<K, V>, Map<K, V>> {
    val matchingFirst = HashMap<K, V>()
    val matchingSecond = HashMap<K, V>()
    val matchingNeither = HashMap<K, V>()
    for (entry in entries) {
        when {
            // The first predicate is tested first, so an entry matching both goes only to the
            // first map. The second predicate is evaluated only for entries the first rejects.
            predicate(entry) -> matchingFirst[entry.key] = entry.value
            secondPredicate(entry) -> matchingSecond[entry.key] = entry.value
            else -> matchingNeither[entry.key] = entry.value
        }
    }
    return Triple(matchingFirst, matchingSecond, matchingNeither)
}
