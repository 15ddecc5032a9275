package com.garlero.riseliving.utils

import android.content.Context
import android.os.Build
import java.io.File
import timber.log.Timber

/** Tells whether the device looks rooted. */
object RootedDeviceDetection {

    private val SU_PATHS = arrayOf(
        "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
        "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
    )

    /**
     * True when the build is signed with test keys, an su binary or Superuser app is present,
     * or the system reports it is not secure (ro.secure = 0).
     */
    @JvmStatic
    fun checkRootedDevice(context: Context?): Boolean {
        val testKeys = Build.TAGS?.contains("test-keys") == true
        val suFound = SU_PATHS.any { File(it).exists() }
        val insecure = SystemProperties.getProp("ro.secure") == "0"
        val rooted = testKeys || suFound || insecure
        Timber.d("RootedDeviceDetection - checkRootedDevice - testKeys: $testKeys, su: $suFound, insecure: $insecure")
        return rooted
    }
}
