/*
 * Shows one assignment's details and comments, and gives non-resident users an edit and delete
 * menu. It observes two results of the activity-scoped AssignmentsViewModel, which other screens
 * share, so each observer checks the assignment id before acting. getAssignmentDetail requests the
 * details, and the assignmentDetail observer fills the views through setDetails and attaches
 * CommentsFragment the first time. The edit path sets isEditPending before opening
 * CreateAndEditAssignmentFragment. The matching addEditResult then marks the assignment as edited
 * and reloads the details. Delete observes its own call and leaves the screen on success.
 */
package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogAssignmentsActionBinding
import com.garlero.riseliving.databinding.FragmentAssignmentsDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.view.CreateAndEditAssignmentFragment
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

/**
 * One assignment, opened from the list or a push (service_id: its id): category, service number,
 * status, unit, resident, author, expiration date, message and custom fields, and its comments
 * below. Staff get the actions: edit (CreateAndEditAssignmentFragment) and delete.
 */
class AssignmentsDetailsFragment : BaseFragment() {

    /**
     * Set in onCreateView; the observers and setDetails use it from then on.
     */
    lateinit var assignmentsDetailsBinding: FragmentAssignmentsDetailsBinding
    val assignmentsViewModel: AssignmentsViewModel by activityViewModels()
    /**
     * Non-null after the first successful load, so later reloads, such as after an edit, attach no
     * second comments fragment.
     */
    var assignmentCommentsFragment: CommentsFragment? = null
    /**
     * Empty when service_id is missing, and then getAssignmentDetail sends no request.
     */
    var assignmentId: String = ""

    companion object {
        fun newInstance(bundle: Bundle) = AssignmentsDetailsFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        assignmentsDetailsBinding = FragmentAssignmentsDetailsBinding.inflate(inflater, container, false)
        return assignmentsDetailsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignmentId = arguments?.getString("service_id").orEmpty()
        // The category passed in shows at once, and setDetails replaces it once the details
        // arrive.
        arguments?.getString("category")?.let { assignmentsDetailsBinding.tvCategory.text = it }
        // What ScreenObserver's case 2 does for this screen: loading, the failure's message, or
        // the details and, once, the comments below them.
        assignmentsViewModel.assignmentDetail.observe(viewLifecycleOwner, Observer { result ->
            if (result == Result.Loading) {
                assignmentsDetailsBinding.progressBar.visible()
            } else if (result is Result.Failure) {
                result.exception.message?.let { toast(it) }
                assignmentsDetailsBinding.progressBar.gone()
            } else if (result is Result.Success) {
                // A success for a different assignment, from the shared view model, is ignored.
                if (result.data.data?.id != assignmentId) return@Observer
                setDetails(result.data)
                if (assignmentCommentsFragment == null) {
                    val commentsFragment = CommentsFragment.newInstance(assignmentId, "5a1bd5b322af8403cf6e9250", true, false)
                    assignmentCommentsFragment = commentsFragment
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fcViewComment, commentsFragment).commit()
                }
                // The comments and likes row is shown only once details have loaded.
                assignmentsDetailsBinding.tvCommentsLikes.visible()
                assignmentsDetailsBinding.progressBar.gone()
            }
        })
        // What DataObserver's case 2 does for this screen: after an edit of this assignment, the
        // list is told it changed and the details are loaded again.
        assignmentsViewModel.addEditResult.observe(viewLifecycleOwner, Observer { result ->
            if (result is Result.Success && result.data.data?.id == assignmentId && isEditPending) {
                isEditPending = false
                // Records the edited id in the view model.
                assignmentsViewModel.setAssignmentEditedId(assignmentId)
                getAssignmentDetail()
            }
        })
        // Only non-resident users get the action icon.
        if (!dataManager.isResident) {
            assignmentsDetailsBinding.ivAction.visible()
            assignmentsDetailsBinding.ivAction.setOnClickListener { showActions() }
        }
        getAssignmentDetail()
    }

    /** True from opening the edit screen of this assignment until its edit came back. */
    private var isEditPending = false

    fun getAssignmentDetail() {
        if (assignmentId.isNotEmpty()) {
            assignmentsViewModel.getAssignmentDetail(assignmentId)
        }
    }

    fun setDetails(response: AssignmentDetailResponse) {
        // A response without data, or a fragment no longer attached, leaves the views as they are.
        val assignment = response.data ?: return
        val context = context ?: return
        with(assignmentsDetailsBinding) {
            tvCategory.text = assignment.assignmentCategory?.name.orEmpty()
            tvServiceNumber.text = getString(R.string.assign_service_number, assignment.serviceNumber.orEmpty())
            // Only false shows closed; true or null shows open.
            tvStatus.text = getString(if (assignment.status == false) R.string.assign_status_closed else R.string.assign_status_open)
            tvUnit.text = getString(R.string.assign_unit, assignment.units?.unitNumber.orEmpty())
            tvResident.text = getString(R.string.assign_resident, assignment.notify?.displayName.orEmpty())
            tvCreatedBy.text = Utils.getStringLabelWithColon(context, R.string.common_created_by) + " " +
                assignment.author?.displayName.orEmpty()
            // A missing or empty date hides the row. Otherwise the stored UTC timestamp is
            // reformatted to month, day and year.
            if (assignment.expirationDate.isNullOrEmpty()) {
                tvExpirationDate.gone()
            } else {
                tvExpirationDate.visible()
                tvExpirationDate.text = Utils.getStringLabelWithColon(context, R.string.common_expiration_date) + " " +
                    TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", assignment.expirationDate)
            }
            tvMessage.text = assignment.message.orEmpty()
            // Each custom field takes its own line as "name: value". With no fields, the text is
            // empty.
            tvCustomFields.text = assignment.assignmentCustomFields.orEmpty()
                .joinToString("\n") { it.name.orEmpty() + ": " + it.value.orEmpty() }
        }
    }

    /** The staff's actions on the assignment: edit it, or delete it and go back to the list. */
    private fun showActions() {
        val context = context ?: return
        val dialog = Dialog(context)
        val binding = DialogAssignmentsActionBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)
        binding.tvEdit.setOnClickListener {
            dialog.dismiss()
            // Set before the edit screen opens, so the edit's later success is recognised as this
            // screen's.
            isEditPending = true
            val bundle = Bundle().apply {
                putString("type", "edit")
                putString("assignment_id", assignmentId)
                putString("toolbarType", "toolbarWithBackIcon")
                putBoolean("isDefaultToolbarVisible", false)
                putBoolean("isVisibleBottomTabs", false)
            }
            // The edit screen goes onto the active menu's back stack, so back returns here.
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, CreateAndEditAssignmentFragment.newInstance(bundle))
        }
        binding.tvDelete.setOnClickListener {
            dialog.dismiss()
            assignmentsDetailsBinding.progressBar.visible()
            // Each delete tap starts its own observation of the call's result.
            assignmentsViewModel.deleteAssignment(assignmentId).observe(viewLifecycleOwner) { response ->
                assignmentsDetailsBinding.progressBar.gone()
                if (response.errorMessage == null) {
                    // Leaving returns to the list only when the call reports no error; otherwise
                    // its message is shown.
                    activity?.onBackPressed()
                } else {
                    toast(response.errorMessage)
                }
            }
        }
        // Cancel only closes the dialog.
        binding.tvCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
