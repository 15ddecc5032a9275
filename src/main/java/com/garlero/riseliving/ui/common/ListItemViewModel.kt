/*
 * Base class for row models; GenericAdapter fills in the position and the click listener while
 * binding.
 */
package com.garlero.riseliving.ui.common

import androidx.recyclerview.widget.RecyclerView

abstract class ListItemViewModel {
    var adapterPosition = RecyclerView.NO_POSITION
    var onListItemViewClickListener: GenericAdapter.OnListItemViewClickListener? = null
}
