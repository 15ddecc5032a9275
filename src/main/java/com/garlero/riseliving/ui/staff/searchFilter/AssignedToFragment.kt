/*
 * Shows a dialog for picking staff contacts and, when enabled, assignment groups, in single-tap or
 * multi-select mode. onViewCreated wires the search box and the close and Done buttons, then
 * initStaffList fills staffList and searchResult, either at once from the database or after an
 * EventBus event says the contacts have loaded. setListData turns the contacts into Staff rows,
 * and setAssignmentGroups puts the matching groups at the top. The result ends up in
 * selectedStaffOrGroupList, which the caller reads after Listener.onClickDone.
 * setAssignedToPropertyId must run before the dialog is shown again for its property filter to
 * take effect.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentCreatedByBinding
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.models.common.workorders.AssignmentGroups
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.reactivex.disposables.Disposable
import java.util.Collections
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

open class AssignedToFragment: BaseDialogFragment() {

    private var binding: FragmentCreatedByBinding? = null
    /**
     * Holds the full list of rows. searchResult is filled with the same Staff objects, so toggling
     * isSelected on a search row also changes the matching entry here.
     */
    val staffList = ArrayList<Staff>()
    var mListener: Listener? = null
    /**
     * Renames the property getter on the JVM so it does not clash with the explicit
     * getSelectedStaffOrGroupList() function below.
     */
    @get:JvmName("selectedStaffOrGroupListValue")
    var selectedStaffOrGroupList: List<Staff>? = null
    var woStaffList: List<WOStaffUserContact>? = null
    var searchResult: ArrayList<Staff> = ArrayList()
    var adapter: StaffListAdapter? = null
    private var disposable: Disposable? = null
    /**
     * Set by setAssignedToPropertyId and cleared by the rebuild branch of initStaffList.
     */
    private var isListUpdateRequired = false
    private val selectedPropertyIdList: ArrayList<String> = ArrayList()
    var isShowAssignmentGroup = false
    /**
     * Only ever set to true in this class, and is passed to every adapter built afterwards.
     */
    private var isAssignmentGroupsExist = false

    companion object {
        const val TAG = "AssignedToFragment"
        const val TYPE_SINGLE = 1
        const val TYPE_MULTIPLY = 2
        /**
         * type_wo is stored only when it is non-null, so getInt("type_wo") returns 0 when it is
         * absent and setListData takes its property-filter branch. setAssignmentGroups reads the
         * isShowAssignmentGroup field, not the argument.
         */
        fun newInstance(type: Int, typeWo: Int?, isShowAssignmentGroup: Boolean = false): AssignedToFragment {
            val fragment = AssignedToFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            typeWo?.let { bundle.putInt("type_wo", typeWo) }
            bundle.putBoolean("isShowAssignmentGroup", isShowAssignmentGroup)
            fragment.arguments = bundle
            fragment.isShowAssignmentGroup = isShowAssignmentGroup
            return fragment
        }
    }

    interface Listener {
        fun onClickDone()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCreatedByBinding.inflate(inflater, container, false)
        if (context == null) {
            return binding?.root
        }

        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the EventBus subscription from initStaffList so its callback stops once the
        // fragment is destroyed.
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.etSearchQuery?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Re-filters on the whole current text after every change, including the reset to ""
            // that dismiss makes.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    search(binding?.etSearchQuery?.text.toString())

                } catch (exception: java.lang.NullPointerException) {
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding?.ivClose?.setOnClickListener {
            dismiss()
        }

        binding?.ivOk?.setOnClickListener {
            // In multi mode the selection is gathered from staffList, not searchResult, so ticked
            // rows hidden by the current filter are kept. Single mode has already stored its pick
            // in the item click handler.
            if (arguments?.getInt("type") == TYPE_MULTIPLY) {
                selectedStaffOrGroupList = staffList.filter { it.isSelected }
            }
            dismiss()
            mListener?.onClickDone()
        }
        initStaffList()
    }

    override fun dismiss() {
        super.dismiss()
        val imm: InputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding?.etSearchQuery?.windowToken, 0)
        // Clearing the query fires the text watcher, which runs search(""), so the next time the
        // dialog opens it shows the full list.
        binding?.etSearchQuery?.setText("")
    }

    open fun initStaffList() {

        // There are three cases. First load fills the empty list. Rebuild runs after the property
        // filter changed. Reopen keeps the rows and only resyncs their selection flags.
        if (staffList.isEmpty()) {
            if (view?.context != null) {
                staffList.clear()
                searchResult.clear()
                // A contacts request is started only when none is in progress and none has
                // finished, so reopening the dialog does not ask for the same page twice.
                if (!dataManager.isWOStaffUsersLoading() && !dataManager.isWOStaffUsersLoaded()) {
                    App.baseServerDataHelper.getAllWorkOrderStaffContacts(
                        dataManager.getWOSStaffLoadingCurrentPage()
                    )
                }
                if (dataManager.isWOStaffUsersLoaded()) {
                    hideProgress()
                    dbHelper.getWOStaffContactList(object : BaseServerDataHelper.StaffUsersDataListener {
                        override fun onUsersLoaded(woStaffUserContactList: ArrayList<WOStaffUserContact>?) {
                            // Sorts by display name in upper case in the app locale. sortedBy puts
                            // entries with a null name first.
                            woStaffList = woStaffUserContactList?.sortedBy {
                                it.userDisplayName?.uppercase(
                                    LocaleHelper.getAppLocale())
                            }
                            // Clears both lists first because setListData and setAssignmentGroups
                            // only append, so the rows would otherwise show up twice.
                            staffList.clear()
                            searchResult.clear()

                            setListData()
                            setAssignmentGroups()
                            context?.runOnUiThread {
                                adapter?.notifyDataSetChanged()
                            }
                        }

                        override fun onUserDataFailed() {
                        }
                    })
                } else {
                    // Wait until the staff contacts have been loaded, then read them from the database
                    disposable = EventBus.events.subscribe { event ->
                        if (event.event == "wo_staff_contact_loaded") {
                            hideProgress()
                            dbHelper.getWOStaffContactList(object :
                                BaseServerDataHelper.StaffUsersDataListener {
                                override fun onUsersLoaded(woStaffUserContactList: ArrayList<WOStaffUserContact>?) {
                                    woStaffList =
                                        woStaffUserContactList?.sortedBy { it.userDisplayName?.uppercase(
                                            LocaleHelper.getAppLocale()) }
                                    staffList.clear()
                                    searchResult.clear()
                                    setListData()
                                    setAssignmentGroups()
                                    context?.runOnUiThread {
                                        adapter?.notifyDataSetChanged()
                                    }
                                }

                                override fun onUserDataFailed() {
                                }
                            })
                        }
                    }
                }
                setAssignmentGroups()
            }
        } else if (dialog != null && isListUpdateRequired && !woStaffList.isNullOrEmpty()) {
            staffList.clear()
            searchResult.clear()
            setListData()
            setAssignmentGroups()
            isListUpdateRequired = false
        } else {
            for (staff in staffList) {
                // Resets each flag from the last confirmed selection. Toggles made in a
                // multi-select session that was closed without Done are thrown away.
                staff.isSelected = selectedStaffOrGroupList?.contains(staff) == true
            }
            searchResult.clear()
            searchResult.addAll(staffList)
        }
        // A new adapter is built over searchResult each time, so the RecyclerView shows the list
        // as this method left it.
        adapter = StaffListAdapter(searchResult) .also {
            it.setAssignmentGroupExist(isAssignmentGroupsExist)
        }
        binding?.rvStaffList?.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.rvStaffList?.adapter = adapter
        Timber.d("arguments?.getInt(\"type\"): ${arguments?.getInt("type")}")
        when (arguments?.getInt("type")) {
            // position is an index into searchResult, the filtered list, not staffList. A tap
            // becomes the only selection, then the dialog closes and notifies the listener.
            TYPE_SINGLE -> RvItemClickSupport.addTo(binding?.rvStaffList).onItemClickListener = RvItemClickSupport.OnItemClickListener { _, position, _ ->
                val selectedStaff = searchResult[position]
                // The tapped entry is the selection, so it is marked selected for the readers of it.
                selectedStaff.isSelected = true
                setSelectedStaffId(selectedStaff)
                dismiss()
                mListener?.onClickDone()
            }

            TYPE_MULTIPLY -> {
                RvItemClickSupport.addTo(binding?.rvStaffList).onItemClickListener = RvItemClickSupport.OnItemClickListener { _, position, _ ->
                    searchResult[position].isSelected = !searchResult[position].isSelected
                    searchResult[position].isAllSelected = false
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }

    fun search(query: String) {
        searchResult.clear()
        for (staff in staffList) {
            // Matches a substring with case ignored in the app locale. For example, "ann" matches
            // "Joanne", and an empty query matches every row.
            if (staff.name.lowercase(LocaleHelper.getAppLocale()).contains(query.lowercase(LocaleHelper.getAppLocale()))) {
                searchResult.add(staff)
            }
        }
        // Builds a new adapter rather than notifying the old one, so a row click always indexes
        // the searchResult that was just filled.
        adapter = StaffListAdapter(searchResult) .also {
            it.setAssignmentGroupExist(isAssignmentGroupsExist)
        }
        binding?.rvStaffList?.adapter = adapter
    }

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    fun setListData() {
        if (view?.context == null) return

        // When type_wo is 1, every contact is listed with no property filter, and only the current
        // user's row gets isAllSelected = true. If there is no stored user or id, no rows are
        // added.
        if (arguments?.getInt("type_wo") == 1) {
            Timber.d("Inside IS MY WO")
            val userData = dbHelper.getUserData()
            userData?.id?.let {
                woStaffList?.forEach { woStaffUserContact ->
                    val staff = if (woStaffUserContact.id.equals(userData.id)) Staff(woStaffUserContact.userDisplayName ?: "", woStaffUserContact.id.toString(), isAllSelected = true)
                    else Staff(woStaffUserContact.userDisplayName ?: "", woStaffUserContact.id.toString(), isAllSelected = false)
                    staffList.add(staff)
                    searchResult.add(staff)
                }
            }
        } else {
            Timber.d("Inside Else")
            // Wraps each selected id in an AssociatedProperty, so Collections.disjoint can compare
            // these with a contact's properties through their equals.
            val associatedPropertyList = ArrayList<AssociatedProperty>()
            for (id in selectedPropertyIdList) {
                val associatedProperty = AssociatedProperty()
                associatedProperty.propertyId = id
                associatedPropertyList.add(associatedProperty)
            }
            woStaffList?.forEach { woStaffUserContact ->
                if (woStaffUserContact.associatedProperties != null) {
                    // Contacts with null associatedProperties are always skipped. With no selected
                    // ids, every other contact passes. With ids ["A"], a contact linked to A and B
                    // passes, since the two lists share an element.
                    if (selectedPropertyIdList.isNullOrEmpty() || !Collections.disjoint(woStaffUserContact.associatedProperties, associatedPropertyList)) {
                        val staff =
                            Staff(woStaffUserContact.userDisplayName?: "", woStaffUserContact.id.toString(), isAllSelected = false).also {
                                it.isSelected = selectedStaffOrGroupList?.contains(it)?: false
                            }
                        staffList.add(staff)
                        searchResult.add(staff)
                    }
                }

            }
        }
    }

    /** The entries confirmed with Done (or preselected); null before any. */
    fun getSelectedStaffOrGroupList(): List<Staff>? = selectedStaffOrGroupList

    fun setSelectedStaffId(selectedStaffOrGroup: Staff) {
        // Replaces any earlier selection with a list of just this one entry.
        selectedStaffOrGroupList = arrayListOf(selectedStaffOrGroup)
    }

    fun setAssignedToPropertyId(selectedPropertyId: ArrayList<String>) {
        selectedPropertyIdList.clear()
        selectedPropertyIdList.addAll(selectedPropertyId)
        // The new filter is applied only by initStaffList's rebuild case, which needs a dialog and
        // loaded contacts.
        isListUpdateRequired = true
    }

    fun setAssignmentGroups() {
        if (view?.context == null) return
        if (!isShowAssignmentGroup) return
        val groupList = dbHelper.getObjectListByClass(AssignmentGroups())

        groupList?.let {
            try {
                val assignmentGroups = groupList.filterIsInstance<AssignmentGroups>()
                // If any element is not an AssignmentGroups, the groups are left out entirely.
                if (assignmentGroups.size != groupList.size) return@let

                // Makes unmanaged copies of the Realm objects, so their fields can be read as
                // plain objects while the Staff rows are built.
                val assignmentGroupList = mRealm.copyFromRealm(assignmentGroups)

                val list: ArrayList<Staff> = arrayListOf()

                assignmentGroupList?.forEach {
                    // A group is kept when no property ids are selected or when its propertyId is
                    // one of them.
                    if (selectedPropertyIdList.isNullOrEmpty() || selectedPropertyIdList.contains(it.propertyId)) {
                        val staff = Staff(it.name ?: "", it.id ?: "", false, false, true).apply {
                            isSelected = selectedStaffOrGroupList?.contains(this) == true
                        }
                        list.add(staff)
                    }
                }
                if (list.isNotEmpty()) {
                    isAssignmentGroupsExist = true
                    // Groups are sorted by name in upper case and put at index 0, so they come
                    // before all staff rows in both lists.
                    list.sortBy { it.name.uppercase(LocaleHelper.getAppLocale()) }
                    staffList.addAll(0, list)
                    searchResult.addAll(0, list)
                }
            } catch (exception: Exception) {
                Timber.e("AssignmentToFragment - setAssignmentGroups - errMessage: ${exception.message}")
            }
        }
    }

    fun clearList() {
        // Emptying staffList and the selection makes the next initStaffList take its first-load
        // case.
        staffList.clear()
        selectedStaffOrGroupList = null
        adapter?.notifyDataSetChanged()
    }
}
