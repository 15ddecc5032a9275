/*
 * Lists EventOccurrence items in ItemEventOccurrenceBinding rows and keeps track of one selected
 * row by its index. Tapping a row other than the selected one rebinds both the old row and the new
 * row, stores the new index, then reports the tap through onItemClick; tapping the selected row
 * only reports the tap. updateAllDayEvent resets the selection to the first row and changes the
 * all-day flag that later binds write into each row. getItemViewType separates loading rows only
 * to decide which rows get a tap handler, because onCreateViewHolder inflates the same layout for
 * every view type.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemEventOccurrenceBinding
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import timber.log.Timber

class EventOccurrenceAdapter(val context: Context?,
                              val data: ArrayList<EventOccurrence>,
                              var clickListener: OnRecyclerItemClickListener,
) :
    RecyclerView.Adapter<EventOccurrenceAdapter.ViewHolder>() {

    private val viewTypeEventOccurrenceList = 1
    private val viewTypeLoader = 2

    private var isAllDayEvent :  Boolean = false
    /**
     * Starts at 0, so the first row counts as selected before any tap.
     */
    private var selectedOccurrenceIndex = 0
    init {
        this.isAllDayEvent = false
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Starts as the loader type, so if a lookup throws, for example at an index past the end
        // of data, the error is logged and the row is treated as loading.
        var viewType = viewTypeLoader
        try {
            if (data[position].showLoading) {
                viewType = viewTypeLoader
            } else {
                viewType = viewTypeEventOccurrenceList
            }
        } catch (eMsg: Exception){
            eMsg.printStackTrace()
            Timber.e("EventOccurrenceAdapter - getItemViewType - errMessage: "+eMsg.message)
        }
        return viewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
        // getBinding returns null when no binding is attached to the view; in that case only the
        // flag the holder received at creation applies.
        DataBindingUtil.getBinding<ItemEventOccurrenceBinding>(holder.itemView)?.let { binding ->
            binding.isAllDayEvent = isAllDayEvent
            binding.executePendingBindings()
        }
        // Loading rows are not given a click listener in this bind.
        if(getItemViewType(position)!=viewTypeLoader){

            holder.itemView.setOnClickListener {
                holder.also {
                    // NO_POSITION means the row was removed or its position is waiting on a layout
                    // pass; the tap is ignored in that case.
                    if (it.adapterPosition != RecyclerView.NO_POSITION) {
                        // Example: with row 0 selected and row 2 tapped, rows 0 and 2 are notified
                        // to rebind, the index becomes 2, and onItemClick receives 2.
                        if(it.adapterPosition != selectedOccurrenceIndex){
                            this.notifyItemChanged(selectedOccurrenceIndex)
                            selectedOccurrenceIndex = it.adapterPosition
                            this.notifyItemChanged(selectedOccurrenceIndex)
                        }
                        clickListener.onItemClick(it.adapterPosition)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ItemEventOccurrenceBinding = ItemEventOccurrenceBinding.inflate(inflater, parent, false)

        // The all-day flag is captured when the holder is created. onBindViewHolder applies
        // the current value on each bind.
        return ViewHolder(binding, this.isAllDayEvent)
    }

    /**
     * Nothing is notified here, so rows already on screen keep the old flag until they are bound
     * again.
     */
    fun updateAllDayEvent(allDayEvent : Boolean){
        this.selectedOccurrenceIndex = 0
        this.isAllDayEvent = allDayEvent
    }

    class ViewHolder(private val itemEventOccurrenceBinding : ItemEventOccurrenceBinding, private val allDayEvent: Boolean) :
        RecyclerView.ViewHolder(itemEventOccurrenceBinding.root) {

        fun bind(eventOccurrence: EventOccurrence) {
            itemEventOccurrenceBinding.eventOccurrence = eventOccurrence
            itemEventOccurrenceBinding.isAllDayEvent = allDayEvent
            itemEventOccurrenceBinding.executePendingBindings()
        }
        
    }
}
