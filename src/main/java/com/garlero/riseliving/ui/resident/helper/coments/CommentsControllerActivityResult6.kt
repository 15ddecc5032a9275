/*
 * Error callback that prints the stack trace and logs the message; null input logs "Throwable:
 * null".
 */
package com.garlero.riseliving.ui.resident.helper.coments

import timber.log.Timber

object CommentsControllerActivityResult6: (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        it?.printStackTrace()
        Timber.d("Throwable: ${it?.message}")
    }
}
