package com.garlero.riseliving.models.staff.reservations.staffbookinglist

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * An amenity as the staff reservation filter lists it (stored for offline display): its id and
 * name, whether it is chosen, and whether the row is a loader.
 */
open class FilterAmenityItem(
    @PrimaryKey
    open var id: String? = null,
    open var name: String? = null,
    open var selected: Boolean = false,
    open var showLoading: Boolean = false,
) : RealmObject()
