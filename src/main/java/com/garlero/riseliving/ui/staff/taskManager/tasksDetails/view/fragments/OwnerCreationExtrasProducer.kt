/*
 * Resolves creation extras: a given producer wins; otherwise the owner's default extras if it
 * provides a default factory, else CreationExtras.Empty.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class OwnerCreationExtrasProducer(
      val extrasProducer: Function0<CreationExtras>?,
      val ownerDelegate: Lazy<ViewModelStoreOwner>
  ) : Function0<CreationExtras> by {
                ((extrasProducer?.invoke() ?:
                    (ownerDelegate.value?.let { var owner : Any = it
                        // Reading ownerDelegate.value forces the lazy owner; owners lacking
                        // HasDefaultViewModelProviderFactory map to null, so the Elvis falls
                        // through to Empty.
                        var hasDefaultViewModelProviderFactory = (owner is
                                HasDefaultViewModelProviderFactory)
                        (if (hasDefaultViewModelProviderFactory)
                            owner as HasDefaultViewModelProviderFactory
                        else
                            null)
                    }?.defaultViewModelCreationExtras ?:
                    CreationExtras.Empty)))
            }
