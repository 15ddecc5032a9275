/*
 * Supplies CreationExtras for a lazily resolved owner in priority order: the explicit producer,
 * then the owner's default extras, then CreationExtras.Empty.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // The owner is resolved only when no producer is given; an owner without default extras
        // yields Empty rather than failing.
        return extrasProducer?.invoke() ?: ownerDelegate.value.let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
