/*
 * Shows a filter dialog for staff activities that keeps the chosen type, date range, unit and
 * title in its own public fields and reports Done, Clear All and Created By taps through
 * SearchFragmentListener. Until setListener is called those taps do nothing. onViewCreated copies
 * type and dates into the views, wires the date dialogs and the title watcher, then fills the unit
 * dropdown from the local database. The type is picked in a separate PickerTypeFragment, whose
 * listener writes the choice back into this fragment and clears pickerTypeFragment when it closes.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSearchCriteriaActivityBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import org.jetbrains.anko.alert
import timber.log.Timber

class SearchCriteriaActivitiesFragment : BaseDialogFragment() {

    private var searchFragmentListener: SearchFragmentListener? = null
    internal var binding: FragmentSearchCriteriaActivityBinding? = null
    private var analyticsNames = AnalyticsNames()
    /**
     * A value of 1 shows the normal label and 2 the incident label; any other value leaves the
     * type text as laid out.
     */
    var type: Int = 0
    /**
     * The date dialogs store start and end dates in year-month-day form through getDate; an empty
     * string leaves the matching view text unchanged.
     */
    var startDate: String = ""
    var endDate: String = ""
    var unitNumber: String = ""
    var unitId: String = ""
    var title: String = ""
    /**
     * These are parallel lists: index i of unitList holds the unit number whose id is at index i
     * of unitIdList, and setUnitList fills both together.
     */
    private var unitList = ArrayList<String>()
    private var unitIdList = ArrayList<String>()
    /**
     * Set to true once onViewCreated runs; nothing here resets it.
     */
    var isWasShowed: Boolean = false
    var isTimeValid: Boolean = true
    // Null while no picker is open: the type row opens one, its dismissal clears it again.
    var pickerTypeFragment: PickerTypeFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchCriteriaActivityBinding.inflate(inflater, container, false)
        if (context == null) return binding?.root
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenNameView(analyticsNames.staffActivityFilter)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isWasShowed = true

        binding?.etUnitNumber?.hint = BaseUtil.getUnitString(context)

        binding?.btnCancel?.setOnClickListener {
            activity?.onBackPressed()
        }

        binding?.btnClearAll?.setOnClickListener {
            searchFragmentListener?.onClearAll()
        }

        binding?.rlCreatedBy?.setOnClickListener { searchFragmentListener?.onClickCreatedBy() }

        when (type) {
            1 -> {
                binding?.tvType?.text = context?.resources?.getString(R.string.common_normal)
            }
            2 -> {
                binding?.tvType?.text = context?.resources?.getString(R.string.activity_incident)
            }
        }

        binding?.llType?.setOnClickListener {
            // The null check stops a second tap from opening another picker while one is up, and
            // executePendingTransactions makes the show take effect at once.
            if(pickerTypeFragment == null) {
                pickerTypeFragment = PickerTypeFragment(type)
                val listener = SearchCriteriaActivitiesFragmentPickerTypeListener(this)
                pickerTypeFragment?.setListener(listener)
                pickerTypeFragment?.show(parentFragmentManager, PickerTypeFragment.Companion.TAG)
                parentFragmentManager.executePendingTransactions()
            }
        }

        binding?.tvDone?.setOnClickListener {
            // Validation is given the displayed texts, not the stored fields, and the search
            // callback fires only when it returns true.
            if (Validator.isSearchCriteriaValid(
                    fragmentManager, binding?.tvStartDate?.text.toString(),
                    binding?.tvEndDate?.text.toString(),
                    binding?.etUnitNumber?.text.toString(),
                    binding?.etTitle?.text.toString()
                )) {
                searchFragmentListener?.onClickSearch()
            }
        }

        if (startDate.isNotEmpty()) {
            val date = TimeUtil.getDateByFormat("MMM d, yyyy", startDate, context)
            binding?.tvStartDate?.text = date
        }

        if (endDate.isNotEmpty()) {
            val date = TimeUtil.getDateByFormat("MMM d, yyyy", endDate, context)
            binding?.tvEndDate?.text = date
        }

        binding?.btnClearAll?.setOnClickListener {
            searchFragmentListener?.onClearAll()
        }

        // RxTextView also emits the current text on subscribe, so title picks up the field's
        // initial text straight away.
        binding?.etTitle?.let { it -> RxTextView.textChanges(it).subscribe {
            title = it.toString()
        } }

        binding?.llStartDate?.setOnClickListener {
            // The dialog is seeded with the shown date converted to dd/MM/yyyy; its callback
            // stores the getDate value in startDate and shows the dialog's own date text.
            val dateConverted = TimeUtil.convertFormatToFormat("MMM d, yyyy", "dd/MM/yyyy", binding?.tvStartDate?.text.toString())
            TimeUtil.dateDialog(context, false , TimeUtil.getMinDateForDialogDueDate(context), TimeUtil.getMaxDateForDialogDate(context), dateConverted, getString(R.string.common_date_from), { date: String, day: Int, month: Int, year: Int ->
                startDate = getDate(day, month, year)
                binding?.tvStartDate?.text = "" + date
            })
        }

        binding?.llEndDate?.setOnClickListener {
            // This mirrors the start date row with the same min and max bounds, but writes endDate
            // and the end date text.
            val dateConverted = TimeUtil.convertFormatToFormat("MMM d, yyyy", "dd/MM/yyyy", binding?.tvEndDate?.text.toString())
            TimeUtil.dateDialog(context, false , TimeUtil.getMinDateForDialogDueDate(context), TimeUtil.getMaxDateForDialogDate(context), dateConverted, getString(R.string.common_date_to), { date: String, day: Int, month: Int, year: Int ->
                endDate = getDate(day, month, year)
                binding?.tvEndDate?.text = "" + date
            })
        }

        setUnitList()
    }

    /**
     * Rebuilds both unit lists from the local database and attaches the dropdown adapter and
     * listeners; a failed read is logged and keeps whatever was added before the failure.
     */
    fun setUnitList() {
        unitList.clear()
        unitIdList.clear()
        try {
            val results = getDbHelper().getObjectListByClass(UnitModel())
            // The list is used only when every result is a UnitModel
            val list = results?.filterIsInstance<UnitModel>()?.takeIf { it.size == results.size }
            list?.let {
                for (item in it) {
                    val number = item.unitNumber
                    val id = item.id
                    // A unit with no number or no id is skipped, so the two lists stay aligned.
                    if (number != null && id != null) {
                        unitList.add(number)
                        unitIdList.add(id)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.e("SearchCriteriaActivitiesFragment - getUnitsList - errMessage: ${ex.message}")
        }

        // Without a context no adapter is set and the dropdown has nothing to show.
        context?.let { ctx ->
            val adapter: ArrayAdapter<String> = ArrayAdapter(
                ctx, R.layout.simple_list_item_1_black, unitList)
            adapter.notifyDataSetChanged()
            binding?.etUnitNumber?.setAdapter(adapter)
        }

        binding?.etUnitNumber?.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, _, i, _ ->
                val index: Int = unitList.indexOf(adapterView.getItemAtPosition(i) as String)
                unitId = unitIdList[index]
            }

        binding?.ivUnitNumber?.setOnClickListener {
            binding?.etUnitNumber?.threshold = 0
            // showDropDown opens the list whatever has been typed; the touch and key listeners
            // return false so the view still handles those events itself.
            binding?.etUnitNumber?.showDropDown()
            binding?.etUnitNumber?.setOnTouchListener { _, _ ->
                binding?.etUnitNumber?.threshold = 0
                false
            }
            binding?.etUnitNumber?.setOnKeyListener { _, _, _ ->
                binding?.etUnitNumber?.threshold = 0
                false
            }
        }
    }

    fun setListener(listener: SearchFragmentListener) {
        this.searchFragmentListener = listener
    }

    /**
     * requireActivity throws if the fragment is not attached to an activity.
     */
    fun showDialogAlert(alertText: String, title: String) {
        requireActivity().alert(alertText, title) {
            positiveButton(R.string.common_ok) { it.dismiss() }
        }.show()
    }

    companion object {
        const val TAG = "search_criteria_search"

        private fun getDate(day: Int, month: Int, year: Int): String {
            // When both day and month have two digits the parts are joined directly, otherwise
            // they are reformatted through TimeUtil from dd/MM/yyyy into yyyy-MM-dd.
            val date = if (day.toString().length != 1 && month.toString().length != 1) {
                "$year-$month-$day"
            } else {
                TimeUtil.convertFormatToFormat("dd/MM/yyyy",
                    "yyyy-MM-dd", "$day/$month/$year")
            }
            return date
        }
    }

    /**
     * None of these callbacks carry values; the filter state lives in the fragment's public
     * fields.
     */
    interface SearchFragmentListener {
        fun onClickSearch()
        fun onClearAll()
        fun onClickCreatedBy()
    }
}
