package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.SerializedName

/** Which property's locations (common areas) to list. */
class GetRiseLocationsRequest {
    @SerializedName("property_id")
    var propertyId: String? = null
}
