/*
 * Shows one fitness class's detail from MindbodyClassDetailViewModel and wires Book and Cancel to
 * it. onViewCreated attaches the observers before asking for the detail, using the class id and
 * week dates from its arguments, so every value the view model posts lands on the views. The two
 * buttons appear only when the view model's flags say so; loading toggles the shared progress
 * indicator and errors go to displayError.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMindbodyClassDetailBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase.MindbodyClassTimingsUseCase
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.usecase.StartAndEndTimeUseCase

/** A fitness class: when and where, who teaches it, the spots left; Book or Cancel as the rules allow. */
class MindbodyClassDetailFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the loaded class and button flags survive a configuration
     * change.
     */
    private val viewModel: MindbodyClassDetailViewModel by viewModels()
    private var binding: FragmentMindbodyClassDetailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMindbodyClassDetailBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.btnBookClass.setOnClickListener { viewModel.bookClass() }
        binding.btnCancelClass.setOnClickListener { viewModel.cancelClass() }
        viewModel.mindbodyClass.observe(viewLifecycleOwner) { mindbodyClass ->
            binding.tvClassName.text = mindbodyClass.className
            // Timings come from the class's start and end strings, for example "7:00 AM - 8:00
            // AM", as StartAndEndTimeUseCase formats them.
            binding.tvClassTimings.text = MindbodyClassTimingsUseCase(StartAndEndTimeUseCase())
                .getClassTimings(mindbodyClass.startDateTime, mindbodyClass.endDateTime)
            binding.tvLocation.text = mindbodyClass.locationName
            binding.tvStaffName.text = getString(R.string.mindbody_with_staff, mindbodyClass.staffName)
            // Spots left never go below zero: a capacity of 20 with 22 booked shows 0 of 20, and
            // with 15 booked shows 5 of 20.
            binding.tvSpots.text = getString(R.string.mindbody_spots_left,
                (mindbodyClass.maxCapacity - mindbodyClass.totalBooked).coerceAtLeast(0), mindbodyClass.maxCapacity)
            binding.tvDescription.text = mindbodyClass.classDescription
        }
        viewModel.showBookClass.observe(viewLifecycleOwner) { binding.btnBookClass.setVisible(it) }
        viewModel.showCancelClass.observe(viewLifecycleOwner) { binding.btnCancelClass.setVisible(it) }
        viewModel.loading.observe(viewLifecycleOwner) { if (it) showProgress() else hideProgress() }
        viewModel.error.observe(viewLifecycleOwner) { displayError(it) }
        // Throws if the fragment was created without arguments; a missing class id is sent as an
        // empty string and missing dates as null.
        val arguments = requireArguments()
        // Runs on every view creation, so coming back to the screen loads the class fresh.
        viewModel.getClassDetail(arguments.getString(CLASS_ID).orEmpty(),
            arguments.getString(START_DATE), arguments.getString(END_DATE))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val CLASS_ID = "mindbody_class_id"
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"

        fun newInstance(bundle: Bundle): MindbodyClassDetailFragment =
            MindbodyClassDetailFragment().apply { arguments = bundle }
    }
}
