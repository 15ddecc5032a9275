/*
 * Adds a single OK button to an Anko alert builder; pressing it dismisses the dialog through
 * SelectUnitDismissAction.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

internal object SelectUnitAlertAction: (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>)
    {
        builder.positiveButton(R.string.common_ok, SelectUnitDismissAction)
    }
}
