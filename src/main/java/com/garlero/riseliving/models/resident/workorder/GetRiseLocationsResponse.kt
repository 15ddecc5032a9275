package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.SerializedName

/** The locations of a property (api/locations): code 200 and the list. */
class GetRiseLocationsResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("result")
    var result: List<RiseLocation>? = null,
)

/** A location of a property, as its name reads. */
class RiseLocation(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("text_name")
    var textName: String? = null,
)
