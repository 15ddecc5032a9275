package com.garlero.riseliving.ui.common.events.repository

/**
 * Top-level public constants, importable from anywhere without an instance.
 */
const val EVENT_OCCURRENCE = "EVENT_OCCURRENCE"

const val EVENT_ATTENDING_USERS = "EVENT_ATTENDING_USERS"

const val EVENT_LIMIT = 10
