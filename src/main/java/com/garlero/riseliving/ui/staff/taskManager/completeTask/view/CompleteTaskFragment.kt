/*
 * The form is filled from SharedTaskViewModel's task when the view is created. The button builds a
 * CompleteTaskRequest from the trimmed fields and from the URIs the base class collects in
 * photoListUri. completeTask sends it on the view's lifecycle scope, which ends with the view. On
 * success, the view model gets the returned task and the task id through updateTasksDetailEvent
 * before the screen goes back. sendImages is the base class's hook after picking, and it only
 * refreshes the photo count.
 */
package com.garlero.riseliving.ui.staff.taskManager.completeTask.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCompleteTaskBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.completeTask.repository.CompleteTaskRepositoryImpl
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.visible
import io.realm.Realm
import kotlinx.coroutines.launch

/**
 * Completes the task held by SharedTaskViewModel: notes, hours ("hh:mm"), parts and cost, sent
 * through CompleteTaskRepositoryImpl (queued there while offline) with the photos picked (uploaded
 * from their files). With "isEdit" the form starts from the task's closure, keeps its photos and
 * saves it again. On success the task screens reload and the form closes.
 */
class CompleteTaskFragment : GettingImagesWithFragment() {

    companion object {
        /** The bundle is read for "isEdit" and the toolbar keys. */
        fun newInstance(bundle: Bundle): CompleteTaskFragment = CompleteTaskFragment().apply { arguments = bundle }
    }

    private var binding: FragmentCompleteTaskBinding? = null
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_complete_task, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once here; the button handler uses this same snapshot, not a task set in the view
        // model later.
        val task = sharedTaskViewModel.getTaskItem()
        binding?.let { binding ->
            binding.tvTaskTitle.text = task?.title
            if (arguments?.getBoolean("isEdit") == true) {
                // Only the first closure fills the form; without one the fields stay empty.
                task?.closure?.firstOrNull()?.let { closure ->
                    binding.etNotes.setText(closure.notes)
                    binding.etHours.setText(closure.hours)
                    binding.etParts.setText(closure.parts)
                    binding.etCost.setText(closure.cost)
                }
            }
            binding.tvAddPhoto.setOnClickListener { showDialogSourceImage() }
            binding.btnCompleteTask.setOnClickListener {
                // With no task or no task id, the tap does nothing.
                val taskId = task?.id ?: return@setOnClickListener
                // Each picked URI becomes an Image carrying only its file path; URIs with no path
                // are dropped.
                val request = CompleteTaskRequest(
                    tasksId = taskId,
                    notes = binding.etNotes.text.toString().trim(),
                    hoursEffort = binding.etHours.text.toString().trim(),
                    partsUsed = binding.etParts.text.toString().trim(),
                    cost = binding.etCost.text.toString().trim(),
                    priority = task.priority,
                    taskType = task.taskType,
                    images = photoListUri.mapNotNull { it.path }.map { path -> Image().apply { filePath = path } }
                        .toMutableList()
                )
                if (arguments?.getBoolean("isEdit") == true) {
                    // When editing, the closure's existing photos are added as URL-only Images at
                    // the front, ahead of the new files. For example, two kept photos and one
                    // picked give [url, url, file].
                    task.closure.firstOrNull()?.images?.map { kept -> Image().apply { url = kept.url } }
                        ?.let { request.images?.addAll(0, it) }
                }
                completeTask(request)
            }
        }
    }

    /** The photos picked so far, counted on the add-photo line. */
    override fun sendImages() {
        // The count both selects the plural form and fills its placeholder.
        binding?.tvAddPhoto?.text = resources.getQuantityString(R.plurals.task_complete_photos, photoListUri.size, photoListUri.size)
    }

    /**
     * This form takes no documents, so the hook does nothing.
     */
    override fun sendDocument() {}

    /** Sends the completion through the repository; offline it is queued and its message shown. */
    private fun completeTask(request: CompleteTaskRequest) {
        // Shown until the repository returns, whatever the outcome.
        binding?.progressBar?.visible()
        val repository = CompleteTaskRepositoryImpl(
            requireContext().applicationContext, App.appComponent.serverAPI,
            DBHelper(Realm.getDefaultInstance()), App.dataManager
        )
        viewLifecycleOwner.lifecycleScope.launch {
            // The same "isEdit" flag tells the repository whether this is a new completion or the
            // closure saved again.
            val result = repository.completeTask(request, arguments?.getBoolean("isEdit") == true)
            // Hidden on every result, including ones that are neither Success nor Failure, which
            // are otherwise ignored.
            binding?.progressBar?.gone()
            when (result) {
                is Result.Success -> {
                    // When the response carries a task, it replaces the view model's copy, so the
                    // screens reading it see the completed state.
                    result.data.taskResult?.let { sharedTaskViewModel.setTaskItem(it) }
                    sharedTaskViewModel.updateTasksDetailEvent.value = request.tasksId
                    // The server's message is shown through displayError even on success.
                    displayError(result.data.msg)
                    activity?.onBackPressed()
                }
                is Result.Failure -> displayError(result.exception.message)
                else -> Unit
            }
        }
    }
}
