/*
 * Builds the screen for creating or editing a staff task. All edits go into one
 * AddEditTaskRequest, which the layout binds as taskItem. onViewCreated reads the bundle arguments
 * and starts loading assignment groups. It then fills the request from the signed-in user (add) or
 * from the task held by the activity-scoped SharedTaskViewModel (edit). The pickers, validation
 * and submit button are wired in initUi, which runs only after that load succeeds or fails. The
 * date, time and priority listeners in this package write back into the request,
 * finishBeforeServer and taskPriority. Submit copies finishBeforeServer into the bound request and
 * hands it to AddEditTaskViewModel.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddEditTaskBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.Staff
import com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel.AddEditTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Calendar
import kotlin.jvm.internal.Ref

class AddEditTaskFragment:BaseFragment() {

    /**
     * Set in onCreateView and nullable. The lazy timePickerDialog dereferences it with !!, so the
     * view must exist before the first date pick.
     */
    var binding: FragmentAddEditTaskBinding? = null
    /**
     * Comes from the "isEdit" argument and is false when absent. It selects the prefill path, how
     * a picked assignee is stored, which ids are sent on submit, and the analytics screen name.
     */
    private var isEdit = false
    private val addEditTaskViewModel: AddEditTaskViewModel by viewModels()
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()
    /**
     * In edit mode this starts true only when the task has a user and no group. After that it
     * follows the kind of entry last picked in the assignee dialog.
     */
    private var isAssignedToStaff = false
    /**
     * Starts at 1. The edited task's priority and PickerPriorityListener overwrite it.
     */
    var taskPriority = 1
    /**
     * Holds the deadline in the form sent to the server. It is seeded from the edited task and
     * replaced by FinishTimeSetListener. In add mode it stays empty until a time is picked.
     */
    var finishBeforeServer = ""
    private var serviceID = ""
    private var propertyID = ""
    private var selectedStaffAndGroup: Staff? = null
    /**
     * Holds one entry per validated view, looked up by view id. The text subscriptions in
     * initValidationItem keep each entry's isValid up to date.
     */
    private val validationFields: ArrayList<ValidationFieldItem> = ArrayList<ValidationFieldItem>()
    /**
     * Once bound, binding.taskItem points to this same object, so writes through either path reach
     * the submitted request.
     */
    val addEditTaskRequest: AddEditTaskRequest =  App.appComponent.getAddEditTaskRequest()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<FragmentAddEditTaskBinding>(inflater, R.layout.fragment_add_edit_task,
        container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(arguments != null){
            // Both ids fall back to an empty string when the argument is missing.
            serviceID = arguments?.getString("service_id")?:""
            propertyID = arguments?.getString("property_id")?:""
            isEdit = arguments?.getBoolean("isEdit") ?:false
        }

        // Both callbacks run initUi, so the form works even when groups fail to load. With no
        // context attached, nothing is wired.
        context?.let {
            val baseServerDataHelper = BaseServerDataHelper(it)
            baseServerDataHelper.getAssignmentGroups(null,
                object: BaseServerDataHelper.AssignmentGroupsListener {
                    override fun onAssignmentGroupsLoaded() {
                        initUi()
                    }

                    override fun onAssignmentGroupsFailed() {
                        initUi()
                    }
                }, dataManager)
        }


        // Add mode shows the current user's name and avatar and binds the request with none of the
        // task fields below prefilled.
        if (!isEdit){
            binding?.let { binding ->
                binding.userDetailLayout.visible()
                binding.tvUserName.setText(dataManager.userName)
                context?.let {
                    ViewUtil.loadAvatarImage(dataManager.avatar, dataManager.symbolName, binding.ivAvatar,
                        it, binding.progressBarAvatar)
                }
                binding.taskItem = addEditTaskRequest
            }
        }else{
            // If the shared view model holds no task, nothing is copied and binding.taskItem stays
            // unset.
            sharedTaskViewModel.getTaskItem()?.let{ taskItem ->
                addEditTaskRequest.apply {
                    description =taskItem.description
                    title = taskItem.title
                    privateNote = taskItem.privateNote
                    assignedTo = taskItem.assignedTo
                    // Unless the task has a user and no group, the task's assignedTo id is also taken as
                    // the group id. Otherwise the current group is kept.
                    assignedToGroup = if (!(taskItem.assignedToUser != null && taskItem.assignedToGroup == null)) taskItem.assignedTo else assignedToGroup
                    // This converts finishBefore for display only. The raw server value goes into
                    // finishBeforeServer, so an untouched deadline is resent unchanged.
                    finishBefore = context?.let { context -> taskItem.getDateInDDDMMYYYSlashFormatWithoutTimeZone(context, taskItem.finishBefore) }
                    // assignedBy becomes an empty string when the user id is null.
                    assignedBy = dataManager.userId ?: ""
                    assignedByName = dataManager.userName
                    priority = taskItem.priority
                    taskType = taskItem.taskType
                }
                // A null priority keeps the default of 1.
                taskItem.priority?.let { taskPriority = it }
                finishBeforeServer = taskItem.finishBefore ?: finishBeforeServer
                binding?.taskItem = addEditTaskRequest
            }

        }

    }

    private fun initUi(){
        // The group load may finish after the fragment is detached. In that case nothing is wired.
        if(isAdded) {
            // assigned to
            val assignedToFragment = AssignedToFragment.newInstance(1,
                2,
                (isEdit && sharedTaskViewModel.getTaskItem()?.priority == 3))

            // This preselects the current assignee. The staff flag is true only with a user and no
            // group; for example, a task with both a user and a group counts as a group.
            if (isEdit) {
                isAssignedToStaff =sharedTaskViewModel.getTaskItem()?.assignedToUser != null
                isAssignedToStaff =
                    sharedTaskViewModel.getTaskItem()?.assignedToGroup== null && isAssignedToStaff
                val staff = Staff(sharedTaskViewModel.getTaskItem()?.assignedToUser?.userDisplayName ?:"",
                sharedTaskViewModel.getTaskItem()?.assignedTo ?:"",
                true, isAssignedToStaff, !isAssignedToStaff)
                assignedToFragment.setSelectedStaffId(staff)

                // For a priority 3 task the priority field is made unclickable, so its value
                // cannot be changed here.
                if (sharedTaskViewModel.getTaskItem()?.priority == 3) {
                    context?.let {
                        ViewUtil.setClickableTextView(binding?.tvPriority, it, false)
                    }
                }

                binding?.tvAsignStaff?.text =sharedTaskViewModel.getTaskItem()?.assignedToUser?.userDisplayName
            }

            assignedToFragment.setAssignedToPropertyId(arrayListOf(propertyID))

            // The picker instance is created once per initUi and reused on every tap, so its
            // selection survives reopening.
            binding?.llAssignedToStaffBlock?.setOnClickListener {
                // show only when the dialog is not already added or showing
                if (!assignedToFragment.isAdded &&
                    (assignedToFragment.dialog == null || assignedToFragment.dialog?.isShowing == false)) {
                    assignedToFragment.show(childFragmentManager, "AssignedToFragment")
                }
            }

            assignedToFragment.setListener(object : AssignedToFragment.Listener {
                override fun onClickDone() {
                    // Only the first selected entry is used. With none selected, the label and
                    // request stay as they were.
                    if(assignedToFragment.getSelectedStaffOrGroupList() != null) {
                        val selectedStaff: Staff? =
                            assignedToFragment.getSelectedStaffOrGroupList()?.firstOrNull { (it as Staff).isSelected } as Staff?
                        if (selectedStaff != null) {
                            binding?.tvAsignStaff?.text = selectedStaff.name
                            selectedStaffAndGroup = selectedStaff
                            // In edit mode a staff pick sets assignedTo and a group pick sets
                            // assignedToGroup, leaving the other field untouched. In add mode
                            // either kind goes to assignedTo.
                            if (isEdit) {
                                isAssignedToStaff = selectedStaff.isStaff
                                if (isAssignedToStaff) {
                                    addEditTaskRequest.assignedTo = selectedStaff.id
                                } else {
                                    addEditTaskRequest.assignedToGroup = selectedStaff.id
                                }
                            } else {
                                addEditTaskRequest.assignedTo = selectedStaff.id
                            }
                        }
                    }
                }
            })

            binding?.let { taskBinding ->
                taskBinding.llPriority.setOnClickListener {
                    // A fresh priority dialog is built on each tap. PickerPriorityListener writes
                    // the choice back into this fragment.
                    val priorityOptionsFragment = PickerPriorityFragment()
                    with(priorityOptionsFragment) {
                        setListener(PickerPriorityListener(this@AddEditTaskFragment))
                        show(this@AddEditTaskFragment.childFragmentManager, "PriorityOptionsFragment")
                    }
                }

                taskBinding.btnAddEdit.setOnClickListener {
                    // Add mode sends an empty serviceRequestID and the property id from the
                    // arguments. Edit mode sends the task's own values.
                    binding?.taskItem?.serviceRequestID = if(isEdit) sharedTaskViewModel.getTaskItem()?.serviceRequestId?:"" else ""
                    binding?.taskItem?.propertyId = if(isEdit) sharedTaskViewModel.getTaskItem()?.propertyId?:"" else propertyID
                    // The deadline goes in server form (the field shows it for reading).
                    binding?.taskItem?.finishBefore = finishBeforeServer

                    // The request goes out only when check passes over validationFields. Otherwise
                    // the invalid fields get error icons and nothing is sent.
                    if(check(validationFields)){
                        binding?.progressBar?.visible()
                        CommunicateUtil.hideKeyboard(requireContext())
                        val request = binding?.taskItem
                        // The serviceID argument is passed separately from the request.
                        addEditTaskViewModel.addEditTask(requireContext(),isEdit, request, serviceID)
                    }else{
                        ViewUtil.showErrorIcon(validationFields, context)
                    }
                }

                // Each tap builds a new date dialog, but every one shares the finishBefore holder
                // and the single lazy timePickerDialog. Picking a date opens the time dialog
                // through FinishDateSetListener.
                taskBinding.llDate.setOnClickListener {
                    // date
                    val datePickerDialog = DatePickerDialog.newInstance(
                        FinishDateSetListener(
                            taskBinding,
                            finishBefore,
                            timePickerDialog,
                            this@AddEditTaskFragment
                        ),
                        Calendar.getInstance()[Calendar.YEAR],
                        Calendar.getInstance()[Calendar.MONTH],
                        Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                    )

                    // minDate blocks past days, and the dialog opens on today.
                    datePickerDialog.minDate = Calendar.getInstance()
                    datePickerDialog.version = DatePickerDialog.Version.VERSION_1
                    datePickerDialog.isThemeDark = false
                    datePickerDialog.accentColor = resources.getColor(R.color.green_login_button)
                    datePickerDialog.show(childFragmentManager, "Datepickerdialog")
                }
            }

            // Five fields are registered, each starting invalid until its text subscription
            // reports non-empty text.
            binding?.let {
                // add validation fields for check
                initValidationItem(it.etEnterTitle, resources.getString(R.string.workorder_invalid_title))
                initValidationItem(it.tvPriority, resources.getString(R.string.workorder_invalid_priority))
                initValidationItem(it.tvAsignStaff, resources.getString(R.string.workorder_invalid_assign_to_staff))
                initValidationItem(it.etEnterDescription, resources.getString(R.string.workorder_invalid_task_description))
                initValidationItem(it.tvFinish, resources.getString(R.string.workorder_invalid_deadline))
            }

            // The observer is tied to this fragment's lifecycle. A non-empty result is published
            // to sharedTaskViewModel; an empty one shows a connection error. In both cases the
            // screen closes.
            addEditTaskViewModel.getTaskDetailsEvent().observe(this@AddEditTaskFragment) {
                if (!TextUtils.isEmpty(it)) {
                    binding?.progressBar?.gone()
                    sharedTaskViewModel.updateTasksDetailEvent.value = it
                    this@AddEditTaskFragment.activity?.onBackPressed()
                }else{
                    CommunicateUtil.showToast(requireContext(),
                        getString(R.string.core_msg_error_connect), Toast.LENGTH_LONG)
                    this@AddEditTaskFragment.activity?.onBackPressed()
                }
            }
        }
    }

    // date picker
    private val finishBefore = Ref.ObjectRef<Any>()

    /**
     * Built on the first date pick and reused afterwards. Its initial hour and minute are those
     * current at that first build.
     */
    private val timePickerDialog: TimePickerDialog by lazy {
        TimePickerDialog.newInstance(
            FinishTimeSetListener(
                binding!!, finishBefore, this
            ),
            Calendar.getInstance()[Calendar.HOUR_OF_DAY],
            Calendar.getInstance()[Calendar.MINUTE], false
        )
    }

    /**
     * Each view is added as invalid. RxTextView.textChanges emits the current text on
     * subscription, so a prefilled field turns valid at once. distinctUntilChanged limits updates
     * to empty/non-empty flips. The lookup is by view id, so validated views need distinct ids.
     */
    fun initValidationItem(view: TextView, message: String) {
        validationFields.add(ValidationFieldItem(false, message,view.id))
        rxAddSubscription(
            RxTextView.textChanges(view)
                .map { s -> s.isNotEmpty() }
                .distinctUntilChanged()
                .subscribe { valid -> validationFields.firstOrNull { it.idField == view.id }?.isValid = valid }
        )
    }

    override fun onResume() {
        super.onResume()
        // Reports the edit screen name in edit mode and the add screen name otherwise.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffEditTaskScreen.takeIf { isEdit } ?: analyticsNames.staffAddTaskScreen)
    }

    companion object {
        /**
         * The bundle is expected to carry "service_id", "property_id" and "isEdit".
         */
        fun newInstance(
            bundle: Bundle
        ) = AddEditTaskFragment().apply {
            this.arguments = bundle
        }
    }

}
