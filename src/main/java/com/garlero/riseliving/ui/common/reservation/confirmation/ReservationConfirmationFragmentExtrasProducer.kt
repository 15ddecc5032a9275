/*
 * Supplies view-model creation extras from the given producer, or else from the owner's defaults,
 * falling back to empty extras when the owner offers no default factory.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ReservationConfirmationFragmentExtrasProducer(
    val extrasProducer: (() -> CreationExtras)?,
    val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The lazy owner is resolved only when no producer was given, because a producer's result
        // is never null.
        return (extrasProducer?.invoke() ?: ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        })
    }
}
