package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.SerializedName

/** An assignment of the property's valet category (a resident's car) a valet request can name. */
class Assignments {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null
}
