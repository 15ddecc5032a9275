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
import com.garlero.riseliving.models.common.tasks.Closure
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * Completes the task held by SharedTaskViewModel: notes, hours ("hh:mm"), parts and cost, sent
 * as the "data" part of POST api/tasks/{id}/complete. With "isEdit" the form starts from the
 * task's closure and saves it again. On success the task screens reload and the form closes.
 */
class CompleteTaskFragment : BaseFragment() {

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
        val task = sharedTaskViewModel.getTaskItem()
        binding?.let { binding ->
            binding.tvTaskTitle.text = task?.title
            if (arguments?.getBoolean("isEdit") == true) {
                task?.closure?.firstOrNull()?.let { closure ->
                    binding.etNotes.setText(closure.notes)
                    binding.etHours.setText(closure.hours)
                    binding.etParts.setText(closure.parts)
                    binding.etCost.setText(closure.cost)
                }
            }
            binding.btnCompleteTask.setOnClickListener {
                val taskId = task?.id ?: return@setOnClickListener
                val closure = Closure(
                    cost = binding.etCost.text.toString().trim(),
                    parts = binding.etParts.text.toString().trim(),
                    notes = binding.etNotes.text.toString().trim(),
                    hours = binding.etHours.text.toString().trim()
                )
                completeTask(taskId, closure)
            }
        }
    }

    private fun completeTask(taskId: String, closure: Closure) {
        binding?.progressBar?.visible()
        val parts = listOf(MultipartBody.Part.createFormData("data", BaseUtil.toJson(closure)))
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = processNetworkCall(
                    requireContext(), App.appComponent.getServerAPI().completeTask(taskId, parts)
                )
                binding?.progressBar?.gone()
                response.taskResult?.let { sharedTaskViewModel.setTaskItem(it) }
                sharedTaskViewModel.updateTasksDetailEvent.value = taskId
                displayError(response.msg)
                activity?.onBackPressed()
            } catch (e: Exception) {
                binding?.progressBar?.gone()
                displayError(e.message)
            }
        }
    }
}
