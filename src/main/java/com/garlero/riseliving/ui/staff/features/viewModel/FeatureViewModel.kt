/*
 * Supplies the staff features list from three sources. The first is the features stored in Realm,
 * followed live through FeaturesLiveData and wrapped by toCategories. The second is a fresh home
 * check that BaseServerDataHelper runs and stores, whose enabled services go into
 * homeCheckFeatures. The third is the notification count, reduced to whether myTaskCount is above
 * zero. The getters homeCheckResponse and notificationCountFeatures start a request on every read
 * but return the same LiveData each time, so an observer registered once also gets later answers.
 * Failures are only logged and leave the last value in place.
 */
package com.garlero.riseliving.ui.staff.features.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import retrofit2.Call
import timber.log.Timber

/**
 * The staff features list: the property's features as the home check stored them (homeCheckCache,
 * follows the database), a fresh home check (homeCheckResponse) and whether the user has open tasks
 * (notificationCountFeatures).
 */
class FeatureViewModel(application: Application) : AndroidViewModel(application) {

    private var isActiveTaskExist = false

    /** The stored features as one category whose items the list shows. */
    val homeCheckCache: LiveData<ArrayList<FeatureServiceCategory>> =
        FeaturesLiveData().map { features -> toCategories(features) }

    /**
     * Backing value of homeCheckResponse. It has no value until the first home check with
     * services, and each later one replaces it.
     */
    private val homeCheckFeatures = MutableLiveData<ArrayList<FeatureServiceCategory>>()

    /** The features of a home check, started on each read; the home check also stores them. */
    val homeCheckResponse: LiveData<ArrayList<FeatureServiceCategory>>
        get() {
            // Runs on every read of the property, so each access starts another home check. The
            // answer arrives through the listener after the LiveData has been returned.
            BaseServerDataHelper.getHomeCheckAndSave(
                getApplication(),
                listener = object : BaseServerDataHelper.Listener {
                    // A failed home check leaves homeCheckFeatures unchanged; the message is only
                    // logged.
                    override fun onUserDataFailed(message: String) {
                        Timber.d("FeatureViewModel home check failed: $message")
                    }

                    override fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?) {
                        // A null response, or one without users data or services, posts nothing.
                        // Otherwise services whose status is explicitly false are dropped and a
                        // null status is kept, the same rule FeaturesLiveData applies to stored
                        // features.
                        homeCheckResponse?.usersData?.services?.let { services ->
                            homeCheckFeatures.value = toCategories(services.filter { it.status != false })
                        }
                    }
                },
                dataManager = App.dataManager
            )
            return homeCheckFeatures
        }

    private val notificationCount = MutableLiveData<NotificationCountResponse>()

    /**
     * Emits only after the first accepted count: myTaskCount 3 gives true and 0 gives false. No
     * distinct filter is applied, so an equal count posted again emits the same value again.
     */
    private val hasOpenTasks: LiveData<Boolean> = notificationCount.map { it.myTaskCount > 0 }

    /** True while the user has open tasks; each read fetches the count anew. */
    val notificationCountFeatures: LiveData<Boolean>
        get() {
            // The request starts before the LiveData is returned. The value seen right away is the
            // previous count's until the new answer is set on notificationCount.
            loadNotificationCount()
            return hasOpenTasks
        }

    fun updateActiveTaskExist(isActiveTaskExist: Boolean) {
        this.isActiveTaskExist = isActiveTaskExist
    }

    private fun loadNotificationCount() {
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getNotificationCount(),
            object : OnCallbackListener<NotificationCountResponse> {
                override fun onResponse(response: NotificationCountResponse?) {
                    // An answer that carries an error message is treated like a failure and keeps
                    // the last count.
                    if (response != null && response.errorMessage.isNullOrEmpty()) {
                        notificationCount.value = response
                    }
                }

                override fun onFailure(call: Call<NotificationCountResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    Timber.d("FeatureViewModel notification count failed: ${model?.msg}")
                }
            })
    }

    /**
     * Wraps the list twice: an inner category, named after the stored property name, holds a copy
     * of the features. The result is a one-element list whose only category carries that inner one
     * as items. An empty feature list still yields one category.
     */
    private fun toCategories(features: List<ServiceCategoryData>): ArrayList<FeatureServiceCategory> {
        val items = FeatureServiceCategory(App.dataManager.propertyName, ArrayList(features))
        return arrayListOf(FeatureServiceCategory(items = items))
    }
}
