package com.garlero.riseliving.utils

/** Reads Android system properties (android.os.SystemProperties is hidden API, so by reflection). */
object SystemProperties {

    /** The value of the system property [name], or null when it cannot be read. */
    @JvmStatic
    fun getProp(name: String): String? =
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java).invoke(null, name) as? String
        } catch (e: Exception) {
            null
        }
}
