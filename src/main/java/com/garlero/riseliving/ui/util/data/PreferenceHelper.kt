package com.garlero.riseliving.ui.util.data

import android.content.SharedPreferences

/**
 * Values the booking screens keep in the app's preferences between their steps: the answers given
 * to the questions of the service being booked (JSON; empty when a new booking starts).
 */
class PreferenceHelper(private val prefs: SharedPreferences) {

    fun setServiceQuestionData(data: String?) {
        prefs.edit().putString(SERVICE_QUESTION_DATA, data).apply()
    }

    companion object {
        const val PREFERENCES_NAME = "preferenceData"
        private const val SERVICE_QUESTION_DATA = "service_question_data"
    }
}
