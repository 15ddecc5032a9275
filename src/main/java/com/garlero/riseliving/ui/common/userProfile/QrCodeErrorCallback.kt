/*
 * When a QR build fails, it prints the stack trace and hides the expanded view's spinner.
 */
package com.garlero.riseliving.ui.common.userProfile

import com.garlero.riseliving.gone

class QrCodeErrorCallback(private val fragment: UserProfileFragment): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        fragment.binding.progressBarExpandedQR.gone()
    }
}
