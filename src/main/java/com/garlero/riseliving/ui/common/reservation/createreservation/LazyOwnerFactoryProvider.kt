/*
 * Picks a ViewModel factory for a lazily resolved owner: the owner's own default factory if it
 * offers one, otherwise the fragment's.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class LazyOwnerFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading value resolves the lazy owner on the first call; an owner that lacks
        // HasDefaultViewModelProviderFactory falls back to the fragment's factory.
        return ownerDelegate.value.let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        }
    }
}
