package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddEditNormalWorkOrderBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ParagraphAnswerBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ShortAnswerBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel.AddEditNormalWorkOrderViewModel
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.utils.ViewUtil
import com.jakewharton.rxbinding2.widget.RxTextView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The resident's new work order: a category and one of its problems (picked from drop-downs of the
 * property's categories), a description, the answers to the property's custom questions (the first
 * commit's binders) and the permission to enter; staff also assign it to a staff
 * member or assignment group of the property (AssignedToFragment) and give its due date. The send icon sends it when
 * every required field is filled in and every required question answered; otherwise the empty fields
 * show their errors, or the screen tells of the questions, and nothing is sent. On success the server's message is shown and the screen closes.
 */
class AddEditNormalWorkOrderFragment : BaseFragment() {

    var binding: FragmentAddEditNormalWorkOrderBinding? = null

    val addEditWOViewModel: AddEditNormalWorkOrderViewModel by viewModels()
    val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    /** The icon that sends the work order. */
    var sendImageView: ImageView? = null

    /** Staff: the picker of the staff member or group the work order is assigned to. */
    var assignedToFragment: AssignedToFragment? = null

    companion object {
        /** The type id of a paragraph-answer question; the others are answered in a line. */
        const val PARAGRAPH_QUESTION_TYPE = "5bd007fdb4a34fbfed9d377b"

        fun newInstance(bundle: Bundle?): AddEditNormalWorkOrderFragment =
            AddEditNormalWorkOrderFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_edit_normal_work_order, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The type the work-order tabs hand on (WorkOrderFragment.WORKORDER_TYPE): 1 normal, 2 emergency.
        // Staff add one for the resident (resident_id) at the unit (unit_id_extra) they picked.
        addEditWOViewModel.init(arguments?.getInt("workorder_type", 1) ?: 1, arguments?.getString("unit_id_extra"), arguments?.getString("resident_id"))
        arguments?.getString("title")?.let { binding.tvTitle.text = it }
        sendImageView = binding.ivSend

        // The text listeners come first, so a field's check sees the choice its text made.
        binding.edCategory.onTextChanged(CategoryTextListener(this))
        binding.edProblem.onTextChanged(ProblemTextListener(this))
        binding.edCategory.onFocusChangeListener = DropDownFocusListener(this, binding.edCategory)
        binding.edProblem.onFocusChangeListener = DropDownFocusListener(this, binding.edProblem)
        binding.cbPermissionToEnter.setOnCheckedChangeListener { _, isChecked ->
            addEditWOViewModel.addEditNormalWorkOrderRequest.permissionToEnter = isChecked
        }
        if (!addEditWOViewModel.isResident) {
            initAssignTo(binding)
            initDueDate(binding)
        }

        addEditWOViewModel.validationFields.clear()
        initValidationItem(binding.edCategory, null, getString(R.string.workorder_category_required)) {
            addEditWOViewModel.addEditNormalWorkOrderRequest.categoryId != null
        }
        initValidationItem(binding.edProblem, null, getString(R.string.workorder_problem_required)) {
            addEditWOViewModel.addEditNormalWorkOrderRequest.problemId != null
        }
        initValidationItem(null, binding.edDescription, getString(R.string.workorder_description_required),
            DescriptionValidator(binding.edDescription, this))

        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        binding.ivSend.setOnClickListener { sendWorkOrder() }

        addEditWOViewModel.categories.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
                is Result.Success -> {
                    hideProgress()
                    setCategoryList()
                    setCustomQuestions()
                }
            }
        }
        addEditWOViewModel.addEditWorkOrderResult.observe(viewLifecycleOwner, AddEditWorkOrderResultObserver(this))
        addEditWOViewModel.getCategoryList()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sendImageView = null
        binding = null
    }

    /**
     * A required field: invalid until its text passes isValid (checked on every change, from the
     * text already there); the result is kept in the view model's validationFields by field id.
     */
    private fun initValidationItem(
        autoCompleteTextView: AutoCompleteTextView?,
        editText: EditText?,
        message: String,
        isValid: (CharSequence) -> Boolean,
    ) {
        val view: TextView = autoCompleteTextView ?: editText ?: return
        addEditWOViewModel.validationFields.add(ValidationFieldItem(false, message, view.id))
        val observer = ValidationFieldObserver(this, autoCompleteTextView, editText)
        rxAddSubscription(
            RxTextView.textChanges(view).map { isValid(it) }.distinctUntilChanged().subscribe { observer(it) }
        )
    }

    private fun initAssignTo(binding: FragmentAddEditNormalWorkOrderBinding) {
        val picker = AssignedToFragment.newInstance(AssignedToFragment.TYPE_SINGLE, null, true)
        picker.setAssignedToPropertyId(ArrayList(listOfNotNull(addEditWOViewModel.addEditNormalWorkOrderRequest.propertyId)))
        picker.setListener(StaffSelectionListener(this))
        assignedToFragment = picker
        binding.etAssignToStaff.visibility = View.VISIBLE
        binding.etAssignToStaff.setOnClickListener {
            if (!picker.isAdded) picker.show(childFragmentManager, AssignedToFragment.TAG)
        }
    }

    /** Staff: the due date, picked from today on; DueDateSetListener keeps it. */
    private fun initDueDate(binding: FragmentAddEditNormalWorkOrderBinding) {
        binding.edDueDate.visibility = View.VISIBLE
        binding.edDueDate.setOnClickListener {
            val today = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog.newInstance(
                DueDateSetListener(binding, this),
                today[Calendar.YEAR],
                today[Calendar.MONTH],
                today[Calendar.DAY_OF_MONTH]
            )
            datePickerDialog.minDate = today
            datePickerDialog.version = DatePickerDialog.Version.VERSION_1
            datePickerDialog.show(childFragmentManager, "Datepickerdialog")
        }
    }

    private fun setCategoryList() {
        val context = context ?: return
        binding?.edCategory?.setAdapter(
            ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, addEditWOViewModel.categoryList.map { it.name ?: "" })
        )
    }

    /** The property's custom questions, each with the binder for its type. */
    fun setCustomQuestions() {
        val context = context ?: return
        val adapter = MultiTypeAdapter(addEditWOViewModel.customQuestions)
        adapter.register(Questions::class.java)
            .to(ShortAnswerBinders(context, mRealm), ParagraphAnswerBinders(context, mRealm))
            .withClassLinker { _, question ->
                if (question.type == PARAGRAPH_QUESTION_TYPE) ParagraphAnswerBinders::class.java else ShortAnswerBinders::class.java
            }
        binding?.rvCustomQuestions?.layoutManager = LinearLayoutManager(context)
        binding?.rvCustomQuestions?.adapter = adapter
    }

    fun setTextChangeListenerOnCategory(text: String) {
        val previous = addEditWOViewModel.selectedCategory
        addEditWOViewModel.selectCategory(text)
        if (addEditWOViewModel.selectedCategory?.id != previous?.id) {
            // Another category: its own problems, and the problem chosen before no longer holds.
            val context = context ?: return
            binding?.edProblem?.setText("")
            binding?.edProblem?.setAdapter(
                ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, ArrayList(addEditWOViewModel.problemNameList))
            )
        }
    }

    fun setTextChangeListenerOnProblem(text: String) {
        addEditWOViewModel.selectProblem(text)
    }

    fun onDescriptionTextChange() {
        addEditWOViewModel.addEditNormalWorkOrderRequest.description =
            binding?.edDescription?.text?.toString()?.trim()
    }

    fun displayDropDown(autoCompleteTextView: AutoCompleteTextView) {
        if ((autoCompleteTextView.adapter?.count ?: 0) > 0 && autoCompleteTextView.windowToken != null) {
            autoCompleteTextView.showDropDown()
        }
    }

    /**
     * Sends the work order when every required field is valid and every required question answered;
     * else marks the fields that are not, or tells of the questions.
     */
    fun sendWorkOrder() {
        val fields = addEditWOViewModel.validationFields
        if (AddValidationCheck(fields.map { it.isValid }.toTypedArray())) {
            if (addEditWOViewModel.hasUnansweredRequiredQuestion()) {
                displayError(getString(R.string.workorder_question_required))
                return
            }
            hideKeyboard()
            addEditWOViewModel.addEditWorkOrder()
        } else {
            ViewUtil.showErrorIcon(fields, activity)
        }
    }
}
