/*
 * Combines three stateless callbacks with five static helpers for arithmetic and string building.
 * The callbacks are a BLE failure logger, a fixed log message, and a JSON parser that delegates to
 * CrashlyticsReportJsonTransform.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import android.util.JsonReader
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform
import kotlin.test.messagePrefix
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.callback.FailCallback

class ExternalSyntheticHelper3 : CrashlyticsReportJsonTransform.ObjectParser<Any>, FailCallback, BleManagerHandler.Loggable {
    /**
     * Ignores device and status and logs a fixed message.
     */
    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        OpenpathLogging.v("disable notifications failed")
    }

    override fun log(): String {
        return "wait(200)"
    }

    override fun parse(reader: JsonReader): Any {
        return CrashlyticsReportJsonTransform.`$r8$lambda$4s8CoJuYX6GniCnSQ9blv_x0UAE`(reader)
    }

    companion object {
        @JvmStatic
        fun hashMix(text: String, offset: Int, multiplier: Int): Int {
            // Int arithmetic wraps on overflow; "a" hashes to 97, so offset 1 and multiplier 31
            // give 98 × 31 = 3038.
            return (text.hashCode() + offset) * multiplier
        }

        @JvmStatic
        fun concatWithNumbers(first: String, firstNumber: Int, second: String, secondNumber: Int): String {
            // For example, x, 1, y and 2 give x1y2.
            return first + firstNumber + second + secondNumber
        }

        @JvmStatic
        fun appendAndGet(builder: StringBuilder, first: String, second: String): String {
            builder.append(first)
            builder.append(second)
            // Returns the builder's whole content, including any text that was there before these
            // two appends.
            return builder.toString()
        }

        @JvmStatic
        fun appendPrefixed(message: String, builder: StringBuilder, suffix: String) {
            builder.append(messagePrefix(message))
            builder.append(suffix)
        }

        @JvmStatic
        fun scaleAverage(first: Int, second: Int, divisor: Int, multiplier: Int): Int {
            // The division is integer and comes before the multiply: 3 plus 4 over 2 gives 3,
            // times 10 gives 30, and a divisor of 0 throws ArithmeticException.
            return (first + second) / divisor * multiplier
        }
    }
}
