package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.SerializedName

/**
 * A new assignment: its category, the unit and the resident it is assigned to (notify_id), the
 * message, the expiration date (UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", optional) and the values of the
 * category's custom fields.
 */
open class AddAssignmentsRequest {
    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("assignment_category_id")
    var assignmentCategoryId: String? = null

    @SerializedName("units_id")
    var unitsId: String? = null

    @SerializedName("notify_id")
    var notifyId: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("expiration_date")
    var expirationDate: String? = null

    @SerializedName("assignment_custom_fields")
    var assignmentCustomFields: List<AssignmentCustomFieldValue>? = null
}

/** A custom field's name and the value entered for it. */
class AssignmentCustomFieldValue(
    @SerializedName("name") var name: String? = null,
    @SerializedName("value") var value: String? = null,
)
