/*
 * Builds the display text for a class's timing. It reformats the date from yyyy-MM-dd to month and
 * day, then appends a comma and the time text from StartAndEndTimeUseCase.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase

import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.usecase.StartAndEndTimeUseCase
import com.garlero.riseliving.utils.TimeUtil

import javax.inject.Inject

open class MindbodyClassTimingsUseCase @Inject constructor(
    private val startAndEndTimeUseCase: StartAndEndTimeUseCase
) {
    fun getClassTimings(dateInput: String?, classEnrollment: String?): String {
        // A null date or enrollment reaches getTime as the text "null", because toString() is
        // called on the nullable value.
        val classDate = "${TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMMM d", dateInput)}, " +
                startAndEndTimeUseCase.getTime(dateInput.toString(), classEnrollment.toString())
        return classDate
    }
}
