/*
 * Picks a view-model factory: the lazily resolved owner's default factory when the owner provides
 * one, otherwise the fragment's own default factory.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerFactoryProducer(
      val fragment: Fragment,
      val ownerDelegate: Lazy<ViewModelStoreOwner>
  ) : Function0<ViewModelProvider.Factory> by {
                (ownerDelegate.value?.let { var owner : Any = it
                    // An owner that is not HasDefaultViewModelProviderFactory becomes null here,
                    // so the Elvis below uses the fragment's factory instead of failing.
                    var hasDefaultViewModelProviderFactory = (owner is
                            HasDefaultViewModelProviderFactory)
                    (if (hasDefaultViewModelProviderFactory)
                        owner as HasDefaultViewModelProviderFactory
                    else
                        null)
                }?.defaultViewModelProviderFactory ?:
                fragment.defaultViewModelProviderFactory)
            }
