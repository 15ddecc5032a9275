package com.garlero.riseliving.network.constants

/**
 * Fixed values shared by the staff package screens and fragment-result exchanges.
 */
object Constants {
    /** Carriers a package can be logged with, in the order the filter chips show them. */
    @JvmField
    val AVAILABLE_CARRIERS = arrayOf("UPS", "FedEx", "USPS", "DHL", "Amazon", "Other")

    /** Chip colour of each carrier, index for index with AVAILABLE_CARRIERS. */
    @JvmField
    val CARRIER_COLOR = arrayOf("#5E3A1A", "#4D148C", "#333366", "#D40511", "#FF9900", "#7F7F7F")

    /** Request key of the fragment result a post's action sheet sends back (edit/delete). */
    const val FRAGMENT_RESULT_KEY = "fragment_result_key"
}
