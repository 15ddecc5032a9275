/*
 * Implements four unrelated single-method interfaces in one stateless class, and each method works
 * on its own argument with no shared state. One method merges the first-column blobs of a SQLite
 * cursor into a single byte array. Another returns a double unchanged, one logs a BLE request
 * failure, and one reads a crash report thread object from JSON. The companion adds two static
 * helpers: one fills a map with four entries and one appends a number between two strings.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import android.database.Cursor
import android.util.JsonReader
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.Rgb
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.ImmutableList
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform
import com.google.firebase.encoders.DataEncoder
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import no.nordicsemi.android.ble.callback.FailCallback

class ExternalSyntheticHelper0 : DoubleFunction, SQLiteEventStore.Function<Any, Any>, CrashlyticsReportJsonTransform.ObjectParser<Any>, FailCallback {
    // Concatenates the first column's blob of every row into one byte array.
    override fun apply(o: Any): Any {
        val cursor = o as Cursor
        val encoding: Encoding = SQLiteEventStore.PROTOBUF_ENCODING
        val blobs = ArrayList<ByteArray>()
        // Lengths are summed while reading so the result can be allocated once at its exact size;
        // for example, blobs of 3 and 5 bytes give an 8-byte array.
        var totalLength = 0
        // moveToNext reads from the cursor's current position onward, so rows already passed are
        // not included; a cursor with no rows yields an empty array.
        while (cursor.moveToNext()) {
            val bytes = cursor.getBlob(0)
            blobs.add(bytes)
            totalLength += bytes.size
        }
        val result = ByteArray(totalLength)
        var offset = 0
        for (index in blobs.indices) {
            val bytes = blobs[index]
            // Blobs are copied in row order, each right after the previous one: with 3 and 5
            // bytes, the second starts at offset 3.
            System.arraycopy(bytes, 0, result, offset, bytes.size)
            offset += bytes.size
        }
        return result
    }

    /**
     * Returns its input unchanged, so it acts as an identity transfer function.
     */
    override fun invoke(value: Double): Double {
        Rgb.Companion
        return value
    }

    /**
     * Logs the same message for any device and status; neither argument is used.
     */
    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        OpenpathLogging.v("send tls data failed")
    }

    @Throws(IOException::class)
    override fun parse(reader: JsonReader): Any {
        val encoder: DataEncoder = CrashlyticsReportJsonTransform.CRASHLYTICS_REPORT_JSON_ENCODER
        val builder: CrashlyticsReport.Session.Event.Application.Execution.Thread.Builder =
            CrashlyticsReport.Session.Event.Application.Execution.Thread.builder()
        // Keys are matched by name, so they may come in any order, and unknown keys are skipped so
        // extra fields do not stop parsing.
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "importance" -> {
                    builder.setImportance(reader.nextInt())
                }
                "frames" -> {
                    val frames = ArrayList<CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        // Each array element is parsed into a Frame by the same
                        // CrashlyticsReportJsonTransform function that the parse methods of
                        // ExternalSyntheticHelper2 and ExternalSyntheticHelper3 call directly.
                        frames.add(CrashlyticsReportJsonTransform.`$r8$lambda$4s8CoJuYX6GniCnSQ9blv_x0UAE`(reader))
                    }
                    reader.endArray()
                    builder.setFrames(ImmutableList.from(frames))
                }
                "name" -> {
                    builder.setName(reader.nextString())
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        // endObject after the loop leaves the reader past this object, so the caller can go on
        // reading the enclosing JSON.
        reader.endObject()
        return builder.build()
    }

    companion object {
        @JvmStatic
        fun putEntries(
            value0: Int,
            map: HashMap<String, Int>,
            key0: String,
            value1: Int,
            key1: String,
            value2: Int,
            key2: String,
            value3: Int,
            key3: String
        ) {
            map[key0] = value0
            map[key1] = value1
            map[key2] = value2
            map[key3] = value3
        }

        @JvmStatic
        fun appendLong(builder: StringBuilder, prefix: String, number: Long, suffix: String) {
            builder.append(prefix)
            builder.append(number)
            builder.append(suffix)
        }
    }
}
