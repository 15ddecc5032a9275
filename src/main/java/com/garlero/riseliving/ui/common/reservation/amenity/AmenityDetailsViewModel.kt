/*
 * Runs two separate loads in viewModelScope, the amenity's details and the ledger balance, and
 * each posts Loading and then the repository's Result to its own LiveData. Neither call cancels an
 * earlier one, so if calls overlap, the last to finish sets the value. The details screen asks for
 * the balance only for a payable amenity whose balance the shared view model has not marked as
 * fetched.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.ui.resident.reservations.booked.IResidentReservationListRepository
import com.garlero.riseliving.ui.resident.reservations.booked.ResidentReservationListRepositoryImpl
import kotlinx.coroutines.launch

/**
 * The amenity details screen's state: the amenity with everything needed to book it
 * (an AmenityDetailResponse) and the resident's ledger balance, which a paid booking may use.
 */
open class AmenityDetailsViewModel @JvmOverloads constructor(
    context: Application,
    private val repo: IResidentReservationListRepository = ResidentReservationListRepositoryImpl(),
) : AndroidViewModel(context) {

    /**
     * The details are typed Any?, so observers must check or cast the payload before using it.
     */
    private val mutableAmenityDetails = MutableLiveData<Result<Any?>>()
    private val mutableLedgerBalance = MutableLiveData<Result<LedgerBalanceResponse>>()

    val amenityDetailsLiveData: LiveData<Result<Any?>> get() = mutableAmenityDetails
    val ledgerBalanceLiveData: LiveData<Result<LedgerBalanceResponse>> get() = mutableLedgerBalance

    fun getAmenityDetails(amenityId: String) {
        viewModelScope.launch {
            mutableAmenityDetails.value = Result.Loading
            mutableAmenityDetails.value = repo.getAmenityDetails(amenityId)
        }
    }

    /**
     * The result is only posted here. Recording that the balance was fetched, and keeping its
     * value, is left to whoever observes it.
     */
    fun getLedgerBalance() {
        viewModelScope.launch {
            mutableLedgerBalance.value = Result.Loading
            mutableLedgerBalance.value = repo.getLedgerBalance()
        }
    }
}
