package com.garlero.riseliving.ui.util

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.garlero.riseliving.ui.util.data.DataManager

/** The app's light or dark theme, as the property sets it. */
object ThemeHelper {

    /**
     * Stores the property's theme ("dark", "light"; anything else follows the system) and applies
     * it. A null theme (no property data in the response) keeps the stored one.
     */
    @JvmStatic
    fun saveAppTheme(isFromLogin: Boolean, context: Context?, appTheme: String?, dataManager: DataManager?) {
        appTheme ?: return
        val mode = when (appTheme.trim().lowercase()) {
            "dark" -> AppCompatDelegate.MODE_NIGHT_YES
            "light" -> AppCompatDelegate.MODE_NIGHT_NO
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        val changed = dataManager?.getGetSelectedThemeMode() != mode
        dataManager?.setSelectedThemeMode(mode)
        if (changed || isFromLogin) {
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }
}
