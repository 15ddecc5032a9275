package com.garlero.riseliving.ui.base.baseLists.staff

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.activity.ActivityListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.realm.Realm
import retrofit2.Call
import timber.log.Timber

/**
 * Loads the pages of a staff list of one service category (the activity log) for its view: the
 * user's property, 10 entries a page, and, once the search sheet has been used, its criteria.
 * A request still running when the screen clears its disposables is cancelled.
 */
class BaseStaffListsPresenter(
    var serviceCategoryId: String,
    val mDbHelper: DBHelper,
    val mRealm: Realm,
    val dataManager: DataManager
) {

    private var view: BaseStaffListContract.View? = null
    private var isViewReady = false

    fun attachView(view: BaseStaffListContract.View) {
        this.view = view
    }

    fun detachView() {
        view = null
        isViewReady = false
    }

    /** The view is laid out: answers may be shown from now on. */
    fun viewIsReady() {
        isViewReady = true
    }

    /**
     * Asks for page [page] of the list of [serviceCategoryId]; with [isSearch] the criteria of
     * [searchData] (title, type, unit, dates, creators) filter it.
     */
    fun getList(
        isSearch: Boolean,
        serviceCategoryId: String,
        page: Int,
        searchData: SearchData,
        compositeDisposable: CompositeDisposable
    ) {
        this.serviceCategoryId = serviceCategoryId
        val request = RequestHelper("api/activities?")
        request.setParam("page", page)
        request.setParam("per_page", PAGE_SIZE)
        request.setParam("service_category_id", serviceCategoryId)
        request.setParam("property_id", dataManager.propertyId)
        if (isSearch) {
            request.setParam("filters%5Btitle%5D", searchData.title.takeIf { it.isNotEmpty() })
            request.setParam("filters%5Btype%5D", searchData.activityType.takeIf { it != 0 })
            request.setParam("filters%5Bunit_id%5D", searchData.unitId.takeIf { it.isNotEmpty() })
            request.setParam("filters%5Bstartdate%5D", searchData.startDate.takeIf { it.isNotEmpty() })
            request.setParam("filters%5Benddate%5D", searchData.endDate.takeIf { it.isNotEmpty() })
            searchData.createdBy.forEach { request.setParam("filters%5Bcreated_by%5D%5B%5D", it.id) }
        }
        val call = App.appComponent.serverAPI.getActivityList(request.url)
        compositeDisposable.add(Disposables.fromAction { call.cancel() })
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ActivityListResponse> {
            override fun onResponse(response: ActivityListResponse?) {
                val target = view?.takeIf { isViewReady } ?: return
                target.showList(response?.result ?: emptyList<Any>(), response?.totalResults)
            }

            override fun onFailure(call: Call<ActivityListResponse>?, errorModel: ErrorModel?, isRepeatRequestAvailable: Boolean) {
                Timber.d("BaseStaffListsPresenter getList ${errorModel?.msg}")
                if (call?.isCanceled == true) return
                val target = view?.takeIf { isViewReady } ?: return
                target.onContentLoadEnd()
                errorModel?.msg?.let { target.showMessage(it) }
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
