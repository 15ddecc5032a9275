/*
 * Returns the view-model store of a lazily held owner, resolving that owner on the first call.
 */
package com.garlero.riseliving.ui.common.login.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore>{
  override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
