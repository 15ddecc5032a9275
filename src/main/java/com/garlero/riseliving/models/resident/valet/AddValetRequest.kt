package com.garlero.riseliving.models.resident.valet

import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.google.gson.annotations.SerializedName
import javax.inject.Inject

/** A resident's request to have the car brought round in [minutes] (ValetRepository fills it in on each call). */
class AddValetRequest @Inject constructor() {
    @SerializedName("units_id")
    var units_id: String? = null

    @SerializedName("users_id")
    var users_id: String? = null

    /** The user told when the car is ready. */
    @SerializedName("notify_id")
    var notifyId: String? = null

    @SerializedName("property_id")
    var property_id: String? = null

    @SerializedName("minutes")
    var minutes: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("firstname")
    var firstname: String? = null

    @SerializedName("lastname")
    var lastname: String? = null

    @SerializedName("user_type_id")
    var userTypeId: String? = null

    /** The assignment (the car) the request is for, where the property ties valet to assignments. */
    @SerializedName("assignment_service")
    var assignmentService: Assignments? = null
}
