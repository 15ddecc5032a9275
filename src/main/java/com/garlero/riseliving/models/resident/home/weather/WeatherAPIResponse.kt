package com.garlero.riseliving.models.resident.home.weather

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * The weather answer, kept in the local database as the last one received; code 400 means no
 * weather for the property, a non-empty errorMessage a failed request.
 */
open class WeatherAPIResponse(
    @SerializedName("code")
    open var code: Int? = null,
    @SerializedName("error_message")
    open var errorMessage: String? = null,
) : RealmObject()
