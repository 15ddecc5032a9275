/*
 * Builds a tabbed screen of work-order lists whose tabs depend on feature slugs read through the
 * view model and on a property setting, and routes its add button into a creation flow.
 * onViewCreated clears the activity-scoped shared view model, fills fragmentList and
 * fragmentTitleList together, and setupTab hands them to the pager adapter. After that,
 * currentItem (the pager position) picks the child page used for search, the add-button label and
 * opening details. userType, read from dataManager with 3 as default, splits the staff path (unit
 * or property selection, search icon, PM tab) from the other path (disclaimer dialog, emergency
 * call button in the ResidentHostActivity header). Results posted under OPEN_WORK_ORDER_DETAIL are
 * forwarded to the list page on screen.
 */
package com.garlero.riseliving.ui.common.workOrderList.view.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogAddNewWorkorderBinding
import com.garlero.riseliving.databinding.FragmentWorkOrderBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderDetails.repository.WorkOrderDetailRepositoryImpl
import com.garlero.riseliving.ui.common.workOrderList.viewmodel.WorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitFragment
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.view.SelectPropertyFragment
import com.garlero.riseliving.ui.staff.workordersManager.WorkOrderPagerAdapter
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.utils.BaseUtil
import org.jetbrains.anko.alert

class WorkOrderFragment : BaseFragment() {

    private val workOrderViewModel by viewModels<WorkOrderViewModel>()

    /**
     * Scoped to the activity, so the reset calls in onViewCreated and addNewEntry clear state that
     * other screens of the same activity also read, such as workOrderItemData.
     */
    private val sharedWorkOrderViewModel by activityViewModels<SharedWorkOrderViewModel>()

    /**
     * Read from the arguments in onViewCreated. showDisclaimer and disclaimer are copied from
     * property settings only when userType is 4, so for other users they keep their defaults.
     */
    private var showCreateWorkOrder = false
    private var showDisclaimer = false
    private var disclaimer = ""

    /**
     * Label of the last selected tab, handed to WorkOrderListFragment.showSearchCriteriaDialog. It
     * only changes in onTabSelected, so until a tab is picked it keeps its initial value.
     */
    private var currentTab = "Normal"
    /**
     * Staff value used until dataManager.userType parses as an Int in onViewCreated; a null or
     * non-numeric value leaves it at 3.
     */
    private var userType = 3
    var binding: FragmentWorkOrderBinding? = null

    /**
     * Kept index-aligned with fragmentTitleList: every add to one list is paired with an add to
     * the other, and setupTab labels tab i with title i.
     */
    private val fragmentList: ArrayList<Fragment> = ArrayList()
    private val fragmentTitleList: ArrayList<String> = ArrayList()

    /**
     * Created in setupTab and null before that, so each lookup through it yields null until the
     * tabs exist.
     */
    var adapter: WorkOrderPagerAdapter? = null

    companion object {

        const val OPEN_WORK_ORDER_DETAIL = "openWODetail"
        const val WORKORDER_TYPE = "workorder_type"
        const val IS_EDIT_ITEM = "add_edit_item"
        const val WORK_ORDER_UPDATED = "workOrderUpdated"

        /**
         * The bundle may carry "type_wo" and "showCreateWorkOrder", both read in onViewCreated.
         */
        fun newInstance(bundle: Bundle?): WorkOrderFragment {
            val workOrderFragment = WorkOrderFragment()
            workOrderFragment.arguments = bundle
            return workOrderFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_work_order, container, false)
        return binding?.root
    }

