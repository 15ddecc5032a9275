package com.garlero.riseliving.ui.common.assignments.model

import com.garlero.riseliving.models.common.assignments.AssignmentCustomFieldValue
import com.google.gson.annotations.SerializedName

/**
 * An assignment as the server sends it: who wrote it (author), the resident it is assigned to
 * (notify), category, unit, message, images, expiration date, custom field values, its service
 * number and status (true while open). Times are UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
class AssignmentResult {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("service_number")
    var serviceNumber: String? = null

    @SerializedName("author")
    var author: AssignmentUser? = null

    @SerializedName("notify")
    var notify: AssignmentUser? = null

    @SerializedName("images")
    var images: List<AssignmentImage?>? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("expiration_date")
    var expirationDate: String? = null

    @SerializedName("created")
    var created: String? = null

    @SerializedName("status")
    var status: Boolean? = null

    @SerializedName("assignment_category")
    var assignmentCategory: AssignmentCategoryRef? = null

    @SerializedName("units")
    var units: AssignmentUnit? = null

    @SerializedName("assignment_custom_fields")
    var assignmentCustomFields: List<AssignmentCustomFieldValue>? = null
}

class AssignmentUser {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("firstname")
    var firstName: String? = null

    @SerializedName("lastname")
    var lastName: String? = null

    val displayName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")
}

class AssignmentImage {
    @SerializedName("url")
    var url: String? = null
}

class AssignmentCategoryRef {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null
}

class AssignmentUnit {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("unit_number")
    var unitNumber: String? = null
}
