/*
 * Fills in a yes/no confirmation dialog for a work order. Yes approves the work order through the
 * fragment when there is a connection and otherwise shows the offline message, while no has an
 * empty handler.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.view

import android.content.DialogInterface
import android.view.View

import com.garlero.riseliving.R

import org.jetbrains.anko.AlertBuilder

class WorkOrderDetailFragmentOnClickLambda(
    private val viewInlined: View,
    private val fragment: WorkOrderDetailFragment
) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(
        it: AlertBuilder<out DialogInterface>
    ) {
        it.positiveButton(
            android.R.string.yes
        ) {
            // Connectivity is checked when the user taps yes, not when the dialog is built.
            if (fragment.checkConnection(fragment.context)) {

                fragment.approveDeclineWO(true,"")
            } else {
                fragment.displayError(fragment.resources.getString(R.string.common_offline))
            }
        }
        it.negativeButton(
            android.R.string.no
        ) {}
    }
}
