/*
 * Shows one staff task and lets the user act on it. Details come from TaskDetailsViewModel when
 * online and from the task cached in SharedTaskViewModel when offline. Each result goes through
 * setDetailsData, which fills the header and the PM fields and then calls the status, closing,
 * estimation and priority sections in that order. Every request first drops old observers on its
 * LiveData event and then registers a new one, so a repeated call leaves a single observer. Button
 * clicks either open a complete, edit-entry or edit-task screen after caching the task in the
 * activity-scoped SharedTaskViewModel, or ask the user to confirm accept, delete or close.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTaskDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.tasks.MeterReading
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.completeTask.view.CompleteTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel.TaskDetailsViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ImageSliderListAdapter
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import io.realm.RealmList
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

/**
 * [TaskDetailFragment] is used to display the Task details
 */
class TaskDetailFragment : BaseFragmentWithComment(), View.OnClickListener {

    /**
     * Set in onCreateView; before that, every binding?. access in this class is skipped, so calls
     * made earlier change no views.
     */
    internal var binding: FragmentTaskDetailsBinding? = null
    /**
     * Holds the last model passed to setDetailsData. The complete, edit-entry and edit-task clicks
     * do nothing while it is null, and the accept click reads its group to pick a message.
     */
    internal var taskDetails: ResultTasks? = null
    internal val taskDetailViewModel: TaskDetailsViewModel by viewModels()
    /**
     * Read from the "property_id" argument in onViewCreated and passed on in every navigation
     * bundle; empty when the argument is missing.
     */
    private var propertyId: String = ""
    /**
     * Read from the "service_id" argument; used for the detail, close and delete requests and as
     * the comments item id.
     */
    internal var taskId: String = ""
    /**
     * Activity-scoped, so other fragments of the same activity see the same instance. The task is
     * stored here before each navigation, and getTaskDetails reads it back when there is no
     * connection.
     */
    internal val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()
    /**
     * While true, update events from sharedTaskViewModel no longer trigger a reload.
     */
    internal var isTaskDeleted = false
    /**
     * Created at most once per fragment instance, so repeated loads do not replace the comments
     * child fragment again.
     */
    private var taskCommentsFragment: CommentsFragment? = null
    /**
     * Activity-scoped; its work order details are fetched again on back press.
     */
    internal val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    companion object {
        /**
         * Creates a new fragment instance with the given arguments
         */
        fun newInstance(bundle: Bundle): TaskDetailFragment {
            // The bundle should carry "service_id" and "property_id", which onViewCreated reads.
            val fragment = TaskDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Back Press Action
     */
    override fun onBackPressedAction(fragment: Fragment, menuType: Int): Boolean {
        // Refreshes the shared work order details on the way back and returns false, whatever the
        // super call returned.
        super.onBackPressedAction(fragment, menuType)
        sharedWorkOrderViewModel.fetchWorkOrderDetails()
        return false
    }

    override fun onClick(view: View?) {
        // Dispatches on the clicked view's id; nothing happens before the binding exists.
        binding?.let { binding ->
            var title: String? = null
            // Complete and edit-entry both open CompleteTaskFragment, and "isEdit" tells that
            // screen which button was used.
            if (view?.id == binding.btnCompleteTask.id ||
                view?.id == binding.btnEditEntry.id
            ) {
                taskDetails?.let {
                    sharedTaskViewModel.setTaskItem(it)

                    val bundle = Bundle()
                    bundle.putString("property_id", propertyId)
                    bundle.putBoolean("isEdit", view?.id == binding.btnEditEntry.id)
                    bundle.putString("toolbarType", "toolbarWithBackIcon")

                    // The title is chosen from the button. Complete gives workorder_complete_task.
                    // Edit-entry clears the title, so the null check below sets
                    // workorder_edit_entry. If context is null, the title stays null for both
                    // buttons.
                    if (view?.id == binding.btnCompleteTask.id) {
                        title = context?.resources?.getString(R.string.workorder_complete_task)
                    }
                    if (view?.id == binding.btnEditEntry.id) {
                        title = null
                    }
                    if (title == null) {
                        title = context?.resources?.getString(R.string.workorder_edit_entry)
                    }

                    bundle.putString("title", title)
                    bundle.putBoolean("isDefaultToolbarVisible", true)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    // Pushes the new screen onto the back stack of the currently active menu.
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.getActiveMenu(),
                        CompleteTaskFragment.newInstance(bundle)
                    )
                }
            } else if (view?.id == binding.btnTaskEdit.id) {
                // Task edit always opens AddEditTaskFragment with "isEdit" true and the task's own
                // id as "service_id".
                taskDetails?.let {
                    sharedTaskViewModel.setTaskItem(it)
                    val bundle = Bundle()
                    bundle.putString("service_id", it.id)
                    bundle.putString("property_id", propertyId)
                    bundle.putBoolean("isEdit", true)
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    title = context?.resources?.getString(R.string.workorder_edit_task)
                    bundle.putString("title", title)
                    bundle.putBoolean("isDefaultToolbarVisible", true)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.getActiveMenu(),
                        AddEditTaskFragment.newInstance(bundle)
                    )
                }
            } else if (view?.id == binding.btnAcceptTask.id) {
                // True only when the current user id is in the assigned group's associated users.
                // A missing group or list gives false and selects the warning message instead of
                // the plain question.
                val isAssociated = taskDetails?.assignedToGroup?.associatedUsersList?.contains(dataManager.getUserId()) ?: false
                val message = if (isAssociated) {
                    resources.getString(R.string.workorder_task_accept_question)
                } else {
                    resources.getString(R.string.workorder_accept_task_warning_ask)
                }
                showDialogAcceptTask(message)
            } else if (view?.id == binding.btnTaskDelete.id) {
                showDialogDeleteTask()
            } else if (view?.id == binding.btnTaskClose.id) {
                showDialogCloseTask()
            } else {
            }
        }
    }

