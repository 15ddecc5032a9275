package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A group of staff that work orders and tasks can be assigned to, per property. */
open class AssignmentGroups(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("property_id")
    open var propertyId: String? = null,
    open var isSelected: Boolean = false,
) : RealmObject()
