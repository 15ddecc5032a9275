/*
 * Completes a deadline after the date step. It appends the picked time to the shared holder, shows
 * the combined value in readable form on tvFinish, and stores a server-format copy in the
 * fragment's finishBeforeServer, which submit sends.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import com.garlero.riseliving.databinding.FragmentAddEditTaskBinding
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

class FinishTimeSetListener(
    private val binding: FragmentAddEditTaskBinding,
    private val finishBefore: Ref.ObjectRef<Any>,
    private val addEditTaskFragment: AddEditTaskFragment
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(dialog: TimePickerDialog, hourOfDay: Int,
                                      minute: Int, second: Int) {
        val format1 = SimpleDateFormat("HH:mm", LocaleHelper.getAppLocale())
        val format2 = SimpleDateFormat("hh:mm a", LocaleHelper.getAppLocale())
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
        val format2Date = SimpleDateFormat("dd/MM/yyyy hh:mm a", LocaleHelper.getAppLocale())
        // Hour and minute are round-tripped through a Date to get 12-hour text. For example, 14
        // and 5 parse from "14:5" and format as 02:05 with the locale's PM marker.
        val date = format1.parse("$hourOfDay:$minute")
        if (date != null) {
            // The date and time are joined with two spaces.
            finishBefore.element =
                "${finishBefore.element}  ${format2.format(date)}"
            binding.tvFinish.text = TimeUtil.convertFormatToFormat(
                "dd/MM/yyyy hh:mm a",
                "EEE, MMM d, yyyy hh:mm a",
                finishBefore.element as String
            )

            val date = format2Date.parse(finishBefore.element as String)
            if (date != null) {
                // The trailing Z is a quoted literal, so the time is written in the formatter's
                // default time zone with no conversion.
                addEditTaskFragment.finishBeforeServer = sdf.format(date)
            }
        }
    }
}
