/*
 * Returns the ViewModelStore of the lazily resolved owner, resolving it on the first call and
 * reusing it after.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
