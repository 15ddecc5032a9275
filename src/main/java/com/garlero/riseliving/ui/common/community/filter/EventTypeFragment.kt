/*
 * Shows the event-type filter screen, where tapping a row toggles its checkbox and adds or removes
 * that checkbox's label in the activity-scoped EventFilterViewModel. onCreateView inflates the
 * binding. onViewCreated first re-checks the boxes whose label matches a stored filter name, then
 * wires the row listeners. onResume logs a screen view that differs for residents and staff.
 * Filters are stored and matched by display text, so restoring a box only works when a stored name
 * equals one of the three resource strings compared here.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventTypeBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel

class EventTypeFragment : BaseFragment() {

    lateinit var binding: FragmentEventTypeBinding

    /**
     * activityViewModels scopes the model to the host activity, so the selection outlives this
     * fragment and is shared with other fragments in that activity.
     */
    val eventFilterViewModel by activityViewModels<EventFilterViewModel>()

    companion object {
        fun newInstance(args: Bundle) =
            EventTypeFragment().apply {
                arguments = args

            }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned only here, and onViewCreated reads it, so it must not be touched
        // before onCreateView runs.
        binding = FragmentEventTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentEventTypeScreen)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffEventTypeScreen)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restore the checkbox state from the filters already selected
        eventFilterViewModel.getEventTypeFilterNameList().value?.forEach {
            // Names are compared as localized text; a stored name matching none of the three
            // strings is ignored, and a null context leaves every box unchecked.
            if (it == context?.resources?.getString(R.string.common_im_attending)) {
                binding.cbAttending.isChecked = true
            } else if (it == context?.resources?.getString(R.string.common_past_events)) {
                binding.cbPastEvent.isChecked = true
            } else if (it == context?.resources?.getString(R.string.common_my_submissions)) {
                binding.cbMySubmission.isChecked = true
            }
        }

        // The submission row shows only for residents, when the property allows resident event
        // posts and the "unit_events" access check passes; a null settings record hides it.
        binding.llSubmission.setVisible(dataManager.isResident() && dbHelper.getValidateSettingPropertyData()?.isResidentEventPostAllowed == true && isServiceCategoryAccess("unit_events", false))
        // Back only pops this fragment; each tap already pushed its change to the view model, so
        // nothing else needs saving.
        binding.ivBack.setOnClickListener { parentFragmentManager.popBackStack() }

        binding.llAttending.setOnClickListener {
            // The click flips the checkbox by hand, then its new state picks add or remove, so the
            // view model follows what the box shows.
            binding.cbAttending.isChecked = binding.cbAttending.isChecked.not()
            binding.cbAttending.let {
                if (it.isChecked) {
                    eventFilterViewModel.addEventTypeFilter(
                        it.text.toString()
                    )
                } else {
                    eventFilterViewModel.removeEventTypeFilter(
                        it.text.toString()
                    )
                }
            }

        }
        binding.llPastEvent.setOnClickListener {
            binding.cbPastEvent.isChecked = binding.cbPastEvent.isChecked.not()
            binding.cbPastEvent.let {
                if (it.isChecked) {
                    eventFilterViewModel.addEventTypeFilter(
                        it.text.toString()
                    )
                } else {
                    eventFilterViewModel.removeEventTypeFilter(
                        it.text.toString()
                    )
                }
            }

        }
        binding.llSubmission.setOnClickListener {
            binding.cbMySubmission.isChecked = binding.cbMySubmission.isChecked.not()
            binding.cbMySubmission.let {
                if (it.isChecked) {
                    eventFilterViewModel.addEventTypeFilter(
                        it.text.toString()
                    )
                } else {
                    eventFilterViewModel.removeEventTypeFilter(
                        it.text.toString()
                    )
                }
            }

        }

    }
}
