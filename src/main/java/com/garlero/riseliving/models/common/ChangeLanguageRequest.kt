package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName

/** The language the user picked, as its abbreviation ("en", "es"). */
class ChangeLanguageRequest(
    @SerializedName("locale")
    var locale: String? = null,
)
