/*
 * Shows the feature categories for a staff user in a scrolling recycler view built by the base
 * fragment. The data comes from LiveData in a fragment-scoped FeatureViewModel. onCreateView
 * inflates the binding and takes the activity-scoped NotificationCountViewModel. initAdapter then
 * creates the feature view model, adds dividers and builds the FeaturesAdapter, so it relies on
 * those two fields already being set. getListData, the active-task observer and onResume all
 * register the same response observer on the cache or network LiveData; that observer swaps in the
 * new list, pushes it and the active-task flag into the adapter, and ends the loading state.
 */
package com.garlero.riseliving.ui.staff.features.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentFeaturesBinding
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.recyclerViewDecorator.DividerItemDecorator
import com.garlero.riseliving.ui.staff.features.viewModel.FeatureViewModel
import com.garlero.riseliving.ui.staff.homeNavigation.viewmodel.NotificationCountViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class FeaturesFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Null until onCreateView inflates it; every use goes through safe calls, so code run before
     * that point silently does nothing.
     */
    var binding: FragmentFeaturesBinding? = null

    /**
     * Taken from the activity's ViewModelProvider, so its active-task LiveData is shared with
     * other fragments of the same activity.
     */
    var notificationCountViewModel: NotificationCountViewModel? = null

    /**
     * FeaturesFragmentObserverA reads and updates this view model, the category list and the
     * active-task flag through a FeaturesFragment reference.
     */
    @JvmField
    var featureViewModel: FeatureViewModel? = null

    /**
     * Replaced by a fresh list on each non-empty response; whether it is empty decides if a load
     * also observes the network LiveData.
     */
    var featureServiceCategoryList = ArrayList<FeatureServiceCategory>()

    /**
     * Last active-task value seen; pushed to the view model before each load and to the adapter
     * after each response.
     */
    @JvmField
    var isActiveTaskExist = false


    override fun getDataListSize(): Int = featureServiceCategoryList.size

    override fun isContentLoadAlwaysNeeded(): Boolean {
        return true
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    /**
     * On the first load, with an empty list, both cached and network responses are observed; once
     * data exists only the cache is observed again. LiveData ignores re-adding the same observer
     * for the same owner, so repeated loads do not stack callbacks.
     */
    override fun getListData(page: Int) {
        featureViewModel?.updateActiveTaskExist(isActiveTaskExist)

        if (featureServiceCategoryList.isEmpty()) {
            featureViewModel?.homeCheckCache?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
            featureViewModel?.homeCheckResponse?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
        } else {
            featureViewModel?.homeCheckCache?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
        }

        // Get notification count
        featureViewModel?.notificationCountFeatures?.observe(viewLifecycleOwner, notificationCountObserver)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = WrapContentLinearLayoutManager(context)

    override fun initAdapter() {
        featureViewModel = ViewModelProvider(this)[FeatureViewModel::class.java]

        // Each new active-task value is stored and forwarded to the view model; if a list is
        // already shown, the cache is observed again so the adapter redraws with the new flag.
        notificationCountViewModel?.observeOnActiveTaskCount()?.observe(viewLifecycleOwner) { isActiveTaskExist ->
            this.isActiveTaskExist = isActiveTaskExist
            featureViewModel?.updateActiveTaskExist(isActiveTaskExist)

            if (featureServiceCategoryList.isNotEmpty()) {
                featureViewModel?.homeCheckCache?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
            }
        }
        context?.let { activity ->
            featureViewModel?.updateActiveTaskExist(isActiveTaskExist)
            // The same divider, tinted with inactiveTabTextColor, goes on both the real list and
            // the shimmer list.
            binding?.veilRecyclerView?.recyclerView?.addItemDecoration(
                DividerItemDecorator(
                    activity,
                    ContextCompat.getDrawable(
                        activity, R.drawable.divider_line
                    ), R.color.inactiveTabTextColor
                )
            )
            binding?.veilRecyclerView?.shimmerRecyclerView?.addItemDecoration(
                DividerItemDecorator(
                    activity,
                    ContextCompat.getDrawable(
                        activity, R.drawable.divider_line
                    ), R.color.inactiveTabTextColor
                )
            )

            // The adapter is built with the current list instance; later responses hand it a new
            // list through setItems.
            recyclerViewAdapter = FeaturesAdapter(
                activity, featureServiceCategoryList, analyticsNames, dataManager
            )
        }
    }

    override fun onBottomNavigationTabSwitch() {
        super.onBottomNavigationTabSwitch()
        // Reloads only once the base fragment reports it is initialized, so a tab switch before
        // that does nothing here.
        if (isFragmentInitialized) {
            onContentLoadStart()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFeaturesBinding.inflate(inflater, container, false)
        activity?.let { activity ->
            notificationCountViewModel =
                ViewModelProvider(activity)[NotificationCountViewModel::class.java]
        }
        context ?: return binding?.root
        return binding?.root
    }

    override fun onResume() {
        super.onResume()

        // Send on screen view to Firebase
        sendFirebaseAnalyticsScreenView(analyticsNames.residentFeaturesActivity)

        // Refreshes from the network only when a list is already shown and dataManager marks it as
        // needing an update; the flag is cleared right after registering, so the next resume skips
        // this.
        if (featureServiceCategoryList.isNotEmpty() && dataManager.isFeatureListUpdateNeeded) {
            featureViewModel?.homeCheckResponse?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
            featureViewModel?.notificationCountFeatures?.observe(viewLifecycleOwner, notificationCountObserver)
            dataManager.setFeatureListUpdateNeeded(false)
        }
    }

    // Get features data
    @JvmField
    val featureServiceCategoryResponseObserver =
        Observer<ArrayList<FeatureServiceCategory>> { featureServiceCategoryResponse ->
            if (featureServiceCategoryResponse != null && featureServiceCategoryResponse.isNotEmpty()) {
                // A new list rather than clear(): it receives only the items of the first category
                // in the response. For example, with three categories in the response, the list
                // holds one entry, the first one's items, or nothing if those items are null.
                featureServiceCategoryList = ArrayList()
                featureServiceCategoryResponse[0].let { featureServiceCategory ->
                    featureServiceCategory.items?.let { featureServiceCategoryList.add(it) }
                }
            }
            // The adapter refresh and onContentLoadEnd also run for a null or empty response, and
            // then use the previous list.
            recyclerViewAdapter?.let { recyclerViewAdapter ->
                if (recyclerViewAdapter is FeaturesAdapter) {
                    recyclerViewAdapter.setItems(featureServiceCategoryList)
                    recyclerViewAdapter.setActiveTaskExist(isActiveTaskExist)
                }
            }
            // The list is shown: the loading veil and the refresh spinner go away.
            onContentLoadEnd()
        }

    // Observe on notification count response
    private val notificationCountObserver =
        Observer<Boolean> {
            // The Boolean value is not read; any emission redraws every row.
            recyclerViewAdapter?.notifyDataSetChanged()
        }

    // Creates the fragment with bottom tabs visible
    companion object {
        /**
         * Stores true under the key isVisibleBottomTabs in the new fragment's arguments.
         */
        fun newInstance(): FeaturesFragment {
            val args = Bundle()
            args.putBoolean("isVisibleBottomTabs", true)
            val fragment = FeaturesFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
