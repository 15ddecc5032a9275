/*
 * Supplies ViewModel creation extras on demand.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment,
) : Function0<CreationExtras> {
    /**
     * A null producer or a null result both fall back to the activity defaults, and
     * requireActivity throws when the fragment is not attached.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
