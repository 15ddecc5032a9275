/*
 * The switchMap function for the current residency id. A successful id starts the preference fetch
 * on the network executor, an error is written into the LiveData, and other states leave it alone.
 * It returns the same LiveData in every case, so results reach observers through it.
 */
package app.notifications

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.notification.NotificationPreference
import app.api.ApiResponse
import kotlin.jvm.internal.Ref

class NotificationRepositoryLambda7(
    private val data: MutableLiveData<Any?>,
    private val ns: NotificationRepository,
    private val defaultsLoaded: Ref.BooleanRef,
    private val residencyIdResponse: ApiResponse<*>,
) : Function<Any?, LiveData<Any?>> {

    override fun apply(residencyId: Any?): LiveData<Any?> {
        val liveData = data
        val ns = ns
        val defaultsLoaded = defaultsLoaded
        val residencyIdResponse = residencyIdResponse
        val resource = residencyId as Resource<Long>
        val residentId = resource.data
        return when {
            resource.status == Status.SUCCESS && residentId != null -> {
                // Returns `liveData` at once. NotificationRepositoryLambda9 fills it later with
                // postValue, and the shared defaultsLoaded flag keeps later ids from fetching
                // again.
                ns.executors.networkIO().execute(NotificationRepositoryLambda9(defaultsLoaded, ns, liveData, residencyIdResponse, residentId))
                liveData
            }
            resource.status == Status.ERROR -> {
                val errorMessage = resource.message
                val errorCode = resource.errorCode
                // Writes an empty preference list with the error and the fallback code. setValue
                // requires the main thread.
                liveData.value = Resource.ofError(
                    errorMessage,
                    emptyList<NotificationPreference>(),
                    errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
                liveData
            }
            else -> {
                liveData
            }
        }
    }
}
