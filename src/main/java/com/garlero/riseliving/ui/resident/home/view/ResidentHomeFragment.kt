package com.garlero.riseliving.ui.resident.home.view

import com.garlero.riseliving.ui.resident.forms.formsList.FormsListFragment
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.ui.resident.packages.PackageFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentResidentHomeBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResult
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment
import com.garlero.riseliving.ui.common.events.list.view.FeaturedEventFragment
import com.garlero.riseliving.ui.common.events.list.viewModel.FeaturedEventViewModel
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderFragment
import com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink.HomeDiscoverLinkFragment
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel
import com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedAdapter
import com.garlero.riseliving.ui.resident.home.viewmodel.ResidentHomeViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.rent.RentActivity
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.ui.resident.concierge.home.view.ConciergeHomeFragment
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalListFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment
import com.garlero.riseliving.ui.resident.reservations.ReservationsFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import timber.log.Timber
import java.util.Calendar

/**
 * The resident home, root of the home tab: greeting and property, the tiles of the features the
 * property has (from the database, as the sign-in and the home check stored them) and the recent
 * feed (kept in the database, shown from there while the new one loads). Pull to refresh reloads
 * the home page answer, the feed and the featured events.
 */
class ResidentHomeFragment : BaseFragment() {

    var fragmentResidentHomeBinding: FragmentResidentHomeBinding? = null

    var residentHomeViewModel: ResidentHomeViewModel? = null

    private val discoverViewModel: DiscoverViewModel by activityViewModels()

    private val featuredEventViewModel: FeaturedEventViewModel by activityViewModels()

    private val sharedViewModel: SharedViewModel by activityViewModels()

    var homeFeedAdapter: HomeFeedAdapter? = null

    private var quickActionAdapter: QuickActionAdapter? = null

    /** The items of the last successful news answer; the stored feed is built from them. */
    val homeFeedItemList = ArrayList<HomeNewsFeedItem>()

    /** Social network posts, shown after the news items. */
    val socialFeedItems = ArrayList<HomeNewsFeedItem>()

    /** Set once the news answer came, successful or not; the social feed handling reads it. */
    var isResponseFetched = false

    var isSocialPostResponseFetched = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentResidentHomeBinding.inflate(inflater, container, false)
        fragmentResidentHomeBinding = binding
        residentHomeViewModel = ViewModelProvider(this)[ResidentHomeViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = fragmentResidentHomeBinding ?: return
        binding.tvGreeting.text = getGreeting()
        // A refreshed user (a name changed on the profile) is greeted by the saved name.
        sharedViewModel.homeCheckEvent.observe(viewLifecycleOwner) { binding.tvGreeting.text = getGreeting() }
        // The stored home page answer shows until the new one comes.
        setHomePageDetails(dbHelper.getPropertyData()?.results)

        quickActionAdapter = QuickActionAdapter { feature -> openFeature(feature) }
        binding.rvQuickActions.layoutManager = GridLayoutManager(view.context, QUICK_ACTION_COLUMNS)
        binding.rvQuickActions.adapter = quickActionAdapter
        residentHomeViewModel?.features?.observe(viewLifecycleOwner) { features ->
            quickActionAdapter?.setItems(features)
            binding.clQuickActions.setVisible(features.isNotEmpty())
        }

        val homeFeed = dbHelper.getHomeFeedCache()
        homeFeedAdapter = HomeFeedAdapter(homeFeed, dataManager)
        binding.rvHomeFeed.layoutManager = LinearLayoutManager(view.context)
        binding.rvHomeFeed.adapter = homeFeedAdapter
        binding.feedPlaceHolder.setVisible(homeFeed.isEmpty())

        discoverViewModel.discoverLinksListSize.observe(viewLifecycleOwner) { size -> initDiscoverLinkFragment(size) }
        featuredEventViewModel.mutableFeaturedEvent.observe(viewLifecycleOwner) { size -> initFeaturedEventFragment(size) }
        initFeaturedEventFragment(null)

        binding.srlHome.setOnRefreshListener {
            featuredEventViewModel.mutableFeaturedEventRefresh.value = true
            onContentLoadStart()
        }
        isFragmentInitialized = true
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    /** Loads the home page answer and the recent feed. */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        val viewModel = residentHomeViewModel ?: return
        isResponseFetched = false
        viewModel.getHomePage().observe(viewLifecycleOwner) { result -> HomePageResultHandler(this)(result) }
        viewModel.getHomeFeed().observe(viewLifecycleOwner) { response -> onHomeFeedResponse(response) }
        discoverViewModel.getDiscoverLinks()
    }

