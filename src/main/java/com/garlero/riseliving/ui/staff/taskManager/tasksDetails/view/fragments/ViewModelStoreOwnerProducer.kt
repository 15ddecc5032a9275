/*
 * Wraps a producer of any value and casts its result to ViewModelStoreOwner, throwing when it is
 * null or another type.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProducer(val ownerProducer: Function0<Any?>) :
      Function0<ViewModelStoreOwner> by {
                ownerProducer.invoke() as ViewModelStoreOwner
            }
