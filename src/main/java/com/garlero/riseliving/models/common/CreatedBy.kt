package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName

/** A user a list can be filtered by as its creator. */
class CreatedBy(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
)
