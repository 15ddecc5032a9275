/*
 * Two view types share one list. An entry with showLoading set is drawn as a bare progress bar;
 * every other entry gets an ItemTaskBinding row. The rows read the caller's own ArrayList by
 * position, so the caller must notify the adapter after changing it. Status numbers map to a text
 * and a colour, and deadlines are formatted by TimeUtil.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemTaskBinding
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.TimeUtil

/**
 * Rows of a task list: title, status, deadline and assignee of each task (a group's name with the
 * group mark); the load-more entry (showLoading) is a progress row. A tap on a task hands it to
 * onItemClick.
 */
class TaskListAdapter(
    private val context: Context,
    private val dataManager: DataManager,
    private val taskList: ArrayList<ResultTasks>,
    private val onItemClick: (ResultTasks) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class TaskViewHolder(val binding: ItemTaskBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Built in code rather than inflated: a full-width FrameLayout holding only a ProgressBar.
     */
    class LoadingViewHolder(view: FrameLayout) : RecyclerView.ViewHolder(view)

    /**
     * The view type comes from the entry itself, so the caller adds or removes the progress row by
     * adding or removing an entry with showLoading.
     */
    override fun getItemViewType(position: Int): Int =
        if (taskList[position].showLoading) VIEW_TYPE_LOADING else VIEW_TYPE_TASK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_LOADING) {
            val frame = FrameLayout(parent.context)
            frame.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            )
            frame.addView(ProgressBar(parent.context))
            return LoadingViewHolder(frame)
        }
        return TaskViewHolder(ItemTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows have nothing to bind.
        if (holder !is TaskViewHolder) return
        val task = taskList[position]
        val binding = holder.binding
        binding.tvTaskTitle.text = task.title
        // 1 is in progress (yellow), 2 completed (green), 3 closed (red); any other number gives
        // empty text and sets no colour.
        val (statusText, statusColor) = when (task.taskStatus) {
            1 -> R.string.common_in_progress to R.color.yellow
            2 -> R.string.common_completed to R.color.green
            3 -> R.string.common_closed to R.color.red
            else -> null to null
        }
        binding.tvTaskStatus.text = statusText?.let { context.getString(it) } ?: ""
        statusColor?.let { binding.tvTaskStatus.setTextColor(ContextCompat.getColor(context, it)) }
        // A null or empty deadline shows blank and is never passed to TimeUtil.
        binding.tvTaskDate.text = if (task.finishBefore.isNullOrEmpty()) "" else TimeUtil.getDateFromLists(task.finishBefore)
        // A group assignee takes precedence: its name with the group mark. Otherwise the user's
        // display name is shown, and with neither the field is blank.
        binding.tvTaskAssignee.text = task.assignedToGroup?.name?.let { it + context.getString(R.string.common_group_indicator) }
            ?: task.assignedToUser?.userDisplayName ?: ""
        // The listener is set again on every bind with the task at this position, so a recycled
        // row hands over its current task.
        binding.root.setOnClickListener { onItemClick(task) }
    }

    override fun getItemCount(): Int = taskList.size

    companion object {
        private const val VIEW_TYPE_TASK = 0
        private const val VIEW_TYPE_LOADING = 1
    }
}
