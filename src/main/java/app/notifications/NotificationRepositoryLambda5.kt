/*
 * The Function.apply method turns the response carrying residency data into the
 * notification-preferences LiveData. It switches over the current residency id and starts
 * preference loading through NotificationRepositoryLambda7. The handle method chains two Deferred
 * handlers.
 */
package app.notifications

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.notification.NotificationPreference
import kotlin.jvm.internal.Ref
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse

class NotificationRepositoryLambda5(
    private val first: Any,
    private val second: Any,
) : Deferred.DeferredHandler<Any?>, Function<Any?, Any?> {

    override fun apply(input: Any?): Any? {
        val ns = first as NotificationRepository

        val liveData = second as MutableLiveData<Any?>
        var result: LiveData<Any?> = liveData
        // Only an ApiSuccessResponse leads to loading. One new BooleanRef is shared by every
        // emission of this switchMap, so the defaults request runs only once.
        when (val residencyIdResponse = input as ApiResponse<*>) {
            is ApiSuccessResponse<*> -> {
                val defaultsLoaded = Ref.BooleanRef()
                result = Transformations.switchMap(
                    ns.residencyProvider.currentResidencyId as LiveData<Any?>,
                    NotificationRepositoryLambda7(liveData, ns, defaultsLoaded, residencyIdResponse)
                )
            }
            is ApiErrorResponse<*> -> {
                // An error response puts an empty preference list with the error into the
                // LiveData. Any other response type returns the LiveData untouched.
                liveData.value = Resource.ofError(
                    residencyIdResponse.errorMessage,
                    emptyList<NotificationPreference>(),
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
        }

        return result
    }

    override fun handle(provider: Provider<Any?>) {
        // Both captured objects must be Deferred handlers. The same provider is passed to `first`
        // and then to `second`.
        val first = first as Deferred.DeferredHandler<Any?>
        val second = second as Deferred.DeferredHandler<Any?>
        first.handle(provider)
        second.handle(provider)
    }
}
