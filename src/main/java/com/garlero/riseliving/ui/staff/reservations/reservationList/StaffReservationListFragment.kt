package com.garlero.riseliving.ui.staff.reservations.reservationList

/**
 * Action code passed to the click listener when a reservation row is tapped.
 */
const val DETAILS_ACTION = 1
const val MESSAGE = "message"
const val STAFF_ID = "staff_id"
