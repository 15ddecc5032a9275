/*
 * Guesses whether the app runs on an emulator by matching Build fields and one system property
 * against known emulator patterns. isEmulatedDevice is the public entry point; it delegates to
 * checkForEmulator and logs a positive result.
 */
package com.garlero.riseliving.utils

import android.os.Build
import timber.log.Timber

class EmulationDetection {

    companion object {


        private fun checkForEmulator(): Boolean {

            return try {
                val manufacturer = Build.MANUFACTURER
                val brand = Build.BRAND
                val fingerPrint = Build.FINGERPRINT
                val product = Build.PRODUCT
                val model = Build.MODEL
                val board = Build.BOARD
                val host = Build.HOST
                val device = Build.DEVICE

                // Logs each inspected field plus the property value before any test runs.
                Timber.d("EmulationDetection - checkForEmulator - MANUFACTURER: $manufacturer," +
                        "BRAND: $brand, FINGERPRINT: $fingerPrint, PRODUCT: $product," +
                        "MODEL: $model, BOARD: $board, HOST: $host," +
                        " DEVICE: $device,SYSTEM PROPERTY: ${SystemProperties.getProp("ro.kernel.qemu")}")

                // Standard Google emulator signatures
                if (manufacturer == "Google" && brand == "google" &&
                    (fingerPrint.startsWith("google/sdk_gphone_")
                            && fingerPrint.endsWith(":user/release-keys")
                            && product.startsWith("sdk_gphone_") && model.startsWith("sdk_gphone_")
                            || fingerPrint.startsWith("google/sdk_gphone64_")
                            && (fingerPrint.endsWith(":userdebug/dev-keys") || fingerPrint.endsWith(":user/release-keys"))
                            && product.startsWith("sdk_gphone64_") && model.startsWith("sdk_gphone64_"))
                ) {
                    // The first tier requires Google as both manufacturer and brand. It then needs
                    // either the sdk_gphone fingerprint, product and model with a release-keys
                    // build, or the sdk_gphone64 trio with userdebug or release keys.
                    true
                } else if (fingerPrint.startsWith("generic") || fingerPrint.startsWith("unknown") || model.contains("google_sdk") || model.contains(
                        "Emulator") || model.contains(
                        "Android SDK built for x86") || Build.BOARD == "QC_Reference_Phone" && !"Xiaomi".equals(
                        manufacturer,
                        ignoreCase = true) ||
                    manufacturer.contains("Genymotion") || Build.HOST.startsWith("Build") ||
                    brand.startsWith("generic") && device.startsWith("generic")
                ) {
                    // Since && binds tighter than ||, the QC_Reference_Phone board counts only
                    // when the manufacturer is not Xiaomi, and a generic brand counts only with a
                    // generic device; any other single match is enough. The last tier accepts
                    // product google_sdk or the qemu kernel property equal to 1.
                    true
                } else product == "google_sdk" || SystemProperties.getProp("ro.kernel.qemu") == "1"

            } catch(errMessage: Exception) {
                // Any exception during the checks reports not-an-emulator instead of propagating.
                Timber.e("EmulationDetection - checkForEmulator - errMessage: ${errMessage.message}")
                false
            }
        }

        fun isEmulatedDevice(): Boolean {

            if (checkForEmulator()) {
                Timber.d("EmulationDetection - isEmulatedDevice - App Running on Emulator")
                return true
            }
            return false
        }
    }
}
