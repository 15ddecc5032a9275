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

        fun newInstance(args: Bundle?): CommonEventFilterBottomSheetFragment =
            CommonEventFilterBottomSheetFragment().apply { arguments = args }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(view.id, EventTypeFragment.newInstance(arguments ?: Bundle()))
                .commit()
        }
    }
}
