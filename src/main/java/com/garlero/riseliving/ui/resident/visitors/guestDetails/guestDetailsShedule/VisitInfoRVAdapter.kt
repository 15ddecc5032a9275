/*
 * Shows an editable list of scheduled visits in a RecyclerView, one card per VisitInfo.
 * onCreateViewHolder inflates view_visit through data binding, and bind labels each card by its
 * position, hands the item to the layout, sets which sections are visible and wires the click
 * listeners. Visibility in showViews depends on the item's expanded flag, schedulingType and
 * option, and also on its index and the list size. Every edit action goes to
 * GuestDetailScheduleViewModel, while the expand and collapse icons change the item's expanded
 * flag in place and then ask the adapter to rebind that row.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ViewVisitBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.fetchPassType
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers.MonthlyPickerController
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers.WeeklyPickerController

import java.util.ArrayList
import java.util.Calendar

/**
 * visitList is read directly for the count, binding and index lookups, so the adapter keeps no
 * list of its own.
 */
class VisitInfoRVAdapter(
    val visitList: ArrayList<VisitInfo>,
    val viewModel: GuestDetailScheduleViewModel,
) : RecyclerView.Adapter<VisitInfoRVAdapter.VisitInfoViewHolder>() {

    override fun getItemCount(): Int {
        return visitList.size
    }

    override fun onBindViewHolder(holder: VisitInfoViewHolder, position: Int) {
        holder.bind(visitList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisitInfoViewHolder {
        val binding = DataBindingUtil.inflate<ViewVisitBinding>(
            LayoutInflater.from(parent.context),
            R.layout.view_visit,
            parent,
            false
        )
        return VisitInfoViewHolder(binding)
    }

    /**
     * Declared inner so it can read visitList and call the outer adapter's notifyItemChanged.
     */
    inner class VisitInfoViewHolder(val binding: ViewVisitBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(visitInfo: VisitInfo, position: Int) {
            val context = binding.root.context
            visitInfo.fetchPassType(context)
            // Rebuilt on every bind from the adapter position, so position 0 reads as the
            // visitor_visit string followed by " 1", position 1 by " 2", and so on.
            visitInfo.visitLabel =
                binding.root.context.resources.getString(R.string.visitor_visit) + " " + (position + 1)
            binding.visit = visitInfo
            showViews(visitInfo)
            // Listeners are set again on each bind, so they capture this bind's position and
            // visitInfo and replace those left by the item the holder showed before.
            setOnClickListeners(position, visitInfo)

        }

        @SuppressLint("NotifyDataSetChanged")
        fun setOnClickListeners(position: Int, visitInfo: VisitInfo) {
            // showViews updates the card at once. notifyItemChanged then makes the adapter rebind
            // this row, and bind draws the layout again from the stored expanded flag.
            binding.ivExpandIcon.setOnClickListener {
                binding.visit?.expanded = true
                binding.ivCollapseIcon.visibility = View.VISIBLE
                binding.ivExpandIcon.visibility = View.GONE
                showViews(visitInfo)

                notifyItemChanged(position)
            }
            binding.ivCollapseIcon.setOnClickListener {
                binding.ivCollapseIcon.visibility = View.GONE
                binding.ivExpandIcon.visibility = View.VISIBLE
                binding.visit?.expanded = false
                showViews(visitInfo)

                notifyItemChanged(position)
            }
            binding.tvPassType.setOnClickListener {
                viewModel.openPassTypeSheet(visitInfo)
            }
            // indexOf finds the first element equal to visitInfo, and the index is stored only
            // after showTimePicker has been called.
            binding.tvStartTime.setOnClickListener {
                viewModel.showTimePicker(visitInfo, true, null)
                viewModel.startSchedulingIndex = visitList.indexOf(visitInfo)
            }
            binding.tvEndTime.setOnClickListener {
                viewModel.showTimePicker(visitInfo, false, null)
                viewModel.endSchedulingIndex = visitList.indexOf(visitInfo)
            }
            binding.tvStartDate.setOnClickListener {
                viewModel.openStartDate(visitInfo)
            }
            binding.tvEndDate.setOnClickListener {
                viewModel.openEndDate(visitInfo)
            }
            binding.tvSelectDate.setOnClickListener {
                viewModel.openDatePicker(visitInfo)
            }
            // The card only asks the view model to delete, and the adapter does not remove the
            // item itself.
            binding.tvDeleteVisit.setOnClickListener {
                viewModel.deleteVisit(visitInfo)
            }
        }

        fun showViews(visitInfo: VisitInfo) {
            // The first visit in the list never shows a delete action, and every later visit does.
            if (visitList.indexOf(visitInfo) == 0) {
                binding.tvDeleteVisit.gone()
            } else {
                binding.tvDeleteVisit.visible()
            }
            // When there is a single visit the header row is hidden, and with two or more it is
            // shown.
            if (visitList.size == 1) {
                binding.clVisitHeader.gone()
            } else {
                binding.clVisitHeader.visible()
            }
            // Any value other than true takes the collapsed branch, which hides every section
            // below the header.
            when (visitInfo.expanded) {
                true -> {
                    binding.ivCollapseIcon.visibility = View.VISIBLE
                    binding.ivExpandIcon.visibility = View.GONE
                    binding.clPassType.visible()
                    // 1 shows times only, 2 shows times and a date range plus an optional day
                    // picker chosen by option, 3 shows only the pass type, and 4 shows a single
                    // date with times.
                    when (visitInfo.schedulingType) {
                        1 -> {
                            binding.apply {
                                clStartAndEndTime.visible()
                                clStartAndEndDate.gone()
                                clSelectDate.gone()
                                clSelector.gone()
                            }
                        }
                        2 -> {
                            binding.apply {
                                // Within scheduling type 2, option 1 adds nothing beyond times and
                                // dates, option 2 adds the weekly day grid and option 3 adds the
                                // monthly day grid.
                                when (visitInfo.option) {
                                    1 -> {
                                        clStartAndEndTime.visible()
                                        clStartAndEndDate.visible()
                                        clSelectDate.gone()
                                        clSelector.gone()
                                    }
                                    2 -> {
                                        clStartAndEndTime.visible()
                                        clStartAndEndDate.visible()
                                        clSelectDate.gone()
                                        clSelector.visible()
                                        daySelectorWeekly.visible()
                                        if (visitInfo.option == 2) {
                                            // A new controller is created on every bind and fills
                                            // the weekly grid from visitInfo.
                                            val controller = WeeklyPickerController(binding.root.context)
                                            if (visitInfo.expanded == true) {
                                                controller.initWeekly(daySelectorWeekly, visitInfo)

                                                // When days is null, let is skipped and the chain
                                                // yields null, so also clears the weekly selection
                                                // instead of leaving days from a recycled card.
                                                visitInfo.days?.let {
                                                    controller.setDayInWeek(it)
                                                }.also {
                                                    if (it == null) {
                                                        controller.clearDaysInWeek()
                                                    }
                                                }
                                                // Only the weekly grid stays inside clSelector, so
                                                // the monthly grid is hidden here.
                                                daySelector.gone()
                                            } else {
                                                controller.clearGridView(daySelectorWeekly)
                                            }
                                        }
                                    }
                                    3 -> {
                                        clStartAndEndTime.visible()
                                        clStartAndEndDate.visible()
                                        clSelectDate.gone()
                                        clSelector.visible()
                                        daySelector.visible()
                                        daySelectorWeekly.gone()
                                        if (visitInfo.option == 3) {
                                            // Works like the weekly case but on the monthly grid,
                                            // again with a new controller per bind.
                                            val controller = MonthlyPickerController(binding.root.context)
                                            if (visitInfo.expanded == true) {
                                                controller.initCalendar(daySelector, visitInfo)
                                                // A missing day of month is filled with today's day
                                                // and written back into the model, so binding on the
                                                // 7th stores "7" and that day shows as picked.
                                                visitInfo.dayOfMonth =
                                                    visitInfo.dayOfMonth
                                                        ?: Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
                                                // An empty string clears the picked day. Any other
                                                // value is parsed with toInt, so it must hold only a
                                                // number.
                                                if (visitInfo.dayOfMonth.isNullOrEmpty()) {
                                                    controller.clearDay()
                                                } else {
                                                    visitInfo.dayOfMonth?.let {
                                                        controller.setDayInMonth(it.toInt())
                                                    }
                                                }
                                            } else {
                                                controller.clearGridView(daySelector)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Only the pass type section stays visible. There are no time or date
                        // fields for this type.
                        3 -> {
                            binding.apply {
                                clStartAndEndTime.gone()
                                clStartAndEndDate.gone()
                                clSelectDate.gone()
                                clSelector.gone()
                            }
                        }
                        // Shows the single-date picker together with start and end times, but no
                        // date range or day grid.
                        4 -> {
                            binding.apply {
                                clSelectDate.visible()
                                clStartAndEndTime.visible()
                                clStartAndEndDate.gone()
                                clSelector.gone()
                            }
                        }
                    }
                }
                else -> {
                    // Collapsed cards keep only the header with the expand icon, and all editing
                    // sections are hidden.
                    binding.ivCollapseIcon.visibility = View.GONE
                    binding.ivExpandIcon.visibility = View.VISIBLE
                    binding.clPassType.gone()
                    binding.clStartAndEndTime.gone()
                    binding.clStartAndEndDate.gone()
                    binding.clSelectDate.gone()
                    binding.clSelector.gone()
                }
            }
        }
    }
}
