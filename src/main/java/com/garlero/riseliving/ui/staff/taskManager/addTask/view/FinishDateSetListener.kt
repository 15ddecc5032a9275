/*
 * Handles the first step of picking a deadline: it stores the chosen day, then opens the shared
 * time picker, whose listener completes the value.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import com.garlero.riseliving.databinding.FragmentAddEditTaskBinding
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import kotlin.jvm.internal.Ref

class FinishDateSetListener(
    private val binding: FragmentAddEditTaskBinding,
    private val finishBefore: Ref.ObjectRef<Any>,
    private val timePickerDialog: TimePickerDialog,
    private val addEditTaskFragment: AddEditTaskFragment
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog, year: Int,
                                      monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based and nothing is zero-padded. For example, day 5 with month
        // index 0 gives "5/1/" followed by the year.
        finishBefore.element = "$dayOfMonth/${monthOfYear + 1}/$year"
        timePickerDialog.show(addEditTaskFragment.childFragmentManager, "Timepickerdialog")
    }
}
