/*
 * Second step of a resident's new assignment: it lists the unit's residents from the server and
 * keeps one picked by id. selectedId starts as the current user. A row tap sets it, and
 * showAssignees checks its row whenever the list is redrawn. onNext copies the incoming arguments,
 * adds the assignee, and asks AddAssignmentActivity for the form step.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAssigneeListBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.assignments.addAssignment.AddAssignmentActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.AppConstants

/**
 * The second step of a resident's new assignment: whom of the unit's residents it is for (the
 * user to begin with), from the server's contacts of the unit. Next goes on to the form with the
 * category's arguments and the assignee (resident_id, resident_name).
 */
class AssigneeListFragment : BaseFragment() {

    private var binding: FragmentAssigneeListBinding? = null
    private val assignees = ArrayList<UserContact>()
    private var selectedId: String? = null

    companion object {
        fun newInstance() = AssigneeListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAssigneeListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.tvTitle.text = getString(R.string.assign_assignee)
        binding.ivBack.setOnClickListener { parentFragmentManager.popBackStack() }
        selectedId = selectedId ?: dataManager.userId
        // The position indexes assignees because the adapter is built from it in the same order.
        binding.lvAssignees.setOnItemClickListener { _, _, position, _ -> selectedId = assignees[position].id }
        binding.btnNext.setOnClickListener { onNext() }
        val unitId = dataManager.unitsId
        App.baseServerDataHelper.getAllResidentsContacts(dataManager.propertyId, 1, unitId, object : BaseServerDataHelper.UsersDataListener {
            override fun onUserDataFailed() {
                displayError(null)
            }

            override fun onUsersLoaded(users: ArrayList<UserContact>?) {
                users.orEmpty()
                    .filter { user -> user.unitsId == unitId && assignees.none { it.id == user.id } }
                    .let { assignees.addAll(it) }
                showAssignees()
            }
        })
    }

    private fun showAssignees() {
        // A response that arrives after the view is gone does nothing.
        val listView = binding?.lvAssignees ?: return
        listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_single_choice,
            assignees.map { it.userDisplayName.orEmpty() })
        // When selectedId matches nobody, for example because the user is not in the list, no row
        // is checked.
        assignees.indexOfFirst { it.id == selectedId }.takeIf { it >= 0 }?.let { listView.setItemChecked(it, true) }
    }

    private fun onNext() {
        val assignee = assignees.firstOrNull { it.id == selectedId }
        // The copy leaves this fragment's own arguments unchanged.
        val next = Bundle(arguments ?: Bundle())
        // false makes replaceFragment open AddAssignmentFragment instead of another assignee list.
        next.putBoolean(AppConstants.BundleArgs.assignee_list_from_CA, false)
        next.putString("resident_id", assignee?.id ?: dataManager.userId)
        // Without a match, the name falls back to the user's first and last name, with nulls
        // dropped. A first name "Ana" with no last name gives "Ana".
        next.putString("resident_name", assignee?.userDisplayName ?: listOfNotNull(dataManager.firstName, dataManager.lastName).joinToString(" "))
        (activity as AddAssignmentActivity).replaceFragment(next)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
