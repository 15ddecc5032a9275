/*
 * Delivers a LiveData value to one of several screens, picked by the id given at construction,
 * casting both the receiver and the untyped value to what that case expects. The cases refocus the
 * comment list, toggle a password mismatch error, handle a lease renewal submit result, show a
 * ledger balance and refresh a task list. A value or receiver of the wrong type for its id fails
 * its cast when the value arrives.
 */
package com.garlero.riseliving.ui.base

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.ui.common.changePassword.ChangePasswordFragment
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalOfferDetailsFragment
import com.garlero.riseliving.ui.resident.rent.ledgers.LedgersFragment
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil

class BaseActivityWithCommentObserver(private val `$self`: Any?, private val `$id`: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (`$id`) {
            0 -> {
                // Same as the comment activity's own observer: drop focus, then let the subclass
                // scroll.
                `$self` as BaseActivityWithComment
                `$self`.currentFocus?.clearFocus()
                `$self`.scrollToView()
            }
            1 -> {
                val b = value as Boolean
                (`$self` as ChangePasswordFragment).binding.tvConfirmNewPasswordError.setVisible(b)
            }
            2 -> {
                val result = value as LeaseSubmitResponse
                (`$self` as RenewalOfferDetailsFragment).progressAlertDialog?.dismiss()
                // A null or empty errorMessage counts as success: the listener is told of the
                // update and the screen goes back; otherwise the message is shown and the screen
                // stays.
                if (result.errorMessage.isNullOrEmpty()) {
                    `$self`.contentUpdateListener?.onContentUpdate()
                    `$self`.activity?.onBackPressed()
                } else {
                    `$self`.displayError(result.errorMessage)
                }
            }
            3 -> {
                val ledgerBalance = value as GetLedgerBalanceResponse
                (`$self` as LedgersFragment).hideProgress()
                if (ledgerBalance.errorMessage.isNullOrEmpty()) {
                    // The balance text is written only when both amount and date are present, yet
                    // the view below is made visible either way.
                    if (ledgerBalance.data?.ledgerBalance != null && ledgerBalance.data?.ledgerBalanceOnDate != null) {
                        val balance = ledgerBalance.data?.ledgerBalance?.toDouble()
                        val fDate = ledgerBalance.data?.ledgerBalanceOnDate
                        when {
                            // Negative balances take the branch that writes a minus before the
                            // dollar sign; in both branches the date is reformatted from an ISO
                            // timestamp to a form such as Jan 5, 2020.
                            balance!! < 0 -> {
                                `$self`.binding?.tvTotalBalance?.text = `$self`.resources.getString(R.string.payments_ledger_balance_as_of) + " " + TimeUtil.convertFormatToFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", fDate) + ":\n -$" + MathUtil.roundAndShowDouble(
                                        balance, 2
                                    )
                            }
                            else -> {
                                `$self`.binding?.tvTotalBalance?.text = `$self`.resources.getString(R.string.payments_ledger_balance_as_of) + " " + TimeUtil.convertFormatToFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", fDate) + ":\n $" + MathUtil.roundAndShowDouble(
                                        balance, 2
                                    )
                            }
                        }
                    }
                    // Shown after the progress is hidden, whether or not the text was updated.
                    `$self`.binding?.tvTotalBalance?.visible()
                } else {
                    `$self`.displayError(ledgerBalance.errorMessage)
                }
            }
            else -> (`$self` as TaskListFragment).handleTaskListUpdate(value as Boolean?)
        }
    }
}
