/*
 * Forwards to the wrapped owner producer on every call without caching, so each invoke runs the
 * producer again.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.lifecycle.ViewModelStoreOwner

class FactoryOwnerProvider(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
