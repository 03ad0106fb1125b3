/*
 * Checks parseBase64PushData and parsePushParam. parseBase64PushData reads a named query parameter
 * (custom_data when none is named), decodes it from Base64 and parses its JSON into a Variant map,
 * giving an empty map for missing or broken input. parsePushParam gathers the URI's plain
 * parameters and that map into PushParams.
 */
package com.tencent.calendar.app.push

import android.net.Uri
import android.util.Base64
import com.tencent.wemeet.sdk.appcommon.Variant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A push click's URI: its plain parameters and its Base64 JSON custom data.
 */
@RunWith(RobolectricTestRunner::class)
class PushDataParserTest {
    /**
     * Covers a string, an integer, a boolean, a double and a nested object.
     */
    private val json = """{"scheme":"wecalendar://page/calendar/event/details?event_id=7","count":3,"flag":true,"ratio":0.5,"obj":{"a":1}}"""

    /**
     * customData goes in as given, so each test chooses whether it is percent-encoded.
     */
    private fun pushUri(customData: String) = Uri.parse(
        "wecalendar://push?scheme=" + Uri.encode("wecalendar://page/calendar/event/details?event_id=7&from=push") +
            "&push_type=100001&msg_id=todo_42&custom_data=" + customData + "&report_data=e30"
    )

    @Test
    fun customDataIsDecodedIntoAVariantMap() {
        val encoded = Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)
        val map = parseBase64PushData(pushUri(Uri.encode(encoded)))
        assertEquals("wecalendar://page/calendar/event/details?event_id=7", map.getString("scheme"))
        // Whole numbers come back as Long.
        assertEquals(3L, map.get("count").asInteger())
        assertTrue(map.getBoolean("flag"))
        assertEquals(0.5, map.getDouble("ratio"), 0.0)
        // nested values are kept as their JSON text
        assertEquals("""{"a":1}""", map.getString("obj"))
        // report_data "e30" is Base64 of {}
        assertTrue(parseBase64PushData(pushUri(Uri.encode(encoded)), "report_data").isEmpty)
    }

    @Test
    fun aPlusThatQueryDecodingTurnedIntoASpaceIsRestored() {
        // "{"k":"~~~>"}" in Base64 holds a '+'; sent unencoded, the query decoding makes it a space.
        val encoded = Base64.encodeToString("""{"k":"~~~>"}""".toByteArray(), Base64.NO_WRAP)
        assertTrue(encoded.contains('+'))
        // Android's query decoding reads an unencoded + as a space, so this passes only if the
        // parser turns it back into + before Base64 decoding.
        assertEquals("~~~>", parseBase64PushData(pushUri(encoded)).getString("k"))
    }

    @Test
    fun aMissingOrBrokenPayloadGivesAnEmptyMap() {
        assertTrue(parseBase64PushData(null).isEmpty)
        assertTrue(parseBase64PushData(Uri.parse("wecalendar://push?msg_id=1")).isEmpty)
        // Text that is not Base64 JSON gives an empty map rather than an exception.
        assertTrue(parseBase64PushData(pushUri("not-json")).isEmpty)
    }

    @Test
    fun pushParamsCarryTheTargetSchemeAndTheDecodedData() {
        val encoded = Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)
        var params: PushParams? = null
        // params is read right after the call, so the callback has to run before parsePushParam
        // returns.
        parsePushParam(pushUri(Uri.encode(encoded))) { params = it }
        val p = params!!
        assertEquals(100001, p.pushType)
        assertEquals("wecalendar://page/calendar/event/details?event_id=7&from=push", p.scheme)
        assertEquals("todo_42", p.msgId)
        // A URI with no url parameter gives an empty url.
        assertEquals("", p.url)

        val map = p.toVariantMap(Variant.newMap())
        assertEquals(100001, map.getInt("push_type"))
        assertEquals("wecalendar://page/calendar/event/details?event_id=7&from=push", map.getString("scheme"))
        assertEquals(3L, map.get("custom_data").asMap().get("count").asInteger())
        // A key that was never set is absent from the map.
        assertFalse(map.has("nothing"))
    }

    /**
     * Loaded once, when the test class is first initialised, before any test runs.
     */
    companion object {
        init {
            // the app loads its native libraries in its start (LoadLibraryTask); this test runs
            // the parser on its own
            System.loadLibrary("wemeet_base")
        }
    }
}
