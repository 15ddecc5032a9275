/*
 * Supplies CreationExtras for a view model request: the optional extras function is called first,
 * and the host activity's default creation extras are used when it is absent or yields null.
 */
package com.garlero.riseliving.ui.resident.community

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class CommunityFragmentExtrasProducer11(private val extras: Function0<CreationExtras>?, private val fragment: Fragment) :
    Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val creationExtras = if (
            extras != null
        ) {
            val createdExtra = extras.invoke()
            if (createdExtra != null) {
                createdExtra
            } else {
                // requireActivity throws IllegalStateException when the fragment is detached.
                val defaultExtra = fragment.requireActivity().defaultViewModelCreationExtras
                defaultExtra
            }
        } else {
            val defaultExtra = fragment.requireActivity().defaultViewModelCreationExtras
            defaultExtra
        }
        return creationExtras
    }
}
