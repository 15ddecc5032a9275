/*
 * Callback for a tap on a filter list row, giving its position and name.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

interface OnFilterListItemClickListener {
    fun onItemClick(position: Int, name : String)
}
