/*
 * Builds Variant values from plain Kotlin values and reads them back: typed getters with defaults,
 * live child references against deep copies, key order, numeric keys, Parcel round trips, and
 * rejection of nulls and unsupported kinds. The companion object's init loads the native library
 * once, when the class is first used, before any test builds a Variant.
 */
package com.tencent.wemeet.sdk.appcommon

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Variant's rules, through the stand-in of the native core.
 */
@RunWith(RobolectricTestRunner::class)
class VariantTest {
    @Test
    fun mapHoldsEachTypeAndListsHoldTheirElements() {
        // One key per value kind (Boolean, Int, Long, Double, String, a mixed list, a nested map),
        // so each typed getter below meets its own kind; 1L shl 40 is past the Int range, so "id"
        // must be read with getInteger.
        val map = Variant.ofMap(
            "flag" to true, "count" to 7, "id" to (1L shl 40), "ratio" to 0.5, "name" to "cal",
            "tags" to listOf("a", 2L), "child" to mapOf("x" to 1)
        )
        assertTrue(map.getBoolean("flag"))
        assertEquals(7, map.getInt("count"))
        assertEquals(1L shl 40, map.getInteger("id"))
        assertEquals(0.5, map.getDouble("ratio"), 0.0)
        assertEquals("cal", map.getString("name"))
        assertEquals(Variant.TYPE_LIST, map["tags"].type())
        val tags = map["tags"].asList()
        // The list element 2L reads back through asString() as "2", so a string read of a number
        // converts it rather than failing.
        assertEquals(listOf("a", "2"), List(tags.size) { tags[it].asString() })
        assertEquals(1, map.getMap("child")!!.getInt("x"))
        // absent keys read as defaults and are not created
        assertEquals("", map.getString("missing"))
        assertFalse(map.has("missing"))

        val list = Variant.newList().apply { add(true); add(3); add(2.5); add("s") }
        // addAll appends the other list's elements one by one rather than nesting that list: four
        // elements plus two gives size 6, and index 5 holds 5L.
        list.addAll(Variant.ofList(listOf(4L, 5L)))
        assertEquals(6, list.size)
        assertEquals(5L, list[5].asInteger())
    }

    @Test
    fun childChangedThroughLiveReferenceAndCopiesStayApart() {
        val map = Variant.ofMap("child" to mapOf("x" to 1))
        // asMap() on the child hands back a reference into the parent tree, so writing x = 2
        // through it changes what map.getMap reads afterwards.
        map["child"].asMap()["x"] = 2
        assertEquals(2, map.getMap("child")!!.getInt("x"))

        // copy() is deep and equality is by content: the copy equals the original at first, but
        // setting the copy's nested x to 3 makes them differ while the original keeps 2.
        val copy = map.copy()
        assertEquals(map, copy)
        copy["child"].asMap()["x"] = 3
        assertNotEquals(map, copy)
        assertEquals(2, map.getMap("child")!!.getInt("x"))
    }

    @Test
    fun keysKeepInsertionOrderAndLongKeysAreDecimalText() {
        val map = Variant.ofMap("b" to 1, "a" to 2)
        val keys = map.keys()
        // keys() returns a Variant list in insertion order, "b" before "a", not sorted.
        assertEquals(listOf("b", "a"), List(keys.size) { keys[it].asString() })
        // ofLongMap stores each Long key as its decimal text, so 770011L and "770011" reach the
        // same entry.
        val idl = Variant.ofLongMap(770011L to "title")
        assertEquals("title", idl.getString(770011L))
        assertEquals("title", idl.getString("770011"))
    }

    @Test
    fun parcelRoundTripKeepsTheTree() {
        val map = Variant.ofMap("name" to "cal", "list" to listOf(1L, true), "n" to 1.5)
        val parcel = Parcel.obtain()
        map.variant.writeToParcel(parcel, 0)
        // Rewinds to the start so CREATOR reads what writeToParcel just wrote; without it the read
        // would begin past the written data.
        parcel.setDataPosition(0)
        assertEquals(map.variant, Variant.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun nullValuesAndUnknownTypesAreRejected() {
        assertThrows(NullPointerException::class.java) { Variant.ofMap("a" to null) }
        assertThrows(NullPointerException::class.java) { Variant.ofList(listOf(1, null)) }
        assertThrows(IllegalArgumentException::class.java) { Variant.ofAny(Any()) }
    }

    companion object {
        init {
            // the app loads its native libraries in its start (LoadLibraryTask); this test runs
            // Variant on its own
            System.loadLibrary("wemeet_base")
        }
    }
}
