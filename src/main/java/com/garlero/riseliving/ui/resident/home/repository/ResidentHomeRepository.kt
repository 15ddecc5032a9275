package com.garlero.riseliving.ui.resident.home.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResult
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.staff.features.viewModel.FeaturesLiveData
import io.realm.Realm
import io.realm.RealmObject
import retrofit2.Call
import timber.log.Timber

/**
 * The resident home's data: the home page answer and the recent feed from the server (each kept
 * in the local database as the last one received), and the property's features from the database.
 */
class ResidentHomeRepository(private val serverResidentAPI: ServerResidentAPI) {

    /** The features the sign-in and the home check stored; follows the database. */
    fun getFeatures(): LiveData<List<ServiceCategoryData>> = FeaturesLiveData()

    /** Loading, then the home page answer (stored as the last one) or the failure. */
    fun getHomePage(): LiveData<Result<HomePageResponse>> {
        val data = MutableLiveData<Result<HomePageResponse>>(Result.Loading)
        ApiHelper.enqueueWithRetry(serverResidentAPI.getHomePage(), object : OnCallbackListener<HomePageResponse> {
            override fun onResponse(response: HomePageResponse?) {
                if (response == null) {
                    data.value = Result.Failure(Exception("Empty home page response"))
                    return
                }
                replaceStored(HomePageResponse::class.java, listOf(response), HomePageResult::class.java)
                data.value = Result.Success(response)
            }

            override fun onFailure(call: Call<HomePageResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                data.value = Result.Failure(Exception(model?.msg))
            }
        })
        return data
    }

    /** The recent feed (stored in place of the earlier one), or an answer carrying only errorMessage. */
    fun getHomeFeed(): LiveData<HomeNewsListResponse> {
        val data = MutableLiveData<HomeNewsListResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getHomeFeed(), object : OnCallbackListener<HomeNewsListResponse> {
            override fun onResponse(response: HomeNewsListResponse?) {
                data.value = response ?: HomeNewsListResponse(errorMessage = "Empty home feed response")
            }

            override fun onFailure(call: Call<HomeNewsListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                data.value = HomeNewsListResponse(errorMessage = model?.msg ?: "")
            }
        })
        return data
    }

    /** Replaces the stored feed with items (news, social posts and the weather item, in order). */
    fun saveHomeFeed(items: List<HomeNewsFeedItem>) {
        replaceStored(HomeNewsFeedItem::class.java, items)
    }

    /** Replaces the stored objects of type (and of the linked types they own) with items. */
    private fun <T : RealmObject> replaceStored(type: Class<T>, items: List<T>, vararg linkedTypes: Class<out RealmObject>) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { transaction ->
                transaction.where(type).findAll().deleteAllFromRealm()
                linkedTypes.forEach { transaction.where(it).findAll().deleteAllFromRealm() }
                transaction.copyToRealm(items)
            }
        } catch (e: Exception) {
            Timber.d("ResidentHomeRepository replaceStored ${type.simpleName}: ${e.message}")
        } finally {
            realm.close()
        }
    }
}
