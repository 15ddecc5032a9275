/*
 * Lists the date filter tags, with NONE alongside the four named ranges.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

enum class Dates{
    TODAY,
    TOMORROW,
    THISWEEK,
    NEXTWEEK,
    NONE
}
