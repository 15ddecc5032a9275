/*
 * Calls the wrapped producer and casts its result; a result that is not a ViewModelStoreOwner
 * throws ClassCastException.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(private val ownerProducer: () -> Any) : Function0<ViewModelStoreOwner> {
    override fun invoke() = ownerProducer.invoke() as ViewModelStoreOwner
}
