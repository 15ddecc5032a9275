/*
 * Shows a paged list of work orders, appends each page fetched through WorkOrderListViewModel and
 * opens a detail screen when a row is tapped. For staff users (userType 3) it also shows status
 * chips (open, an optional completed chip, closed). In getListData those chips, the
 * search-criteria dialog and the created-by and assigned-to pickers are turned into query
 * parameters; other users only get a property filter. The observer registered in initAdapter
 * localizes messages, drops duplicate ids and advances numberOfPages. Without a connection the
 * list comes from a local cache, but only until server data has arrived once. Toggling a chip,
 * running a search or an update posted on the activity-scoped SharedWorkOrderViewModel starts a
 * new load.
 */
package com.garlero.riseliving.ui.common.workOrderList.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.databinding.FragmentWorkOrderListBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderList.view.adapter.WorkOrderListAdapter
import com.garlero.riseliving.ui.common.workOrderList.viewmodel.WorkOrderListViewModel
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.SearchCriteriaWorkOrdersFragment
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import java.util.HashSet

class WorkOrderListFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Set in onCreateView and read only through safe calls, so code that runs without a view does
     * nothing instead of crashing.
     */
    private var binding: FragmentWorkOrderListBinding? = null

    /**
     * Scoped to the activity, so other screens of the same activity can post to
     * workOrderListUpdate and make this list reload.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    private val workOrderListViewModel: WorkOrderListViewModel by viewModels()

    // 3 is the staff user type
    private var userType = 3

    /**
     * Becomes true on the first successful server page. After that, the offline branch of
     * getListData stops merging cached rows into the list, so cached rows never mix with server
     * results.
     */
    private var isServerDataLoaded = false

    /**
     * Holds one of "WO_EMPTY", "WO_ENABLE" or "WO_DISABLE". onClickSearch writes the one that
     * matches currentTabName, and setCompletedWOTab reads it to add or remove the completed chip.
     */
    var completeTabStatusForNormalWO: String? = "WO_EMPTY"
    var completeTabStatusForEmergencyWO: String? = "WO_EMPTY"

    /**
     * Created once per fragment instance and reused, so the criteria chosen in the dialog stay in
     * place between openings and are read on every getListData call.
     */
    private val searchFragment = SearchCriteriaWorkOrdersFragment()
    private val createdByFragment = CreatedByFragment()
    /**
     * Created only for staff users in onViewCreated and null otherwise, which is why every use
     * goes through a safe call.
     */
    private var assignedToFragment: AssignedToFragment? = null

    /**
     * The open chip is always at index 0. When the completed chip exists it sits at index 1, and
     * setCompletedWOTab inserts and removes it at that position.
     */
    private var filterList: ArrayList<FilterDateItem> = ArrayList()

    /**
     * Passed to the adapter by reference and changed only in place (clear, addAll, add,
     * removeAll), so every change needs a matching notify call on recyclerViewAdapter.
     */
    private var workOrderList: ArrayList<WorkOrderItemData> = ArrayList()

    private var filterAdapter: FilterDateAdapter? = null

    private var currentTabName = ""

    /**
     * One shared placeholder row for load-more. addLoaderInList appends this same instance, a
     * Loading result only sets its flag, and the Success and Failure branches remove every row
     * whose showLoading is set.
     */
    private val loadingItem = WorkOrderItemData()

    /**
     * The count includes the loading placeholder while it is in the list.
     */
    override fun getDataListSize() = workOrderList.size

    companion object {

        /**
         * workOrderType picks the services category filter in getListData (1 or 2; any other value
         * sends none). typeWo controls the assigned_to filter (2 means unassigned, 1 means the
         * current user) and is also passed to AssignedToFragment and the view model.
         */
        fun newInstance(
            workOrderType: Int,
            typeWo: Int,
        ): WorkOrderListFragment {
            val args = Bundle()
            args.putInt("workorder_type", workOrderType)
            args.putInt("type_wo", typeWo)

            val fragment = WorkOrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_work_order_list, container, false)
        return binding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // A null or non-numeric userType from dataManager leaves the default of 3 in place.
        dataManager.userType?.toIntOrNull()?.let {
            userType = it
        }
        context?.let {
            // Requests assignment groups with a null first argument; this fragment does not read
            // the result.
            BaseServerDataHelper(it).getAssignmentGroups(null, dataManager = dataManager)
        }

        if (isAdded) {
            if (userType == 3) {
                assignedToFragment = AssignedToFragment.newInstance(1, arguments?.getInt("type_wo"), true)
            }
            setSpaceItemDecoration()
            binding?.userType = userType

            val context = context
            if (context != null && userType == 3) {
                // filterList is a fragment field, so it survives when the view is rebuilt from the
                // back stack. The isEmpty check stops the chips from being added twice. The list
                // starts as open (selected), then completed only when isCompleteWorkOrderEnable is
                // true, then closed, giving two or three chips.
                if (filterList.isEmpty()) {
                    filterList.add(FilterDateItem(context.getString(R.string.workorder_open), "", true, "WO_OPEN"))
                    if (dataManager.isCompleteWorkOrderEnable == true) {
                        filterList.add(FilterDateItem(context.getString(R.string.common_completed), "", false, "WO_COMPLETED"))
                    }
                    filterList.add(FilterDateItem(context.getString(R.string.workorder_closed), "", false, "WO_CLOSED"))
                }

                // Chips are multi-select: each tap flips the chip at that position. The range
                // check ignores positions outside the list.
                filterAdapter = FilterDateAdapter(filterList, context, "WORK_ORDER") {
                    if (it >= 0 && filterList.size > it) {
                        filterList[it].isSelected = !filterList[it].isSelected

                        // At least one status chip stays selected
                        if (filterList.none { item -> item.isSelected }) {
                            filterList[0].isSelected = true
                            filterAdapter?.notifyItemChanged(0)
                        }

                        filterAdapter?.notifyItemChanged(it)

                        // The reload starts only with a connection. Offline, the toggled chip
                        // keeps its new state but only an error is shown.
                        if (checkConnection(this@WorkOrderListFragment.context)) {
                            onContentLoadStart()
                        } else {
                            displayError(this@WorkOrderListFragment.context?.resources?.getString(R.string.common_enable_internet))
                        }
                    }
                }

                val wrapContextLayoutManagerQueue = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

                binding?.rvWOChipView?.adapter = filterAdapter
                binding?.rvWOChipView?.isNestedScrollingEnabled = false
                binding?.rvWOChipView?.layoutManager = wrapContextLayoutManagerQueue
            }
        }

        // Bound to viewLifecycleOwner, so reloads stop once the view is destroyed and the observer
        // is not registered twice when the view is rebuilt.
        this.sharedWorkOrderViewModel.workOrderListUpdate.observe(viewLifecycleOwner) {
            onContentLoadStart()
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * The adapter gets the same workOrderList instance that the observer below fills. A tap opens
     * the detail screen, passing the first notifyIdDetail entry as the resident id, or null when
     * that list is null or empty.
     */
    override fun initAdapter() {
        recyclerViewAdapter = context?.let {
            WorkOrderListAdapter(
                it, workOrderList,
                dataManager.isSuperStaff,
                userType,
                dbHelper.validateSettingPropertyData?.enhancedBillingEnabled,
            ) { item ->
                try {
                    openWorkDetailFragment(
                        item.id,
                        item.propertyId,
                        if (!item.notifyIdDetail.isNullOrEmpty()) item.notifyIdDetail?.first() else null,
                    )
                } catch (e: Exception) {
                    context?.let { it1 -> toast(it1.resources.getString(R.string.common_error_opening_screen)) }
                }
            }
        }

        workOrderListViewModel.workOrderListEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    // Only marks the shared placeholder as loading; adding the row to the list is
                    // left to addLoaderInList.
                    loadingItem.showLoading = true
                }

                is Result.Success -> {
                    result.data?.workOrderListResponseData?.workOrderItemDataList?.let { it ->
                        if (numberOfPages == 1) {
                            resetPagination()
                            workOrderList.clear()
                            recyclerViewAdapter?.notifyDataSetChanged()
                        }
                        isServerDataLoaded = true

                        // Each item with a non-empty messageKey gets a localized message. The key
                        // is lowercased before matching, so case does not matter, and unknown keys
                        // keep the server message. The two "created" keys fill in one or two
                        // dynamic values and fall back to the server text when
                        // isMessageDynamicCharExist reports that too few values exist.
                        it.forEach { workOrderItem ->
                            workOrderItem.messageKey?.let { key ->
                                if (key.isNotEmpty()) {
                                    workOrderItem.message = workOrderItem.message
                                    val dynamicChars = workOrderItem.messageDynamicChars
                                    val dynamicTranslation = workOrderItem.messageDynamicTranslationList
                                    Utils.fetchUpdatedDynamicChars(dynamicChars, dynamicTranslation)

                                    when (key.lowercase()) {
                                        "workorder_normal_created_message" -> {
                                            workOrderItem.message =
                                                if (BaseUtil.isMessageDynamicCharExist(dynamicChars, 1)) {
                                                    context?.resources?.getString(R.string.workorder_normal_created_message, dynamicChars?.get(0))
                                                } else {
                                                    workOrderItem.message
                                                }
                                        }

                                        "workorder_normal_created_for_message" -> {
                                            workOrderItem.message =
                                                if (BaseUtil.isMessageDynamicCharExist(dynamicChars, 2)) {
                                                    context?.resources?.getString(R.string.workorder_normal_created_for_message, dynamicChars?.get(0), dynamicChars?.get(1))
                                                } else {
                                                    workOrderItem.message
                                                }
                                        }

                                        "workorder_accepted_message" -> {
                                            workOrderItem.message =
                                                context?.resources?.getString(R.string.workorder_accepted_message)
                                        }

                                        "workorder_completed_message" -> {
                                            workOrderItem.message =
                                                context?.resources?.getString(R.string.workorder_completed_message)
                                        }

                                        "workorder_closed_message" -> {
                                            workOrderItem.message =
                                                context?.resources?.getString(R.string.workorder_closed_message)
                                        }

                                        "workorder_closed_service_help_message" -> {
                                            workOrderItem.message =
                                                context?.resources?.getString(R.string.workorder_closed_service_help_message)
                                        }

                                        "workorder_reopened_message" -> {
                                            workOrderItem.message =
                                                context?.resources?.getString(R.string.workorder_reopened_message)
                                        }

                                        "workorder_payment_updated_message" -> {
                                            workOrderItem.message =
                                                context?.resources?.getString(R.string.workorder_payment_updated_message)
                                        }
                                    }
                                }
                            }
                        }

                        // Removes duplicate ids after appending, keeping the first occurrence of
                        // each. Example: rows A,B plus a page of B,C become A,B,B,C and then
                        // A,B,C. A HashSet allows only one null, so only the first row with a null
                        // id is kept.
                        workOrderList.addAll(it)
                        val seenIds = HashSet<String?>()
                        val uniqueList = ArrayList<WorkOrderItemData>()

                        for (item in workOrderList) {
                            if (seenIds.add(item.id)) {
                                uniqueList.add(item)
                            }
                        }
                        workOrderList.clear()
                        workOrderList.addAll(uniqueList)
                        recyclerViewAdapter?.notifyDataSetChanged()
                        // Advances only when the response held a list, so a response without one
                        // asks for the same page next time.
                        numberOfPages++
                    }
                    // A message from the server replaces the default no-results text. The text
                    // view is shown only while workOrderList is empty.
                    if (!result.data?.message.isNullOrEmpty()) {
                        binding?.tvNoResults?.text = result.data?.message
                    }
                    binding?.tvNoResults?.setVisible(workOrderList.isEmpty())

                    // Removes the loading placeholder after the page has been merged.
                    workOrderList.removeAll { it.showLoading }
                    if (workOrderList.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }

                    onContentLoadEnd()
                }

                is Result.Failure -> {
                    // A failed load also removes the placeholder and ends the loading state. The
                    // exception message is shown, or a generic text when it is null.
                    workOrderList.removeAll { it.showLoading }
                    if (workOrderList.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }

                    onContentLoadEnd()
                    displayError(result.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong))
                }
            }
        }
    }

    override fun addLoaderInList() {
        // Appends the placeholder only when the last row is not already a loader, so the
        // placeholder never appears twice at the end.
        if (!isLoadMoreInProgress())
            workOrderList.add(loadingItem)
    }

    override fun isLoadMoreInProgress() = workOrderList.last().showLoading

    override fun getListData(page: Int) {
        if (checkConnection(context)) {
            // Builds a query with 10 rows per page, taking the page number from numberOfPages. The
            // parameter names use percent-encoded brackets: "filters%5Bassigned_to%5D" is
            // filters[assigned_to], and keys ending in %5B%5D (that is, []) are array parameters
            // set once per value.
            val apiPathWorkorder = RequestHelper("/api/workorders?")
            apiPathWorkorder.setParam("page", numberOfPages)
            apiPathWorkorder.setParam("per_page", 10)

            val workOrderType = arguments?.getInt("workorder_type")
            var categoryId: String? = null

            // Services category ids for the two work order types
            when (workOrderType) {
                1 -> {
                    categoryId = "5629c4a03949c780667d5c5d"
                }

                2 -> {
                    categoryId = "5629c4763949c780667d5c5c"
                }
            }

            // The category filter is sent only for workOrderType 1 or 2.
            if (categoryId != null)
                apiPathWorkorder.setParam("filters%5Bservices_category_id%5D", categoryId)

            // For staff, type_wo 2 asks for unassigned orders. Super staff (isSuperStaff null also
            // passes the != false check) or users with the "wom" feature are limited to their own
            // id only when type_wo is 1. All other staff always see only orders assigned to them.
            if (userType == 3) {
                if (arguments?.getInt("type_wo") == 2) {
                    apiPathWorkorder.setParam("filters%5Bassigned_to%5D", "unassigned_wo")
                } else if (dataManager.isSuperStaff != false ||
                    // Work orders management feature
                    workOrderListViewModel.getFeatureBySlugFromDB("wom") != null
                ) {
                    if (arguments?.getInt("type_wo") == 1)
                        apiPathWorkorder.setParam("filters%5Bassigned_to%5D", dataManager.userId.toString())
                } else {
                    apiPathWorkorder.setParam("filters%5Bassigned_to%5D", dataManager.userId.toString())
                }

                // Each selected chip adds its own statuses. Example: with Open and Closed
                // selected, the query gets statuses 1, 2 and 0, plus 6 when the category is the
                // type-1 id, and then 3.
                filterList.filter { it.isSelected }.forEach { item ->
                    when (item.filterType) {
                        "WO_OPEN" -> {
                            apiPathWorkorder.setParam("filters%5Bwork_order_status%5D%5B%5D", 1)
                            apiPathWorkorder.setParam("filters%5Bwork_order_status%5D%5B%5D", 2)
                            apiPathWorkorder.setParam("filters%5Bwork_order_status%5D%5B%5D", 0)

                            if (categoryId == "5629c4a03949c780667d5c5d") {
                                apiPathWorkorder.setParam("filters%5Bwork_order_status%5D%5B%5D", 6)
                            }

                            // Copies the approval statuses chosen in the dialog. When both 1 and 2
                            // are chosen, 0 is added as well.
                            searchFragment.approvalStatusFilter.forEach { status ->
                                apiPathWorkorder.setParam("filters%5Bapproval_status%5D%5B%5D", status)
                            }

                            if (searchFragment.approvalStatusFilter.contains(1)) {
                                if (searchFragment.approvalStatusFilter.contains(2)) {
                                    apiPathWorkorder.setParam("filters%5Bapproval_status%5D%5B%5D", 0)
                                }
                            }
                        }

                        "WO_COMPLETED" -> apiPathWorkorder.setParam("filters%5Bwork_order_status%5D%5B%5D", 4)
                        "WO_CLOSED" -> apiPathWorkorder.setParam("filters%5Bwork_order_status%5D%5B%5D", 3)
                    }
                }

                // The advanced criteria apply only once the search dialog has been shown; before
                // that, its default values are not sent.
                if (searchFragment.isWasShowed) {
                    searchFragment.associatedProperties.filter { it.isSelected }.forEach { eachProperty ->
                        eachProperty.propertyId?.let {
                            apiPathWorkorder.setParam("filters%5Bproperty_id%5D%5B%5D", it)
                        }
                    }
                    searchFragment.selectedWOCategoryItem?.id?.let {
                        apiPathWorkorder.setParam("filters%5Bcategory_id%5D", it)
                    }
                    searchFragment.selectedWOProblemItem?.id?.let {
                        apiPathWorkorder.setParam("filters%5Bproblem_id%5D", it)
                    }
                    if (searchFragment.unitId.isNotEmpty()) {
                        apiPathWorkorder.setParam("filters%5Bunits_id%5D", searchFragment.unitId)
                    }
                    if (searchFragment.serviceId.isNotEmpty()) {
                        apiPathWorkorder.setParam("filters%5Bservice_number%5D", searchFragment.serviceId)
                    }
                    if (searchFragment.yardiWorkOrderId.isNotEmpty()) {
                        apiPathWorkorder.setParam("filters%5Byardi_workorder_id%5D", searchFragment.yardiWorkOrderId)
                    }
                    // The dialog stores dates in ISO form with a Z suffix. Each date is cut to
                    // yyyy-MM-dd and then turned into the start or end of that day in the
                    // property's time zone, so a range covers whole days there. The same steps
                    // repeat for the due dates below.
                    if (searchFragment.startDate.isNotEmpty()) {
                        searchFragment.startDate.let { startDate ->
                            val convertedStartDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd", startDate)
                            apiPathWorkorder.setParam("filters%5Bstartdate%5D", TimeUtilsPropertyTimeZone.getStartTimeOfDate(convertedStartDate, searchFragment.dataManager.propertyTimezone))
                        }
                    }
                    if (searchFragment.endDate.isNotEmpty()) {
                        searchFragment.endDate.let { endDate ->
                            val convertedEndDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd", endDate)
                            apiPathWorkorder.setParam("filters%5Benddate%5D", TimeUtilsPropertyTimeZone.getEndTimeOfDate(convertedEndDate, searchFragment.dataManager.propertyTimezone))
                        }
                    }
                    if (searchFragment.dueDateStartDate.isNotEmpty()) {
                        searchFragment.dueDateStartDate.let { dueDateStartDate ->
                            val convertedStartDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "yyyy-MM-dd", dueDateStartDate
                            )
                            apiPathWorkorder.setParam(
                                "filters%5Bdue_startdate%5D",
                                TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                                    convertedStartDate,
                                    searchFragment.dataManager.propertyTimezone
                                )
                            )
                        }
                    }
                    if (searchFragment.dueDateEndDate.isNotEmpty()) {
                        searchFragment.dueDateEndDate.let { dueDateEndDate ->
                            val convertedEndDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd", dueDateEndDate)
                            apiPathWorkorder.setParam("filters%5Bdue_enddate%5D", TimeUtilsPropertyTimeZone.getEndTimeOfDate(convertedEndDate, searchFragment.dataManager.propertyTimezone))
                        }
                    }

                    // Every selected creator adds one users_id entry.
                    createdByFragment.staffList.filter { it.isSelected }.forEach { staff ->
                        apiPathWorkorder.setParam("filters%5Busers_id%5D%5B%5D", staff.id)
                    }

                    // Only the first selected staff member or group is sent, under assigned_to or
                    // assigned_to_group depending on isStaff. This is in addition to any
                    // assigned_to value set earlier in this method.
                    assignedToFragment?.selectedStaffOrGroupList?.filter { it.isSelected }?.firstOrNull()?.let { staffOrGroup ->
                        apiPathWorkorder.setParam(
                            if (staffOrGroup.isStaff) "filters%5Bassigned_to%5D" else "filters%5Bassigned_to_group%5D",
                            staffOrGroup.id
                        )
                    }
                }
            } else {
                // Users who are not staff get only their own property filter; chips and search
                // criteria are not applied.
                apiPathWorkorder.setParam("filters%5Bproperty_id%5D%5B%5D", dataManager.propertyId)
            }

            workOrderListViewModel.getWorkOrderList(
                apiPathWorkorder,
                filterList,
                searchFragment.isWasShowed,
                numberOfPages,
                userType,
                arguments?.getInt("workorder_type"),
                arguments?.getInt("type_wo"),
            )
        } else {
            // Offline, cached rows are merged only before any server page has arrived. Rows whose
            // id is already listed are skipped, and each added row is announced with its own
            // notifyItemInserted.
            workOrderListViewModel.getListFromLocalCache(filterList, arguments?.getInt("workorder_type"), arguments?.getInt("type_wo")).let { listWorkOrder ->
                if (!isServerDataLoaded) {
                    for (item in listWorkOrder) {
                        if (!workOrderList.any { it.id == item.id }) {
                            workOrderList.add(item)
                            recyclerViewAdapter?.notifyItemInserted(workOrderList.size - 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Residents open the resident detail screen. Other users open the staff detail screen only
     * when needResident is true (the default); otherwise nothing opens.
     */
    fun openWorkDetailFragment(
        workOrderId: String?,
        propertyId: String?,
        residentId: String?,
        needResident: Boolean = true,
    ) {
        val bundle = Bundle()
        bundle.putString("service_id", workOrderId)
        bundle.putString("property_id", propertyId)
        bundle.putString("resident_id", residentId)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)

        if (dataManager.isResident) {
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, WorkOrderResidentDetailFragment.newInstance(bundle))
        } else if (needResident) {
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, WorkOrderStaffDetailFragment.newInstance(bundle))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCompletedWOTab(completedWOStatus: String?) {
        context?.let { it ->
            when (completedWOStatus) {
                "WO_EMPTY" ->
                    if (dataManager.isCompleteWorkOrderEnable == false && filterList.size == 3) {
                        filterList.removeAt(1)
                    } else if (dataManager.isCompleteWorkOrderEnable == true && filterList.size == 2) {
                        filterList.add(
                            1,
                            FilterDateItem(it.getString(R.string.common_completed), "", false, "WO_COMPLETED"),
                        )
                    }

                "WO_DISABLE" -> if (filterList.size == 3) {
                    filterList.removeAt(1)
                }

                "WO_ENABLE" ->
                    if (filterList.size == 2) {
                        filterList.add(1, FilterDateItem(it.getString(R.string.common_completed), "", false, "WO_COMPLETED"))
                    }
            }

            // Every call resets the selection to the open chip alone. Example: chips open,
            // completed, closed with closed selected, after "WO_DISABLE", become open, closed with
            // only open selected.
            filterList.forEach { it.isSelected = false }
            if (filterList.size > 0)
                filterList[0].isSelected = true

            filterAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Listener for the search-criteria dialog; it wires the dialog to the pickers and to reloading
     * the list.
     */
    private val searchFragmentListener = object : SearchCriteriaFragment.SearchFragmentListener {
        override fun onViewCreated() {
        }

        // Passes the selected property ids to the assigned-to picker so its choices can follow
        // them.
        override fun onPropertySelected(selectedPropertyIds: ArrayList<String>) {
            super.onPropertySelected(selectedPropertyIds)
            assignedToFragment?.setAssignedToPropertyId(selectedPropertyIds)
        }

        // The listener is set again before each show. When the user confirms, the created-by label
        // is rebuilt from the selected staff names, each prefixed with " \n ".
        override fun onClickCreatedBy() {
            createdByFragment.setListener(object : CreatedByFragment.Listener {
                override fun onClickDone() {
                    searchFragment.staffNameList = ""
                    createdByFragment.staffList.filter { it.isSelected }.forEach { staff ->
                        searchFragment.staffNameList += (" \n " + staff.name)
                    }

                    searchFragment.fragmentSearchCriteriaBinding?.tvCreatedBy?.text = searchFragment.staffNameList
                }
            })
            createdByFragment.show(childFragmentManager, "search_criteria_search")
        }

        // Rebuilds the assigned-to label from the selected entries when the user confirms. The
        // check before show keeps the picker from being shown while it is already added or
        // visible.
        override fun onClickAssignedTo() {
            assignedToFragment?.setListener(object : AssignedToFragment.Listener {
                override fun onClickDone() {
                    searchFragment.staffNameAssignedList = ""
                    assignedToFragment?.selectedStaffOrGroupList?.forEach { staff ->
                        if (staff.isSelected) {
                            searchFragment.staffNameAssignedList += (" \n " + staff.name)
                        }
                    }

                    searchFragment.fragmentSearchCriteriaBinding?.tvAssignegTo?.text = searchFragment.staffNameAssignedList
                }
            })
            assignedToFragment?.let {
                if (!it.isAdded && (it.dialog == null || (it.dialog?.isShowing == false))) {
                    it.show(childFragmentManager, "AssignedToFragment")
                }
            }
        }

        // Clears the list and resets pagination so the search starts again from the first page.
        override fun onClickSearch() {
            resetPagination()
            workOrderList.clear()
            recyclerViewAdapter?.notifyDataSetChanged()

            // For super staff, the completed chip is recalculated for the current tab: no selected
            // property gives WO_EMPTY, at least one selected property with completes enabled gives
            // WO_ENABLE, and anything else gives WO_DISABLE. Example: two selected properties, one
            // of them enabled, gives WO_ENABLE, which adds the chip if only two chips exist.
            if (dataManager.isSuperStaff == true) {
                val associatedPropertiesList = searchFragment.associatedProperties
                val isWOCompletedChipNeeded = associatedPropertiesList.filter { it.isSelected }.any { it.property?.isCompleteWorkOrderEnabled ?: false }

                if (currentTabName == context?.resources?.getString(R.string.common_normal)) {
                    completeTabStatusForNormalWO = if (associatedPropertiesList.none { it.isSelected }) {
                        "WO_EMPTY"
                    } else if (isWOCompletedChipNeeded) {
                        "WO_ENABLE"
                    } else {
                        "WO_DISABLE"
                    }

                    setCompletedWOTab(completeTabStatusForNormalWO)
                } else if (currentTabName == context?.resources?.getString(R.string.common_emergency)) {
                    completeTabStatusForEmergencyWO = if (associatedPropertiesList.none { it.isSelected }) {
                        "WO_EMPTY"
                    } else if (isWOCompletedChipNeeded) {
                        "WO_ENABLE"
                    } else {
                        "WO_DISABLE"
                    }

                    setCompletedWOTab(completeTabStatusForEmergencyWO)
                }
            }
            showShimmerEffect()
            getListData(numberOfPages)
        }

        // Reset and clear-all do the same thing: they empty both pickers and the dialog's
        // checkboxes without reloading the list.
        override fun oClicknReset() {
            createdByFragment.clearList()
            assignedToFragment?.clearList()

            searchFragment.resetCheckBoxList()
        }

        override fun onClearAll() {
            createdByFragment.clearList()
            assignedToFragment?.clearList()

            searchFragment.resetCheckBoxList()
        }
    }

    fun showSearchCriteriaDialog(workOrderFragment: WorkOrderFragment, currentTabName: String) {
        // Opens the dialog only when it is not already added or visible. It records the tab name
        // for onClickSearch and passes "OPEN" when the first (open) chip is selected, otherwise
        // "CLOSE", plus whether the current tab is the normal one.
        if (!searchFragment.isAdded && (searchFragment.dialog == null || (searchFragment.dialog?.isShowing == false))) {
            this.currentTabName = currentTabName
            searchFragment.setListener(searchFragmentListener)
            searchFragment.isOpenWO(
                if (filterList.first().isSelected) "OPEN" else "CLOSE",
                currentTabName == context?.resources?.getString(R.string.common_normal),
            )
            searchFragment.show(childFragmentManager, "search_criteria_search")
        }
    }
}
