/*
 * Builds a list of event filters from a screen of check boxes, a date range and event type names,
 * and stores it in a view model scoped to the activity. On view creation the ticked boxes and the
 * date label are restored from that view model's current filter list. Apply rebuilds one
 * NewsFeedFilter per chosen option, stores the list and goes back. The date range arrives through
 * onClickConfirm from a DateRangePickerFragment. Event type names arrive by observing the view
 * model's live list.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomsheetEventFilterBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel
import com.garlero.riseliving.ui.common.events.listener.DateSelectListener
import com.garlero.riseliving.utils.TimeUtil

class EventFilterFragment : BaseFragment(),
    DateSelectListener {

    /**
     * Comes from activityViewModels, so it is the same instance other fragments of this activity
     * get, and the stored filters outlive this fragment.
     */
    private val eventFilterViewModel: EventFilterViewModel by activityViewModels()

    private lateinit var binding: BottomsheetEventFilterBinding
    /**
     * Together with endDate and dateName, holds the picked range; dateName is the label, and it
     * doubles as the date filter's value, so an empty label adds no date filter on Apply.
     */
    private var startDate = ""
    private var endDate = ""
    private var dateName = ""
    /**
     * Emptied and refilled on every Apply.
     */
    private var eventFilterList = ArrayList<NewsFeedFilter>()
    /**
     * Local copy of the observed type names, so Apply can pass them on without reading the
     * LiveData.
     */
    private val eventTypeFilterNameList = ArrayList<String>()


    companion object {

        const val TAG = "EventFilterBottomSheet"

        fun newInstance(args: Bundle): EventFilterFragment {
            val fragment = EventFilterFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Adds a filter entry only when it has a value
    private fun getEventFilterItem(
        filterName: String,
        filterValue: String,
        order: String = "desc",
        field: String = "_id",
        filterId: String = "",
        startDate: String = "",
        endDate: String = ""
    ) {
        // A box not ticked or no date chosen comes with an empty value and adds nothing.
        if (filterValue.isNotEmpty()) {
            eventFilterList.add(
                NewsFeedFilter(
                    filterName, filterValue, order, field, filterId, startDate, endDate, true
                )
            )
        }
    }

    /**
     * Called by the picker once a range is confirmed; when both dates are empty nothing changes
     * and the earlier range stays.
     */
    override fun onClickConfirm(startDate: String, endDate: String) {
        if(startDate.isNotEmpty() || endDate.isNotEmpty()) {
            dateName = ""
            this.startDate = startDate
            this.endDate = endDate
            dateName = TimeUtil.getDateByFormat("MMM d", startDate, context)
            val dateTo = TimeUtil.getDateByFormat("MMM d", endDate, context)
            // When the end day formats the same as the start, or is empty, the label is just the
            // start day; two different days give "start - end".
            if (dateTo.isNotEmpty() && dateTo != dateName) {
                dateName = "$dateName - $dateTo"
                this.endDate = endDate
            }
            // If the start cannot be formatted the label is empty and "none selected" shows,
            // though startDate and endDate still keep the values.
            if (dateName.isNotEmpty())
                binding.tvChooseDateValue.text = dateName
            else
                binding.tvChooseDateValue.text = context?.resources?.getString(R.string.common_none_selected)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BottomsheetEventFilterBinding.inflate(inflater, container, false)
        context ?: return binding.root
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged under a resident or a staff name.
        if(dataManager.isResident)
            sendFirebaseAnalyticsScreenView(analyticsNames.residentCommunityEventFilterScreen)
        else
            sendFirebaseAnalyticsScreenView(analyticsNames.staffCommunityEventFilterScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fields are cleared first, so a range survives only if a stored filter carries one.
        startDate = ""
        endDate = ""
        dateName = ""
        binding.cbMySubmission.isChecked = false
        eventFilterViewModel.eventFilterList.forEach {
            // Entries whose type matches none of the three literals go to the else branch, which
            // treats one with a startDate as the date filter; a later entry without a startDate
            // resets the label to "none selected", so list order matters.
            when (it.filterType) {
                "I_AM_ATTENDING_EVENT_TYPE_FILTER" -> {
                    binding.cbAttending.isChecked = true
                }
                "MY_EVENT_TYPE_FILTER" -> {
                    binding.cbMySubmission.isChecked = true
                }
                "PAST_EVENT_TYPE_FILTER" -> {
                    binding.cbPastEvent.isChecked = true
                }
                else -> {
                    if(it.startDate.isNotEmpty()) {
                        startDate = it.startDate
                        endDate = it.endDate
                        dateName = it.filterName
                        binding.tvChooseDateValue.text = it.filterName
                    }
                    else{
                        binding.tvChooseDateValue.text = context?.resources?.getString(R.string.common_none_selected)
                    }
                }
            }
        }

        binding.clickListener = View.OnClickListener {
            when (it.id) {
                R.id.btnResetFilter -> {
                    binding.swNearByMe.isChecked = false
                    binding.cbAttending.isChecked = false
                    binding.cbMySubmission.isChecked = false
                    binding.cbPastEvent.isChecked = false
                    binding.tvChooseDateValue.text = context?.resources?.getString(R.string.common_none_selected)
                    startDate = ""
                    endDate = ""
                    dateName = ""
                    // Empties the view model's type names; the stored filter list is only replaced
                    // on Apply.
                    eventFilterViewModel.setEventTypeList(ArrayList(), emptyMap())
                }
                R.id.btnApplyFilter -> {
                    // Type names are passed separately from eventFilterList.
                    eventFilterViewModel.filterByEventTypes(eventTypeFilterNameList)
                    eventFilterList.clear()
                    // The value stored is the check box's visible text.
                    getEventFilterItem(
                        CommonAppConstants.ATTENDING_EVENT_TYPE_FILTER,
                        if (binding.cbAttending.isChecked) binding.cbAttending.text.toString() else ""
                    )
                    getEventFilterItem(
                        CommonAppConstants.MY_EVENT_TYPE_FILTER,
                        if (binding.cbMySubmission.isChecked) binding.cbMySubmission.text.toString() else ""
                    )
                    getEventFilterItem(
                        CommonAppConstants.PAST_EVENT_TYPE_FILTER,
                        if (binding.cbPastEvent.isChecked) binding.cbPastEvent.text.toString() else ""
                    )
                    // The chip shows the range's label; onViewCreated reads the date fields back.
                    getEventFilterItem(
                        CommonAppConstants.DATE_EVENT_TYPE_FILTER,
                        dateName,
                        "desc",
                        "_id",
                        "",
                        startDate,
                        endDate
                    )
                    eventFilterViewModel.setEventFilter(eventFilterList)
                    // The list is stored before going back, so the screen below sees it on return.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
                R.id.btnClose -> {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
                R.id.btnEventType -> {
                    val transaction = activity?.supportFragmentManager?.beginTransaction()
                    val communityFilterBottomSheetFragment = CommonEventFilterBottomSheetFragment.newInstance(null)
                    // Throws if the fragment has no activity, since transaction is forced
                    // non-null.
                    communityFilterBottomSheetFragment.show(transaction!!, CommonEventFilterBottomSheetFragment.TAG)
                }
                R.id.btnChooseDate -> {
                    val transaction = activity?.supportFragmentManager?.beginTransaction()
                    val dateRangePickerFragment =
                        DateRangePickerFragment().apply { setDate(startDate,endDate,3);setListener(this@EventFilterFragment) }
                    // Added with a tag and no container.
                    transaction?.add(dateRangePickerFragment, DateRangePickerFragment.TAG)
                    transaction?.commit()
                }
            }
        }
        eventFilterViewModel.eventTypeFilterNameList.observe(viewLifecycleOwner) {
            eventTypeFilterNameList.clear()
            eventTypeFilterNameList.addAll(it)
            // With no names the default label shows, with more than two "all" shows, and otherwise
            // the list text without brackets shows, so ["A", "B"] becomes "A, B".
            if(it.isEmpty()) {
                binding.tvEventTypeValue.text = context?.resources?.getString(R.string.common_default)
            }
            else if(it.size > 2){
                binding.tvEventTypeValue.text = context?.resources?.getString(R.string.common_all)
            }
            else{
                binding.tvEventTypeValue.text = it.toString().replace("[","").replace("]","")
            }
            // Applies the new text to the bound views at once, not on the next frame.
            binding.executePendingBindings()
        }
    }
}