    /**
     * Removes the listener that onViewCreated set on the host header's emergency button, so the
     * header, which outlives this view, stops calling into this fragment.
     */
    override fun onDestroyView() {
        if (userType == 4) {
            (activity as ResidentHostActivity).binding?.layoutAppHeader?.ivEmergencyCall?.setOnClickListener(null)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Only userType 3 maps to the staff screen name; every other value falls through the elvis
        // to the resident name.
        val screenName = if (userType == 3) analyticsNames.staffWorkOrdersScreen else null
        sendFirebaseAnalyticsScreenView(screenName ?: analyticsNames.residentWorkOrdersScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four resets run before the tabs are built, so no child page starts with data left
        // over from an earlier visit.
        sharedWorkOrderViewModel.resetPreviousInstances()
        sharedWorkOrderViewModel.resetWorkOrderDetailPreviousInstances()
        sharedWorkOrderViewModel.resetWorkOrderEstimateReportInstances()
        sharedWorkOrderViewModel.resetWorkOrderLaborUpdatePreviousInstances()
        // Back online, the work orders closed offline are sent; the lists load again after.
        if (BaseUtil.checkConnection(context) && sharedWorkOrderViewModel.getOperationsCount() > 0) {
            sharedWorkOrderViewModel.sendOfflineOperations(WorkOrderDetailRepositoryImpl(App.appComponent.serverAPI))
        }
        // Must run before binding.userType and the feature checks below, because both the layout
        // and the tab choice depend on it.
        dataManager.userType?.toIntOrNull()?.let {
            userType = it
        }
        binding?.userType = userType
        // A limit of 3 keeps up to three pages on each side alive. With at most three tabs, every
        // list page stays created while the user switches between them.
        binding?.vpPager?.offscreenPageLimit = 3
        // Hidden until displayWOCreateButton decides. The PM-only branch below never calls that
        // method, so there the button stays hidden.
        binding?.btnAddNewEntry?.gone()
        binding?.btnAddNewEntry?.setOnClickListener { addNewEntry() }
        // Staff search the list of the tab on screen.
        binding?.ivSearchWorkOrders?.setVisible(userType == 3)
        binding?.ivSearchWorkOrders?.setOnClickListener { displaySearchForm() }
        if (userType == 4) {
            (activity as ResidentHostActivity).binding?.layoutAppHeader?.ivEmergencyCall?.setOnClickListener {
                context?.alert(getString(R.string.common_confirm_emergency_call), getString(R.string.common_alert)) {
                    positiveButton(resources.getString(R.string.common_yes)) { dialogInterface ->
                        dialogInterface.dismiss()
                        // If the setting or the number is missing, runCall receives an empty text
                        // and shows the no-phone-number alert instead of dialing.
                        val callText = workOrderViewModel.validateSettingPropertyData?.callEmergency ?: ""
                        runCall(callText)
                    }
                    negativeButton(resources.getString(R.string.common_no)) { it.dismiss() }
                }?.show()
            }
        }
        // A missing "type_wo" becomes 0. The value is passed unchanged to every child page.
        val typeWo = arguments?.getInt("type_wo", 0) ?: 0
        val woModuleFeature = workOrderViewModel.getFeatureBySlugFromDB("wom")
        val nwoFeature = workOrderViewModel.getFeatureBySlugFromDB("nwo")
        val ewoFeature = workOrderViewModel.getFeatureBySlugFromDB("ewo")
        val pmwoFeature = workOrderViewModel.getFeatureBySlugFromDB("pmwo")
        val validateSettingPropertyData = workOrderViewModel.validateSettingPropertyData
        fragmentList.clear()
        fragmentTitleList.clear()
        context?.let {
            // PM-only case: when neither "wom" nor "nwo" exists and emergency orders are unusable
            // (no "ewo", or the setting is not true), a single TaskListFragment is shown and the
            // tab strip is hidden. This branch adds the PM page for any userType.
            if (woModuleFeature == null && nwoFeature == null && (ewoFeature == null || validateSettingPropertyData?.enableEmergencyWorkOrders != true)) {
                binding?.tlTabsType?.gone()
                fragmentList.add(TaskListFragment.newInstance(3, false, typeWo))
                fragmentTitleList.add(it.resources.getString(R.string.common_pm))
                setupTab()
            } else {
                // Tabs are added in the order Normal, Emergency, PM. For example, a staff user
                // with only "wom" and emergency enabled gets positions 0, 1 and 2; with emergency
                // disabled, PM moves to position 1.
                if (woModuleFeature != null || nwoFeature != null) {
                    fragmentList.add(WorkOrderListFragment.newInstance(1, typeWo))
                    fragmentTitleList.add(it.resources.getString(R.string.common_normal))
                }
                if (woModuleFeature != null || ewoFeature != null) {
                    if (validateSettingPropertyData?.enableEmergencyWorkOrders == true) {
                        fragmentList.add(WorkOrderListFragment.newInstance(2, typeWo))
                        fragmentTitleList.add(it.resources.getString(R.string.common_emergency))
                    }
                }
                if (woModuleFeature != null || pmwoFeature != null) {
                    if (userType == 3) {
                        fragmentList.add(TaskListFragment.newInstance(3, false, typeWo))
                        fragmentTitleList.add(it.resources.getString(R.string.common_pm))
                    }
                }
                setupTab()
                // Sets the button for the starting page, since the tab listener only fires on
                // later selections.
                displayWOCreateButton(currentItem)
                // A single page needs no tab strip.
                if (fragmentList.size == 1) {
                    binding?.tlTabsType?.gone()
                }
            }
        }

        context?.let {
            binding?.tlTabsType?.setTabTextColors(
                ContextCompat.getColor(it, R.color.inactiveTabTextColor),
                ContextCompat.getColor(it, R.color.activeTabTextColor)
            )
        }

        binding?.tlTabsType?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                displayWOCreateButton(tab.position)
                // Stores the displayed, localized label, not a type number.
                currentTab = tab.text.toString()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // A missing key reads as false.
        showCreateWorkOrder = arguments?.getBoolean("showCreateWorkOrder") ?: false
        if (userType == 4) {
            workOrderViewModel.validateSettingPropertyData?.apply {
                this.showDisclaimer?.let { this@WorkOrderFragment.showDisclaimer = it }
                this.woDisclaimer?.let { this@WorkOrderFragment.disclaimer = it }
                // Runs only when property settings are present. Removing the key before
                // addNewEntry keeps a recreated view from opening the add flow a second time.
                if (showCreateWorkOrder) {
                    arguments?.remove("showCreateWorkOrder")
                    addNewEntry()
                }
            }
        }

        // Acts only when the page on screen is a WorkOrderListFragment; on a PM page the result is
        // ignored.
        setFragmentResultListener(OPEN_WORK_ORDER_DETAIL) { _, _ ->
            if (adapter?.getFragment(currentItem) is WorkOrderListFragment) {
                (adapter?.getFragment(currentItem) as WorkOrderListFragment).apply {
                    // Uses the first entry of notifyIdDetail, or null when it is null or empty.
                    // The last argument passed below is true for any workOrderStatus other than 5.
                    val type = if (!sharedWorkOrderViewModel.workOrderItemData?.notifyIdDetail.isNullOrEmpty()) sharedWorkOrderViewModel.workOrderItemData?.notifyIdDetail?.first() else null
                    onContentLoadStart()
                    openWorkDetailFragment(
                        sharedWorkOrderViewModel.workOrderItemData?.id, sharedWorkOrderViewModel.workOrderItemData?.propertyId, type,
                        sharedWorkOrderViewModel.workOrderItemData?.workOrderStatus != 5
                    )
                }
            }
        }
    }

    private fun addNewEntry() {
        if (userType == 3) {
            val bundle = Bundle().apply {
                // Copies "workorder_type" from the current page's arguments. It falls back to 1
                // when the adapter, the page or that argument is missing.
                putInt(WORKORDER_TYPE, if (this@WorkOrderFragment.adapter?.getFragment(currentItem)?.arguments?.containsKey("workorder_type") == true) this@WorkOrderFragment.adapter?.getFragment(currentItem)?.arguments?.getInt("workorder_type") ?: 1 else 1)
                putInt("service_type", 1)

                // The whole bundle and the navigation run only while a context exists; a tap while
                // the fragment is detached does nothing.
                context?.let { mContext ->
                    putString("toolbarType", "toolbarWithBackIcon")
                    // Super staff get the properties title here and SelectPropertyFragment below;
                    // everyone else gets the units wording and SelectUnitFragment.
                    putString("title", (mContext.resources?.getString(R.string.workorder_properties)).takeIf { dataManager.isSuperStaff == true } ?: BaseUtil.getUnitsString(mContext))
                    putString("toolbarCloseText", mContext.resources?.getString(R.string.common_next))
                    putBoolean("isDefaultToolbarVisible", true)
                    putBoolean("isDisplayCloseText", true)
                    putBoolean("isVisibleBottomTabs", false)
                    // Clears the previously selected order and its detail state, so the new flow
                    // starts without that order's data.
                    sharedWorkOrderViewModel.workOrderItemData = null
                    sharedWorkOrderViewModel.resetWorkOrderDetailPreviousInstances()
                    sharedWorkOrderViewModel.resetWorkOrderEstimateReportInstances()
                    sharedWorkOrderViewModel.resetWorkOrderLaborUpdatePreviousInstances()
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), (SelectPropertyFragment.newInstance(this)).takeIf { dataManager.isSuperStaff == true } ?: SelectUnitFragment.newInstance(this))
                }
            }
        } else if (isAdded) {
            // When a disclaimer is enabled, the user must confirm it before reaching the add
            // screen; Back only closes the dialog.
            if (showDisclaimer) {
                activity?.let { activity ->
                    val builder = AlertDialog.Builder(activity)
                    val dialogBinding = DialogAddNewWorkorderBinding.inflate(LayoutInflater.from(activity))
                    builder.setView(dialogBinding.root)
                    val dialog = builder.create()
                    dialogBinding.tvDescription.text = disclaimer
                    dialogBinding.btnBack.setOnClickListener { dialog.dismiss() }
                    dialogBinding.btnUndarstand.setOnClickListener {
                        dialog.dismiss()
                        redirectToAddWorkOrderScreen()
                    }
                    dialog.window?.apply {
                        setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
                    }
                    // The dialog is shown only if the fragment is still attached when this line is
                    // reached.
                    if (isAdded) {
                        dialog.show()
                    }
                }
            } else {
                redirectToAddWorkOrderScreen()
            }
        }
    }

