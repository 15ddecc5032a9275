package com.garlero.riseliving.models.resident.home.property

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * What the resident home shows of the property: its name, the cover image (a resource file name)
 * and the resident's unit.
 */
open class HomePageResult(
    @SerializedName("property_id")
    open var propertyId: String? = null,
    @SerializedName("property_name")
    open var propertyName: String? = null,
    @SerializedName("property_cover")
    open var propertyCover: String? = null,
    @SerializedName("unit_number")
    open var unitNumber: String? = null,
) : RealmObject()
