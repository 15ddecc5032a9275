/*
 * Acts as a fallback when a door code update got no answer. If the shared flag still shows no
 * success, it reads the stored door code detail and posts whether its pin now equals the requested
 * one. The flag is a shared Ref.BooleanRef, so the check sees any success recorded after this
 * runnable was created.
 */
package app.devices.callbacks

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import timber.log.Timber
import kotlin.jvm.internal.Ref

class DoorCodeNoResponseRunnable(
    private val doorCodeUpdateSuccess: Ref.BooleanRef,
    private val repository: SollarixRepository,
    private val doorCodeId: Long,
    private val updateUnitDoorCodeSuccessLiveData: MutableLiveData<Resource<Boolean>>,
    private val newPinCode: String,
) : Runnable {

    override fun run() {
        // Once the flag is set, the runnable does nothing.
        if (!doorCodeUpdateSuccess.element) {
            Timber.e("In the no response runnable")
            val doorCodeDetail = repository.doorCodeRepository.getDoorCodeDetail(doorCodeId)
            val updatedDoorCodeUpdate = if (doorCodeDetail == null) {
                Resource.ofError(
                    "No such door code detail exists.",
                    false,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            } else {
                // For example, a stored pin of "1234" and a new pin of "1234" post success with
                // true; any mismatch posts success with false.
                Resource.ofSuccess(doorCodeDetail.pinCode == newPinCode)
            }
            updateUnitDoorCodeSuccessLiveData.postValue(updatedDoorCodeUpdate)
        }
    }
}
