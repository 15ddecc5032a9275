/*
 * Hands elevator terminal data and elevator calls to the UI by passing each request to
 * SchindlerRepository. Each method stores the LiveData the repository returns in its matching
 * field and then returns that same object for callers to observe. A field stays null until its
 * method has run, and after that it holds only the LiveData from the latest call.
 */
package com.garlero.riseliving.ui.resident.schindler.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App

import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalDetailResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.ui.resident.schindler.repository.SchindlerRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

/**
 * Hilt fills the repository through this primary constructor, while the no-argument constructor
 * below builds one itself.
 */
@HiltViewModel
class SchindlerViewModel @Inject constructor(
    val schindlerRepository: SchindlerRepository
): ViewModel() {

    /** For screens without Hilt (the default view model factory takes a constructor without arguments). */
    constructor() : this(SchindlerRepository(App.serverResidentAPI))

    /**
     * Null until getTerminalList runs. Each call overwrites the field, and observers attached to
     * an earlier LiveData stay on that object rather than moving to the new one.
     */
    var mutableTerminalLiveData: MutableLiveData<TerminalResponse>? = null
    var mutableTerminalDetailLiveData: MutableLiveData<TerminalDetailResponse>? = null
    var mutableOnGoinngFloorLiveData: MutableLiveData<FloorResponse>? = null
    var mutableRecentElevatorLiveData: MutableLiveData<RecentElevatorResponse>? = null
    var mutableCallElevatorLiveData: MutableLiveData<CallElevatorResponse>? = null

    fun getTerminalList(): MutableLiveData<TerminalResponse>?{
        mutableTerminalLiveData =  schindlerRepository.getTerminalList()
        return mutableTerminalLiveData
    }

    /**
     * terminalId is passed to the repository unchanged; this method does no checking of its own.
     */
    fun getTerminalDetail(terminalId: String): MutableLiveData<TerminalDetailResponse>?{
        mutableTerminalDetailLiveData = schindlerRepository.getTerminalDetail(terminalId)
        return mutableTerminalDetailLiveData
    }

    fun getOnGoingFloorList(terminalId: String): MutableLiveData<FloorResponse>?{
        mutableOnGoinngFloorLiveData =  schindlerRepository.getOnGoingFloorList(terminalId)
        return mutableOnGoinngFloorLiveData
    }

    fun getRecentElevatorRequestList(): MutableLiveData<RecentElevatorResponse>?{
        mutableRecentElevatorLiveData =  schindlerRepository.getRecentElevatorRequest()
        return mutableRecentElevatorLiveData
    }

    /**
     * The request object goes to the repository as given, and the field keeps only the response of
     * the most recent call.
     */
    fun callElevatorRequest(callElevatorRequest: CallElevatorRequest): MutableLiveData<CallElevatorResponse>?{
        mutableCallElevatorLiveData =  schindlerRepository.callElevator(callElevatorRequest)
        return mutableCallElevatorLiveData
    }
}
