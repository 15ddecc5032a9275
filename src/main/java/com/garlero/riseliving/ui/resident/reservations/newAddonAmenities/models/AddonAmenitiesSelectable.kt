/*
 * Mutable row state for an add-on amenity: price, countability, stock and deleted flags, plus a
 * checked flag and a chosen quantity with min and max bounds.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models

import com.garlero.riseliving.models.staff.details.AddonAmenityId

class AddonAmenitiesSelectable {

    var id: String? = null

    var addonAmenityId: AddonAmenityId? = null
    var flatPrice: Double? = null
    var addonAmenityCountable: Boolean? = null
    var amenityQuantity: Int? = null
    var isDeleted: Boolean? = null
    var isChecked = false
    var quantitySelected = 0

    var minQuantity = 0
    var maxQuantity = 0
}
