/*
 * Turns a date picked in the dialog into two values. A month/day/year string goes into the due
 * date field, and a value from getEndTimeOfDate, computed in the property's time zone, is stored
 * on the view model.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.databinding.FragmentAddEditNormalWorkOrderBinding
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat

class DueDateSetListener(
    private val binding: FragmentAddEditNormalWorkOrderBinding,
    private val fragment: AddEditNormalWorkOrderFragment
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val formatIn = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            LocaleHelper.getAppLocale()
        )
        val sdf = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale())
        // The picker's month is zero-based, so index 0 becomes month 1 before the day/month/year
        // text is parsed.
        val date = sdf.parse("$dayOfMonth/${monthOfYear + 1}/$year")
        if (date != null) {
            val tempDate = TimeUtil.convertFormatToFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "MM/dd/yyyy",
                formatIn.format(date)
            )

            // The picked date is formatted in the ISO-like pattern, cut down to year-month-day,
            // and then passed with the property time zone to getEndTimeOfDate.
            fragment.addEditWOViewModel.formattedDueDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                TimeUtil.convertFormatToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "yyyy-MM-dd",
                    formatIn.format(date)
                ),
                fragment.dataManager.propertyTimezone
            )

            binding.edDueDate.setText(tempDate)
        }
    }
}
