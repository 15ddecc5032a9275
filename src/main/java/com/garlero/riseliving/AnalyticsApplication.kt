/*
 * Application entry point that, after the base onCreate, starts Google Analytics and keeps a
 * Firebase Analytics instance for app-wide use.
 */
package com.garlero.riseliving

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(App::class)
open class AnalyticsApplication : Hilt_AnalyticsApplication() {

    companion object {
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var firebaseAnalytics: FirebaseAnalytics
    }

    override fun onCreate() {
        super.onCreate()
        // Initialize GoogleAnalytics after super.onCreate()
        GoogleAnalytics.getInstance(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }
}
