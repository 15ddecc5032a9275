package com.garlero.riseliving.interfaces

/**
 * Told which row of a list was clicked.
 */
interface OnItemClickListener {
    fun onClick(position: Int)
}
