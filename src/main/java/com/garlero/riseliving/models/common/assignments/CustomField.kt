package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A custom field of an assignment category ("Vehicle plate", required or not) and, on an
 * assignment, the value entered for it. Categories keep their fields in the local cache.
 */
open class CustomField : RealmObject() {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("value")
    var value: String? = null

    @SerializedName("is_required")
    var isRequired: Boolean = false
}
