package com.garlero.riseliving.ui.base.adapters

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.interfaces.OnAssetsReloadListener

/**
 * Base of the paged list adapters. The adapter is the OnAssetsReloadListener of its rows' image
 * loads: when one succeeds every row is rebound, since the callback does not say which row it was.
 */
abstract class BaseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnAssetsReloadListener {

    override fun onSuccessListener(success: Boolean) {
        if (success) {
            notifyDataSetChanged()
        }
    }
}
