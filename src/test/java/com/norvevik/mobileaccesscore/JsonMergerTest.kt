/*
 * Checks JsonMerger.mergeJson(update, current): the update's values win, nested objects are merged
 * key by key, and keys found only in current are kept.
 */
package com.norvevik.mobileaccesscore

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonMergerTest {

    @Test
    fun mergeOverwritesScalarsMergesNestedObjectsAndKeepsOtherKeys() {
        val update = JSONObject("""{"mode":"ble","reader":{"rssi":-60},"list":[1]}""")
        val current = JSONObject("""{"mode":"cloud","reader":{"name":"Lobby","rssi":-90},"keep":true}""")

        // Expected: mode "ble", reader {"name":"Lobby","rssi":-60}, keep true, and list [1] taken
        // from the update.
        val merged = JsonMerger.mergeJson(update, current)

        assertEquals("ble", merged.getString("mode"))
        assertEquals(-60, merged.getJSONObject("reader").getInt("rssi"))
        assertEquals("Lobby", merged.getJSONObject("reader").getString("name"))
        assertEquals(true, merged.getBoolean("keep"))
        assertEquals(1, merged.getJSONArray("list").length())
    }

    @Test
    fun mergeIntoNothingGivesTheUpdate() {
        val update = JSONObject("""{"a":1}""")
        // JSONObject does not override equals, so this passes only when the update itself is
        // returned.
        assertEquals(update, JsonMerger.mergeJson(update, null))
    }
}
