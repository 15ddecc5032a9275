package com.garlero.riseliving.ui.staff.contactList.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.contactList.fragments.ContactsListFragment
import com.garlero.riseliving.ui.staff.contactList.fragments.ResidentContactsFragment
import com.garlero.riseliving.ui.staff.contactList.fragments.StaffContactsFragment

/**
 * The two pages of the staff contact list: residents (page 0) and staff (page 1). The titles are
 * read when the tabs ask for them, as the adapter is made before the activity has its resources.
 */
class ContactsPagerAdapter(fm: FragmentManager, private val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = mutableListOf<ContactsListFragment>(ResidentContactsFragment(), StaffContactsFragment())

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as ContactsListFragment
        fragments[position] = fragment
        return fragment
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): ContactsListFragment = fragments[position]

    fun getFragment(position: Int): ContactsListFragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.contacts_residents else R.string.contacts_staff)
}
