package com.garlero.riseliving.models.common.workorders.addNormalWorkOrder

import com.google.gson.annotations.SerializedName

/**
 * An emergency work order as staff send it (POST api/workorders/emergency): the property, the unit
 * (and suite, where the property has suites), the resident it is for and the description.
 */
class AddEditEmergencyWORequest(
    @SerializedName("property_id")
    var propertyId: String? = null,
    @SerializedName("units_id")
    var unitsId: String? = null,
    @SerializedName("suite_id")
    var suiteId: String? = null,
    @SerializedName("resident_id")
    var residentId: String? = null,
    @SerializedName("description")
    var description: String? = null,
)
