/*
 * Logs any throwable it receives at debug level and does not rethrow it.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import timber.log.Timber

class MkaListEventErrorHandler : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Timber.d("MkaListActivity, throwable : $throwable")
    }

}
