/*
 * Returns the ViewModelStore of a lazily resolved owner; the first call creates the owner, and
 * later calls reuse it.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
