/*
 * Casts each subscription error to Throwable and only logs it at debug level.
 */
package com.garlero.riseliving.ui.staff.packagesList

import timber.log.Timber

object PackageHomeFragmentAddObservableEventBus2 : (Any) -> Unit {

    override fun invoke(error: Any) {
        val throwable = error as Throwable
        Timber.d("PackageHomeFragment - addObservableEventBus - throwable : $throwable")
    }
}
