/*
 * Forwards every check change on a toggle to the activity's enableAddAccountButton, without using
 * the button or its new state.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.widget.CompoundButton

class EnableAddAccountButtonListener(
    private val activity : BankAccountListActivity,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        activity.enableAddAccountButton()
    }
}
