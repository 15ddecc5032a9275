/*
 * Produces creation extras for a ViewModel lookup: the optional producer wins, and the activity's
 * default extras are used when no producer was given.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

    class ActivityViewModelExtrasProducerAlt(
        private val extrasProducer: (() -> CreationExtras)?,
        private val fragment: Fragment
    ) : Function0<CreationExtras> {

        override fun invoke(): CreationExtras {
            val extras = extrasProducer?.invoke()
            // requireActivity throws while the fragment is detached.
            return extras ?: fragment.requireActivity().defaultViewModelCreationExtras
        }
    }
