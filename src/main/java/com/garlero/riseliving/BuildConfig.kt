package com.garlero.riseliving

import android.net.Uri

/**
 * Build constants of the app (the Gradle build generated this class; the Maven build has it as
 * source).
 */
object BuildConfig {
    const val APPLICATION_ID = "com.garlero.riseliving"

    /** The app's own settings page, for Settings.ACTION_APPLICATION_DETAILS_SETTINGS. */
    @JvmField
    val APPLICATION_URI: Uri = Uri.parse("package:$APPLICATION_ID")

    /** The server the app talks to unless DataManager holds another base URL. */
    const val BASE_URL = "http://127.0.0.1:8080/"
}
