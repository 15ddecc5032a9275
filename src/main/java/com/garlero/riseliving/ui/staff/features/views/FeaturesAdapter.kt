/*
 * Shows one row per feature of the categories it is given, flattened in order, and turns a tap
 * into navigation. Some features start their own activity. Others are pushed as fragments onto the
 * active tab of HandleBackStack, with arguments that hide the bottom tabs and ask for a back-arrow
 * toolbar. Each tap first logs an analytics event with the feature's id and name. setItems
 * replaces the whole list and setActiveTaskExist toggles the open-tasks mark; both redraw every
 * row, which the class-level lint suppression allows.
 */
package com.garlero.riseliving.ui.staff.features.views

import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AnalyticsApplication
import com.garlero.riseliving.databinding.ListItemFeatureBinding
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderFragment
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import com.garlero.riseliving.ui.staff.contactList.ContactListActivity
import com.garlero.riseliving.ui.staff.packagesList.PackageHomeFragment
import com.garlero.riseliving.ui.staff.reservations.reservationList.StaffReservationListFragment
import com.garlero.riseliving.ui.staff.taskManager.TasksFragment
import com.garlero.riseliving.ui.staff.valetList.ValetListActivity
import com.garlero.riseliving.ui.util.data.DataManager
import timber.log.Timber

/**
 * Rows of the staff features list: every feature of the given categories, in order. The tasks
 * row shows a mark while the user has open tasks. A tap opens the feature's screen.
 */
