/*
 * A dialog shows the suite list held by the activity-scoped GuestDetailScheduleViewModel and
 * closes itself when the adapter's callback fires. The shared view model is passed into
 * VisitorSuiteAdapter, and the list is rebuilt on each emission of visitorSuiteListLiveData.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentVisitorFloorBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment

class VisitorSuiteFragment : BaseDialogFragment() {

    /**
     * activityViewModels scopes this instance to the host activity, so the dialog and the screen
     * that opened it share one view model and its data.
     */
    private val guestDetailScheduleSharedViewModel: GuestDetailScheduleViewModel by activityViewModels()
    var binding: FragmentVisitorFloorBinding? = null

    /*****************************************************************
     * Override Methods
     *  ****************************************************************/
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentVisitorFloorBinding.inflate(inflater, container, false)
        context ?: return binding?.root
        return binding?.root
    }

    /**
     * Sends the screen view analytics event, falling back to the staff screen name
     */
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenNameView(fbAnalyticsName.residentVisitorSuiteList.takeIf { dataManager.isResident } ?: fbAnalyticsName.staffVisitorSuiteList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * set title
         */
        context?.resources?.apply {
            // The visitor_select string is used as a format pattern, and the visitor_suite text
            // fills its placeholder to form the heading.
            binding?.tvHeading?.text = String.format(
                getString(R.string.visitor_select),
                getString(R.string.visitor_suite)
            )
        }
        binding?.ivBack?.setOnClickListener {
            dismiss()
        }

        guestDetailScheduleSharedViewModel.visitorSuiteListLiveData.observe(
            viewLifecycleOwner
        ) {
            // Every emission installs a fresh adapter over the whole list, and the trailing lambda
            // dismisses the dialog.
            binding?.rvData?.adapter = VisitorSuiteAdapter(it!!, guestDetailScheduleSharedViewModel) {
                dismiss()
            }
        }

    }

}
