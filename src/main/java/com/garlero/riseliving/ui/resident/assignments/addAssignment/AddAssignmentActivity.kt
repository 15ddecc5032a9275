package com.garlero.riseliving.ui.resident.assignments.addAssignment

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddAssignmentBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.AddAssignmentFragment
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.AssigneeListFragment
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.SelectAssignmentCategoryFragment
import com.garlero.riseliving.utils.AppConstants

/**
 * A resident's new assignment, step by step: the category (SelectAssignmentCategoryFragment, from
 * the categories the server gives, kept in the cache), whom of the unit it is for
 * (AssigneeListFragment), then the form (AddAssignmentFragment). Saved, it finishes with RESULT_OK.
 */
class AddAssignmentActivity : BaseActivity() {

    private lateinit var binding: ActivityAddAssignmentBinding
    private val assignmentsViewModel: AssignmentsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddAssignmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flAssignmentContainer, SelectAssignmentCategoryFragment.newInstance(intent.extras ?: Bundle()))
                .commit()
        }
        // The category step reads the cache: it is read again once the server's categories are stored.
        assignmentsViewModel.getAssignmentCategories().observe(this) { response ->
            response.errorMessage?.let { showSnackBarMessage(it) }
            assignmentsViewModel.getCategoryAssignmentFromCache()
        }
    }

    /** The next step with these arguments: the assignee list after the category, the form after that. */
    fun replaceFragment(arguments: Bundle?) {
        val fragment: Fragment =
            if (arguments?.getBoolean(AppConstants.BundleArgs.assignee_list_from_CA) == true) AssigneeListFragment.newInstance()
            else AddAssignmentFragment()
        fragment.arguments = arguments
        supportFragmentManager.beginTransaction()
            .replace(R.id.flAssignmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }
}
