package com.garlero.riseliving.ui.resident.messages.participants.participant

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentNeighborsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.messages.addChat.ParticipantsAdapter
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

/**
 * One page of chat participants: the property's contacts of one user type (USER_TYPE, "4"
 * residents, "3" staff), searchable by name. Tapping a contact selects or unselects it; the
 * listener hears every change of the selection.
 */
class ParticipantFragment : BaseFragment() {

    var binding: FragmentNeighborsBinding? = null
    var participantAdapter: ParticipantsAdapter? = null
    /** The contacts shown (those matching the search). */
    val searchResult: ArrayList<UserContact> = ArrayList()
    /** The contacts chosen on this page, in the order chosen. */
    val selectedItem: ArrayList<UserContact> = ArrayList()
    var mListener: Listener? = null
    private val contacts: ArrayList<UserContact> = ArrayList()
    private var userType = "4"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNeighborsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userType = arguments?.getString(USER_TYPE) ?: "4"
        context?.let { mContext ->
            participantAdapter = ParticipantsAdapter(mContext, searchResult)
            binding?.rvParticipants?.layoutManager = WrapContentLinearLayoutManager(mContext)
            binding?.rvParticipants?.adapter = participantAdapter
        }
        // As ActionCallbacks (classId 2) does for this screen.
        RvItemClickSupport.addTo(binding?.rvParticipants).setOnItemClickListener { _, position, _ ->
            if (position in searchResult.indices) {
                onParticipantClicked(position)
            }
        }
        binding?.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                filter()
            }
        })
        loadContacts()
    }

    private fun onParticipantClicked(position: Int) {
        // check if the selected contact is the current logged user.
        if (searchResult[position].id == dataManager.userId) {
            // show message of group chat not allowed
            context?.resources?.let {
                showDialogAlert(it.getString(R.string.messages_group_chat_not_allowed))
            }
        } else {
            // update selected state
            searchResult[position].isSelected = !searchResult[position].isSelected
            participantAdapter?.notifyItemChanged(position)
            // A contact the server sent again is a new object, so the selection is kept by id.
            selectedItem.removeAll { it.id == searchResult[position].id }
            if (searchResult[position].isSelected) {
                selectedItem.add(searchResult[position])
            }
            // notify the listener about the changed selection
            mListener?.onSelectContact()
        }
    }

    /** The stored contacts of the type first, then the server's pages (which also bring changes). */
    private fun loadContacts() {
        binding?.progressBar?.visible()
        dbHelper.getUsersByTypeId(userType) { users -> addContacts(users) }
        val listener = object : BaseServerDataHelper.UsersDataListener {
            override fun onUserDataFailed() {
                binding?.progressBar?.gone()
            }

            override fun onUsersLoaded(users: ArrayList<UserContact>?) {
                binding?.progressBar?.gone()
                addContacts(users)
            }
        }
        if (userType == "3") {
            App.baseServerDataHelper.getAllStaffsContacts(listener = listener)
        } else {
            App.baseServerDataHelper.getAllResidentsContacts(listener = listener)
        }
    }

    private fun addContacts(users: List<UserContact>?) {
        users?.forEach { user ->
            contacts.removeAll { it.id == user.id }
            // Removed or deactivated users are dropped.
            if (user.userTypeId == userType && user.isDeleted != true && user.status != false) {
                user.isSelected = selectedItem.any { it.id == user.id }
                contacts.add(user)
            }
        }
        contacts.sortBy { it.userDisplayName?.lowercase() }
        filter()
    }

    private fun filter() {
        val query = binding?.etSearch?.text?.toString()?.trim().orEmpty()
        searchResult.clear()
        searchResult.addAll(contacts.filter { query.isEmpty() || it.userDisplayName?.contains(query, true) == true })
        participantAdapter?.notifyDataSetChanged()
        if (searchResult.isEmpty()) binding?.tvNoResults?.visible() else binding?.tvNoResults?.gone()
    }

    interface Listener {
        fun onSelectContact()
    }

    companion object {
        const val USER_TYPE = "user_type"

        fun newInstance(userType: String): ParticipantFragment {
            val fragment = ParticipantFragment()
            fragment.arguments = Bundle().apply { putString(USER_TYPE, userType) }
            return fragment
        }
    }
}