    /**
     * The discover section: added (DiscoverLinksObserver) with the first links, removed when the
     * property has none; while shown, it follows the view model's list itself.
     */
    private fun initDiscoverLinkFragment(discoverLinksListSize: Int) {
        val shown = childFragmentManager.findFragmentByTag(DISCOVER_LINKS_TAG) as? HomeDiscoverLinkFragment
        if ((shown == null) == (discoverLinksListSize == 0)) return
        val transaction = childFragmentManager.beginTransaction()
        DiscoverLinksObserver(this, transaction, shown ?: HomeDiscoverLinkFragment.newInstance()).onChanged(discoverLinksListSize)
        transaction.commit()
    }

    /**
     * The featured events section: added (FeaturedEventObserver, no count yet) with the home, since
     * its fragment loads the events; removed when the count it posts is 0.
     */
    private fun initFeaturedEventFragment(featuredEventListSize: Int?) {
        val shown = childFragmentManager.findFragmentByTag(FEATURED_EVENTS_TAG) as? FeaturedEventFragment
        if ((shown == null) == (featuredEventListSize == 0)) return
        val transaction = childFragmentManager.beginTransaction()
        FeaturedEventObserver(this, transaction, shown ?: FeaturedEventFragment.newInstance()).onChanged(featuredEventListSize)
        transaction.commit()
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        fragmentResidentHomeBinding?.srlHome?.isRefreshing = false
    }

    override fun onTabReselected() {
        super.onTabReselected()
        fragmentResidentHomeBinding?.nsvHome?.smoothScrollTo(0, 0)
    }

    /** Property name and cover of the home page answer; the stored property name without one. */
    fun setHomePageDetails(results: HomePageResult?) {
        val binding = fragmentResidentHomeBinding ?: return
        binding.tvPropertyName.text = results?.propertyName ?: dataManager.propertyName
        val unitNumber = results?.unitNumber
        binding.tvUnitNumber.setVisible(!unitNumber.isNullOrEmpty())
        binding.tvUnitNumber.text = unitNumber?.let { getString(R.string.home_unit_number, it) }
        results?.propertyCover?.let { dataManager.setPropertyCover(it) }
    }

    /**
     * A news answer: the list is replaced only on success (on error the stored feed stays), then
     * the feed is stored again with the social posts.
     */
    private fun onHomeFeedResponse(homeNewsListResponse: HomeNewsListResponse) {
        isResponseFetched = true
        fragmentResidentHomeBinding?.feedPlaceHolder?.gone()
        onContentLoadEnd()
        if (homeNewsListResponse.errorMessage.isNullOrEmpty()) {
            homeFeedItemList.clear()
            homeNewsListResponse.result?.let { homeFeedItemList.addAll(it) }
            checkForSocialFeedAndWeather()
        } else {
            displayError(homeNewsListResponse.errorMessage)
        }
    }

    /** Stores the feed as shown: the news items, then the social posts. */
    fun checkForSocialFeedAndWeather() {
        val items = ArrayList<HomeNewsFeedItem>(homeFeedItemList)
        items.addAll(socialFeedItems)
        residentHomeViewModel?.saveHomeFeed(items)
        fragmentResidentHomeBinding?.tvNoFeed?.setVisible(items.isEmpty())
    }

