/*
 * Produces a ViewModelStore by passing the lazy owner delegate and a label string to the helper m.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

class ViewModelsStoreProducer3(val ownerDelegate: kotlin.Lazy<*>) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStore> {
    override fun invoke(): androidx.lifecycle.ViewModelStore {
        return org.bouncycastle.crypto.digests.`MD5Digest$$ExternalSyntheticOutline0`.m(ownerDelegate, "owner.viewModelStore")
    }
}
