/*
 * Supplies the ViewModelProvider.Factory for a lazily resolved store owner: the owner's own
 * default factory when it offers one, otherwise the fragment's default factory.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class MarketPlaceDetailFactoryProducer(
    private val fragment: Fragment,
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerProducer.value resolves the lazy owner on the first call, so invoke must
        // not run before that owner exists.
        return ownerProducer.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
    }
}
