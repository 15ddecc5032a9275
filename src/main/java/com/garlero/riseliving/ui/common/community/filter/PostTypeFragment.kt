/*
 * Shows a checkable list of post types for filtering the news feed, backed by a view model shared
 * across the activity. On view creation it asks the view model to build the filter list, takes the
 * current postFilterData value once and hands that same list to PostTypeRVAdapter. The adapter
 * then toggles items in that list and reports it back to the view model. The back arrow navigates
 * up, and onResume logs a resident or staff screen view.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCommonTypeBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilterPostTypeFilter
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.NewsFeedFilterViewModel

class PostTypeFragment : BaseFragment() {
    lateinit var binding: FragmentCommonTypeBinding
    /**
     * Activity scope gives every fragment in the same activity one shared instance, so toggled
     * post types are still there after navigating up.
     */
    private val newsFeedFilterViewModel: NewsFeedFilterViewModel by activityViewModels()
    var postTypeFilterList = ArrayList<NewsFeedFilterPostTypeFilter>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentCommonTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentPostTypeScreen)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffPostTypeScreen)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            // Runs before postFilterData is read below, and only when the fragment still has a
            // context.
            newsFeedFilterViewModel.createFilterList(context = it)
        }
        binding.tvCommonTypeLabel.text = context?.resources?.getString(R.string.newsfeed_post_type)
        binding.ivBack.setOnClickListener {
            findNavHostController()?.navigateUp()
        }
        // The value is read only once, with no observer; if it is null the empty list stays and
        // the adapter shows no rows.
        newsFeedFilterViewModel.postFilterData.value?.let {
            postTypeFilterList = it
        }
        binding.rvCommonType.adapter = PostTypeRVAdapter(postTypeFilterList, newsFeedFilterViewModel)
    }

    companion object {
        fun newInstance(args: Bundle) = PostTypeFragment().apply { arguments = args }
    }
}
