package com.garlero.riseliving.ui.common.events.listener

import android.view.View

interface OnRecyclerItemClickListener {
    fun onItemClick(itemPosition: Int)
    /**
     * Edit and delete default to no-ops, so implementers override them only when needed.
     */
    fun onEditItemClick(itemPosition: Int){}
    fun onDeleteItemClick(itemPosition: Int){}

    /** A click on the row of item (lists that hand over the item itself); defaults to onItemClick. */
    fun onItemClicked(item: Any?, itemPosition: Int) {
        onItemClick(itemPosition)
    }

    /** A click on a row's [view] (lists that hand over the row); defaults to onItemClick. */
    fun onItemRecyclerClick(view: View, itemPosition: Int) {
        onItemClick(itemPosition)
    }
}
