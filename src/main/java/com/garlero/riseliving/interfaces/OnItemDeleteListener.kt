package com.garlero.riseliving.interfaces

/**
 * Told which row of a list the user asked to delete.
 */
fun interface OnItemDeleteListener {
    fun onDelete(position: Int)
}