    /** Opens the screen of a feature tile; features whose screen is not in the app do nothing. */
    private fun openFeature(feature: ServiceCategoryData) {
        val context = context ?: return
        when (feature.slug) {
            SLUG_MOBILE_ACCESS_KEY -> startActivity(
                Intent(context, DoorAccessActivity::class.java).putExtra("title", feature.name)
            )
            "rsvt" -> openOnHome(ReservationsFragment.newInstance(Bundle()), feature)
            SLUG_PACKAGES -> openOnHome(PackageFragment.newInstance(Bundle()), feature)
            SLUG_EVENTS -> openOnHome(EventListFragment.newInstance(0), feature)
            SLUG_WORK_ORDERS -> openOnHome(WorkOrderFragment.newInstance(Bundle()), feature)
            "bgfd" -> startActivity(
                Intent(context, VisitorsPagerActivity::class.java).putExtra("title", feature.name)
            )
            SLUG_PAYMENTS -> startActivity(Intent(context, RentActivity::class.java).putExtra("title", feature.name))
            "cl" -> openOnHome(ValetFragment.newInstance(Bundle()), feature)
            SLUG_ASSIGNMENTS -> openOnHome(AssignmentsListFragment.newInstance(Bundle()), feature)
            "form" -> openOnHome(FormsListFragment.newInstance(Bundle()), feature)
            SLUG_LEASE_RENEWAL -> openOnHome(RenewalListFragment.newInstance(Bundle()), feature)
            SLUG_CONCIERGE -> openOnHome(ConciergeHomeFragment.newInstance(Bundle()), feature)
            SLUG_ELEVATOR -> if (dbHelper.isSchindlerElevatorEnabled()) openOnHome(ElevatorFragment.newInstance(Bundle()), feature)
            else -> Timber.d("ResidentHomeFragment: no screen for feature ${feature.slug}")
        }
    }

    /** The feature's screen goes on the home, its title the feature's, with a back arrow and without the bottom tabs. */
    private fun openOnHome(fragment: Fragment, feature: ServiceCategoryData) {
        fragment.arguments = (fragment.arguments ?: Bundle()).apply {
            putBoolean("isVisibleBottomTabs", false)
            putBoolean("isDefaultToolbarVisible", false)
            putString("toolbarType", "toolbarWithBackIcon")
            putString("title", feature.name)
        }
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, fragment)
    }

    private fun getGreeting(): String {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val greeting = when {
            hour < 12 -> R.string.home_good_morning
            hour < 17 -> R.string.home_good_afternoon
            else -> R.string.home_good_evening
        }
        val firstName = dataManager.firstName
        return if (firstName.isNullOrEmpty()) getString(greeting) else getString(R.string.home_greeting_name, getString(greeting), firstName)
    }

    override fun onDestroyView() {
        fragmentResidentHomeBinding?.rvHomeFeed?.adapter = null
        homeFeedAdapter = null
        fragmentResidentHomeBinding = null
        super.onDestroyView()
    }

    companion object {
        private const val QUICK_ACTION_COLUMNS = 3
        private const val DISCOVER_LINKS_TAG = "HomeDiscoverLinkFragment"
        private const val FEATURED_EVENTS_TAG = "FeaturedEventFragment"
        private const val SLUG_MOBILE_ACCESS_KEY = "mob_access_key"
        private const val SLUG_EVENTS = "events"
        private const val SLUG_ASSIGNMENTS = "assignments"
        private const val SLUG_PACKAGES = "pckg"
        private const val SLUG_WORK_ORDERS = "wo"
        private const val SLUG_PAYMENTS = "pay"
        /** The elevator (Schindler) screen's feature. */
        private const val SLUG_ELEVATOR = "schindler"
        /** The concierge home's and the lease renewal's features. */
        private const val SLUG_CONCIERGE = "concierge"
        private const val SLUG_LEASE_RENEWAL = "lease_renewal"
    }
}
