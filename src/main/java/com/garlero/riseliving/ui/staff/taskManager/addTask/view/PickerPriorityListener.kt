/*
 * Applies a picked priority: its id goes to the fragment's taskPriority and request, and its label
 * goes to tvPriority.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

class PickerPriorityListener(
    private val addEditTaskFragment: AddEditTaskFragment
) : PickerPriorityFragment.FragmentListener {
    override fun onSetValue(value: String, id: Int) {
        addEditTaskFragment.taskPriority = id
        addEditTaskFragment.addEditTaskRequest.priority = id
        addEditTaskFragment.binding?.tvPriority?.text = value
    }
}
