/*
 * Bundle keys for DateFilterFragment's initial start, end and multi-day flag.
 */
@file:JvmName("DateFilterFragmentKt")

package com.garlero.riseliving.ui.staff.reservations.filters

const val START_DATE = "start_date"

const val END_DATE = "end_date"

const val IS_MULTIPLE_DATE_SELECTED = "is_multiple_date"
