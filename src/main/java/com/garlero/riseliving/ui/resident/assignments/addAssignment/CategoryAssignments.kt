package com.garlero.riseliving.ui.resident.assignments.addAssignment

import com.garlero.riseliving.models.common.assignments.CustomField
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * An assignment category of the property, kept in the local cache: its name, whether residents
 * see it (isResidentFacing: an assignment of it must name a resident) and its custom fields.
 * isChecked marks the category picked on screen.
 */
open class CategoryAssignments : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    var id: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("is_resident_facing")
    var isResidentFacing: Boolean = true

    @SerializedName("custom_fields")
    var customFields: RealmList<CustomField>? = null

    @Ignore
    var isChecked: Boolean = false
}