    fun displaySearchForm() {
        // Does nothing until the adapter holds pages. A page of any other type is also ignored.
        if (adapter?.fragments?.isNullOrEmpty() == false) {
            val fragment = adapter?.getFragment(currentItem)
            if (fragment is WorkOrderListFragment) {
                fragment.showSearchCriteriaDialog(this@WorkOrderFragment, currentTab)
            } else if (fragment is TaskListFragment) {
                fragment.showSearchCriteriaDialog()
            }
        }
    }

    /**
     * Staff: the button is shown only when "wom" exists and the page has "workorder_type". The
     * label is the normal text for type 1 and the emergency text for anything else. Other users:
     * the button is shown, then hidden again unless the page's type is exactly 1. So it stays
     * visible only on type 1 pages, and a page without the argument gets null and hides it.
     */
    private fun displayWOCreateButton(currentItem: Int) {
        if (userType == 3) {
            if (workOrderViewModel.getFeatureBySlugFromDB("wom") != null && adapter?.getFragment(currentItem)?.arguments?.containsKey("workorder_type") == true) {
                binding?.btnAddNewEntry?.text = if (adapter?.getFragment(currentItem)?.arguments?.getInt("workorder_type") == 1) {
                    context?.resources?.getString(R.string.workorder_add_normal)
                } else {
                    context?.resources?.getString(R.string.workorder_add_emergency)
                }
                context?.apply { binding?.btnAddNewEntry?.let { button -> AnimUtil.showUpView(button, this) } }
            } else {
                context?.apply { binding?.btnAddNewEntry?.let { button -> AnimUtil.hideDownView(button, this) } }
            }
        } else {
            binding?.btnAddNewEntry?.text = context?.resources?.getString(R.string.workorder_new)
            context?.let { mContext ->
                binding?.btnAddNewEntry?.let { button ->
                    AnimUtil.showUpView(button, mContext)
                    adapter?.getFragment(currentItem)?.arguments?.getInt("workorder_type")?.takeIf { it == 1 } ?: run {
                        AnimUtil.hideDownView(button, mContext)
                    }
                }
            }
        }
    }

