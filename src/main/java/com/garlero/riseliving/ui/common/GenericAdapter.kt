/*
 * RecyclerView adapter that inflates one data-binding layout for every row. For each row it binds
 * a ListItemViewModel and gives that model its position and the shared click listener. addItems
 * replaces the contents, and updateItems appends to them.
 */
package com.garlero.riseliving.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class GenericAdapter<T : ListItemViewModel>(@LayoutRes val layoutId: Int) :
    RecyclerView.Adapter<GenericAdapter.GenericViewHolder<T>>() {

    /**
     * Set before binding so onBindViewHolder can copy it into each row's model.
     */
    private var onListItemViewClickListener: OnListItemViewClickListener? = null
    private val items = ArrayList<T>()
    private var filteredItems: MutableList<T> = ArrayList()

    fun setOnListItemViewClickListener(onListItemViewClickListener: OnListItemViewClickListener?) {
        this.onListItemViewClickListener = onListItemViewClickListener
    }

    /**
     * Replaces the contents of both lists and redraws every row.
     */
    fun addItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        filteredItems.clear()
        filteredItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * The count is taken from items, not filteredItems.
     */
    override fun getItemCount(): Int {
        return items.size
    }
    /**
     * Appends to items only and redraws the whole list rather than just the new rows.
     */
    fun updateItems(items: List<T>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GenericViewHolder<T>, position: Int) {
        val itemViewModel: ListItemViewModel = items[position]
        // Stores the holder's position on the model so a click handler can report which row was
        // tapped.
        itemViewModel.adapterPosition = holder.adapterPosition
        // Assigns only when a listener is set; otherwise the model keeps any listener it already
        // had.
        onListItemViewClickListener?.let { listener ->
            itemViewModel.onListItemViewClickListener = listener
        }
        // The cast back to T is needed because the model was widened to ListItemViewModel above.
        @Suppress("UNCHECKED_CAST")
        holder.bind(itemViewModel as T)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericViewHolder<T> {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, parent, false)
        return GenericViewHolder(binding)
    }

    class GenericViewHolder<T : ListItemViewModel>(private val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(itemViewModel: T) {
            // Generated data binding variable id of the layout's item model
            binding.setVariable(50, itemViewModel)
            // Applies the bindings at once so a recycled row shows the new model before it is
            // drawn.
            binding.executePendingBindings()
        }

    }

    interface OnListItemViewClickListener{
        fun onClick(view: View, position: Int)
    }
}