    /**
     * Asks the user to confirm accepting the task
     */
    private fun showDialogAcceptTask(message: String) {
        // No dialog is shown when context is null or the activity is finishing.
        val builder = context?.alert(message, init = AcceptTaskAlertBuilder(this))
        if (activity?.isFinishing == false && builder != null) {
            builder.show()
        }
    }

    /**
     * Asks the user to confirm deleting the task
     */
    private fun showDialogDeleteTask() {
        // Unlike the accept dialog, this one does not check whether the activity is finishing.
        context?.let {
            it.alert(resources.getString(R.string.workorder_task_delete_confirmation), init = DeleteTaskAlertBuilder(this)).show()
        }
    }

    /**
     * Asks the user to confirm closing the task
     */
    private fun showDialogCloseTask() {
        context?.let {
            it.alert(resources.getString(R.string.workorder_task_close_confirmation)) {
                // Online the task is closed on the server; offline CloseTaskOfflineListener closes it locally.
                yesButton(CloseTaskOfflineListener(this@TaskDetailFragment))
                noButton(CloseTaskCancelClick)
            }.show()
        }
    }

    /**
     * Registers the response observer before sending the request, so the result event is handled.
     * The 3 is the status value that setDataAsPerTaskStatus shows as closed.
     */
    internal fun closeTask() {
        observeCloseTaskResponse()
        taskDetailViewModel.closeTaskStaff(taskId, 3)
    }

    private fun observeCloseTaskResponse() {
        // Old observers are removed first because a new observer wrapper is created on each call.
        // Without this, repeated closes would handle each response several times.
        taskDetailViewModel.getCloseTaskEvent().removeObservers(viewLifecycleOwner)
        taskDetailViewModel.getCloseTaskEvent().observe(viewLifecycleOwner, LifecycleObserverAdapter(CloseTaskObserver(this)))
    }

    internal fun deleteTask() {
        // Same remove-then-observe order as closing, done before the delete request is sent.
        taskDetailViewModel.getTaskDeleteEvent().removeObservers(viewLifecycleOwner)
        taskDetailViewModel.getTaskDeleteEvent().observe(viewLifecycleOwner, LifecycleObserverAdapter(DeleteTaskObserver(this)))
        taskDetailViewModel.deleteTask(taskId)
    }

