package com.garlero.riseliving.ui.staff.searchFilter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver

/** The fragment shown under this tag, here or among the children of the fragments shown. */
fun findFragment(fragmentManager: FragmentManager, tag: String): Fragment? {
    fragmentManager.findFragmentByTag(tag)?.let { return it }
    fragmentManager.fragments.forEach { fragment -> findFragment(fragment.childFragmentManager, tag)?.let { return it } }
    return null
}

/** The row of the assignee picker (AssignedToFragment, a dialog of its own) that shows this name. */
fun assignedToRow(app: AppDriver, name: String): View? {
    val fragment = findFragment((app.activity as FragmentActivity).supportFragmentManager, AssignedToFragment.TAG) ?: return null
    val list = fragment.view?.findViewById<RecyclerView>(
        app.activity.resources.getIdentifier("rvStaffList", "id", app.activity.packageName)
    ) ?: return null
    return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { (it as? TextView)?.text?.toString() == name }
}
