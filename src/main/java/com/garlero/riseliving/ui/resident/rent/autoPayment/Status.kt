package com.garlero.riseliving.ui.resident.rent.autoPayment

/** State of a loading held in a [Resource]. */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
