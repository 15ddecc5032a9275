package com.garlero.riseliving.ui.resident.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository

/**
 * The resident home: the property's features (the tiles), the home page answer and the recent
 * feed. Each get call starts a new request and returns its own LiveData.
 */
class ResidentHomeViewModel : ViewModel() {

    private val repository = ResidentHomeRepository(App.serverResidentAPI)

    /** The enabled features stored by the sign-in and the home check; follows the database. */
    val features: LiveData<List<ServiceCategoryData>> = repository.getFeatures()

    fun getHomePage(): LiveData<Result<HomePageResponse>> = repository.getHomePage()

    fun getHomeFeed(): LiveData<HomeNewsListResponse> = repository.getHomeFeed()

    fun saveHomeFeed(items: List<HomeNewsFeedItem>) {
        repository.saveHomeFeed(items)
    }
}
