/*
 * Declares constant string keys and an integer request code for unit selection.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.views

const val SERVICE_TYPE = "service_type"
const val REQUEST_CODE = 1
const val UNIT_ID_EXTRA = "unit_id_extra"
const val UNIT_NUMBER_EXTRA = "unit_number_extra"
