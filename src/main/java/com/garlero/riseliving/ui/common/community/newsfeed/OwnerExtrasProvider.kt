/*
 * Resolves creation extras for a ViewModel tied to a lazily obtained owner, in order: explicit
 * producer, then the owner's defaults, then empty extras.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelStoreOwner

class OwnerExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        return extras ?: run {
            // Only reached when no producer was given; the first read of the Lazy resolves the
            // owner.
            val owner = ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
