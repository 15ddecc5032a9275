/*
 * Forwards each call to the wrapped ownerProducer, so the owner is looked up again every time and
 * is not cached here.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

class ViewModelsOwnerProducer2(val ownerProducer: kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStoreOwner>) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStoreOwner> {
    override fun invoke(): androidx.lifecycle.ViewModelStoreOwner {
        return ownerProducer.invoke()

    }
}
