/*
 * Supplies CreationExtras for ViewModel creation: a given extrasProducer wins; otherwise the
 * lazily resolved owner's default extras, or CreationExtras.Empty when the owner has no default
 * factory.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class MarketPlaceDetailViewModelExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The owner is resolved only when no extrasProducer was passed.
        return extrasProducer?.invoke() ?: ownerProducer.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }
}