@SuppressLint("NotifyDataSetChanged")
class FeaturesAdapter(
    private val context: Context,
    featureServiceCategoryList: ArrayList<FeatureServiceCategory>,
    private val analyticsNames: AnalyticsNames,
    private val dataManager: DataManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The flat list behind getItemCount and onBindViewHolder, replaced only by setItems. Positions
     * follow the categories' order, with the first category's features first.
     */
    private var features: List<ServiceCategoryData> = flatten(featureServiceCategoryList)
    /**
     * Starts false, so the tasks mark stays hidden until setActiveTaskExist(true) is called.
     */
    private var isActiveTaskExist = false

    class ViewHolder(val binding: ListItemFeatureBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(featureServiceCategoryList: ArrayList<FeatureServiceCategory>) {
        features = flatten(featureServiceCategoryList)
        notifyDataSetChanged()
    }

    fun setActiveTaskExist(isActiveTaskExist: Boolean) {
        // Redraws only on a real change, so posting the same flag again does not rebind every row.
        if (this.isActiveTaskExist != isActiveTaskExist) {
            this.isActiveTaskExist = isActiveTaskExist
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = features.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(ListItemFeatureBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val feature = features[position]
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder, whatever
        // the view type.
        val binding = (holder as ViewHolder).binding
        binding.featureItem = feature
        // Applies the new featureItem at once, so the row shows this feature as soon as it is
        // bound rather than on a later frame.
        binding.executePendingBindings()
        // Recomputed on every bind because rows are recycled. Only the row with slug SLUG_TASKS
        // can show the mark, and only while isActiveTaskExist is true.
        binding.ivActiveTask.setVisible(feature.slug == SLUG_TASKS && isActiveTaskExist)
        // The listener captures this bind's feature, so a recycled row opens the feature it
        // currently shows.
        binding.root.setOnClickListener { openFeature(feature) }
    }

    /** Opens the screen of the feature; features whose screen is not in the app do nothing. */
    private fun openFeature(feature: ServiceCategoryData) {
        // Logged before the branch, so taps on features without a screen are still counted.
        logFeatureClick(feature)
        // The access-key branch casts context to BaseActivity to ask its dbHelper about the
        // property, so that tap requires the adapter to be built with a BaseActivity. A slug
        // matching no constant, null included, reaches the logging branch.
        when (feature.slug) {
            // A Schlage property's doors are on the staff's Schlage tabs.
            SLUG_MOBILE_ACCESS_KEY -> context.startActivity(
                Intent(context, if ((context as BaseActivity).dbHelper.isSchlageProperty()) StaffMkaListActivity::class.java
                    else DoorAccessActivity::class.java).putExtra("title", feature.name)
            )
            // Fragment features go onto the active tab's back stack through openOnHome; these
            // branches differ only in the fragment class, and all get the same arguments built
            // from the feature.
            SLUG_PACKAGES -> openOnHome(PackageHomeFragment.newInstance(homeScreenArguments(feature)))
            SLUG_TASKS -> openOnHome(TasksFragment.newInstance(homeScreenArguments(feature)))
            SLUG_VALET -> context.startActivity(
                Intent(context, ValetListActivity::class.java).putExtra("title", feature.name)
            )
            SLUG_WORK_ORDERS -> openOnHome(WorkOrderFragment.newInstance(homeScreenArguments(feature)))
            // Activities and contacts start without a title extra, unlike the access-key and valet
            // screens.
            SLUG_ACTIVITIES -> context.startActivity(Intent(context, ActivitiesListActivity::class.java))
            SLUG_ASSIGNMENTS -> openOnHome(AssignmentsListFragment.newInstance(homeScreenArguments(feature)))
            SLUG_CONTACTS -> context.startActivity(Intent(context, ContactListActivity::class.java))
            SLUG_RESERVATIONS -> openOnHome(StaffReservationListFragment.newInstance(homeScreenArguments(feature)))
            else -> Timber.d("FeaturesAdapter: no screen for feature ${feature.slug}")
        }
    }

    /** The screen goes on the home, its title the feature's, with a back arrow and without the bottom tabs. */
    private fun openOnHome(fragment: Fragment) =
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, fragment)

    /**
     * These are the keys StaffHostActivity.onFragmentShown reads. isDefaultToolbarVisible false
     * with a toolbarType set keeps the title bar and also shows the send icon. isVisibleBottomTabs
     * false hides the tabs.
     */
    private fun homeScreenArguments(feature: ServiceCategoryData) = Bundle().apply {
        putBoolean("isVisibleBottomTabs", false)
        putBoolean("isDefaultToolbarVisible", false)
        putString("toolbarType", "toolbarWithBackIcon")
        putString("title", feature.name)
    }

    private fun logFeatureClick(feature: ServiceCategoryData) {
        // Any exception while building or sending the event is caught and logged, so openFeature
        // still goes on to navigate.
        try {
            val bundle = Bundle()
            bundle.putString(analyticsNames.serviceId, feature.id)
            bundle.putString(analyticsNames.serviceName, feature.name)
            AnalyticsApplication.firebaseAnalytics.logEvent(analyticsNames.serviceName, bundle)
        } catch (e: Exception) {
            Timber.d("FeaturesAdapter logFeatureClick ${e.message}")
        }
    }

    /**
     * Categories keep their list order, and each one contributes its features in order. An empty
     * category list gives no rows.
     */
    private fun flatten(categories: ArrayList<FeatureServiceCategory>): List<ServiceCategoryData> =
        categories.flatMap { it.features }

    /**
     * The values openFeature compares with feature.slug; a feature with any other slug only gets
     * logged.
     */
    companion object {
        const val SLUG_TASKS = "tasks"
        const val SLUG_ASSIGNMENTS = "assignments"
        const val SLUG_PACKAGES = "pckg"
        const val SLUG_MOBILE_ACCESS_KEY = "mob_access_key"
        const val SLUG_VALET = "cl"
        const val SLUG_WORK_ORDERS = "wo"
        /** The activity log ("Activities", as the notification settings name the "actl" service). */
        const val SLUG_ACTIVITIES = "actl"
        /** The residents' and staff's contacts (ContactListActivity). */
        const val SLUG_CONTACTS = "contacts"
        const val SLUG_RESERVATIONS = "rsvt"
    }
}
