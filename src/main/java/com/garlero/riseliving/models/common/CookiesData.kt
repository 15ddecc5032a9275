package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName

/** One cookie the server set (name and value), kept encrypted as a JSON list. */
class CookiesData {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("value")
    var value: String? = null
}
