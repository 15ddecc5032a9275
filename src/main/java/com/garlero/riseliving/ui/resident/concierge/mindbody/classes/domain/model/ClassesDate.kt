/*
 * Carries a start date and an end date as strings, plus display text.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

class ClassesDate(
    val startDate : String,
    val endDate : String,
    val dateText : String,
)
