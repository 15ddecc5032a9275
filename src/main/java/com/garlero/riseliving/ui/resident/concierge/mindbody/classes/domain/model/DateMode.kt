/*
 * Names three date modes: previous, next and a default.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

enum class DateMode{
    PREVIOUS,
    NEXT,
    DEFAULT
}
