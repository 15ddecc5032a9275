/*
 * Error callback that prints a throwable's stack trace and debug-logs its message; a null input
 * logs "Throwable: null".
 */
package com.garlero.riseliving.ui.resident.helper.coments

import timber.log.Timber

object CommentsControllerActivityResult3: (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        it?.printStackTrace()
        Timber.d("Throwable: ${it?.message}")
    }
}
