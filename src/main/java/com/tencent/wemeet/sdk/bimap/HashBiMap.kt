/*
 * Backs both directions with HashMaps of equal initial capacity, 16 by default.
 */
package com.tencent.wemeet.sdk.bimap

class HashBiMap<K, V> @JvmOverloads constructor(capacity: Int = 16) :
    BiMap<K, V>(HashMap(capacity), HashMap(capacity)) {

    companion object
}
