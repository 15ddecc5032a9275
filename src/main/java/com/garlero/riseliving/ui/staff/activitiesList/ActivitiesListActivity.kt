/*
 * Shows a paged, pull-to-refresh list of staff activity items for one of two service categories
 * chosen by the launching intent, and opens the detail or add screen from it. onCreate attaches a
 * BaseStaffListsPresenter, picks the category and calls onContentLoadStart, which resets the list
 * and asks the presenter for page 1. The presenter answers through showList, which appends items,
 * advances numberOfPages and stops the refresh spinner. Scrolling near the end makes the
 * EndlessRecyclerViewScrollListener request the page held in numberOfPages, and every request
 * packs the search dialog's current fields into a SearchData. list is shared with the adapter, so
 * each change to it is followed by notifyDataSetChanged.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.os.Bundle
import android.os.Handler
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityActivitiesListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListContract
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListsPresenter
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.addActivity.ActivityAddActivity
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import org.jetbrains.anko.internals.AnkoInternals
import timber.log.Timber

/**
 * Intent extra key: a value of 2 selects the first category id in onCreate, and any other value,
 * or a missing extra read as 0, selects the other.
 */
const val ACTIVITY_TYPE = "activity_type"
class ActivitiesListActivity : BaseActivityToolbarWithBackground(), BaseStaffListContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until onCreate, and every use is a safe call, so a call made before then does nothing.
     */
    var mPresenter: BaseStaffListsPresenter? = null
    lateinit var binding: ActivityActivitiesListBinding
    var list = ArrayList<ActivityItem>()
    /**
     * Next page to request: reset to 1 on each fresh load or search, and incremented by showList
     * once per delivered list.
     */
    var numberOfPages = 1
    var scrollListener: EndlessRecyclerViewScrollListener? = null
    var adapter: ActivityListAdapter? = null
    /**
     * Lives as long as the activity, so its fields and isWasShowed carry over between dialog
     * openings and feed every getList call.
     */
    val searchFragment = SearchCriteriaActivitiesFragment()
    var createdByFragment: CreatedByFragment? = CreatedByFragment()

    /**
     * Stays empty until onCreate assigns one of the two ids below.
     */
    var serviceCategoryId: String = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActivitiesListBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)


        mPresenter = BaseStaffListsPresenter(
            serviceCategoryId = serviceCategoryId,
            mDbHelper = dbHelper,
            mRealm = mRealm,
            dataManager = dataManager
        )

        mPresenter?.attachView(this)

        mPresenter?.viewIsReady()
        // Set after the presenter was built from the field's earlier value; each getList call
        // passes this field explicitly.
        serviceCategoryId = if (intent.getIntExtra(ACTIVITY_TYPE, 0) == 2){
            "59968018535167e485f8b12c"
        } else "598043eaba0297a60a765647"
        initUi()
        // Runs after initUi because the reset it performs uses the adapter and scroll listener
        // created there.
        onContentLoadStart()
    }

    override fun initUi(){
         binding.btnAddNewEntry?.setOnClickListener {
            // The add screen reads activity_type as an Int (to open this list again after adding).
            AnkoInternals.internalStartActivity(
                this,
                ActivityAddActivity::class.java,
                arrayOf(ACTIVITY_TYPE to intent.getIntExtra(ACTIVITY_TYPE, 0))
            )
        }
        binding.refreshLayout?.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.colorAccent
            )
        )
        binding.refreshLayout?.setOnRefreshListener(this)
        binding.ivSearch?.setOnClickListener {
            searchFragment.setListener(ActivitiesListSearchListener(this@ActivitiesListActivity))
            searchFragment.show(this@ActivitiesListActivity.supportFragmentManager, getString(R.string.activitiesTitle))
        }


        adapter = ActivityListAdapter(
            applicationContext,
            list,
            object : OnItemClickListener {
                override fun onClick(position: Int) {
                    // Ignores positions outside the current list, for example a click that arrives
                    // after list.clear() has emptied it.
                    if (position < 0 || position >= list.size) return
                    AnkoInternals.internalStartActivity(
                        this@ActivitiesListActivity,
                        ActivityDetailsActivity::class.java,
                        arrayOf("service_id" to list[position].id)
                    )
                }
            }
        )
        val manager = WrapContentLinearLayoutManager(this)
        binding.rvData.adapter = adapter
        binding.rvData.layoutManager = manager
        scrollListener = object : EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Requests only while the listener's page does not exceed numberOfPages, and
                // always asks for numberOfPages rather than page; for example, after page 1
                // arrives numberOfPages is 2, so a page-2 callback fetches page 2.
                if (page <= numberOfPages) {
                    try {
                        // Any exception from showing the spinner is ignored, so the request below
                        // still goes out.
                        binding.refreshLayout?.isRefreshing = true
                    } catch (e: Exception) {
                        // empty
                    }
                    mPresenter?.getList(searchFragment.isWasShowed, serviceCategoryId, numberOfPages, getSearchDate(), compositeDisposable)
                }
            }
        }
        binding.rvData.addOnScrollListener(scrollListener!!)

        setToolbar(binding.toolbar)

    }


    override fun removeItem(item: String?) {
        // nothing
    }

    public override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        try {
            binding.refreshLayout?.isRefreshing = false
        } catch (e: Exception) {
            // empty
        }
    }

    public override fun onContentLoadStart() {
        // Without a connection nothing is cleared or requested; onContentLoadEnd only hides the
        // spinner.
        if (checkConnection()) {
            snackbar?.dismiss()
            // The scroll listener, the page counter and the shared list are reset together so that
            // all three start again from page 1.
            scrollListener?.clearPage()
            numberOfPages = 1
            list.clear()
            adapter?.notifyDataSetChanged()
            try {
                binding.refreshLayout?.isRefreshing = true
            } catch (e: Exception) {
                // empty
            }
            mPresenter?.getList(searchFragment.isWasShowed, serviceCategoryId, numberOfPages, getSearchDate(), compositeDisposable)
        } else {
            onContentLoadEnd()
        }
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffActivities)
        // numberOfPages is 2 exactly when one page has arrived since the last reset; in that case
        // the scroll listener's page state is cleared 1.5 seconds after resuming.
        if (numberOfPages == 2) {
            Handler().postDelayed({ scrollListener?.clearPage() }, 1500)
        }
    }

    /**
     * A null list leaves the items and the page count unchanged; a positive count shows the total
     * label, zero shows the no-results text, and null or a negative count leaves both views as
     * they are; the spinner is stopped in every case.
     */
    override fun showList(list: List<*>?, count: Int?) {
        Timber.d("showList ${list?.size}")
        Timber.d("count $count")
        if (list != null) {
            for (item in list) {
                // on the first page, keep at most 10 items
                if (numberOfPages != 1 || this.list.size < 10){
                    // Example: a first page of 15 items adds items 1 to 10 and skips the other 5,
                    // while any later page is added whole.
                    this.list.add(item as ActivityItem)
                }
                adapter?.notifyDataSetChanged()
            }
            // Advances once per delivered list, even an empty one, so the next onLoadMore asks for
            // the following page.
            numberOfPages++
        }
        if (count != null) {
            if (count > 0) {
                binding.tvNoResults.gone()
                binding.tvListCount.text =
                    "${resources.getString(R.string.common_total_records)} : $count"
                binding.tvListCount.visible()
            } else if (count == 0) {
                binding.tvListCount.gone()
                binding.tvNoResults.visible()
            }
        }

        onContentLoadEnd()
    }

    override fun showMessage(message: String) {
       showDialogAlert(message, "")
    }

    /**
     * Each call builds a new SearchData from the search fragment's current fields.
     */
    fun getSearchDate(): SearchData {
        return SearchData().also {
            it.startDate = searchFragment.startDate
            it.endDate = searchFragment.endDate
            it.unitId = searchFragment.unitId
            it.activityType = searchFragment.type
            it.title = searchFragment.title
        }
    }
}
