/*
 * Shows EventTypeFragment inside a bottom sheet. A bare FrameLayout serves as the child container,
 * and the child fragment is added only on first creation. The container's id is generated once and
 * saved with the state, so after recreation the restored child fragment finds a view with the same
 * id.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The event filter's "event type" choice as a bottom sheet: it shows the event type screen
 * (EventTypeFragment), which keeps the ticked types in the shared EventFilterViewModel.
 */
class CommonEventFilterBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "CommonEventFilterBottomSheetFragment"
        private const val STATE_CONTAINER_ID = "container_id"

        fun newInstance(args: Bundle?): CommonEventFilterBottomSheetFragment =
            CommonEventFilterBottomSheetFragment().apply { arguments = args }
    }

    private var containerId = View.NO_ID

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            // A saved id is reused. When none was saved (NO_ID), a fresh id is generated. Restored
            // child fragments reattach to their container by id, so a new id after recreation
            // would leave them without a view.
            id = savedInstanceState?.getInt(STATE_CONTAINER_ID, View.NO_ID)?.takeIf { it != View.NO_ID }
                ?: View.generateViewId()
            containerId = id
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CONTAINER_ID, containerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation the child fragment manager restores EventTypeFragment itself, and
        // replacing it again would drop its state. The arguments are forwarded, or an empty Bundle
        // when there are none.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(view.id, EventTypeFragment.newInstance(arguments ?: Bundle()))
                .commit()
        }
    }
}
