/*
 * Returns the ViewModelStore of the lazily produced owner, creating that owner on the first call.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
