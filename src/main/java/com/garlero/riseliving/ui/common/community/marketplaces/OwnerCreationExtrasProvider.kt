/*
 * Supplies creation extras for a ViewModel scoped to a lazily resolved owner, using the caller's
 * producer first and the owner's defaults after it.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        return extrasProducer?.invoke() ?: run {
            val owner = ownerDelegate.value
            // An owner without default-factory support has no default extras, so the empty set is
            // used.
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelCreationExtras
            else
                CreationExtras.Empty
        }
    }
}
