/*
 * Keeps a one-to-one map in two maps, key to value and value to key, and updates both on puts and
 * removals. The inverse is another BiMap over the same two maps swapped, so writes through either
 * side show in both. Entry, key and value sets are wrappers whose removals and iterators go
 * through both maps. Entry setValue refuses a value held by another key. Each put checks its value
 * against a shared suffix list that only decides whether a log line is written.
 */
package com.tencent.wemeet.sdk.bimap

import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.log.writeLog

abstract class BiMap<K, V> protected constructor(
    private val direct: MutableMap<K, V>,
    private val reverse: MutableMap<V, K>,
) : MutableBiMap<K, V>, MutableMap<K, V> {

    /**
     * Built on first access; its inverse returns this map, so inverse.inverse is the original
     * object.
     */
    private val inverseMap: Lazy<BiMap<V, K>> = lazy {
        object : BiMap<V, K>(reverse, direct) {
            override val inverse: MutableBiMap<K, V>
                get() = this@BiMap
        }
    }

    open val inverse: MutableBiMap<V, K>
        get() = inverseMap.value

    /**
     * allowList is shared by every BiMap, and getNames hands out the live list, so callers add
     * suffixes by changing it.
     */
    companion object BiMapCompanion {
        private val allowList: MutableList<String> = mutableListOf()

        fun getNames(): MutableList<String> {
            return allowList
        }
    }

    override fun isEmpty(): Boolean = direct.isEmpty()

    override val size: Int get() = direct.size

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> =
        KeyedSet(direct.entries, { it.key }) { KeyedEntry(it) }

    override val keys: MutableSet<K> get() =
        KeyedSet(direct.keys, { it }) { it }

    /**
     * Values come from the inverse map's key set, so removing a value there deletes the pair from
     * both maps.
     */
    override val values: MutableSet<V> get() =
        inverse.keys

    /**
     * Drops stale links to stay one-to-one: with {a=1, b=2}, putInternal(a, 2) removes 1 from
     * reverse and b from direct, leaving {a=2} and {2=a}. Returns the key's previous value.
     */
    open fun putInternal(key: K, value: V): V? {
        val existingValue = direct.put(key, value)
        existingValue?.let { reverse.remove(it) }
        val existingKey = reverse.put(value, key)
        existingKey?.let { direct.remove(it) }
        return existingValue
    }

    override fun put(key: K, value: V): V? {
        requireWithoutAllowList(value)
        return putInternal(key, value)
    }

    /**
     * Checks all values before inserting any; when values repeat, putInternal keeps only the last
     * key.
     */
    override fun putAll(from: Map<out K, V>) {
        from.values.forEach {
            requireWithoutAllowList(it);
        }
        from.forEach {
            putInternal(it.key, it.value)
        }
    }

    /**
     * Returns quietly if the value's string ends with any listed suffix, ignoring case, and
     * otherwise writes a log entry; it never throws, so the put goes ahead either way.
     */
    private fun requireWithoutAllowList(value: V) {
        allowList.forEach {
            //以allowList中任一项结尾（忽略大小写）
            if (value.toString().endsWith(it, true)) {
                return
            }
        }

        writeLog(4, LogTag.default.name, "BiMap already contains value $value", null, "BiMap.kt", "requireWithoutAllowList", 77)
    }


    /**
     * A null key returns null without touching either map.
     */
    override fun remove(key: K): V? {
        if (key == null) return null
        val existingValue = direct.remove(key)
        existingValue?.let { reverse.remove(it) }
        return existingValue
    }

    override fun clear() {
        direct.clear()
        reverse.clear()
    }

    override fun get(key: K): V? {
        if (key == null) return null
        return direct.get(key)
    }

    override fun containsKey(key: K): Boolean {
        if (key == null) return false
        return direct.containsKey(key)
    }

    /**
     * Looks the value up as a key of the reverse map instead of scanning direct's values.
     */
    override fun containsValue(value: V): Boolean {
        if (value == null) return false
        return reverse.containsKey(value)
    }


    /**
     * Wraps direct's entries or keys, with keyGetter extracting the key from an element; the
     * iterator applies elementWrapper to each element.
     */
    private inner class KeyedSet<T>(
        val elements: MutableSet<T>,
        val keyGetter: (T) -> K,
        val elementWrapper: (T) -> T
    ) : MutableSet<T> {
        override val size: Int get() = elements.size

        override fun add(element: T): Boolean {
            return elements.add(element)
        }

        override fun addAll(elements: Collection<T>): Boolean {
            return this.elements.addAll(elements)
        }

        override fun clear() {
            direct.clear()
            reverse.clear()
        }

        /**
         * If removing from reverse throws, the direct mapping is put back before rethrowing.
         * Returns true only when direct held a non-null value.
         */
        override fun remove(element: T): Boolean {
            if (element == null || !contains(element)) return false
            val key = keyGetter(element)
            val existingValue = direct.remove(key)
            existingValue?.let {
                try {
                    reverse.remove(it)
                } catch (t: Throwable) {
                    direct.put(key, existingValue)
                    throw t
                }
                return true
            }
            return false
        }

        override fun iterator(): MutableIterator<T> {
            return KeyedIterator(elements.iterator(), keyGetter, elementWrapper)
        }

        override fun contains(element: T): Boolean {
            if (element == null) return false
            return elements.contains(element)
        }

        override fun containsAll(elements: Collection<T>): Boolean {
            return this.elements.containsAll(elements)
        }

        override fun isEmpty(): Boolean {
            return elements.isEmpty()
        }

        override fun removeAll(elements: Collection<T>): Boolean {
            var changed = false
            elements.forEach { if (remove(it)) changed = true }
            return changed
        }

        override fun retainAll(elements: Collection<T>): Boolean {
            var changed = false
            // The identity wrapper makes the raw elements the ones compared, and each removal goes
            // through KeyedIterator.remove so both maps change together.
            val iterator = KeyedIterator(this.elements.iterator(), keyGetter) { it }
            while (iterator.hasNext()) {
                if (!elements.contains(iterator.next())) {
                    iterator.remove()
                    changed = true
                }
            }
            return changed
        }
    }

    /**
     * current is cleared after each remove, so calling remove twice in a row throws
     * IllegalStateException.
     */
    private inner class KeyedIterator<T>(
        val iterator: MutableIterator<T>,
        val keyGetter: (T) -> K,
        val elementWrapper: (T) -> T
    ) : MutableIterator<T> {
        var current: T? = null

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }

        override fun next(): T {
            return elementWrapper(iterator.next().also { current = it })
        }

        override fun remove() {
            if (current == null) throw IllegalStateException("Move to an element before removing it")
            try {
                val key = keyGetter(current!!)
                val value = direct.get(key)
                if (value == null) throw IllegalStateException("BiMap doesn't contain key $key ")
                // Removes the reverse link first, then the underlying iterator drops the direct
                // entry; if that fails, the reverse link is restored.
                reverse.remove(value)
                try {
                    iterator.remove()
                } catch (t: Throwable) {
                    //Restore the reverse mapping removed above
                    //upon exception
                    reverse[value] = key
                    throw t
                }

            } finally {
                current = null
            }

        }
    }

    private inner class KeyedEntry(
        private val entry: MutableMap.MutableEntry<K, V>
    ) :
        MutableMap.MutableEntry<K, V> {

        override fun setValue(newValue: V): V {
            if (entry.value == newValue) {
                //overwriting an existing entry's value is a no-op, so we haveto ensure
                //that the entry exists in the inverse map
                reverse.put(newValue, entry.key)
                try {
                    return entry.setValue(newValue)
                } catch (t: Throwable) {
                    //Revert the current update
                    reverse.put(entry.value, entry.key)
                    throw t
                }
            } else {
                // Throws IllegalArgumentException for a value held by another key. For {a=1},
                // setting 2 adds 2=a to reverse, updates the entry, then drops 1.
                require(!reverse.containsKey(newValue)) { "BiMap already contains value $newValue" }
                val oldValue = entry.value
                reverse.put(newValue, entry.key)
                try {
                    return entry.setValue(newValue).also { reverse.remove(oldValue) }
                } catch (t: Throwable) {
                    reverse.remove(newValue)
                    throw t
                }
            }
        }

        override val key: K get() = entry.key

        override val value: V get() = entry.value

    }
}
