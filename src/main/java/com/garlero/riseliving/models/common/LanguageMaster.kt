package com.garlero.riseliving.models.common

import java.util.Locale

/** One language the user can pick on the change-language screen. */
data class LanguageMaster(
    val languageName: String,
    val languageAbbreviation: String,
    val locale: Locale,
    var isSelected: Boolean? = false
)
