/*
 * Builds and submits the staff's assignment form through the AssignmentsViewModel it shares with
 * the activity's other screens. Categories come from getAssignmentCategories. In edit mode the
 * assignment's detail is fetched and poured into the fields, and either path can end in
 * showCustomFields, which rebuilds one input per custom field of the current category. The unit
 * must be chosen before the resident, and changing the unit clears the resident. save checks the
 * category and the required fields, sends an add or an edit request and sets isSaving, so that
 * only the answer to this screen's own request closes it and passes the created or edited id to
 * the list.
 */
package com.garlero.riseliving.ui.common.assignments.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddAssignmentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.AssignmentCustomFieldValue
import com.garlero.riseliving.models.common.assignments.CustomField
import com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.model.AssignmentResult
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.SelectResidentAssignmentsActivity
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.SelectUnitAlertAction
import com.garlero.riseliving.ui.staff.common.selectUnit.views.UNIT_ID_EXTRA
import com.garlero.riseliving.ui.staff.common.selectUnit.views.UNIT_NUMBER_EXTRA
import com.garlero.riseliving.utils.AppConstants
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import org.jetbrains.anko.alert

/**
 * The staff's assignment form (type "create", or "edit" with assignment_id): a category of the
 * property, a unit and a resident of it (SelectResidentAssignmentsActivity), the message, an
 * expiration date and the category's custom fields. Saved, the list is told (created or edited id)
 * and the screen closes.
 */
class CreateAndEditAssignmentFragment : BaseFragment() {

    /**
     * Set to null in onDestroyView. Every later use goes through ?. or an early return, so dialog
     * and launcher callbacks that arrive after the view is gone change nothing.
     */
    var fragmentAddAssignmentBinding: FragmentAddAssignmentBinding? = null
    /**
     * activityViewModels gives the same instance the list uses, which is how the created or edited
     * id reaches the list.
     */
    private val assignmentsViewModel: AssignmentsViewModel by activityViewModels()

    /**
     * Filled by the categories observer and empty until the server answers, so chooseCategory does
     * nothing before then.
     */
    private val categories = ArrayList<CategoryAssignments>()
    /**
     * "" means no category is chosen. save refuses while it is empty, and the detail observer
     * fills the form only while it is still empty, so a repeated detail value does not overwrite
     * the user's choices.
     */
    private var categoryId = ""
    private var categoryName = ""
    /**
     * Stays true until a category is known, then follows that category. It is passed on to the
     * resident picker.
     */
    private var isResidentFacing = true
    /**
     * "" means no unit is chosen; save sends it as null.
     */
    private var unitId = ""
    private var unitNumber = ""
    private var residentId: String? = null
    /** UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", or null when none was picked. */
    var expirationDate: String? = null
    /** The custom fields of the chosen category, each with its input. */
    private val customFields = ArrayList<Pair<CustomField, EditText>>()
    /** The values of an edited assignment, put into the inputs once its category's fields are shown. */
    private var editedValues: Map<String?, String?> = emptyMap()
    /**
     * addEditResult is shared, and LiveData hands its last value to each new observer, so it may
     * hold an earlier answer. Until save sets this flag, the observer ignores every value.
     */
    private var isSaving = false

    /**
     * Any type other than "edit", including a missing one, counts as create.
     */
    private val isEdit: Boolean get() = arguments?.getString("type") == "edit"
    private val assignmentId: String get() = arguments?.getString("assignment_id").orEmpty()

