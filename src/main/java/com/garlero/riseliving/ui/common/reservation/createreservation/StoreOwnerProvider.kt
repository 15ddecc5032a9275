/*
 * Passes through to the wrapped owner producer on each call, without caching its result.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerProvider(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
