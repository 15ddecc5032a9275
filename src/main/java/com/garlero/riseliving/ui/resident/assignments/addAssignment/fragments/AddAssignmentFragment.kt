/*
 * Last step of a resident's new assignment: it builds the form from the arguments and the cached
 * category, and sends it through the activity-scoped AssignmentsViewModel. onViewCreated turns the
 * cached category's custom fields into customFields and adds one EditText per field to inputs in
 * the same order. save copies the typed text back by index, checks the required fields, builds an
 * AddAssignmentsRequest and sets isSaving. The addEditResult observer reacts only while isSaving
 * holds, shows progress, and on success finishes the activity with RESULT_OK.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddAssignmentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.AssignmentCustomFieldValue
import com.garlero.riseliving.models.common.assignments.CustomField
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.view.pickAssignmentExpirationDate
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.utils.AppConstants
import com.garlero.riseliving.visible
import io.realm.RealmResults

/**
 * The last step of a resident's new assignment: the category and assignee chosen before, the
 * message, an expiration date and the category's custom fields (from the cached category).
 * Saved, the activity finishes with RESULT_OK.
 */
class AddAssignmentFragment : BaseFragment() {

    /**
     * Null from onDestroyView on, so late callbacks reach no views.
     */
    var fragmentAddAssignmentBinding: FragmentAddAssignmentBinding? = null
    private val assignmentsViewModel by activityViewModels<AssignmentsViewModel>()
    var categoryId: String = ""
    /** The category's custom fields, the value of each typed into its input. */
    val customFields = ArrayList<CustomField>()
    /**
     * Kept index-aligned with customFields: inputs[i] holds the value of customFields[i].
     */
    private val inputs = ArrayList<EditText>()
    /** UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", or null when none was picked. */
    var expirationDate: String? = null
    /**
     * Blocks a second save while one is running. It also makes the observer ignore values of the
     * shared addEditResult that this fragment did not start, such as the last value LiveData hands
     * to a new observer.
     */
    private var isSaving = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentAddAssignmentBinding = FragmentAddAssignmentBinding.inflate(inflater, container, false)
        return fragmentAddAssignmentBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is built when the view is already gone.
        val binding = fragmentAddAssignmentBinding ?: return
        categoryId = arguments?.getString(AppConstants.BundleArgs.CATEGORY_ID).orEmpty()
        binding.tvTitle.setText(R.string.assign_create_title)
        binding.tvCategory.text = arguments?.getString(AppConstants.BundleArgs.CATEGORY_NAME).orEmpty()
        binding.tvUnit.gone()
        binding.tvResident.text = arguments?.getString("resident_name").orEmpty()
        // What PackageHomeFragmentExternalSyntheticLambda1's case 2 does for this screen: the cached
        // category's custom fields, each with an empty value.
        @Suppress("UNCHECKED_CAST")
        val results = dbHelper.getObjectListByClass(CategoryAssignments()) as RealmResults<CategoryAssignments>?
        if (results != null) {
            // The query results are copied into plain objects before the loop reads them.
            val categories = mRealm.copyFromRealm(results)
            for (category in categories) {
                if (category.id == categoryId) {
                    // Fresh CustomField objects with empty values are built, so typed text never
                    // touches the cached category. If no category has categoryId, the form has no
                    // custom fields.
                    category.customFields?.forEach { field ->
                        val customField = CustomField()
                        customField.value = ""
                        customField.name = field.name
                        customField.isRequired = field.isRequired
                        customFields.add(customField)
                    }
                }
            }
        }
        customFields.forEach { field ->
            val input = EditText(view.context)
            // A required field's hint gets " *", so "Parking spot" shows as "Parking spot *".
            input.hint = if (field.isRequired) field.name + " *" else field.name
            binding.llCustomFields.addView(input)
            inputs.add(input)
        }
        binding.tvExpirationDate.setOnClickListener { chooseExpirationDate() }
        binding.btnSave.setOnClickListener { save() }
        assignmentsViewModel.addEditResult.observe(viewLifecycleOwner, Observer { result ->
            if (!isSaving) return@Observer
            when (result) {
                // Loading only shows the progress bar; the result that follows hides it.
                Result.Loading -> binding.progressBar.visible()
                is Result.Failure -> {
                    // Resetting isSaving lets the user correct the form and save again.
                    isSaving = false
                    binding.progressBar.gone()
                    toast(result.exception.message)
                }
                is Result.Success -> {
                    isSaving = false
                    binding.progressBar.gone()
                    toast(result.data.message)
                    // The activity finishes and hands RESULT_OK to whoever started it.
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        })
    }

    private fun chooseExpirationDate() {
        pickAssignmentExpirationDate(this) { utc, shown ->
            if (utc != null) expirationDate = utc
            fragmentAddAssignmentBinding?.tvExpirationDate?.text = shown
        }
    }

    private fun save() {
        // A tap while a save is running does nothing.
        if (isSaving) return
        val binding = fragmentAddAssignmentBinding ?: return
        // Values are trimmed, so a required field holding only spaces counts as empty.
        customFields.forEachIndexed { index, field -> field.value = inputs[index].text.toString().trim() }
        // Only the first missing field is named. With A required and empty and B required and
        // filled, the toast names A and nothing is sent.
        val missing = customFields.firstOrNull { it.isRequired && it.value.isNullOrEmpty() }
        if (missing != null) {
            toast(getString(R.string.assign_field_required, missing.name))
            return
        }
        val request = AddAssignmentsRequest()
        request.propertyId = dataManager.propertyId
        request.assignmentCategoryId = categoryId
        request.unitsId = dataManager.unitsId
        // Without a resident_id argument, the assignment notifies the user themself.
        request.notifyId = arguments?.getString("resident_id") ?: dataManager.userId
        request.message = binding.etMessage.text.toString().trim()
        request.expirationDate = expirationDate
        request.assignmentCustomFields = customFields.map { AssignmentCustomFieldValue(it.name, it.value) }
        // isSaving is set before the call, so the Loading value it posts passes the observer's
        // check.
        isSaving = true
        assignmentsViewModel.addAssignment(request)
    }

    override fun onDestroyView() {
        fragmentAddAssignmentBinding = null
        super.onDestroyView()
    }
}
