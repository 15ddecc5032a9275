/*
 * Supplies view-model creation extras from the first available source: the given producer, then
 * the owner's default extras, then an empty set.
 */
package com.garlero.riseliving.ui.common.login.view

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(private val extrasProducer: (() -> CreationExtras)?,
                             private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras>{
  override fun invoke(): CreationExtras {
    // The lazy owner is resolved only when no producer was passed in.
    return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
    ?: CreationExtras.Empty
  }
}
