package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

/**
 * This is a top-level public constant, so any file can use it as a log tag.
 */
const val LOG_TAG = "VendorServiceForBookingTag"
