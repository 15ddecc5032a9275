/*
 * Callback for a status filter row tap, passing the position and the secondary selected values.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

interface OnStatusFilterListItemClickListener {
    fun onItemClick(position: Int, secondarySelectedList: java.util.ArrayList<String>)

}
