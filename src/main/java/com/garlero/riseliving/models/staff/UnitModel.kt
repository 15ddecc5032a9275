package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * A unit (apartment) of a property. status false marks a unit that was deactivated since the last
 * sync; such units are removed from the store. isSelected marks the unit picked in the unit picker
 * (UnitsAdapter) and is not stored.
 */
open class UnitModel(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("unit_number")
    open var unitNumber: String? = null,
    @SerializedName("property_id")
    open var propertyId: String? = null,
    @SerializedName("status")
    open var status: Boolean? = null,
    @SerializedName("is_default_unit")
    open var isDefaultUnit: Boolean? = null,
    @SerializedName("is_unit_enable")
    open var isUnitEnable: Boolean? = null,
) : RealmObject() {
    @Ignore
    var isSelected: Boolean = false
}
