package com.garlero.riseliving.ui.staff.activitiesList

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garlero.riseliving.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** The activity log's search criteria check. */
object Validator {

    /**
     * The dates as the sheet shows them ("MMM d, yyyy", empty when not chosen): an end date before
     * the start date is refused with an alert; everything else may be searched.
     */
    fun isSearchCriteriaValid(
        fragmentManager: FragmentManager?,
        startDate: String,
        endDate: String,
        unitNumber: String,
        title: String
    ): Boolean {
        val start = parse(startDate)
        val end = parse(endDate)
        if (start != null && end != null && end.before(start)) {
            fragmentManager?.let { InvalidCriteriaDialog().show(it, InvalidCriteriaDialog.TAG) }
            return false
        }
        return true
    }

    private fun parse(text: String) = text.trim().takeIf { it.isNotEmpty() }?.let {
        try {
            SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).parse(it)
        } catch (e: ParseException) {
            null
        }
    }

    /** Says why the search was refused. */
    class InvalidCriteriaDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.activity_dates_invalid)
                .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
                .create()

        companion object {
            const val TAG = "invalid_search_criteria"
        }
    }
}
