package com.garlero.riseliving.ui.common.assignments.view

import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * The expiration date picker of the assignment forms (the staff's and the resident's), from today on.
 * What LambdaAdapter0.onDateSet does for these screens: the picked day is midnight in the property's
 * timezone, given in UTC ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"; null when the day cannot be read, so the
 * date kept stays) with the day as shown ("MMM d, yyyy").
 */
fun pickAssignmentExpirationDate(fragment: BaseFragment, onPicked: (utc: String?, shown: String) -> Unit) {
    val now = Calendar.getInstance()
    val dialog = DatePickerDialog.newInstance({ _, year, monthOfYear, dayOfMonth ->
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
        val format1 = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale())
        format1.timeZone = TimeZone.getTimeZone(fragment.dataManager.propertyTimezone)
        val month = monthOfYear + 1
        val date = format1.parse("$dayOfMonth/$month/$year")
        format.timeZone = TimeZone.getTimeZone("UTC")
        onPicked(date?.let { format.format(it) },
            TimeUtil.convertFormatToFormat("dd/MM/yyyy", "MMM d, yyyy", "$dayOfMonth/$month/$year"))
    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
    dialog.minDate = now
    dialog.show(fragment.childFragmentManager, "Datepickerdialog")
}
