package com.garlero.riseliving.ui.staff.searchFilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.databinding.FragmentSearchCriteriaBinding
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import java.util.Locale

/**
 * The search dialog of the staff lists: status check boxes, an id to look for, a date range, the
 * user's properties, and "created by" / "assigned to" (their pickers belong to the list, which
 * [listener] reaches). The list reads the criteria from here when it loads, once the dialog has
 * been shown (isWasShowed).
 */
open class SearchCriteriaFragment : BaseDialogFragment() {

    var fragmentSearchCriteriaBinding: FragmentSearchCriteriaBinding? = null
    @set:JvmName("listenerValue")
    var listener: SearchFragmentListener? = null

    fun setListener(listener: SearchFragmentListener?) { this.listener = listener }
    var isWasShowed = false
    val checkBoxList = ArrayList<CheckBox>()
    var startDate = ""
    var endDate = ""
    var serviceId = ""
    var staffNameList = ""
    var staffNameAssignedList = ""
    val associatedProperties = ArrayList<AssociatedProperty>()

    @get:JvmName("unitIdValue")
    @set:JvmName("unitIdValue")
    var unitId = ""

    fun getUnitId(): String = unitId
    fun setUnitId(id: String) { unitId = id }

    /** The package search's criteria (SearchCriteriaPackagesFragment): location, carrier, resident, unit. */
    var packageLocationId = ""
    /** The location tapped in the sheet; it becomes packageLocationId on Search. */
    var tempPackageLocationId = ""
    var carrier = ""
    @set:JvmName("residentIdValue")
    var residentId = ""
    @set:JvmName("residentNameValue")
    var residentName = ""
    @set:JvmName("unitNumberValue")
    var unitNumber = ""
    @set:JvmName("tempUnitIdValue")
    var tempUnitId = ""
    val createdBy = ArrayList<CreatedBy>()

    fun setResidentId(id: String) { residentId = id }
    fun setResidentName(name: String?) { residentName = name.orEmpty() }
    fun setUnitNumber(number: String) { unitNumber = number }
    fun setTempUnitId(id: String) { tempUnitId = id }

    interface SearchFragmentListener {
        fun onPropertySelected(selectedPropertyIds: ArrayList<String>) {}
        fun onClickSearch()
        fun oClicknReset()
        fun onViewCreated()
        fun onClearAll()
        fun onClickCreatedBy()
        fun onClickAssignedTo()
        fun onResidentSelected() {}
        fun onUnitSelected() {}
        fun isSearchApply(): Boolean = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentSearchCriteriaBinding = FragmentSearchCriteriaBinding.inflate(inflater, container, false)
        return fragmentSearchCriteriaBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isWasShowed = true
        fragmentSearchCriteriaBinding?.let { binding ->
            // The check states survive a reopening: the boxes are rebuilt with the states kept.
            val states = checkBoxList.map { it.isChecked }
            checkBoxList.clear()
            checkBoxList.addAll(listOf(binding.cbStatusInProgress, binding.cbStatusCompleted, binding.cbStatusClosed))
            states.forEachIndexed { index, checked -> checkBoxList[index].isChecked = checked }
            binding.etServiceId.setText(serviceId)
            binding.tvCreatedBy.text = staffNameList
            binding.tvAssignegTo.text = staffNameAssignedList
            if (associatedProperties.isEmpty()) {
                dbHelper.getUserData()?.associatedProperties?.let { associatedProperties.addAll(mRealm.copyFromRealm(it)) }
            }
            binding.tvCreatedBy.setOnClickListener { listener?.onClickCreatedBy() }
            binding.tvAssignegTo.setOnClickListener { listener?.onClickAssignedTo() }
            binding.layoutPackageSearch.tvResident.setOnClickListener { listener?.onResidentSelected() }
            binding.layoutPackageSearch.tvUnit.setOnClickListener { listener?.onUnitSelected() }
            showUnitAndResident()
            initCheckboxes()
            initRangeCalendar(view)
            initDefaultPackageUI(view)
            binding.btnSearch.setOnClickListener {
                serviceId = binding.etServiceId.text.toString().trim()
                packageLocationId = tempPackageLocationId
                dismiss()
                listener?.onClickSearch()
            }
            binding.btnReset.setOnClickListener {
                serviceId = ""
                startDate = ""
                endDate = ""
                unitId = ""
                tempUnitId = ""
                unitNumber = ""
                residentId = ""
                residentName = ""
                createdBy.clear()
                staffNameList = ""
                staffNameAssignedList = ""
                binding.etServiceId.setText("")
                binding.tvCreatedBy.text = ""
                binding.tvAssignegTo.text = ""
                binding.layoutPackageSearch.tvSelectedDate.text = ""
                binding.tvStartDate.text = ""
                binding.tvEndDate.text = ""
                showUnitAndResident()
                listener?.oClicknReset()
            }
        }
        listener?.onViewCreated()
    }

    /** Back to the default: every status box checked. */
    open fun resetCheckBoxList() {
        checkBoxList.forEach { it.isChecked = true }
    }

    /** Hooks of the lists' own sheets (SearchCriteriaPackagesFragment); nothing to add here. */
    open fun initCheckboxes() {}

    /**
     * The date range (tvStartDate, tvEndDate): a day up to today from a date picker, kept as the start
     * and the end of that day in the property's time zone.
     */
    open fun initRangeCalendar(v: View) {
        val binding = fragmentSearchCriteriaBinding ?: return
        binding.tvStartDate.setHint(R.string.common_date_from)
        binding.tvEndDate.setHint(R.string.common_date_to)
        binding.tvStartDate.setOnClickListener {
            pickDay(R.string.common_date_from) { startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(it, dataManager.propertyTimezone) }
        }
        binding.tvEndDate.setOnClickListener {
            pickDay(R.string.common_date_to) { endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(it, dataManager.propertyTimezone) }
        }
        showDateRange()
    }

    private fun pickDay(title: Int, set: (String) -> Unit) {
        TimeUtil.dateDialog(context, true, TimeUtil.getMinDateForDialogDueDate(context), TimeUtil.getMaxDateForDialogDate(context), null, getString(title)) { _, day, month, year ->
            set(String.format(Locale.US, "%04d-%02d-%02d", year, month, day))
            showDateRange()
        }
    }

    private fun showDateRange() {
        fragmentSearchCriteriaBinding?.tvStartDate?.text = getConvertedDateWithTimeZone(startDate)
        fragmentSearchCriteriaBinding?.tvEndDate?.text = getConvertedDateWithTimeZone(endDate)
    }

    open fun initDefaultPackageUI(view: View) {}

    /** Clears the typed search value (the id / tracking number). */
    fun clearSearchValue() {
        serviceId = ""
        fragmentSearchCriteriaBinding?.etServiceId?.setText("")
    }

    /** The chosen unit and resident in the package search's fields. */
    fun showUnitAndResident() {
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvUnit?.text = unitNumber
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvResident?.text = residentName
    }

    /** A server date (UTC, ISO) as the day it is in the property's time zone, e.g. "12/17/2026". */
    fun getConvertedDateWithTimeZone(date: String): String {
        return try {
            org.threeten.bp.Instant.parse(date)
                .atZone(com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone.getTimeZone(dataManager.propertyTimezone))
                .format(org.threeten.bp.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"))
        } catch (e: Exception) {
            date
        }
    }

    fun changeTextColor(textView: TextView, colorRes: Int) {
        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
    }
}
