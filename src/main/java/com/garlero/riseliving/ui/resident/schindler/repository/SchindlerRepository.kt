/*
 * Wraps five elevator calls of ServerResidentAPI in LiveData. Each public method builds its
 * Retrofit call and hands it to enqueue, together with a function that makes that call's response
 * type from an error text. enqueue passes the call to ApiHelper.enqueueWithRetry and writes
 * whatever comes back into a new MutableLiveData. It returns that LiveData before the answer
 * arrives. Nothing is cached or shared between calls, so every method call is a new request with
 * its own LiveData, and a caller must observe the one it got back.
 */
package com.garlero.riseliving.ui.resident.schindler.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalDetailResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import javax.inject.Inject

/**
 * The elevator (Schindler) calls. Each method starts one call and reports through a new LiveData
 * that receives one value: the answer, or an answer carrying only errorMessage.
 */
class SchindlerRepository @Inject constructor(val serverResidentAPI: ServerResidentAPI) {

    fun getTerminalList(): MutableLiveData<TerminalResponse> =
        enqueue(serverResidentAPI.getSchindlerTerminals()) { TerminalResponse(errorMessage = it) }

    fun getTerminalDetail(terminalId: String): MutableLiveData<TerminalDetailResponse> =
        enqueue(serverResidentAPI.getSchindlerTerminalDetail(terminalId)) { TerminalDetailResponse(errorMessage = it) }

    fun getOnGoingFloorList(terminalId: String): MutableLiveData<FloorResponse> =
        enqueue(serverResidentAPI.getSchindlerFloors(terminalId)) { FloorResponse(errorMessage = it) }

    fun getRecentElevatorRequest(): MutableLiveData<RecentElevatorResponse> =
        enqueue(serverResidentAPI.getRecentElevatorCalls()) { RecentElevatorResponse(errorMessage = it) }

    fun callElevator(callElevatorRequest: CallElevatorRequest): MutableLiveData<CallElevatorResponse> =
        enqueue(serverResidentAPI.callElevator(callElevatorRequest)) { CallElevatorResponse(errorMessage = it) }

    /**
     * failed turns an error text into a T, so a caller always receives a T and can tell failure by
     * a non-empty errorMessage. The LiveData holds no value until the callback writes one.
     */
    private fun <T> enqueue(call: Call<T>, failed: (String) -> T): MutableLiveData<T> {
        val data = MutableLiveData<T>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                // A successful call with a null body is reported like a failure, with the generic
                // unexpected-error text.
                data.value = response ?: failed(ResourceProvider.getString(R.string.common_unexpected_error))
            }

            override fun onFailure(call: Call<T>?, model: ErrorModel?, isNetworkError: Boolean) {
                // Network and server failures are treated alike: isNetworkError is not read, and
                // the server's message is preferred when the ErrorModel carries one.
                data.value = failed(model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error))
            }
        })
        return data
    }
}
