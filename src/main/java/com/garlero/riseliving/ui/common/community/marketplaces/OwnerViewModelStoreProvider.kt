/*
 * Returns the ViewModelStore of the lazily resolved owner, resolving that owner on the first call.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
