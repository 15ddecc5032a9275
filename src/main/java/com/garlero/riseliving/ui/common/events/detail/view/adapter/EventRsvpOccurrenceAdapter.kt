/*
 * Lists EventOccurrence items for RSVP with two kinds of row, occurrence rows and progress loader
 * rows, chosen by each item's showLoading flag. getItemViewType picks the kind, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder casts the holder back by the same kind, so
 * all three must agree on the type numbers. The all-day flag is fixed when the adapter is built
 * and is given to every occurrence holder. The adapter has no click handling.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemEventRsvpOccurrenceBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import timber.log.Timber

/**
 * isAllDayEvent comes before data, so a caller that passes data by position must also pass the
 * flag or name the data argument.
 */
class EventRsvpOccurrenceAdapter(val context: Context?,
                                 val isAllDayEvent : Boolean = false,
                                 val data: ArrayList<EventOccurrence>,
) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewTypeEventOccurrenceList = 1
    private val viewTypeLoader = 2

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Falls back to the loader type, after logging, when reading data at the position throws.
        var viewType = viewTypeLoader
        try {
            if (data[position].showLoading) {
                viewType = viewTypeLoader
            } else {
                viewType = viewTypeEventOccurrenceList
            }
        } catch (eMsg: Exception){
            eMsg.printStackTrace()
            Timber.e("EventRsvpOccurrenceAdapter - getItemViewType - errMessage: "+eMsg.message)
        }
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val eventOccurrence = data[position]
        val itemType = getItemViewType(position)
        // No other types can reach this point, since getItemViewType returns only these two.
        if (itemType == viewTypeEventOccurrenceList) {
            (holder as ViewHolder).bind(eventOccurrence)
        } else if (itemType == viewTypeLoader) {
            (holder as ViewHolderLoaderItem).bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var holder: RecyclerView.ViewHolder
        // Any viewType other than viewTypeEventOccurrenceList gets a loader row, which matches the
        // fallback in getItemViewType.
        if (viewType == viewTypeEventOccurrenceList) {
            val binding= ItemEventRsvpOccurrenceBinding.inflate(inflater, parent, false)
            holder = ViewHolder(binding, this.isAllDayEvent)
        } else {
            val binding = ItemProgressLoaderBinding.inflate(inflater, parent, false)
            holder = ViewHolderLoaderItem(binding)
        }
        return holder
    }

    class ViewHolder(private val itemEventOccurrenceBinding : ItemEventRsvpOccurrenceBinding, private val allDayEvent: Boolean) :
        RecyclerView.ViewHolder(itemEventOccurrenceBinding.root) {

        fun bind(eventOccurrence: EventOccurrence) {
            itemEventOccurrenceBinding.eventOccurrence = eventOccurrence
            itemEventOccurrenceBinding.isAllDayEvent = allDayEvent
            itemEventOccurrenceBinding.executePendingBindings()
        }

    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The loader row only needs isLoader set to true and uses no item data.
         */
        fun bind() {
            with(binding) {
                isLoader = true
                executePendingBindings()

            }
        }
    }
}
