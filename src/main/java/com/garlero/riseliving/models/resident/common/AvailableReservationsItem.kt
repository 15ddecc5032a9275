package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * An amenity that can be reserved; amenityCategoryId is null or empty for one without a category.
 */
open class AvailableReservationsItem(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("amenity_category_id")
    open var amenityCategoryId: String? = null,
) : RealmObject()
