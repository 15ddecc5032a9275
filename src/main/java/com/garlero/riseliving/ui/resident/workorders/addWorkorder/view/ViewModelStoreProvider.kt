/*
 * Yields the ViewModelStore of the owner held by a lazy delegate.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerDelegate : Lazy<*>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Reading the value resolves the delegate, and the cast throws if it is not a
        // ViewModelStoreOwner.
        return (ownerDelegate.value as ViewModelStoreOwner).viewModelStore
    }
}