    internal fun observeUpdateTaskAssigneeResponse() {
        // Only registers the observer for the accept response; the accept request itself is not
        // sent here.
        taskDetailViewModel.getAcceptTaskEvent().removeObservers(viewLifecycleOwner)
        taskDetailViewModel.getAcceptTaskEvent().observe(viewLifecycleOwner, LifecycleObserverAdapter(UpdateTaskAssigneeObserver(this)))
    }

    /**
     * Hides the action buttons and the sections that no longer apply
     */
    internal fun hideViewsVisiblity() {
        // Hides all five action buttons plus the description and completed-date rows; nothing is
        // shown again here.
        binding?.let { binding ->
            binding.btnAcceptTask.gone()
            binding.btnCompleteTask.gone()
            binding.btnTaskEdit.gone()
            binding.btnTaskDelete.gone()
            binding.btnTaskClose.gone()
            binding.llDescription.gone()
            binding.llTaskCompletedDate.gone()
        }
    }

    internal fun showProgressBar() {
        // bringToFront draws the spinner above the sibling views that overlap it.
        binding?.progress?.bringToFront()
        binding?.progress?.visible()
    }

    /**
     * get list of the images
     */
    private fun getUrlList(tasks: ResultTasks): ArrayList<String> {
        // Collects the image URLs of the first closure entry, then those of the first estimation
        // entry. Example: two closure images and one estimation image give three URLs, with the
        // closure images first.
        val imageList = arrayListOf<String>()
        // closure is used without a null check, while estimation below is treated as nullable.
        if (!tasks.closure.isEmpty()) {
            tasks.closure.first()?.let {
                val images = it.images
                images?.let {
                    for (image in images) {
                        imageList.add(image.url)
                    }
                }
            }
        }
        if (!tasks.estimation.isNullOrEmpty()) {
            tasks.estimation?.let {
                val images = it.first()?.images
                images?.let {
                    for (image in images) {
                        imageList.add(image.url)
                    }
                }
            }
        }
        return imageList
    }

    /**
     * set values for steps and meters
     */
    private fun addTextToCont(
        list: ArrayList<String>,
        meterReadingList: RealmList<MeterReading>?,
        container: LinearLayout?
    ) {
        // Shows the container, clears it, and adds one TextView per item. With no meter list each
        // item is shown as given; otherwise each item is a meter reading id that is looked up.
        container?.visible()
        container?.removeAllViewsInLayout()
        for (item in list) {
            val text2 = TextView(context)
            val params2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Adds 10dp above and below each line, converted to pixels for the current context.
            params2.topMargin = ViewUtil.dpToPx(10, context)
            params2.bottomMargin = ViewUtil.dpToPx(10, context)
            text2.layoutParams = params2
            context?.let {
                text2.setTextColor(ContextCompat.getColor(it, R.color.inactiveTabTextColor))
            }
            // Example: the step "1) Check valve" is shown as is. A meter id whose reading is
            // "Water" with value 12 becomes "Water: 12". A null value gives "Water: ".
            var isRead: String? = if (meterReadingList == null) item else null
            if (isRead == null) {
                // single throws unless exactly one reading has this id, so duplicate ids throw.
                // The exception is then caught in setDetailsData, which skips the rest of that
                // load.
                val reading = meterReadingList?.single { it.id == item }
                isRead = reading?.reading + ": " + (reading?.value ?: "")
            }

            text2.text = isRead

            container?.addView(text2)
        }
    }

    /**
     * Get task details
     */
    private fun getTaskDetails() {
        // The observer is registered before any request. Offline, the cached shared task is
        // rendered at once and no request is sent.
        observeTaskDetailResponse()
        if (checkConnection(context)) {
            taskDetailViewModel.getDetails(taskId)
        } else {
            setDetailsData(sharedTaskViewModel.getTaskItem())
        }
    }