    /**
     * Pager position, or 0 before the binding exists.
     */
    private val currentItem: Int get() = binding?.vpPager?.currentItem ?: 0

    private fun redirectToAddWorkOrderScreen() {
        val bundle = Bundle().apply {
            // Tab index plus one: position 0 gives 1 and position 1 gives 2, matching the Normal
            // then Emergency order built for non-staff users.
            putInt(WORKORDER_TYPE, currentItem.inc())
            putString("toolbarType", "toolbarWithBackIcon")
            putString("title", context?.resources?.getString(R.string.workorder_new))
            putBoolean("isDefaultToolbarVisible", true)
            putBoolean("isDisplayAttachmentIcon", true)
            putBoolean("isDisplaySendIcon", true)
            putBoolean("isVisibleBottomTabs", false)
            // Called inside apply, so the bundle being built here becomes the new fragment's
            // arguments.
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), AddEditNormalWorkOrderFragment.newInstance(this))
        }
    }

    /**
     * Call
     */
    private fun runCall(callText: String) {
        // An empty number shows an alert instead of starting the dialer.
        if (callText.isEmpty()) {
            showDialogAlert(context?.resources?.getString(R.string.common_no_phone_number), context?.resources?.getString(R.string.common_alert))
        } else {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity context.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$callText"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.let { ContextCompat.startActivity(it, intent, null) }
        }
    }

    private fun setupTab() {
        // A new adapter is built on childFragmentManager each time; it is null when there is no
        // context.
        adapter = context?.let { WorkOrderPagerAdapter(childFragmentManager, fragmentList) }
        binding?.vpPager?.adapter = adapter
        binding?.tlTabsType?.setupWithViewPager(binding?.vpPager)

        // setupWithViewPager creates the tabs from the adapter; this loop then overwrites their
        // text from fragmentTitleList by index.
        for (i in fragmentTitleList.indices) {
            binding?.tlTabsType?.getTabAt(i)?.text = fragmentTitleList[i]
        }
    }
}
