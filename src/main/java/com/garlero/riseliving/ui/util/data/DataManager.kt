package com.garlero.riseliving.ui.util.data

import android.content.SharedPreferences

/**
 * The stored session of the app (see [BaseDataManager] for the stored values). Built on the
 * "loginData" preferences: App keeps one in App.dataManager and Hilt hands out the same one.
 */
class DataManager(sharedPreferences: SharedPreferences) : BaseDataManager(sharedPreferences) {

    /** The property's cover image (a resource file name) the resident home feed falls back to. */
    fun setPropertyCover(propertyCover: String?) {
        putStr("APP_PROPERTY_COVER", propertyCover)
    }

    fun setSaltoSdkApiKey(saltoSdkApiKey: String?) {
        putStr("salto_sdk_api_key", saltoSdkApiKey)
    }
}
