/*
 * Renders a mixed list of BookedReservationData in a RecyclerView, where flags on each entry
 * select one of four row kinds: loader, header, empty message or reservation. getItemViewType maps
 * an entry to a type code, onCreateViewHolder inflates the matching binding, and onBindViewHolder
 * casts the holder back and binds it, so those three must stay in step. Reservation rows show a
 * formatted time range and either a colored booking status or a tappable reserve-again label. Taps
 * go to the OnResidentBookingItemClick passed in, and updateItem lets a caller change one entry's
 * booking code and redraw only that row.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ResidentListHeaderItemBinding
import com.garlero.riseliving.databinding.ResidentNoReservationItemBinding
import com.garlero.riseliving.databinding.StaffReservationListItemBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.utils.TimeUtil.Companion.convertFormatToFormatWithTimezone

import timber.log.Timber

/**
 * The adapter holds the caller's list directly, and both properties are public vars. A caller that
 * swaps or edits dataList must call a notify method itself, as updateItem does for one row.
 */
class ResidentReservationAdapter(
    var dataList: ArrayList<BookedReservationData>,
    var clickListener: OnResidentBookingItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These type codes are shared by getItemViewType, onCreateViewHolder and onBindViewHolder. The
     * loader code also serves as the fallback for failures and for unknown codes.
     */
    private val viewTypeResidentReservationList = 1
    private val viewTypeLoader = 2
    private val viewTypeHeader = 3
    private val viewTypeEmpty = 4


    override fun getItemCount() =  dataList.size

    /**
     * The flags are tested in order, so an entry marked both loading and header renders as a
     * loader. Any exception while reading the entry, such as an index outside dataList, is logged
     * and also yields the loader type.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType: Int = try {
            when {
                dataList[position].getShowLoading() -> viewTypeLoader
                dataList[position].isHeader() -> viewTypeHeader
                dataList[position].isNoReservation() -> viewTypeEmpty
                else -> viewTypeResidentReservationList
            }
        } catch (e: Exception) {
            Timber.e("ResidentReservationAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]
        // The casts below rely on onCreateViewHolder having built the holder class that matches
        // this same type code.
        when (getItemViewType(position)) {
            viewTypeResidentReservationList -> {
                val residentReservationListViewHolder = holder as ReservationItemViewHolder
                residentReservationListViewHolder.bind(data, position, clickListener,holder)
                // The listener reads bindingAdapterPosition at tap time rather than capturing
                // position, so the reported index reflects the row's current place after earlier
                // rows are inserted or removed.
                holder.itemView.setOnClickListener {
                    val mHolder = holder as ReservationItemViewHolder
                    clickListener.onItemClick(mHolder.bindingAdapterPosition)
                }
            }
            viewTypeHeader -> {
                val headerViewHolder = holder as HeaderViewHolder
                headerViewHolder.bind(data)
                // Header rows report taps through the same onItemClick callback as reservation
                // rows, so the receiver can only tell them apart by the position it gets.
                holder.itemView.setOnClickListener {
                    val mHolder = holder as HeaderViewHolder
                    clickListener.onItemClick(mHolder.bindingAdapterPosition)
                }
            }

            viewTypeLoader -> {
                val loaderViewHolder = holder as ViewHolderLoaderItem
                loaderViewHolder.bind()
            }

            viewTypeEmpty -> {
                val emptyViewHolder = holder as ViewHolderEmptyItem
                emptyViewHolder.bind(data)
            }
        }
    }

    /**
     * Any code other than reservation, header or empty, including the loader code, gets a loader
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeResidentReservationList) {
            val staffReservationListItemBinding: StaffReservationListItemBinding =
                StaffReservationListItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            return ReservationItemViewHolder(staffReservationListItemBinding)
        } else if (viewType == viewTypeHeader) {
            val headerItemBinding = ResidentListHeaderItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return HeaderViewHolder(headerItemBinding)
        } else if (viewType == viewTypeEmpty) {
            val residentListEmptyItemBinding =
                ResidentNoReservationItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            return ViewHolderEmptyItem(residentListEmptyItemBinding)
        } else {
            val itemLoaderBinding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolderLoaderItem(itemLoaderBinding)
        }
    }


    /**
     * Reservation item view holder
     */
    class ReservationItemViewHolder(
        private val staffReservationListItemBinding: StaffReservationListItemBinding
    ) : RecyclerView.ViewHolder(staffReservationListItemBinding.root) {
        /**
         * Holders are recycled between rows. For that reason, layout params, time text, status
         * padding, status listener and status visibility are assigned on every path through this
         * method.
         */
        fun bind(
            residentReservationListItem: BookedReservationData,
            position: Int,
            clickListener: OnResidentBookingItemClick,
            viewHolder: RecyclerView.ViewHolder
        ) {
            staffReservationListItemBinding.staffReservationListItem = residentReservationListItem
            staffReservationListItemBinding.executePendingBindings()
            // A hidden entry keeps its slot in dataList and in getItemCount, but its row collapses
            // to zero width and height. Visible entries must restore full-width, wrap-content
            // params, because the holder may have been collapsed by an earlier bind.
            if (residentReservationListItem.isHidden()) {
                viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            } else {
                viewHolder.itemView.layoutParams =
                    RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }

            // If amenity or isCalendar() is null, tvTime is left empty.
            staffReservationListItemBinding.tvTime.text = ""
            // The calendar flag picks the source fields: timefrom and timeto when true, and
            // itemStartTime and itemEstimatedTime when false. All three strings are parsed with
            // the same UTC input pattern. The result is shaped like 'MMM d,  hh:mm a - hh:mm a',
            // with two spaces after the comma, and the end date is not shown.
            residentReservationListItem.amenity?.isCalendar()?.let{  calendar ->
                val timeF = if (calendar) residentReservationListItem.timefrom else residentReservationListItem.itemStartTime
                val timeT = if (calendar) residentReservationListItem.timeto else residentReservationListItem.itemEstimatedTime

                val startDate = convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d", timeF)
                val startTime = convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a", timeF)
                val endTime = convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a", timeT)

                val text = "$startDate,  $startTime - $endTime"
                staffReservationListItemBinding.tvTime.text = text
            }

            val context = staffReservationListItemBinding.root.context
            // Upcoming reservations show a booking status, and every other entry shows the
            // reserve-again label.
            if (residentReservationListItem.isUpcoming()) {
                // The listener is cleared because a recycled holder may still carry the
                // reserve-again listener from the other branch.
                staffReservationListItemBinding.tvAmenityStatus.setOnClickListener(null)

                // Booking status codes
                when (residentReservationListItem.isBooked()) {
                    // Codes 2 and 10 render green and codes 3 to 5 render red. Any code not listed
                    // leaves the text and color from the holder's previous bind untouched.
                    0 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.reservation_text_awaiting_unit_approval)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context,R.color.statusOrange))
                    }
                    1 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_pending)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context,R.color.statusOrange))
                    }
                    2 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_confirmed)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context,R.color.statusGreen))
                    }
                    3 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_rejected)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context,R.color.statusRed))
                    }
                    4 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.reservation_cancellation_pending)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context,R.color.statusRed))
                    }
                    5 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_canceled)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context,R.color.statusRed))
                    }
                    10 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_booked)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context,R.color.statusGreen))
                    }
                }

                // Zero padding makes the status read as plain text, undoing the 7dp padding that a
                // recycled reserve-again row may have set.
                staffReservationListItemBinding.tvAmenityStatus.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dimen_0dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_0dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_0dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_0dp)
                )
            } else {
                staffReservationListItemBinding.tvAmenityStatus.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dimen_7dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_7dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_7dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_7dp)
                )
                // The position passed here is captured at bind time, whereas the row listener
                // reads bindingAdapterPosition when the tap happens.
                staffReservationListItemBinding.tvAmenityStatus.setOnClickListener{clickListener.onStatusItemClick(position)}
                staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.reservation_reserve_again)
                staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context,R.color.dark_sky_blue))
            }

            // The date header and unit fields of the shared staff layout are hidden on every
            // resident reservation row.
            staffReservationListItemBinding.tvDateHeader.gone()
            staffReservationListItemBinding.tvUnit.gone()

            // This is applied last, so isReserveAgainVisible controls the status label's
            // visibility in both the upcoming and the reserve-again cases.
            staffReservationListItemBinding.tvAmenityStatus.setVisible(residentReservationListItem.isReserveAgainVisible())
        }
    }


    /**
     * Header view holder
     */
    class HeaderViewHolder(
        private val staffReservationListItemBinding: ResidentListHeaderItemBinding
    ) : RecyclerView.ViewHolder(staffReservationListItemBinding.root) {

        /**
         * All header content comes from the layout's data binding on headerItem.
         * executePendingBindings applies it at once, so the row is measured with its final text.
         */
        fun bind(residentReservationListItem: BookedReservationData) {
            staffReservationListItemBinding.headerItem = residentReservationListItem
            staffReservationListItemBinding.executePendingBindings()
        }
    }


    /**
     * ViewHolderLoaderItem View holder
     */
    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * This sets the layout's isLoader variable to true and uses no data from the entry.
         */
        fun bind() {
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }


    class ViewHolderEmptyItem(
        val binding: ResidentNoReservationItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            residentReservationListItem: BookedReservationData
        ) {
            // The message text comes from the entry itself, so each empty row can show its own
            // wording.
            binding.emptyMessage = residentReservationListItem.getEmptyMessage()
            binding.executePendingBindings()
        }
    }


    /**
     * Positions outside dataList, including -1, are ignored. The entry is changed in place through
     * setBooked, and notifyItemChanged then rebinds only that row. For example, changing an
     * upcoming entry's code from 1 to 5 switches its label from pending to canceled in red.
     */
    fun updateItem(position: Int, booked: Int) {
        if (position >= 0 && position < dataList.size) {
            val item = dataList[position]
            item.setBooked(booked)
            dataList[position] = item
            notifyItemChanged(position)
        }
    }

}
