/*
 * Stand-in for the Datadog Android SDK's Logger (dd-sdk-android v1, not served): a logger built with a
 * service name, attributes added to every entry, and its wtf level, written to Logcat instead of sent
 * to Datadog's intake.
 */
package com.datadog.android.log

import android.util.Log

class Logger private constructor(private val serviceName: String) {

    private val attributes = LinkedHashMap<String, Any?>()

    fun addAttribute(key: String, value: String?) {
        attributes[key] = value
    }

    /** Logs at the assert level, with the logger's attributes and then the entry's own. */
    fun wtf(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        Log.wtf(serviceName, "$message ${this.attributes + attributes}", throwable)
    }

    class Builder {
        private var serviceName = "android"

        fun setServiceName(serviceName: String): Builder = apply { this.serviceName = serviceName }

        fun build(): Logger = Logger(serviceName)
    }
}
