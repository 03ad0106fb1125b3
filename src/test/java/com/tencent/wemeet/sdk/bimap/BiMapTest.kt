/*
 * Checks HashBiMap's one-to-one rule through put and its inverse view, and the list diff
 * extension.
 */
package com.tencent.wemeet.sdk.bimap

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * BiMap keeps keys and values one-to-one; diff splits two collections.
 */
@RunWith(RobolectricTestRunner::class)
class BiMapTest {
    @Test
    fun putKeepsEachValueOnOneKeyAndTheInverseFollows() {
        val map = HashBiMap<String, Int>()
        map["a"] = 1
        map["b"] = 2
        // Putting 2 on "a" while "b" holds 2 drops the "b" entry and a's old value 1, leaving only
        // a=2.
        map["a"] = 2
        assertEquals(mapOf("a" to 2), map.toMap())
        assertEquals("a", map.inverse[2])
        assertNull(map.inverse[1])

        // Removing through the inverse view removes the pair from the map too, so size falls to 0.
        map.inverse.remove(2)
        assertEquals(0, map.size)
    }

    @Test
    fun diffSplitsIntoAddedRemovedAndShared() {
        // [1, 2, 3] against [2, 3, 4]: 1 only on the left, 4 only on the right, 2 and 3 in both.
        val result = listOf(1, 2, 3).diff(listOf(2, 3, 4))
        assertEquals(DiffResult(listOf(1), listOf(4), listOf(2, 3)), result)
    }
}
