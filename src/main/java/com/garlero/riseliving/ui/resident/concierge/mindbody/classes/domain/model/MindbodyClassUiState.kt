/*
 * Holds the display text, enrolled count, loading flag and optional date header for one class
 * entry, plus a callback taking an Int to open its detail.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

/**
 * Only className, classTimings, location and launchClassDetail must be passed; enrolled starts at
 * 8 and dateHeader at null unless given.
 */
data class MindbodyClassUiState(
    val className: String,
    val classTimings: String,
    var enrolled: Int = 8,
    val location: String,
    var dateHeader: String? = null,
    var showLoading: Boolean = false,
    val startDateTime: String? = null,
    var launchClassDetail: (Int) -> Unit,
)
