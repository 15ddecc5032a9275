package com.garlero.riseliving.ui.common.assignments.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.visible

/**
 * The staff's search of the assignments list: the status boxes (open, closed), the service
 * number, the date range and the category (categoryId, picked from the property's categories).
 * The list reads the criteria when it loads (AssignmentsListFragment.getListData).
 */
class SearchCriteriaAssignmentFragment : SearchCriteriaFragment() {

    var categoryId = ""
    private val categories = ArrayList<CategoryAssignments>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = fragmentSearchCriteriaBinding ?: return
        binding.cbStatusInProgress.setText(R.string.assign_status_open)
        binding.cbStatusCompleted.setText(R.string.assign_status_closed)
        binding.cbStatusClosed.visibility = View.GONE
        binding.etServiceId.setHint(R.string.assign_service_number_hint)
        binding.etCategory.visible()
        binding.etCategory.setHint(R.string.assign_choose_category)
        binding.etCategory.setOnClickListener { chooseCategory() }
    }

    /** The categories to choose from; the chosen one's name is shown again. */
    fun setCategories(list: List<CategoryAssignments>) {
        categories.clear()
        categories.addAll(list)
        fragmentSearchCriteriaBinding?.etCategory?.text = categories.firstOrNull { it.id == categoryId }?.name.orEmpty()
    }

    /** No status box checked: the statuses are not filtered. */
    fun clearAllCheckBoxList() {
        checkBoxList.forEach { it.isChecked = false }
    }

    private fun chooseCategory() {
        val context = context ?: return
        if (categories.isEmpty()) return
        AlertDialog.Builder(context)
            .setTitle(R.string.assign_choose_category)
            .setItems(categories.map { it.name }.toTypedArray()) { _, which ->
                categoryId = categories[which].id
                fragmentSearchCriteriaBinding?.etCategory?.text = categories[which].name
            }
            .show()
    }
}
