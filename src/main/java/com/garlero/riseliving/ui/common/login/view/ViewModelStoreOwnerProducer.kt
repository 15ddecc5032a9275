/*
 * Calls the wrapped producer each time and returns the owner it yields.
 */
package com.garlero.riseliving.ui.common.login.view

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner>{
  override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
