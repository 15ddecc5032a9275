/*
 * Shows rows from a list the caller owns and changes; the adapter never copies or edits that list.
 * Each position's row type comes from its item's showLoading flag. Loader rows bind the progress
 * layout, and every other row is a platform one-line TextView showing userDisplayName.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.models.common.UsersId

/** The users attending an event, a name a row; an item with showLoading set is the load-more row. */
class GuestListAdapter(
    val context: Context?,
    private val guests: ArrayList<UsersId>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The two values only need to differ; getItemViewType returns them and onCreateViewHolder
     * compares against the loader value.
     */
    private val viewTypeGuest = 1
    private val viewTypeLoader = 2

    /**
     * The loader is an ordinary element of the list, so the count includes it while it is present.
     */
    override fun getItemCount(): Int = guests.size

    override fun getItemViewType(position: Int): Int =
        if (guests[position].showLoading) viewTypeLoader else viewTypeGuest

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewTypeLoader) {
            LoaderViewHolder(ItemProgressLoaderBinding.inflate(inflater, parent, false))
        } else {
            // The cast holds because the root view of simple_list_item_1 is a TextView.
            GuestViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GuestViewHolder -> holder.name.text = guests[position].userDisplayName
            is LoaderViewHolder -> holder.binding.run {
                isLoader = true
                // Applies isLoader at once, so a newly bound spinner is visible on this frame
                // rather than after the next binding pass.
                executePendingBindings()
            }
        }
    }

    class GuestViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    class LoaderViewHolder(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root)
}
