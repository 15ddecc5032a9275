package com.garlero.riseliving.ui.staff.reservations.filters

/**
 * Argument keys for the chosen amenity and status filters.
 */
const val SELECTED_AMENITY = "selected_amenity"
const val SELECTED_STATUS = "selected_status"
