/*
 * Shows a paged list of assignments and keeps it in step with changes made elsewhere. Pages are
 * requested through getListData(page), which builds an AssignmentsListRequest (from the search
 * dialog's fields once that dialog has been shown) and observes the view model's answer in
 * assignmentsListObserver. setDataOnView then merges each page into listAssignments, the same list
 * object the adapter renders. Deleted, edited and created ids from the shared activity view model
 * remove a row and, unless the id came from the cache, fetch that one assignment again and insert
 * it at its old position. Staff with category access get a search dialog fed with loaded
 * categories, while residents add assignments in a separate activity whose OK result reloads the
 * list.
 */
package com.garlero.riseliving.ui.common.assignments.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentAssignmentsListBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.assignments.AssignmentCategoryResponseModel
import com.garlero.riseliving.models.common.assignments.AssignmentsListRequest
import com.garlero.riseliving.models.common.assignments.AssignmentsListResponseModel
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.assignments.view.adapter.AssignmentsAdapter
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.assignments.addAssignment.AddAssignmentActivity
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class AssignmentsListFragment : BaseFragmentWithScrollRecyclerView(){
    private var assignmentsListBinding: FragmentAssignmentsListBinding?=null
    /**
     * The adapter built in initAdapter holds this same list object, so rows are changed in place
     * and each change is followed by a notify call.
     */
    private var listAssignments: ArrayList<Assignments> = arrayListOf()
    /**
     * One instance serves as the load-more footer row; addLoaderInList appends it and
     * removeLoadMoreLoader drops every row whose showLoading is set.
     */
    private var loadingItem: Assignments= Assignments()
    /**
     * Row position where a single refetched assignment is put back; -1 means none is pending.
     */
    private var updateIndex: Int= -1
    private val assignmentsViewModel: AssignmentsViewModel by activityViewModels()
    private val searchFragment = SearchCriteriaAssignmentFragment()
    private var assignmentsCategories= ArrayList<CategoryAssignments>()
    /**
     * While true, the next list response is treated as one refetched assignment rather than a
     * page, and the request asks for page 1.
     */
    private var isUpdateSingleItem = false
    /**
     * Stays false until the first server answer reaches setDataOnView, so a created id seen before
     * then does not trigger a refresh.
     */
    private var isServerDataLoaded = false
    /**
     * Any result other than RESULT_OK leaves the list as it is.
     */
    private val addAssignmentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) onRefresh()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingItem.showLoading=true
        // The role string picks which cached list the view model returns.
        val role = if (dataManager.isResident){
            "resident"
        }else{
           "staff"
        }
        assignmentsViewModel.getAssignmentsListFromCache(role)?.observe(this.viewLifecycleOwner){
            // Rows matched from the cache are only removed, with no refetch.
            checkCacheUpdatedAssignment(it,true)
        }
        assignmentsViewModel.assignmentDeletedId?.observe(this.viewLifecycleOwner){
                checkCacheUpdatedAssignment(it,false)
        }
        assignmentsViewModel.assignmentEditedId?.observe(this.viewLifecycleOwner){
            checkCacheUpdatedAssignment(it,false)
        }
        assignmentsViewModel.assignmentCreatedId?.observe(this.viewLifecycleOwner){
            // A new assignment has no row to refresh yet: the list is loaded again from its first page.
            if (!it.isNullOrEmpty() && isServerDataLoaded && listAssignments.none { row -> row.id == it }) {
                // Clearing the id first means the observer's next value is empty, which
                // checkCacheUpdatedAssignment ignores.
                assignmentsViewModel.setAssignmentCreatedId("")
                onRefresh()
            } else {
                // An id already in the list is refetched in place; any other id passed here finds
                // no row and changes nothing.
                checkCacheUpdatedAssignment(it,false)
            }
        }
        // Only staff with access to the assignments category get the search icon.
        if (!dataManager.isResident && isServiceCategoryAccess("assignments")){
            assignmentsViewModel.assignmentCategories?.observe(this.viewLifecycleOwner, assignmentsCategoryObserver)
            // The search icon asks for the categories; their observer opens the search dialog.
            assignmentsListBinding?.ivSearch?.setOnClickListener {
                showProgress()
                assignmentsViewModel.loadAssignmentCategories()
            }
        } else {
            assignmentsListBinding?.ivSearch?.gone()
        }
        assignmentsListBinding?.btnAddNewEntry?.setOnClickListener {
            val createAssignmentFragment = CreateAndEditAssignmentFragment()
            val bundle = Bundle()
            // Create a bundle and add data to it
            bundle.putString("type", "create")
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putBoolean("isDefaultToolbarVisible", false)
            bundle.putBoolean("isVisibleBottomTabs", false)
            createAssignmentFragment.arguments = bundle

            // The form goes on the home's back stack, over the list
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, createAssignmentFragment)
        }
        if (dataManager.isResident){
            assignmentsListBinding?.btnAddNewEntry?.gone()
            // A resident adds one by category in AddAssignmentActivity; the list is loaded again after.
            assignmentsListBinding?.ivAddAssignment?.visible()
            assignmentsListBinding?.ivAddAssignment?.setOnClickListener {
                addAssignmentLauncher.launch(Intent(requireContext(), AddAssignmentActivity::class.java))
            }
        }
    }

    /**
     * Looks the id up in listAssignments and removes the matching row. From the cache the removal
     * is final; otherwise the id is fetched again on page 1 and assignmentsListObserver inserts
     * the answer at the same index. Example: rows [a, b, c] and edited id b give index 1, the list
     * becomes [a, c], and a returned b' goes back as [a, b', c]. If the answer holds no
     * assignments, the row stays removed.
     */
    private fun checkCacheUpdatedAssignment(it:String?,isFromCache:Boolean){
        if (!it.isNullOrEmpty()){
            // Get the position of the item in the list.
            val index = listAssignments.indexOfFirst { it1 -> it1.id == it }
            if (index >= 0 && index < listAssignments.size){
                //Get the assignment which is deleted/edited.
                val assignmentItem = listAssignments[index]
                //Remove the assignment from the list
                listAssignments.remove(assignmentItem)
                if (isFromCache){
                    recyclerViewAdapter?.notifyDataSetChanged()
                }else{
                    val assignmentId = assignmentItem.id
                    updateIndex = index
                    isUpdateSingleItem = true
                    getListData(AssignmentsListRequest().apply { this.assignmentId = assignmentId })
                    startSwipeRefresh()
                }
                // Emptying both ids means a later delivery of these values fails the first check
                // and removes nothing.
                assignmentsViewModel.mutableAssignmentDeleteId?.postValue("")
                assignmentsViewModel.mutableAssignmentEditId?.postValue("")
            }
        }
    }

    /**
     * The page is stored in numberOfPages, which setDataOnView reads to decide whether to clear
     * the list.
     */
    override fun getListData(page: Int) {
        numberOfPages = page
        // Once the search dialog has been shown, its fields filter every page, not only the one
        // after a search.
        if (searchFragment.isWasShowed) {
            val request = AssignmentsListRequest()
            request.unitsId = getRequestFieldValue(searchFragment.unitId)
            request.startdate = getRequestFieldValue(searchFragment.startDate)
            request.enddate = getRequestFieldValue(searchFragment.endDate)
            request.assignmentCategoryId = getRequestFieldValue(searchFragment.categoryId)
            request.serviceNumber = getRequestFieldValue(searchFragment.serviceId)
            // Both boxes are read by index, so checkBoxList needs at least two entries; the first
            // asks for status true, the second for false, and with neither checked the status
            // keeps the request's default.
            if (searchFragment.checkBoxList[0].isChecked) {
                request.assignmentStatus = true
            } else if (searchFragment.checkBoxList[1].isChecked) {
                request.assignmentStatus = false
            }
            getListData(request)
        } else {
            getListData(AssignmentsListRequest())
        }
    }

    private fun getListData(request: AssignmentsListRequest) {
        // A single-row refetch asks for page 1 without changing numberOfPages, so paging resumes
        // where it was.
        request.pageNumber= if (isUpdateSingleItem){1}else{numberOfPages}
        // Every request's result goes to the same observer, which routes it by isUpdateSingleItem.
        assignmentsViewModel.getAssignmentList(request)?.observe(this.viewLifecycleOwner, assignmentsListObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        assignmentsListBinding= FragmentAssignmentsListBinding.inflate(inflater, container, false)
        context?:return assignmentsListBinding?.root
        return assignmentsListBinding?.root
    }


    override fun initAdapter() {
        // A new list object is made and handed to the adapter here; later code only mutates it in
        // place.
        listAssignments = arrayListOf()
        context?.let {
            recyclerViewAdapter = AssignmentsAdapter(
                it, listAssignments,
                object : OnRecyclerItemClickListener {
                    override fun onItemClick(position: Int) {
                        // The position is checked against the current list before any row is read.
                        if (position >= 0 && position < listAssignments.size) {
                            Bundle().apply {
                                putString("toolbarType", "toolbarWithBackIcon")
                                putBoolean("isDefaultToolbarVisible", false)
                                putBoolean("isVisibleBottomTabs", false)
                                // The details screen gets the id under service_id, and the
                                // category only when it is non-null.
                                putString("service_id", listAssignments[position].id)
                                listAssignments[position].assignmentCategory?.let {
                                    putString("category", it)
                                }
                                HandleBackStack.addFragmentAndBackStack(
                                    HandleBackStack.activeMenu,
                                    AssignmentsDetailsFragment.newInstance(this)
                                )
                            }
                        }
                    }
                })
        }
    }

    /**
     * Reads the last row's flag, so it relies on the footer being last and on the list not being
     * empty.
     */
    override fun isLoadMoreInProgress() =listAssignments[listAssignments.size - 1].showLoading


    override fun getDataListSize()=listAssignments.size

    override fun addLoaderInList(){
        // Prevents adding the footer twice in a row.
        if (!isLoadMoreInProgress()) {
            listAssignments.add(loadingItem)
        }
    }

    private fun removeLoadMoreLoader() {
        // Removes by flag rather than by position, so the footer is dropped wherever it sits.
        listAssignments.removeAll { it.showLoading }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }


    private val assignmentsCategoryObserver = Observer<AssignmentCategoryResponseModel?> {
        // The dialog is opened before the categories list is refilled; the dialog reads them
        // through setCategories in its own onViewCreated callback.
        hideProgressDialog()
        displaySearchForm()
        assignmentsCategories.clear()
        it?.data?.assignmentCategoryLabel?.assignmentCategories?.let { it1 -> assignmentsCategories.addAll(it1) }
    }


    private val assignmentsListObserver = Observer<AssignmentsListResponseModel?> {
        // Single-row answers are inserted at updateIndex; anything else is handled as a page.
        if (isUpdateSingleItem){
            isUpdateSingleItem = false
            // updateIndex may equal the size, which appends when the removed row was the last one.
            if (updateIndex >= 0 && updateIndex <= listAssignments.size){
                if (it?.successful == true && (it?.data?.count ?:0)>0){
                    try {
                        // A response list that is not an ArrayList fails the cast; the exception
                        // is swallowed and no row is inserted.
                        listAssignments.addAll(updateIndex, it?.data?.assignments as ArrayList<Assignments>)
                    }catch (_:Exception){
                    }
                }
                updateIndex = -1
            }
            recyclerViewAdapter?.notifyDataSetChanged()
            stopSwipeRefresh()
        }else{
            // A null response or null assignments passes an empty list with count 0.
            setDataOnView(it?.successful, it?.error, it?.data?.count ?:0, (it?.data?.assignments as ArrayList<Assignments>?) ?: arrayListOf())
        }
    }

    /**
     * Merges a page into listAssignments and sets the empty and error views. When successful is
     * not true and error is null, only the load flag and swipe refresh change.
     */
    private fun setDataOnView(successful:Boolean?,error:ErrorModel?,totalCount:Int,list:ArrayList<Assignments>){
        if (successful == true) {
            removeLoadMoreLoader()
            // A first page (a load or a refresh) replaces the rows shown.
            if (numberOfPages == 1) {
                listAssignments.clear()
            }
            // The page count is a ceiling division: totalCount 23 gives (23 + 9) / 10 = 3 pages,
            // and 20 gives 2.
            updatePositionAndIsLoadingFlag(numberOfPages, (totalCount + PAGE_SIZE - 1) / PAGE_SIZE)
            // A zero total shows the empty view even on later pages.
            if (totalCount==0) {
                setEmptyViewVisibility(true, getString(R.string.no_assignments_found))
                setErrorViewVisibility(false,getString(R.string.something_went_wrong))
            } else {
                listAssignments.addAll(list)
                // The empty view follows the rows held, not the reported count.
                setEmptyViewVisibility(listAssignments.isEmpty(),getString(R.string.no_assignments_found))
                setErrorViewVisibility(false,getString(R.string.something_went_wrong))
            }
            recyclerViewAdapter?.notifyDataSetChanged()
        } else if (error != null) {
            setEmptyViewVisibility(listAssignments.isEmpty(),getString(R.string.no_assignments_found))
            setErrorViewVisibility(listAssignments.isEmpty(),getString(R.string.something_went_wrong))
            if (numberOfPages > 0) {
                showToast(error.msg)
            }
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        // Set after any answer, so created ids arriving after this point trigger a refresh.
        isServerDataLoaded =true
        stopSwipeRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Residents and staff are reported under different screen names.
        val screenName=analyticsNames.residentAssignmentsList.takeIf { dataManager.isResident }
            ?: analyticsNames.staffAssignmentsList
        sendFirebaseAnalyticsScreenView(screenName)
    }

    private fun displaySearchForm(){
        // Skips setup when the dialog is already added or visible, so a second tap does not show
        // it again.
        if (!searchFragment.isAdded && !searchFragment.isVisible) {
            searchFragment.setListener(object : SearchCriteriaFragment.SearchFragmentListener {
                override fun onViewCreated() {
                    searchFragment.setCategories(assignmentsCategories)
                }

                override fun onClickCreatedBy() {
                    // Do nothing
                }

                override fun onClickAssignedTo() {
                    // Do nothing
                }

                // getListData reads the dialog's fields for each page loaded after this refresh.
                override fun onClickSearch() {
                    onRefresh()
                }

                // Besides resetting the check boxes, reset clears the category id used by the next
                // request.
                override fun oClicknReset() {
                    searchFragment.resetCheckBoxList()
                    searchFragment.categoryId =""
                }

                // Clear all empties the category text field but leaves categoryId as it was.
                override fun onClearAll() {
                    searchFragment.clearAllCheckBoxList()
                    searchFragment.fragmentSearchCriteriaBinding?.etCategory?.setText("")
                }

            })
            searchFragment.show(childFragmentManager, "search_criteria_search")
        }
    }


    companion object{
        /** The page size AssignmentsRepository asks for. */
        private const val PAGE_SIZE = 10

        /**
         * Wraps the given arguments bundle in a new instance.
         */
        fun newInstance(args: Bundle):AssignmentsListFragment {
            val assignmentsListFragment = AssignmentsListFragment()
            assignmentsListFragment.arguments = args
            return assignmentsListFragment
        }
        /**
         * Turns an empty field into null, so unset criteria are sent as null rather than an empty
         * string.
         */
        private fun getRequestFieldValue(text:String):String?{
            return if (text.isNotEmpty()){
                text
            } else null
        }
    }

}
