/*
 * Resolves the lazy owner on first use and returns its ViewModelStore, so view models are scoped
 * to that owner.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreProducer(val ownerDelegate: Lazy<ViewModelStoreOwner>) :
      Function0<ViewModelStore> by {
                val owner = ownerDelegate.value
                val viewModelStoreOwner = owner
                viewModelStoreOwner.viewModelStore
            }
