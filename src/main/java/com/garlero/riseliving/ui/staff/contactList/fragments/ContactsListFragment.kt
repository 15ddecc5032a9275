package com.garlero.riseliving.ui.staff.contactList.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.FragmentResidentContactsListBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.staff.contactList.ContactListActivity
import io.reactivex.disposables.Disposable

/**
 * One page of the staff contact list: the stored contacts of [userType], in the order the filter
 * sheet chose, narrowed by the properties chosen there and by the search text (name, email, phone,
 * and for residents the unit). Reloads when the contacts of its type have been saved.
 */
abstract class ContactsListFragment : BaseFragment() {

    /** The user type of the page's contacts ("4" residents, "3" staff). */
    abstract val userType: String

    /** The event sent once contacts of [userType] are saved to the database. */
    abstract val loadedEvent: String

    private var binding: FragmentResidentContactsListBinding? = null
    private var disposable: Disposable? = null
    private val contacts = ArrayList<UserContact>()
    private val searchResult = ArrayList<UserContact>()
    private val adapter = ContactsAdapter()
    private var query = ""

    private val isResidentPage: Boolean
        get() = userType == "4"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentResidentContactsListBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.rvContacts.layoutManager = LinearLayoutManager(requireContext())
        binding.rvContacts.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposable = EventBus.events.subscribe {
            if (it.event == loadedEvent) {
                activity?.runOnUiThread { getContactsFromDB(false, contactFilter()) }
            }
        }
        getContactsFromDB(true, contactFilter())
    }

    override fun onDestroyView() {
        disposable?.dispose()
        disposable = null
        binding = null
        super.onDestroyView()
    }

    private fun contactFilter(): String =
        (activity as? ContactListActivity)?.contactFilter ?: "CONTACT_FILTER_A_TO_Z"

    /** Reads the page's contacts from the database and shows them sorted by contactFilter. */
    fun getContactsFromDB(isShowProgress: Boolean = true, contactFilter: String = "CONTACT_FILTER_A_TO_Z") {
        if (binding == null) return
        if (isShowProgress) binding?.progressBar?.visibility = View.VISIBLE
        dbHelper.getUsersByTypeId(userType) { users ->
            binding?.progressBar?.visibility = View.GONE
            // With the filter sheet's properties, only contacts of a chosen property are kept.
            val chosen = (activity as? ContactListActivity)?.properties.orEmpty()
                .filter { it.isSelected }.mapNotNull { it.propertyId }
            val kept = users.orEmpty().filter { chosen.isEmpty() || it.propertyId in chosen }
            contacts.clear()
            contacts.addAll(
                when (contactFilter) {
                    "CONTACT_FILTER_Z_TO_A" -> kept.sortedByDescending { displayName(it).lowercase() }
                    "CONTACT_FILTER_UNIT" -> kept.sortedWith(compareBy<UserContact> { it.unit?.unitNumber.orEmpty() }
                        .thenBy { displayName(it).lowercase() })
                    else -> kept.sortedBy { displayName(it).lowercase() }
                }
            )
            search(query)
        }
    }

    /** Shows the contacts whose name, email, phone or (residents) unit contains the text. */
    @SuppressLint("NotifyDataSetChanged")
    fun search(text: String) {
        query = text.trim()
        searchResult.clear()
        searchResult.addAll(contacts.filter { contact ->
            query.isEmpty() || listOfNotNull(
                displayName(contact), contact.email, contact.phoneNo,
                if (isResidentPage) contact.unit?.unitNumber else null
            ).any { it.contains(query, ignoreCase = true) }
        })
        adapter.notifyDataSetChanged()
        binding?.tvNoResults?.visibility = if (searchResult.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun displayName(contact: UserContact): String =
        contact.userDisplayName ?: listOfNotNull(contact.firstname, contact.lastname).joinToString(" ")

    private inner class ContactsAdapter : RecyclerView.Adapter<ContactsAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(android.R.id.text1)
            val details: TextView = view.findViewById(android.R.id.text2)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        )

        override fun getItemCount(): Int = searchResult.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val contact = searchResult[position]
            holder.name.text = displayName(contact)
            val unit = contact.unit?.unitNumber?.takeIf { isResidentPage && it.isNotEmpty() }
            holder.details.text = listOfNotNull(unit, contact.email, contact.phoneNo)
                .filter { it.isNotEmpty() }.joinToString(" · ")
        }
    }
}