    private fun observeTaskDetailResponse() {
        // Same remove-then-observe order as the other events, so repeated loads keep one detail
        // observer.
        taskDetailViewModel.getTaskDetailsEvent().removeObservers(viewLifecycleOwner)
        taskDetailViewModel.getTaskDetailsEvent().observe(viewLifecycleOwner, LifecycleObserverAdapter(TaskDetailObserver(this)))
    }

    /**
     * To initialise Task Comment Fragment
     */
    private fun initTaskCommentFragment(itemId: String?) {
        // A null id adds nothing. Otherwise the comments fragment is committed into fcViewComment
        // once, and the comments header and block are shown on every call.
        itemId?.let {
            if (taskCommentsFragment == null) {
                taskCommentsFragment = CommentsFragment.newInstance(
                    itemId, "566fdf5d3949c780667d72d5",
                    true,
                    false
                )
                taskCommentsFragment?.let { fragment ->
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fcViewComment, fragment).commit()
                }
            }
            binding?.tvComments?.visible()
            binding?.commentLayout?.clCommentBlock?.visible()
        }
    }

    /**
     * Each load start fetches the details again; this runs at first view creation and on each
     * shared update event.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getTaskDetails()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_task_details,
            container, false
        )
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Residents log the residentTaskDetails screen name; every other user logs
        // staffTaskDetails.
        val firebaseKey =
            if (dataManager.isResident()) analyticsNames.residentTaskDetails else null
        firebaseKey?.let {
            sendFirebaseAnalyticsScreenView(it)
        } ?: sendFirebaseAnalyticsScreenView(analyticsNames.staffTaskDetails)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // read the fragment arguments
        arguments?.let { bundle ->
            taskId = bundle.getString("service_id") ?: ""
            propertyId = bundle.getString("property_id") ?: ""
        }
        binding?.let { binding ->
            binding.tvTaskDetailUnitNumber.text = BaseUtil.getUnitNumberString(context)

            // All six action buttons are handled by this fragment's onClick.
            binding.btnCompleteTask.setOnClickListener(this)
            binding.btnTaskEdit.setOnClickListener(this)
            binding.btnTaskDelete.setOnClickListener(this)
            binding.btnTaskClose.setOnClickListener(this)
            binding.btnEditEntry.setOnClickListener(this)
            binding.btnAcceptTask.setOnClickListener(this)

            // The toolbar back icon goes through the activity's back handling, like the system
            // back key.
            this.binding?.toolbar?.ivBack?.setOnClickListener {
                activity?.onBackPressed()
            }
        }
        // Shows a count of 0 until the comment count observer reports a value.
        setCommentCount(0)
        // Sets the comment block to 55dp high with 15dp right padding, then hides it until
        // initTaskCommentFragment shows it.
        binding?.commentLayout?.clCommentBlock?.layoutParams?.height =
            resources.getDimensionPixelSize(R.dimen.dimen_55dp)
        binding?.commentLayout?.clCommentBlock?.setPadding(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dimen_15dp),
            0
        )
        binding?.commentLayout?.clCommentBlock?.gone()
        // Runs after the arguments are read, because getTaskDetails needs taskId.
        onContentLoadStart()

        // commentSharedViewModel may be null, and then no count updates are observed.
        commentSharedViewModel?.observeOnCommentCount()
            ?.observe(
                viewLifecycleOwner
            ) {
                setCommentCount(it)
            }
        // Another screen can signal that the task changed; the details are reloaded unless the
        // task was deleted.
        sharedTaskViewModel.getUpdateTasksDetailEvent().observe(
            viewLifecycleOwner
        ) {
            if (!isTaskDeleted)
                onContentLoadStart()
        }
    }

    override fun scrollToCommentBlock() {
        // Both runnables are queued on the scroll view and run in order: first it scrolls to the
        // bottom, then the comment block takes focus.
        binding?.nestedScroll?.post {
            binding?.nestedScroll?.fullScroll(View.FOCUS_DOWN)
        }
        binding?.nestedScroll?.post {
            binding?.commentLayout?.clCommentBlock?.requestFocus()
        }
    }

    /**
     * Any scroll request from the base class goes to the comment block.
     */
    override fun scrollToView() {
        scrollToCommentBlock()
    }

    /**
     * Set Closing Section
     */
    private fun setClosingSection(tasks: ResultTasks?) {
        // Runs only when there is at least one closure. It shows the closed date when that date is
        // non-empty, then fills the shared cost, parts, notes and hours views from the first
        // closure.
        tasks?.let { resultTasks ->
            binding?.let { binding ->
                if (!resultTasks.closure.isEmpty()) {
                    resultTasks.taskCloseDate?.let { taskCloseDate ->
                        if (taskCloseDate.isNotEmpty()) {
                            binding.tvTaskClosedDate.text = context?.let {
                                TimeUtil.getDateFromTaskDetails(
                                    taskCloseDate,
                                    it
                                )
                            }
                            binding.llTaskClosedDate.visible()
                        }
                    }
                    val closure = resultTasks.closure
                    setClosureAndEstimations(
                        closure.first()?.cost,
                        closure.first()?.parts,
                        closure.first()?.notes,
                        closure.first()?.hours
                    )
                }
            }
        }
    }

    /**
     * Set Closure And Estimation
     */
    private fun setClosureAndEstimations(
        cost: String?,
        part: String?,
        notes: String?,
        hours: String?
    ) {
        // Writes cost, parts, notes and hours into views shared by the closure and estimation
        // sections, so a later call overwrites an earlier one.
        binding?.let {
            cost?.let { cost ->
                if (cost.isNotEmpty()) {
                    val dollar = context?.resources?.getString(R.string.common_currency_dollar)
                    // A cost that is not a number throws NumberFormatException here. Both callers
                    // run inside setDetailsData's try, so that load stops at this point.
                    val updatedCost: Double = cost.toDouble()
                    // The number is formatted by MathUtil with two decimals and the grouping
                    // pattern, then placed after the currency string.
                    it.tvCost.text = " " + dollar + " " +
                        MathUtil.roundAndShowDouble(updatedCost, 2, "###,###,##0.00")
                } else {
                    // An empty cost clears the text, while a null cost leaves the previous text in
                    // place.
                    it.tvCost.text = ""
                }
            }
            // Parts and notes get a leading space, as the cost does.
            it.tvParts.text = " $part"
            it.tvNotesClosure.text = " $notes"

            // hours come as "hh:mm"
            val value = hours?.substringBefore(":")
            // Example: "02:05" gives hrs "2" and min "5". "00:30" gives hrs "0", because
            // removePrefix removes only one leading "0". A null value turns into "0".
            var hrs = value?.removePrefix("0")
            var min = hours?.substringAfter(":")?.removePrefix("0")
            hrs = if (hrs.isNullOrEmpty()) "0" else hrs
            min = if (min.isNullOrEmpty()) "0" else min

            // Each number picks its plural form: "1:01" gives the singular hour and minute
            // strings, while "2:05" gives the plural ones. Non-numeric parts throw on toInt.
            it.tvHours.text = context?.resources?.getQuantityString(
                R.plurals.common_hours_count,
                hrs.toInt(),
                hrs.toInt()
            ) + " " + context?.resources?.getQuantityString(
                R.plurals.common_minutes_count,
                min.toInt(),
                min.toInt()
            )
            // The hours row is shown whenever the binding exists, even when hours was null and
            // reads as 0 and 0.
            it.llHours.visible()
        }
    }

    /**
     * To set Comment Count
     */
    private fun setCommentCount(commentCount: Int) {
        // The plural form is chosen by the count, e.g. 1 and 5 use different forms.
        binding?.tvComments?.text = resources.getQuantityString(
            R.plurals.common_comment_count,
            commentCount,
            commentCount
        )
    }

    /**
     * To set Data as per Task Status
     */
    internal fun setDataAsPerTaskStatus(tasks: ResultTasks) {
        // Status 1 means in progress, 2 completed and 3 closed; any other status changes no views.
        // Only status 1 decides between the accept and complete buttons.
        binding?.let { binding ->
            when (tasks.taskStatus) {
                1 -> {
                    binding.toolbar.tvStatus.text = context?.resources?.getString(R.string.common_in_progress)
                    context?.let {
                        binding.toolbar.tvStatus.setTextColor(ContextCompat.getColor(it, R.color.yellow))
                        binding.tvTaskStatus.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.yellow
                            )
                        )
                    }
                    binding.tvTaskStatus.text =
                        context?.resources?.getString(R.string.common_in_progress)

                    val isUserRole = taskDetailViewModel.isWorkOrderManager()
                    // A task counts as directly assigned only when a user is set and no group is.
                    var isAssigned = tasks.assignedToUser != null
                    if (tasks.assignedToGroup != null) {
                        isAssigned = false
                    }

                    // Work order managers who are not the assignee skip this block and always get
                    // the accept button. Example: for a non-manager who is in the group's user
                    // list, isAssociated is true, so the user gets accept. A non-manager who is
                    // the direct assignee gets complete. Anyone else gets neither button.
                    if (!isUserRole || tasks.assignedTo == dataManager.getUserId()) {
                        val isAssociated = !isAssigned &&
                            tasks.assignedToGroup?.associatedUsersList?.contains(dataManager.getUserId()) == true
                        if (!isAssociated) {
                            if (isAssigned && tasks.assignedTo == dataManager.getUserId()) {
                                binding.btnCompleteTask.visible()
                                binding.btnAcceptTask.gone()
                            } else {
                                binding.btnCompleteTask.gone()
                                binding.btnAcceptTask.gone()
                            }
                            // Returns from the whole method, so the accept button below is not
                            // shown.
                            return
                        }
                    }
                    binding.btnAcceptTask.visible()
                    binding.btnCompleteTask.gone()
                }
                2 -> {
                    binding.toolbar.tvStatus.text = context?.resources?.getString(R.string.common_completed)
                    context?.let {
                        binding.toolbar.tvStatus.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.green
                            )
                        )
                    }
                    binding.tvTaskStatus.text = context?.resources?.getString(R.string.common_completed)
                    context?.let {
                        binding.tvTaskStatus.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.green
                            )
                        )
                    }
                    binding.tvTaskCompletedDate.text = context?.let {
                        TimeUtil.getDateFromTaskDetails(
                            tasks.taskCompleteDate,
                            it
                        )
                    }
                    // Edit entry is shown when a closure or an estimation exists; otherwise it is
                    // hidden.
                    if (tasks.closure.isEmpty()) {
                        if (!tasks.estimation.isNullOrEmpty()) {
                            binding.btnEditEntry.visible()
                        } else {
                            binding.btnEditEntry.gone()
                        }
                    } else {
                        binding.btnEditEntry.visible()
                    }
                    binding.btnAcceptTask.gone()
                    binding.btnCompleteTask.gone()
                }
                // Closed tasks hide all three action buttons.
                3 -> {
                    binding.toolbar.tvStatus.text = context?.resources?.getString(R.string.common_closed)
                    context?.let {
                        binding.toolbar.tvStatus.setTextColor(ContextCompat.getColor(it, R.color.red))
                    }
                    binding.tvTaskStatus.text = context?.resources?.getString(R.string.common_closed)
                    context?.let {
                        binding.tvTaskStatus.setTextColor(ContextCompat.getColor(it, R.color.red))
                    }
                    binding.btnEditEntry.gone()
                    binding.btnCompleteTask.gone()
                    binding.btnAcceptTask.gone()
                }
                else -> {}
            }
        }
    }

    /**
     * To set Task Detail Data
     */
    internal fun setDetailsData(model: ResultTasks?) {
        // Stores the model and fills every section. Any exception is printed, and the steps after
        // the failing one are skipped for that load.
        model?.let {
            try {
                taskDetails = model
                var symbolName = ""
                // When both a user and a group are set, the group wins. Example: group
                // "Maintenance" shows its name plus the group indicator and uses "M" as the avatar
                // symbol.
                if (model.assignedToUser != null) {
                    binding?.tvAssignedTo?.text = model.assignedToUser?.userDisplayName
                    symbolName = model.assignedToUser?.symbolName ?: ""
                }
                model.assignedToGroup?.let { assignedToGroup ->
                    binding?.tvAssignedTo?.text = assignedToGroup.name + context?.resources?.getString(
                        R.string.common_group_indicator
                    )
                    symbolName = assignedToGroup.name?.take(1).toString()
                }
                binding?.toolbar?.let { toolbar ->
                    toolbar.tvDate.text = TimeUtil.getDateFromLists(model.created)
                    toolbar.tvUserName.text = model.title
                    context?.let {
                        // The avatar uses the assigned user's profile image or an empty string,
                        // plus the symbol chosen above.
                        ViewUtil.loadAvatarImage(
                            model.assignedToUser?.profileImg ?: "",
                            symbolName,
                            toolbar.ivAvatar,
                            it,
                            toolbar.progressBarAvatar
                        )
                    }
                }
                // Newlines become spaces, so "Fix\nsink" shows as "Fix sink". An empty description
                // leaves the view's previous text.
                if (!model.description.isNullOrEmpty())
                    binding?.tvTaskDescription?.text =
                        if (model.description?.contains("\n") == true) model.description?.replace(
                            "\n",
                            " "
                        ) else model.description
                // PM tasks show steps, meter readings, equipment and location
                if (model.priority == 3) {
                    // Steps are numbered from 1 in list order, e.g. "1) Drain tank", "2) Refill".
                    if (!model.pmTaskInfo?.steps.isNullOrEmpty()) {
                        val list = arrayListOf<String>()
                        model.pmTaskInfo?.steps?.forEachIndexed { index, step ->
                            list.add("${index + 1}) ${step.step}")
                        }

                        addTextToCont(list, null, binding?.stepsCont)
                        binding?.tvSteps?.visible()
                    }
                    if (!model.meterReadings.isNullOrEmpty()) {
                        // Collects the meter reading ids and skips readings without one;
                        // addTextToCont then looks up each id to build "reading: value".
                        val list = arrayListOf<String>()
                        model.meterReadings?.forEach {
                            it.id?.let { id ->
                                list.add(id)
                            }
                        }

                        addTextToCont(list, model.meterReadings, binding?.metersCont)
                        binding?.tvMeters?.visible()
                    }
                    if (model.equipment != null) {
                        binding?.tvEquipment?.text = model.equipment?.name
                        binding?.llEquipment?.visible()
                        if (model.equipment?.identification?.isNotEmpty() == true) {
                            binding?.tvIdentificationValue?.text = model.equipment?.identification
                            binding?.llIdentification?.visible()
                        }
                    }
                    if (model.pmTaskInfo?.location?.isNotEmpty() == true) {
                        binding?.tvLocationValue?.text = model.pmTaskInfo?.location
                        binding?.llLocation?.visible()
                    }
                }
                // Estimation runs after closing. When both exist, the estimation's cost, parts,
                // notes and hours overwrite the closure's values in the shared views.
                setDataAsPerTaskStatus(model)
                setClosingSection(model)
                setEstimationSection(model)
                setPriority(model)

                binding?.let { binding ->
                    val imageList = getUrlList(model)

                    // The image slider is hidden when neither the closure nor the estimation has
                    // images.
                    if (imageList.isEmpty()) {
                        binding.vpImages.gone()
                    } else {
                        binding.vpImages.visible()
                        val adapter =
                            context?.let {
                                ImageSliderListAdapter(
                                    it,
                                    imageList,
                                    childFragmentManager,
                                    false
                                )
                            }
                        // The adapter is null when context is null, which leaves the pager empty.
                        binding.vpImages.adapter = adapter
                        val indicator = binding.indicator
                        indicator.setIndicatorViewPager(binding.vpImages)
                    }
                    // The OR keeps the existing paint flags and adds the underline.
                    binding.tvWorkorderId.paintFlags =
                        binding.tvWorkorderId.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    binding.tvWorkorderId.setOnClickListener { onWorkOrderIdClicked(model) }
                    binding.progress.invisible()
                    binding.tvComments.visible()
                    binding.nestedScroll.visible()
                    binding.toolbar.clTopBar.visible()
                    binding.taskDetail = model
                    binding.isSuperStaff = dataManager.isSuperStaff()
                    // Managers can edit or delete any in-progress task. Others can only when they
                    // are the assignee or in the assigned group, and the status is 1. Example: a
                    // non-manager group member on a completed task gets false.
                    binding.isTaskEditDeleteVisible =
                        if (taskDetailViewModel.isWorkOrderManager())
                            model.taskStatus == 1
                        else
                            (
                                model.assignedTo == dataManager.getUserId() || model.assignedToGroup?.associatedUsersList?.contains(
                                    dataManager.getUserId()
                                ) == true
                                ) && model.taskStatus == 1
                    // Applies the binding variables set above right away instead of on the next
                    // frame.
                    binding.executePendingBindings()
                }
                // Comments are loaded for the argument's taskId, not for model.id.
                initTaskCommentFragment(taskId)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns to the work order the task belongs to
     */
    private fun onWorkOrderIdClicked(task: ResultTasks) {
        // Caches the task in the shared view model and then goes back through the activity's back
        // handling.
        sharedTaskViewModel.setTaskItem(task)
        activity?.onBackPressed()
    }

    /**
     * To set Estimation Section
     */
    private fun setEstimationSection(tasks: ResultTasks?) {
        // Runs only when there is at least one estimation. Unlike the closing section, it shows
        // the closed-date row even when the date is missing or empty.
        tasks?.let { resultTasks ->
            binding?.let { binding ->
                if (!resultTasks.estimation.isNullOrEmpty()) {
                    resultTasks.taskCloseDate?.let { taskCloseDate ->
                        if (taskCloseDate.isNotEmpty()) {
                            binding.tvTaskClosedDate.text = context?.let {
                                TimeUtil.getDateFromTaskDetails(
                                    taskCloseDate,
                                    it
                                )
                            }
                        }
                    }
                    binding.llTaskClosedDate.visible()
                    // Uses the first estimation's values, overwriting any closure values already
                    // written.
                    resultTasks.estimation?.let { _ ->

                        setClosureAndEstimations(
                            resultTasks.estimation?.first()?.cost,
                            resultTasks.estimation?.first()?.parts,
                            resultTasks.estimation?.first()?.notes,
                            resultTasks.estimation?.first()?.hours
                        )
                    }
                }
            }
        }
    }

    /**
     * To set Priority
     */
    private fun setPriority(tasks: ResultTasks?) {
        // Priority 1 shows the high string in red and 2 the low string in green, both upper-cased
        // with the app's locale. Priority 3 shows the PM string in grey without upper-casing and
        // hides llPet. Other values change no views.
        tasks?.let { resultTasks ->
            binding?.let { binding ->
                when (resultTasks.priority) {
                    1 -> {
                        binding.tvPriotity.text = context?.resources?.getString(R.string.common_high)
                            ?.uppercase(LocaleHelper.getLocale())
                        context?.let {
                            binding.tvPriotity.setTextColor(ContextCompat.getColor(it, R.color.red))
                        }
                    }
                    2 -> {
                        binding.tvPriotity.text = context?.resources?.getString(R.string.common_low)
                            ?.uppercase(LocaleHelper.getLocale())
                        context?.let {
                            binding.tvPriotity.setTextColor(ContextCompat.getColor(it, R.color.green))
                        }
                    }
                    3 -> {
                        binding.tvPriotity.text = context?.resources?.getString(R.string.common_pm)
                        context?.let {
                            binding.tvPriotity.setTextColor(
                                ContextCompat.getColor(
                                    it,
                                    R.color.grey
                                )
                            )
                        }
                        binding.llPet.gone()
                    }
                    else -> {}
                }
            }
        }
    }
}
