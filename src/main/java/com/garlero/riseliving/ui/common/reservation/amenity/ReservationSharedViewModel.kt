package com.garlero.riseliving.ui.common.reservation.amenity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableSharedFlow
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion

/**
 * State the reservation screens of one activity share (activity-scoped): the amenity being booked
 * and the booking's choices, and the events by which one screen closes or refreshes another
 * (the amenity list, the resident's booking list, the steps of a new booking). Its factory
 * (ReservationSharedViewModel_AssistedFactory) hands it the amenities' repository too, which it does not use.
 */
open class ReservationSharedViewModel @JvmOverloads constructor(
    context: Application,
    @Suppress("UNUSED_PARAMETER") repo: IAmenitiesListRepository = AmenitiesListRepositoryImpl(),
) : AndroidViewModel(context) {

    /** The amenity the user opened (and books). */
    var availableReservationsItem: AvailableReservationsItem? = null

    /** The layouts the amenity can be booked in, for the layout step. */
    var layoutModel: ArrayList<LayoutResponse>? = null

    var ledgerBalanceFetched: Boolean = false

    /** The resident's ledger balance as the server gave it (text of a number). */
    var ledgerBalance: String? = null
        @JvmName("assignLedgerBalance") private set

    fun setLedgerBalance(balance: String?) {
        ledgerBalance = balance
    }

    /** True when the amenity details screen closed after a booking, so the lists reload. */
    var amenityDetailsScreenClosed = MutableLiveData<Boolean>()

    /** True asks the amenity list to close (the booking is done). */
    var closeAmenityListScreen = MutableLiveData<Boolean>()

    /** True asks the booked list to reload. */
    val updateBookedReservationListLiveData = MutableLiveData<Boolean>()

    /** The status code of the booking an action changed (see ReservationsBookingDetailsFragment). */
    var updateBookingList = MutableLiveData<Int>()

    /** The new status code of the booking last opened from the resident's list (-1: none). */
    val closeResidentReservationList = MutableLiveData<Int>()
    val closeCreateReservationFragment = MutableLiveData<String?>()
    val closeReservationConfirmationFragment = MutableLiveData<String>()
    val closeNonCalendarAmenityDetailFragment = MutableLiveData<String>()
    val closeSelectUnitFragment = MutableLiveData<String>()
    val closeSelectResidentFragment = MutableLiveData<String>()

    /** The amenity's add-ons, whose quantities the add-on step sets (null: it has none). */
    fun getAddonAmenities(): ArrayList<AddonAmenitiesSelectable>? = availableReservationsItem?.addonAmenities

    /** The add-ons as the add-on step last changed them. */
    val updateAddOnAmenities = MutableLiveData<ArrayList<AddonAmenitiesSelectable>?>()

    /** The add-on page to show (past the last one: the add-ons are chosen). */
    val updateAddon = MutableLiveData<Int>()

    /** Back from the first add-on page to the booking's time. */
    val updateAmenities = MutableLiveData<Int>()

    /** The layout chosen for the new booking (null: none). */
    val updateCustomLayout = MutableLiveData<String?>()

    /** True: the layout step's Confirm, the booking goes on with the layout chosen. */
    val customLayoutConfirmed = MutableLiveData<Boolean>()

    /**
     * The questions of those types that the booking steps can ask (short and paragraph answers,
     * one or several choices, a signature); a question of another type is left out.
     */
    fun getOnlyAllowedItems(questions: ArrayList<CustomQuestion>?): ArrayList<CustomQuestion>? =
        questions?.filterTo(ArrayList()) { it.type in ALLOWED_QUESTION_TYPES }

    /** The filter the staff reservation list applies (its filter screen's Apply). */
    var applyAllFilterLiveData = MutableLiveData<StaffReservationFilterModel>()

    /** The parts of the staff filter its sub-screens choose: statuses, amenity ids, the date. */
    var applyStatusFilterLiveData = MutableLiveData<ArrayList<String>>()
    var applyAmenityFilterLiveData = MutableLiveData<ArrayList<String>>()
    var applyDateFilterLiveData = MutableLiveData<StaffReservationFilterModel>()

    /** The amenity filter's Apply: the ids chosen, for the filter screen. */
    fun setFilterAmenityList(list: ArrayList<String>) {
        applyAmenityFilterLiveData.value = list
    }

    /** True when a filter sub-screen changed the filter. */
    var needRefreshData = false
        @JvmName("assignNeedRefreshData") private set

    fun setNeedRefreshData(value: Boolean) {
        needRefreshData = value
    }

    /** Emits when the staff reservation list is to load again. */
    val refreshStaffMainReservationScreen = MutableSharedFlow<Unit>()

    suspend fun setRefreshStaffMainReservationScreenMutableSharedFlow(value: Unit) {
        refreshStaffMainReservationScreen.emit(value)
    }

    /** Hands the staff list the filter applied on its filter screen. */
    suspend fun setStaffMainReservationFilterAppliedMutableSharedFlow(filter: StaffReservationFilterModel) {
        applyAllFilterLiveData.value = filter
    }

    /** The steps of a new booking: back and next. */
    val previousButtonPressed = MutableLiveData<Boolean>()
    val nextButtonPressed = MutableLiveData<Boolean>()

    companion object {
        /** Question type ids as sent by the server: one choice, checkboxes, short, paragraph, signature. */
        val ALLOWED_QUESTION_TYPES = listOf(
            "5bd007fdb4a34fbfed9d3777", "5bd007fdb4a34fbfed9d3778", "5bd007fdb4a34fbfed9d377a",
            "5bd007fdb4a34fbfed9d377b", "5f96afe5ae495c694ba440e7",
        )
    }
}
