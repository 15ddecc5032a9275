/*
 * Each call forwards to the wrapped function and returns whatever owner it yields then, with
 * nothing cached.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(
    private val ownerDelegate: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return ownerDelegate()
    }
}
