/*
 * Turns an untyped producer into a ViewModelStoreOwner producer by casting its result, and a
 * result that is not an owner throws ClassCastException.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(
    private val ownerProducer: Function0<Any>
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
