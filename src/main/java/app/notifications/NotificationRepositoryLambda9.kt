/*
 * Fetches the default notification preferences once per shared flag. It merges them with the
 * resident's own preferences from an earlier response and posts the combined list. Only the
 * resident's preferences are written to local storage.
 */
package app.notifications

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.notification.NotificationPreference
import com.sollarix.core.service.response.NotificationPreferenceResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import kotlin.jvm.internal.Ref

class NotificationRepositoryLambda9(
    private val defaultsLoaded: Ref.BooleanRef,
    private val repository: NotificationRepository,
    private val data: MutableLiveData<Any?>,
    private val apiResponse: ApiResponse<*>,
    private val residentId: Long,
) : Runnable {
    override fun run() {
        // The flag is shared by every run created for one switchMap. Only the first run fetches;
        // later runs return without posting anything.
        if (defaultsLoaded.element) {
            return
        }
        defaultsLoaded.element = true

        // fetches default preferences
        val defaultResponse = try {
            // A blocking call, run on the network executor. An exception posts an error with null
            // data.
            repository.api.getDefaultPreferences().execute()
        } catch (e: Exception) {
            data.postValue(Resource.ofError(e.message, null as List<NotificationPreference>?, SollarixErrorCode.UNKNOWN_ERROR_CODE))
            return
        }

        val resource = if (defaultResponse.isSuccessful) {
            // merge resident preferences against defaults
            val apiResponse = apiResponse as ApiSuccessResponse<List<NotificationPreferenceResponse>>
            // Assumes the earlier response's body is a list of preference responses, and keeps
            // only entries for this resident.
            val preferences = apiResponse.body
                .filter { it.residentId == residentId }
                .map { NotificationPreference(it) }

            // A default is kept only for a notifyType the resident lacks. For example, resident
            // types A and B with defaults A and C give A and B from the resident plus C from the
            // defaults. A null defaults body adds nothing.
            val defaults = defaultResponse.body()
                ?.map { NotificationPreference(it, residentId) }
                ?.filter { default ->
                    preferences.none { it.notifyType == default.notifyType }
                } ?: emptyList()

            // stores resident preferences
            repository.executors.diskIO().execute(
                NotificationRepositoryLambda10(0, repository, preferences)
            )

            Resource.ofSuccess(preferences + defaults)
        } else {
            // A failed defaults request posts an error with the error body text and null data, and
            // nothing is stored.
            Resource.ofError(defaultResponse.errorBody()?.string(), null as List<NotificationPreference>?, SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }

        data.postValue(resource)
    }
}
