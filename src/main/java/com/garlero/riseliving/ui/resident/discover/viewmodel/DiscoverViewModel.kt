package com.garlero.riseliving.ui.resident.discover.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.discover.DiscoverDetailResponse
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.models.resident.discover.DiscoverLinksResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.carousel.model.CarouselImageResponse
import retrofit2.Call

/**
 * The property's discover links, shared by the home (which shows the section only when there are
 * links, from [discoverLinksListSize]) and the links list ([discoverLinks]); and a link's detail.
 */
class DiscoverViewModel @JvmOverloads constructor(
    private val serverResidentAPI: ServerResidentAPI = App.serverResidentAPI,
) : ViewModel() {

    val discoverLinks = MutableLiveData<ArrayList<DiscoverLinkResult>>()
    val discoverLinksListSize = MutableLiveData<Int>()
    val discoverLinksError = MutableLiveData<String>()

    /** Loads the links; on failure the last list stays and the error is posted. */
    fun getDiscoverLinks() {
        ApiHelper.enqueueWithRetry(serverResidentAPI.getDiscoverLinks(), object : OnCallbackListener<DiscoverLinksResponse> {
            override fun onResponse(response: DiscoverLinksResponse?) {
                val links = response?.data ?: ArrayList()
                discoverLinks.value = links
                discoverLinksListSize.value = links.size
            }

            override fun onFailure(call: Call<DiscoverLinksResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                discoverLinksError.value = model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
            }
        })
    }

    /** The images of a link's detail; null when they could not be had. */
    fun getDiscoverCategoryDetail(categoryId: String, discoverLinkType: Int): MutableLiveData<ArrayList<CarouselImageResponse?>?>? {
        val data = MutableLiveData<ArrayList<CarouselImageResponse?>?>()
        ApiHelper.enqueueWithRetry(
            serverResidentAPI.getDiscoverLinkDetail(categoryId, discoverLinkType),
            object : OnCallbackListener<DiscoverDetailResponse> {
                override fun onResponse(response: DiscoverDetailResponse?) {
                    data.value = response?.data
                }

                override fun onFailure(call: Call<DiscoverDetailResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    data.value = null
                }
            })
        return data
    }
}
