/*
 * Resolves creation extras for a ViewModel owner held in a lazy delegate.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<*>,
) : Function0<CreationExtras> {

    /**
     * The order is the producer's non-null result, then the owner's defaults if it has a default
     * factory, then CreationExtras.Empty. Reading ownerDelegate.value resolves the owner, and a
     * value that is not a ViewModelStoreOwner throws.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: ((ownerDelegate.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
