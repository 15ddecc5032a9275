/*
 * Shared constants: service type codes and the extra key under which SelectResidentActivity
 * returns a resident id.
 */
@file:JvmName("SelectResidentActivityKt")

package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view

const val SERVICE_WORKORDERS = 1

const val SERVICE_RESERVATIONS_NON_CALENDAR = 3

const val SERVICE_RESERVATIONS_FULL_DAY = 4

const val RESIDENT_ID = "resident_id"
