/*
 * Specializes a shared search-criteria screen for the staff package filter. It hides the generic
 * search layout and shows a package panel with pickup locations, carriers and a date-range
 * calendar, storing each choice in inherited fields such as tempPackageLocationId, carrier,
 * startDate and endDate. Pickup locations come from two places, an asynchronous local database
 * query answered in onDBDataLoaded and LiveData from the activity-scoped view model, and both go
 * through showPackageLocations. Carriers come from a fixed constant list. The clear and reset
 * methods undo individual criteria without touching the others.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayoutManager
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.backgroundColor
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.network.constants.Constants
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.visible
import io.realm.RealmObject
import io.realm.RealmResults

@SuppressLint("ValidFragment")
class SearchCriteriaPackagesFragment : SearchCriteriaFragment(), OnDBDataLoadedListener {
    /**
     * Delay in milliseconds before initCheckboxes hides the separator a second time.
     */
    private val delayDuration: Long = 500
    /**
     * Scoped to the host activity, so this fragment shares the view model instance with other
     * fragments of that activity.
     */
    private val packageLocationViewModel: PackageLocationViewModel by activityViewModels()

    /**
     * Backs locationAdapter and is mutated in place, never reassigned, so the adapter always sees
     * the current entries.
     */
    private val locationList = ArrayList<FilterDateItem>()
    private var locationAdapter: FilterDateAdapter? = null

    /**
     * Entry order matches Constants.AVAILABLE_CARRIERS index for index, and the carrier click
     * handler relies on this.
     */
    private val carrierList = ArrayList<FilterDateItem>()
    private var carrierAdapter: FilterDateAdapter? = null

    /**
     * Assigned only in initRangeCalendar when the package calendar view exists, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var calendarMultiDayController: CalendarMultiDayController
    @SuppressLint("NotifyDataSetChanged")
    fun clearPackageLocation() {
        packageLocationId = ""
        tempPackageLocationId = ""
        locationList.apply {
            forEach { it.isSelected = false }
        }
        locationAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelectedCarrier() {
        carrier = ""
        carrierList.apply { forEach { it.isSelected = false } }
        carrierAdapter?.notifyDataSetChanged()
    }

    fun clearSelectedResident() {
        residentId = ""
        residentName = ""
    }

    /**
     * Clearing the unit also clears the resident through clearSelectedResident.
     */
    fun clearSelectedUnit() {
        unitId = ""
        unitNumber = ""
        tempUnitId = ""
        clearSelectedResident()
    }

    override fun initCheckboxes() {
        // Hides the separator now and again after delayDuration. The isAdded check keeps the
        // delayed callback from touching the binding once the fragment has been detached.
        fragmentSearchCriteriaBinding?.ivCheckAllSeparator?.gone()
        Handler(Looper.getMainLooper()).postDelayed(
            {
                // Hide the separator again once the base layout pass has finished
                if (isAdded) fragmentSearchCriteriaBinding?.ivCheckAllSeparator?.gone()
            },
            delayDuration
        )
    }

    override fun initDefaultPackageUI(view: View) {
        fragmentSearchCriteriaBinding?.rlSearchParent?.gone()
        fragmentSearchCriteriaBinding?.viewBottom?.gone()
        fragmentSearchCriteriaBinding?.clPackageSearch?.visible()
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.gone()
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.setTitleFormatter(MonthArrayTitleFormatter(resources.getTextArray(R.array.custom_months)))
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.setWeekDayFormatter(ArrayWeekDayFormatter(resources.getTextArray(R.array.custom_weekdays)))
        // The 30dp top margin goes to the pickup-location block when that setting is on, and to
        // the carrier block otherwise, because the pickup block is hidden further down in that
        // case.
        if (dataManager.isRiseRecivePropertySetting == true) {
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.clPickupLocation?.setMargins(0, view.context.resources.getDimensionPixelSize(R.dimen.dimen_30dp), 0, 0)
        } else {
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.clCarrier?.setMargins(0, view.context.resources.getDimensionPixelSize(R.dimen.dimen_30dp), 0, 0)
        }
        fragmentSearchCriteriaBinding?.clCTAButton?.backgroundColor(R.color.themeBackgroundColor)
        fragmentSearchCriteriaBinding?.btnReset?.setBackgroundResource(R.drawable.background_blue_stroke)
        if (App.dataManager?.isRiseRecivePropertySetting == true) {
            val propertyId = App.dataManager?.propertyId
            locationAdapter = FilterDateAdapter(locationList, view.context, "PACKAGE_LOCATION")
            val layoutManager = FlexboxLayoutManager(view.context)
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvPickupLocation?.adapter = locationAdapter
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvPickupLocation?.layoutManager = layoutManager

            // Single-select toggle. Tapping the selected item deselects everything and sets
            // tempPackageLocationId to "", while tapping another item selects only that one. Only
            // the temporary id changes here, not packageLocationId.
            RvItemClickSupport.addTo(fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvPickupLocation)
                .setOnItemClickListener { _, position, _ ->
                    val item = locationList[position]
                    val selected = !item.isSelected
                    locationList.forEach { it.isSelected = false }
                    item.isSelected = selected
                    tempPackageLocationId = if (selected) item.id else ""
                    locationAdapter?.notifyDataSetChanged()
                }

            // Async local query for PackageRoom rows. Because this fragment is passed as the
            // listener, the rows arrive in onDBDataLoaded.
            dbHelper.getObjectListByClassAndFieldsAsync(
                "",
                0,
                "",
                "",
                PackageRoom(),
                this@SearchCriteriaPackagesFragment
            )

            // No remote fetch runs when propertyId is null. The fragment is the lifecycle owner,
            // so updates stop when it is destroyed.
            propertyId?.let { packageLocationViewModel.getPackageLocations(it)?.observe(this@SearchCriteriaPackagesFragment, packageLocationObserver) }
        } else {
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.clPickupLocation?.gone()
        }

        // Cleared first so that repeated calls do not add duplicates. A carrier is preselected
        // when it equals the stored carrier ignoring case, and its color comes from CARRIER_COLOR
        // at the same index.
        carrierList.clear()
        Constants.AVAILABLE_CARRIERS.indices.forEach { i ->
            carrierList.add(
                FilterDateItem(
                    Constants.AVAILABLE_CARRIERS[i], "",
                    carrier.equals(Constants.AVAILABLE_CARRIERS[i], true),
                    "DEFAULT", Constants.CARRIER_COLOR[i]
                )
            )
        }

        // Adapter
        carrierAdapter = FilterDateAdapter(carrierList, view.context, "PACKAGE_CARRIER")
        val layoutManager = FlexboxLayoutManager(view.context)
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvCarrier?.adapter = carrierAdapter
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvCarrier?.layoutManager = layoutManager

        // Same toggle pattern as locations, but the choice is written straight to carrier.
        RvItemClickSupport.addTo(fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvCarrier)
            .setOnItemClickListener { _, position, _ ->
                val item = carrierList[position]
                val selected = !item.isSelected
                carrierList.forEach { it.isSelected = false }
                item.isSelected = selected
                // The name is read from the constants by position, which is valid only while
                // carrierList stays in the same order.
                carrier = if (selected) Constants.AVAILABLE_CARRIERS[position] else ""
                carrierAdapter?.notifyDataSetChanged()
            }

        // Restores dates kept from an earlier visit.
        if (startDate.isNotEmpty()) {
            fragmentSearchCriteriaBinding?.tvStartDate?.text = getConvertedDateWithTimeZone(startDate)
        }
        if (endDate.isNotEmpty()) {
            fragmentSearchCriteriaBinding?.tvEndDate?.text = getConvertedDateWithTimeZone(endDate)
        }

        // The range text is shown only when both dates are set. Otherwise the label keeps its
        // placeholder text in the gray color.
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectedDate?.let { tvSelectedDate ->
            if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
                tvSelectedDate.text = "${getConvertedDateWithTimeZone(startDate)} - ${getConvertedDateWithTimeZone(endDate)}"
                changeTextColor(tvSelectedDate, R.color.textColorSecondary)
            } else {
                changeTextColor(tvSelectedDate, R.color.cement_gray)
            }
        }

        // The close icon hides the calendar, and tapping the date label shows it again.
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.ivClose?.setOnClickListener {
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.gone()
        }
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectedDate?.setOnClickListener {
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.visible()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showPackageLocations(list: ArrayList<PackageRoom>) {
        // An empty list is ignored, so the current entries stay on screen instead of being wiped.
        if (list.isNotEmpty()) {
            locationList.clear()
            // Entries missing a name or an id are dropped. An entry is marked selected only when
            // its id equals a non-empty tempPackageLocationId.
            list.forEach { locationItem ->
                locationItem.name?.let { nameSafe ->
                    locationItem.id?.let { idSafe ->
                        if (tempPackageLocationId.isNotEmpty()) {
                            // With tempPackageLocationId "7", only the entry with id "7" comes out
                            // selected.
                            if (locationItem.id == tempPackageLocationId) {
                                locationList.add(FilterDateItem(nameSafe, idSafe, true))
                            } else {
                                locationList.add(FilterDateItem(nameSafe, idSafe, false))
                            }
                        } else {
                            locationList.add(FilterDateItem(nameSafe, idSafe, false))
                        }
                    }
                }
            }
            locationAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The package calendar is set up only if the view is present, which is also the only place
     * calendarMultiDayController is assigned.
     */
    override fun initRangeCalendar(v: View) {
        super.initRangeCalendar(v)
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.let {
            calendarMultiDayController = CalendarMultiDayController(it, v.context,
                null, object : CalendarMultiDayController.Listener {
                    override fun onDateSelected() {
                        // Expands the picked days to the start of the first day and the end of the
                        // last day in the property time zone. For example, picking the 3rd to the
                        // 5th gives 00:00 on the 3rd to the end of the 5th.
                        startDate =
                            TimeUtilsPropertyTimeZone.getStartTimeOfDate(calendarMultiDayController.dateFrom, dataManager.propertyTimezone)
                        endDate =
                            TimeUtilsPropertyTimeZone.getEndTimeOfDate(calendarMultiDayController.dateTo, dataManager.propertyTimezone)
                        val selectedDate = "${getConvertedDateWithTimeZone(startDate)} - ${getConvertedDateWithTimeZone(endDate)}"
                        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectedDate?.text = selectedDate
                        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectedDate?.let { changeTextColor(it, R.color.textColorSecondary) }
                    }

                    // Invalid selections leave startDate and endDate as they were.
                    override fun onInvalidDateSelected() {
                    }
                }, false)
            calendarMultiDayController.initCalendar(v.context,"PACKAGE")
            calendarMultiDayController.setDatesDecorator()
        }
    }

    /**
     * The list is used only if every result is a PackageRoom. For example, 5 results with 4
     * PackageRoom rows give sizes 4 and 5, so nothing is shown.
     */
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        val list = ArrayList<RealmObject>()
        for (obj in realmObject) {
            if (obj is PackageRoom) {
                list.add(obj)
            }
        }
        var packageList: ArrayList<PackageRoom>? = null
        if (list.size == realmObject.size) {
            // This cast holds because the size check above proves that each element is a
            // PackageRoom.
            @Suppress("UNCHECKED_CAST")
            packageList = list as ArrayList<PackageRoom>
        }
        if (packageList != null) {
            showPackageLocations(packageList)
        }
    }

    /**
     * Resets only the location and carrier choices. Dates, unit and resident stay as they are.
     */
    override fun resetCheckBoxList() {
        clearPackageLocation()
        clearSelectedCarrier()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenNameView(analyticsNames.staffPackageFilter)
    }

    /**
     * Besides location and carrier, this also clears the inherited search value.
     */
    fun removeSearchOnTypeChange() {
        clearPackageLocation()
        clearSelectedCarrier()
        clearSearchValue()
    }

    /**
     * Runs as a property initializer at construction time, so it already exists when
     * initDefaultPackageUI observes with it. A null emission is ignored, and the list is copied
     * into a new ArrayList for showPackageLocations.
     */
    private val packageLocationObserver = Observer<List<PackageRoom>?> { locations ->
        locations?.let { showPackageLocations(ArrayList(it)) }
    }
}
