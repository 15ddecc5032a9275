package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A property that a (staff) user works for; a user with more than one is "super staff".
 */
open class AssociatedProperty(
    @SerializedName("property_id")
    open var propertyId: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    open var isSelected: Boolean = false,
    @SerializedName("property")
    open var property: AssociatedPropertySettings? = null,
) : RealmObject() {

    /** Two entries are the same property when their property ids are equal (the staff filters compare them so). */
    override fun equals(other: Any?): Boolean = other is AssociatedProperty && other.propertyId == propertyId

    override fun hashCode(): Int = propertyId?.hashCode() ?: 0
}