    /**
     * Registered in a property initializer so registration happens before the fragment is created,
     * as the result API requires.
     */
    private val selectResidentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // A cancelled pick, or one without data, keeps the previous resident.
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                residentId = data.getStringExtra("resident_id")
                fragmentAddAssignmentBinding?.tvResident?.text = data.getStringExtra("resident_name").orEmpty()
            }
        }

    companion object {
        /**
         * The bundle carries "type" and, for an edit, "assignment_id".
         */
        fun newInstance(bundle: Bundle) = CreateAndEditAssignmentFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentAddAssignmentBinding = FragmentAddAssignmentBinding.inflate(inflater, container, false)
        return fragmentAddAssignmentBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = fragmentAddAssignmentBinding ?: return
        binding.tvTitle.setText(if (isEdit) R.string.assign_edit_title else R.string.assign_create_title)
        binding.tvCategory.setOnClickListener { chooseCategory() }
        binding.tvUnit.setOnClickListener { chooseUnit() }
        binding.tvResident.setOnClickListener { chooseResident() }
        binding.tvExpirationDate.setOnClickListener { chooseExpirationDate() }
        binding.btnSave.setOnClickListener { save() }
        // Each call returns a new LiveData, so every new view asks the server again; the view
        // model caches the received categories.
        assignmentsViewModel.getAssignmentCategories().observe(viewLifecycleOwner) { response ->
            categories.clear()
            // A failed answer leaves the list empty after the clear and shows its message.
            response.data?.assignmentCategoryLabel?.assignmentCategories?.let { categories.addAll(it) }
            response.errorMessage?.let { toast(it) }
            // An edited assignment's category gets its custom fields once the categories are known.
            if (categoryId.isNotEmpty()) showCustomFields()
        }
        if (isEdit) {
            // The id check drops a detail that the shared view model still holds for another
            // assignment.
            assignmentsViewModel.assignmentDetail.observe(viewLifecycleOwner) { result ->
                if (result is Result.Success && result.data.data?.id == assignmentId && categoryId.isEmpty()) {
                    result.data.data?.let { fill(it) }
                }
            }
            // Called after the observer is attached, so both Loading and the result reach it.
            assignmentsViewModel.getAssignmentDetail(assignmentId)
        }
        assignmentsViewModel.addEditResult.observe(viewLifecycleOwner, Observer { result ->
            if (!isSaving) return@Observer
            when (result) {
                // Shown only while isSaving is set, so it belongs to this screen's own request.
                Result.Loading -> binding.progressBar.visible()
                is Result.Failure -> {
                    isSaving = false
                    binding.progressBar.gone()
                    // On failure the form stays filled, so the user can save again.
                    toast(result.exception.message)
                }
                is Result.Success -> {
                    isSaving = false
                    binding.progressBar.gone()
                    val id = result.data.data?.id
                    // A null id reaches the list as "" (the setters use orEmpty).
                    if (isEdit) assignmentsViewModel.setAssignmentEditedId(id) else assignmentsViewModel.setAssignmentCreatedId(id)
                    toast(result.data.message)
                    // Going back closes the form once the list has been told.
                    activity?.onBackPressed()
                }
            }
        })
    }

    /** The edited assignment's values into the form. */
    private fun fill(assignment: AssignmentResult) {
        val binding = fragmentAddAssignmentBinding ?: return
        categoryId = assignment.assignmentCategory?.id.orEmpty()
        categoryName = assignment.assignmentCategory?.name.orEmpty()
        unitId = assignment.units?.id.orEmpty()
        unitNumber = assignment.units?.unitNumber.orEmpty()
        // The resident comes from the assignment's notify user.
        residentId = assignment.notify?.id
        // The server's UTC string is kept and sent back unchanged unless a new date is picked.
        expirationDate = assignment.expirationDate
        binding.tvCategory.text = categoryName
        binding.tvUnit.text = unitNumber
        binding.tvResident.text = assignment.notify?.displayName.orEmpty()
        binding.etMessage.setText(assignment.message.orEmpty())
        if (!expirationDate.isNullOrEmpty()) {
            binding.tvExpirationDate.text =
                TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", expirationDate)
        }
        // Keyed by field name, the same key showCustomFields uses. If two values share a name, the
        // last one wins.
        editedValues = assignment.assignmentCustomFields.orEmpty().associate { it.name to it.value }
        // Returns early when the categories have not arrived yet. The categories observer calls it
        // again, because categoryId is now set, so either order of the two answers works.
        showCustomFields()
    }

    private fun chooseCategory() {
        val context = context ?: return
        if (categories.isEmpty()) return
        AlertDialog.Builder(context)
            .setTitle(R.string.assign_choose_category)
            .setItems(categories.map { it.name }.toTypedArray()) { _, which ->
                val category = categories[which]
                categoryId = category.id
                categoryName = category.name
                // Taken here so the resident picker gets the new category's value.
                isResidentFacing = category.isResidentFacing
                fragmentAddAssignmentBinding?.tvCategory?.text = category.name
                // Rebuilding keeps the text of fields whose names also appear in the new category.
                showCustomFields()
            }
            .show()
    }

    /** One input for each custom field of the chosen category (keeping what was typed or stored). */
    private fun showCustomFields() {
        val binding = fragmentAddAssignmentBinding ?: return
        // A category id that is not among the loaded categories leaves the current inputs as they
        // are.
        val category = categories.firstOrNull { it.id == categoryId } ?: return
        isResidentFacing = category.isResidentFacing
        // Captured before clearing. For example, switching between two categories that both have
        // "Floor" keeps what was typed there.
        val typed = customFields.associate { it.first.name to it.second.text.toString() }
        customFields.clear()
        binding.llCustomFields.removeAllViews()
        category.customFields.orEmpty().forEach { field ->
            val input = EditText(binding.root.context)
            // " *" marks a required field in its hint.
            input.hint = if (field.isRequired) field.name + " *" else field.name
            // Typed text wins over the edited assignment's stored value; a field with neither
            // starts empty.
            input.setText(typed[field.name] ?: editedValues[field.name].orEmpty())
            binding.llCustomFields.addView(input)
            customFields.add(field to input)
        }
    }

    private fun chooseUnit() {
        val context = context ?: return
        // Units are read from the local database and copied out of Realm. A null status counts as
        // active, and the units are sorted as text, so "10" comes before "9".
        val units = dbHelper.getObjectListByClass(UnitModel())?.let { stored ->
            mRealm.copyFromRealm(stored).filterIsInstance<UnitModel>().filter { it.status != false }
        }.orEmpty().sortedBy { it.unitNumber }
        AlertDialog.Builder(context)
            .setTitle(R.string.assign_choose_unit)
            .setItems(units.map { it.unitNumber.orEmpty() }.toTypedArray()) { _, which ->
                val unit = units[which]
                // The resident belongs to the old unit, so a different unit clears the choice.
                if (unit.id != unitId) {
                    residentId = null
                    fragmentAddAssignmentBinding?.tvResident?.text = ""
                }
                unitId = unit.id.orEmpty()
                unitNumber = unit.unitNumber.orEmpty()
                fragmentAddAssignmentBinding?.tvUnit?.text = unitNumber
            }
            .show()
    }

    /** The residents of the chosen unit to assign it to; a unit comes first. */
    private fun chooseResident() {
        val context = context ?: return
        // Residents are listed per unit, so there must be a unit first.
        if (unitId.isEmpty()) {
            context.alert(getString(R.string.assign_select_unit_first), null, SelectUnitAlertAction).show()
            return
        }
        val intent = Intent(context, SelectResidentAssignmentsActivity::class.java)
            .putExtra(UNIT_ID_EXTRA, unitId)
            .putExtra(UNIT_NUMBER_EXTRA, unitNumber)
            .putExtra(AppConstants.BundleArgs.CATEGORY_NAME, categoryName)
            .putExtra(AppConstants.BundleArgs.CATEGORY_ID, categoryId)
            .putExtra(AppConstants.BundleArgs.isResidentFacing, isResidentFacing)
        selectResidentLauncher.launch(intent)
    }

    private fun chooseExpirationDate() {
        pickAssignmentExpirationDate(this) { utc, shown ->
            if (utc != null) expirationDate = utc
            fragmentAddAssignmentBinding?.tvExpirationDate?.text = shown
        }
    }

    private fun save() {
        val binding = fragmentAddAssignmentBinding ?: return
        // A category is the only field save itself insists on.
        if (categoryId.isEmpty()) {
            toast(getString(R.string.assign_choose_category))
            return
        }
        // Whitespace-only text counts as missing. Only the first missing field is named.
        val missing = customFields.firstOrNull { (field, input) -> field.isRequired && input.text.isBlank() }
        if (missing != null) {
            toast(getString(R.string.assign_field_required, missing.first.name))
            return
        }
        // Only an edit carries the assignment id.
        val request = if (isEdit) EditAssignmentsRequest().apply { assignmentId = this@CreateAndEditAssignmentFragment.assignmentId }
        else AddAssignmentsRequest()
        request.propertyId = dataManager.propertyId
        request.assignmentCategoryId = categoryId
        // No unit chosen is sent as null, not "".
        request.unitsId = unitId.ifEmpty { null }
        request.notifyId = residentId
        request.message = binding.etMessage.text.toString().trim()
        request.expirationDate = expirationDate
        // Every field shown is sent trimmed, including empty optional ones.
        request.assignmentCustomFields = customFields.map { (field, input) ->
            AssignmentCustomFieldValue(field.name, input.text.toString().trim())
        }
        // Set before the call so the Loading value already passes the observer's check.
        isSaving = true
        if (request is EditAssignmentsRequest) assignmentsViewModel.editAssignment(request)
        else assignmentsViewModel.addAssignment(request)
    }

    override fun onDestroyView() {
        // Drops the view references so the binding does not outlive the view.
        fragmentAddAssignmentBinding = null
        super.onDestroyView()
    }
}
