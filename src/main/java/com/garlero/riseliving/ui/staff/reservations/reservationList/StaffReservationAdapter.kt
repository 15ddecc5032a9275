/*
 * Shows staff reservation bookings in a RecyclerView and draws any entry flagged showLoading as a
 * progress loader row instead of a booking row. getItemViewType picks between the two kinds,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder fills the holder and
 * sends taps back to the listener as positions. The adapter keeps a reference to the caller's list
 * rather than a copy, so the owner changes that list directly and then calls a notify method.
 * ViewHolder.bind fills in the unit, date header, time range and status label, and shows the date
 * header only where the day changes from the previous row. updateItem rewrites one row's booked
 * status in place.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.StaffReservationListItemBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * dataList is the same ArrayList object the owning screen adds to and removes from, so its
 * contents and its positions are always the owner's current list.
 */
class StaffReservationAdapter(var dataList: ArrayList<BookedReservationData>, var clickListener: OnRecyclerItemClickListener) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * View type codes returned by getItemViewType and tested in onCreateViewHolder and
   * onBindViewHolder; 1 is a booking row and 2 is a loader row.
   */
  private val viewTypeStaffReservationList = 1
  private val viewTypeLoader = 2

  override fun getItemCount(): Int {
    return dataList.size
  }

  /**
   * If reading the entry throws, for example for a position past the end, the error is logged and
   * the loader type is returned so a loader holder is used instead of crashing.
   */
  override fun getItemViewType(position: Int): Int {
    return try {
      if (dataList[position].showLoading)  viewTypeLoader else viewTypeStaffReservationList
    } catch (e: Exception) {
      Timber.e("StaffReservationAdapter - getItemViewType - errMessage: ${e.message}")
      viewTypeLoader
    }
  }

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    val recipientData = dataList[position]
    val viewType = getItemViewType(position)
    if (viewType == viewTypeStaffReservationList) {
      (viewHolder as ViewHolder).bind(recipientData, position, dataList)
      // The listener receives adapterPosition read at tap time rather than the position captured
      // at bind, so the reported index follows the row even if it has moved since binding.
      viewHolder.itemView.setOnClickListener {
        clickListener.onItemClick(viewHolder.adapterPosition)
      }
    } else if (viewType == viewTypeLoader) {
      (viewHolder as ViewHolderLoaderItem).bind()
    }
  }

  /**
   * Any view type other than 1, including 2, gets the loader holder.
   */
  override fun onCreateViewHolder(viewgroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == viewTypeStaffReservationList) {
      val binding = StaffReservationListItemBinding.inflate(
        LayoutInflater.from(viewgroup.context),
        viewgroup, false
      )
      ViewHolder(binding)
    } else {
      val view = ItemProgressLoaderBinding.inflate(
        LayoutInflater.from(viewgroup.context),
        viewgroup, false
      )
      ViewHolderLoaderItem(view)
    }
  }

  /**
   * Positions at or past the end are ignored. The booked value is written on the same object, and
   * notifyItemChanged rebinds that row. For example, updateItem(3, 2) makes row 3 read as
   * confirmed in green.
   */
  fun updateItem(position: Int, reservationType: Int) {
    if (position < dataList.size) {
      val data = dataList[position]
      data.booked = reservationType
      dataList[position] = data
      notifyItemChanged(position)
    }
  }

  class ViewHolder(val staffReservationListItemBinding: StaffReservationListItemBinding) :
    RecyclerView.ViewHolder(staffReservationListItemBinding.root) {

    @SuppressLint("SetTextI18n")
    fun bind(
      staffReservationListItem: BookedReservationData,
      position: Int,
      dataList: List<BookedReservationData>
    ) {
      // executePendingBindings applies the layout's binding expressions right away instead of on
      // the next frame, so they run before the manual text writes below rather than after them.
      staffReservationListItemBinding.staffReservationListItem = staffReservationListItem
      staffReservationListItemBinding.executePendingBindings()

      // If unit or unitNumber is null, the string template prints the word null after the unit
      // label.
      staffReservationListItemBinding.tvUnit.text =
        "${staffReservationListItemBinding.root.context.resources.getString(R.string.common_unit)} ${staffReservationListItem.unit?.unitNumber}"

      // Calendar amenities take their range from timefrom and timeto, others from itemStartTime
      // and itemEstimatedTime; with no isCalendar, the date header uses itemStartTime and the time
      // text is not set here.
      staffReservationListItemBinding.tvDateHeader.text =
        TimeUtil.getDateByFormat("EEEE, MMM d",
          if (staffReservationListItem.amenity?.isCalendar == true) staffReservationListItem.timefrom else staffReservationListItem.itemStartTime,
          staffReservationListItemBinding.root.context)
      // When isCalendar is null or there is no amenity, this block is skipped, and tvTime keeps
      // whatever text the recycled view last showed. Inside the block the header is recomputed
      // from the same source that was chosen above, so its value does not change.
      staffReservationListItem.amenity?.isCalendar?.let {
        val fromTime: String?
        val toTime: String?

        if (it) {
          fromTime = staffReservationListItem.timefrom
          toTime = staffReservationListItem.timeto
        } else {
          fromTime = staffReservationListItem.itemStartTime
          toTime = staffReservationListItem.itemEstimatedTime
        }

        staffReservationListItemBinding.tvDateHeader.text =
          TimeUtil.getDateByFormat("EEEE, MMM d", fromTime, staffReservationListItemBinding.root.context)

        // Both ends are parsed from the UTC timestamp pattern and shown as 12-hour clock times
        // joined by a dash, for example "09:30 AM - 11:00 AM".
        staffReservationListItemBinding.tvTime.text =
          "${
            TimeUtil.convertFormatToFormatWithTimezone(
              "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
              "hh:mm a",
              fromTime
            )
          } - ${
            TimeUtil.convertFormatToFormatWithTimezone(
              "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
              "hh:mm a",
              toTime
            )
          }"

      }

      // Maps status codes to labels and colours: 1 pending (orange), 2 confirmed (green), 3
      // rejected, 4 cancellation pending and 5 canceled (all red), and 10 booked (green). A null
      // value or any other code leaves the text and colour from the view's previous use.
      staffReservationListItem.booked?.let {
        when (it) {
          1 -> {
            staffReservationListItemBinding.tvAmenityStatus.text = staffReservationListItemBinding.root.context.getString(R.string.common_pending)
            staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(staffReservationListItemBinding.root.context, R.color.statusOrange))
          }
          2 -> {
            staffReservationListItemBinding.tvAmenityStatus.text = staffReservationListItemBinding.root.context.getString(R.string.common_confirmed)
            staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(staffReservationListItemBinding.root.context, R.color.statusGreen))
          }
          3 -> {
            staffReservationListItemBinding.tvAmenityStatus.text = staffReservationListItemBinding.root.context.getString(R.string.common_rejected)
            staffReservationListItemBinding.tvAmenityStatus.setTextColor(
              ContextCompat.getColor(
                staffReservationListItemBinding.root.context,
                R.color.statusRed
              )
            )
          }
          4 -> {
            staffReservationListItemBinding.tvAmenityStatus.text = staffReservationListItemBinding.root.context.getString(R.string.reservation_cancellation_pending)
            staffReservationListItemBinding.tvAmenityStatus.setTextColor(
              ContextCompat.getColor(
                staffReservationListItemBinding.root.context,
                R.color.statusRed
              )
            )
          }
          5 -> {
            staffReservationListItemBinding.tvAmenityStatus.text = staffReservationListItemBinding.root.context.getString(R.string.common_canceled)
            staffReservationListItemBinding.tvAmenityStatus.setTextColor(
              ContextCompat.getColor(
                staffReservationListItemBinding.root.context,
                R.color.statusRed
              )
            )
          }
          10 -> {
            staffReservationListItemBinding.tvAmenityStatus.text = staffReservationListItemBinding.root.context.getString(R.string.common_booked)
            staffReservationListItemBinding.tvAmenityStatus.setTextColor(
              ContextCompat.getColor(
                staffReservationListItemBinding.root.context,
                R.color.statusGreen
              )
            )
          }
        }
      }

      // The date header is shown for the first item and whenever the date differs from the previous item
      gone(staffReservationListItemBinding.tvDateHeader)
      // Each row's day comes from timefrom for calendar amenities and from itemStartTime
      // otherwise. The two rows are compared as formatted "EEEE, MMM d" strings, so two rows on
      // the same weekday, month and day count as the same date even if their years differ.
      if (position == 0) {
        visible(staffReservationListItemBinding.tvDateHeader)
      } else {
        var firstDate = ""
        var secondDate = ""
        if (dataList[position - 1].amenity?.isCalendar == true) {
          firstDate = TimeUtil.getDateByFormat("EEEE, MMM d", dataList[position - 1].timefrom,
            staffReservationListItemBinding.root.context
          )
        } else {
          firstDate = TimeUtil.getDateByFormat("EEEE, MMM d", dataList[position - 1].itemStartTime,
            staffReservationListItemBinding.root.context
          )
        }

        if (dataList[position].amenity?.isCalendar == true) {
          secondDate = TimeUtil.getDateByFormat("EEEE, MMM d", dataList[position].timefrom,
            staffReservationListItemBinding.root.context
          )
        } else {
          secondDate = TimeUtil.getDateByFormat("EEEE, MMM d", dataList[position].itemStartTime,
            staffReservationListItemBinding.root.context
          )
        }

        if (secondDate != firstDate) {
          visible(staffReservationListItemBinding.tvDateHeader)
        }
      }
    }
  }

  /**
   * Holder for the progress loader row; it has no data of its own and only sets isLoader on its
   * binding.
   */
  class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind() {
      binding.isLoader = true
      binding.executePendingBindings()
    }
  }
}
