/*
 * Declares the callback that receives the position of a clicked placeholder row.
 */
package com.garlero.riseliving.ui.common.shimmerRecylerView.interfaces

interface ShimmerItemOnClickListener {

    fun onItemClicked(position: Int)
}
