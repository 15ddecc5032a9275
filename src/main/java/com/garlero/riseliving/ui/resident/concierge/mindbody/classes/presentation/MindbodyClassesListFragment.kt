/*
 * Shows the property's fitness classes a week at a time through MindbodyClassesListViewModel. The
 * fragment owns the row list handed to MindbodyClassesAdapter and refills it whenever the view
 * model posts a week's classes; the previous and next buttons ask the view model for the
 * neighbouring week. The view model's launchClassDetail callback is pointed at openClass, which
 * pushes the class detail onto the active menu's back stack with the week's dates.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.FragmentMindbodyClassesListBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation.MindbodyClassDetailFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.DateMode
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClassUiState
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

/**
 * The property's fitness classes (Mindbody), a week at a time; a class opens its detail, and the
 * week loads again when the screen shows again (a booking may have changed it).
 */
class MindbodyClassesListFragment : BaseFragment() {

    val viewModel: MindbodyClassesListViewModel by viewModels()

    private var binding: FragmentMindbodyClassesListBinding? = null
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and then
     * notified, never replaced.
     */
    private val rows = ArrayList<MindbodyClassUiState>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMindbodyClassesListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.rvClasses.layoutManager = LinearLayoutManager(context)
        binding.rvClasses.adapter = MindbodyClassesAdapter(rows)
        binding.btnPreviousWeek.setOnClickListener { viewModel.fetchWeekClassList(DateMode.PREVIOUS) }
        binding.btnNextWeek.setOnClickListener { viewModel.fetchWeekClassList(DateMode.NEXT) }
        // Set before the first fetch, so taps on the first rows shown already reach openClass.
        viewModel.launchClassDetail = { openClass(it) }
        viewModel.classesDate.observe(viewLifecycleOwner) { binding.tvWeek.text = it.dateText }
        viewModel.classes.observe(viewLifecycleOwner) { list ->
            hideProgress()
            rows.clear()
            rows.addAll(list)
            binding.rvClasses.adapter?.notifyDataSetChanged()
            // The empty text shows only when the week has no classes.
            binding.tvNoClasses.setVisible(list.isEmpty())
        }
        viewModel.error.observe(viewLifecycleOwner) {
            hideProgress()
            displayError(it)
        }
        showProgress()
        viewModel.fetchWeekClassList(DateMode.DEFAULT)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Called with false when the fragment is shown again after being hidden, so the list
        // reloads in DEFAULT mode and reflects any booking made in the detail screen.
        if (!hidden) viewModel.fetchWeekClassList(DateMode.DEFAULT)
    }

    private fun openClass(mindbodyClass: MindbodyClasses) {
        // The week's start and end dates go to the detail so it asks for the class in that range;
        // both are null if no week has been posted yet.
        val week = viewModel.classesDate.value
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            MindbodyClassDetailFragment.newInstance(Bundle().apply {
                // The id is sent as a string, the form MindbodyClassDetailFragment reads under
                // CLASS_ID.
                putString(MindbodyClassDetailFragment.CLASS_ID, mindbodyClass.id.toString())
                putString(MindbodyClassDetailFragment.START_DATE, week?.startDate)
                putString(MindbodyClassDetailFragment.END_DATE, week?.endDate)
                putBoolean("isVisibleBottomTabs", false)
                putBoolean("isDefaultToolbarVisible", false)
                putString("toolbarType", "toolbarWithBackIcon")
                putString("title", mindbodyClass.className)
            })
        )
    }

    override fun onDestroyView() {
        // Detaching the adapter before dropping the binding releases the list's views along with
        // the destroyed view.
        binding?.rvClasses?.adapter = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle): MindbodyClassesListFragment =
            MindbodyClassesListFragment().apply { arguments = bundle }
    }
}
