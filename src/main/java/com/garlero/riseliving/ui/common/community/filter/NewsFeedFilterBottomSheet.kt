/*
 * Shows a bottom sheet where the user picks one sort order and any number of post categories for
 * the news feed, then publishes the choice as a list of NewsFeedFilter entries. On open it reads
 * the activity-scoped NewsFeedFilterViewModel's current list to restore the previous sort and
 * checked categories, builds one checkbox per category, and keeps a summary text in step with each
 * toggle. Submit turns the state into a fresh list and posts it to the view model's
 * mutableNewsFeedFilter. Reset posts an empty list. The sort label, the selected-category lists
 * and the checkbox models are shared state that several methods update in turn.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomsheetNewsFeedFilterBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isGone
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilterPostTypeFilter
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.community.filter.viewmodel.NewsFeedFilterViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NewsFeedFilterBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binding: BottomsheetNewsFeedFilterBinding

    private val newsFeedFilterViewModel: NewsFeedFilterViewModel by activityViewModels()

    /**
     * One row per category checkbox; its isChecked is changed by the checkbox listener and reset
     * handler, and applyPostTypeFilter reads it on submit.
     */
    private var postTypeFilterList = arrayListOf<NewsFeedFilterPostTypeFilter>()
    /**
     * Holds the visible text of the chosen sort option and is matched against string resources, so
     * an empty value means no sort is chosen.
     */
    private var sortByFilter = ""
    /**
     * Parallel to postTypeFilterNameList: the ids and display names of the selected categories,
     * used to pre-check boxes and build the summary text.
     */
    private val postTypeFilterValueList = arrayListOf<String>()
    private val postTypeFilterNameList = arrayListOf<String>()
    /**
     * Output rebuilt on each submit or reset and posted to the view model.
     */
    private var newsFeedFilterList = arrayListOf<NewsFeedFilter>()

    /** The stored session (the app's screens run without Hilt: a Hilt fragment needs a Hilt activity). */
    private val dataManager: DataManager
        get() = App.dataManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BottomsheetNewsFeedFilterBinding.inflate(inflater, container, false)

        return if (context != null) {
            binding.root
        } else {
            binding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // updateFilter must run before initUi, because getPostTypeFilter decides each checkbox's
        // checked state from the selection lists that updateFilter restores.
        updateFilter()
        initUi()
        // Listeners are attached last, so the radio checks made while restoring state do not run
        // the sort listener.
        onClick()
    }

    private fun initUi() {
        getPostTypeFilter()
        setPostTypeFilter()
        setSortTypeFilter()
    }

    private fun onClick() {
        binding.setClickListener {
            when (it.id) {
                R.id.tvSubmit -> {
                    // The sort entry is added before the category entries, so in the posted list
                    // it comes first when present.
                    newsFeedFilterList.clear()
                    applySortTypeFilter()
                    applyPostTypeFilter()
                    dialog?.dismiss()
                    newsFeedFilterViewModel.mutableNewsFeedFilter.postValue(newsFeedFilterList)
                }

                R.id.tvReset -> {
                    sortByFilter = ""
                    // Sets the sort to new-to-old on screen, but the posted list stays empty
                    // because it is cleared and nothing is added to it.
                    setDefaultSortTypeFilter()
                    postTypeFilterValueList.clear()
                    postTypeFilterNameList.clear()
                    newsFeedFilterList.clear()
                    for (postTypeFilter in postTypeFilterList) {
                        postTypeFilter.isChecked = false
                    }
                    // The boxes are rebuilt from the now unchecked models, and they start
                    // unchecked.
                    binding.llPostTypeFilter.removeAllViews()
                    setPostTypeFilter()
                    dialog?.dismiss()
                    newsFeedFilterViewModel.mutableNewsFeedFilter.postValue(newsFeedFilterList)
                }

                R.id.ivPostTypeArrow -> {
                    // The two panels act as an accordion: opening one closes the other, and a 180°
                    // arrow marks the open panel.
                    if (binding.llPostTypeFilter.isGone()) {
                        binding.llPostTypeFilter.visible()
                        binding.clSortByFilter.gone()
                        binding.ivSortByArrow.rotation = 0f
                        binding.ivPostTypeArrow.rotation = 180f
                    } else {
                        binding.llPostTypeFilter.gone()
                        binding.ivPostTypeArrow.rotation = 0f
                    }
                }

                R.id.ivSortByArrow -> {
                    // The chosen sort value is hidden while its option panel is open and shown
                    // again when the panel closes.
                    if (binding.clSortByFilter.isGone()) {
                        binding.tvSortByValue.gone()
                        binding.clSortByFilter.visible()
                        binding.llPostTypeFilter.gone()
                        binding.ivPostTypeArrow.rotation = 0f
                        binding.ivSortByArrow.rotation = 180f
                    } else {
                        binding.tvSortByValue.visible()
                        binding.clSortByFilter.gone()
                        binding.ivSortByArrow.rotation = 0f
                    }
                }
            }
        }

        binding.rgSortBy.setOnCheckedChangeListener { group, checkedId ->
            val rb = group.findViewById<RadioButton>(checkedId)
            // The radio button's own text becomes the sort label, so it must equal one of the
            // three sorting strings for the label to be matched later.
            sortByFilter = if (rb.isChecked) rb.text.toString() else ""
            setSortTypeFilter()
            // setSortTypeFilter has just shown the value text, so it is hidden again while the
            // panel stays open.
            if (!binding.clSortByFilter.isGone()) binding.tvSortByValue.gone()
        }
    }

    private fun setPostTypeFilter() {
        context?.let {
            for (postTypeFilter in postTypeFilterList) {
                val cbPostTypeFilter = ViewUtil.createCheckBox(
                    it,
                    postTypeFilter.filterName,
                    postTypeFilter.isChecked,
                    false,
                    R.color.blueTheme,
                )

                cbPostTypeFilter.setOnCheckedChangeListener { buttonView, isChecked ->
                    val value = postTypeFilterList.find { it.filterName == buttonView.text }
                    if (value != null) {
                        value.isChecked = isChecked
                        if (isChecked && !isPostTypeSelected(value.filterValue)) {
                            postTypeFilterValueList.add(value.filterValue)
                            postTypeFilterNameList.add(value.filterName)
                        } else {
                            postTypeFilterValueList.remove(value.filterValue)
                            postTypeFilterNameList.remove(value.filterName)
                        }
                        // Refreshes the summary after every toggle, e.g. checking Polls then My
                        // Likes shows "Polls, My Likes".
                        setPostTypeValue()
                    }
                }
                binding.llPostTypeFilter.addView(cbPostTypeFilter)
            }
        }
    }

    private fun getPostTypeFilter() {
        // Cleared first because onViewCreated can run again for the same fragment instance, and
        // appending again would duplicate the rows.
        postTypeFilterList.clear()
        context?.let {
            // Fixed ids of the built-in post categories
            val residentPost = String.format(it.resources?.getString(R.string.newsfeed_resident_posts).toString(), BaseUtil.getResidentString(it))
            postTypeFilterList.add(NewsFeedFilterPostTypeFilter(residentPost, "5787389761f925afa18240c5", isPostTypeSelected("5787389761f925afa18240c5")))
            postTypeFilterList.add(NewsFeedFilterPostTypeFilter(it.resources.getString(R.string.common_management_posts), "56a9e78bd42aba0fd731b1df", isPostTypeSelected("56a9e78bd42aba0fd731b1df")))
            postTypeFilterList.add(NewsFeedFilterPostTypeFilter(it.resources.getString(R.string.common_emergency_posts), "5787386661f925afa18240c4", isPostTypeSelected("5787386661f925afa18240c4")))
            postTypeFilterList.add(NewsFeedFilterPostTypeFilter(it.resources.getString(R.string.polls), "56ab40b8d42aba0fd731b1e4", isPostTypeSelected("56ab40b8d42aba0fd731b1e4")))
            // The "my posts" row is added only when a user id is stored, and its filter value is
            // that id rather than a fixed id.
            dataManager.getUserId()?.let { userId ->
                postTypeFilterList.add(NewsFeedFilterPostTypeFilter(it.resources.getString(R.string.common_my_posts), userId, isPostTypeSelected(userId)))
            }
            postTypeFilterList.add(NewsFeedFilterPostTypeFilter(it.resources.getString(R.string.common_my_likes), "MY_LIKED_FILTER", isPostTypeSelected("MY_LIKED_FILTER")))
            postTypeFilterList.add(NewsFeedFilterPostTypeFilter(it.resources.getString(R.string.common_my_comment), "MY_COMMENT_FILTER", isPostTypeSelected("MY_COMMENT_FILTER")))
        }
    }

    private fun setSortTypeFilter() {
        context?.let {
            // Checks the radio button whose string resource equals the label. Any other label,
            // including empty, unchecks all three. The whole method does nothing without a
            // context.
            when (sortByFilter) {
                it.resources.getString(R.string.common_new_to_old_sorting) -> {
                    binding.rbNewToOld.isChecked = true
                }
                it.resources.getString(R.string.common_old_to_new_sorting) -> {
                    binding.rbOldToNew.isChecked = true
                }
                it.resources.getString(R.string.newsfeed_most_liked) -> {
                    binding.rbMostLiked.isChecked = true
                }
                else -> {
                    binding.rbNewToOld.isChecked = false
                    binding.rbOldToNew.isChecked = false
                    binding.rbMostLiked.isChecked = false
                }
            }
            binding.tvSortByValue.text = sortByFilter
            binding.tvSortByValue.setVisible(sortByFilter.isNotEmpty())
        }
    }

    /**
     * Adds an entry only when filterName is non-empty, which is how the no-sort case drops out of
     * the posted list.
     */
    private fun getNewsFeedFilterItem(filterType: String, filterName: String, filterOrder: String = "desc", filterKey: String = "_id", postFilter: String = "", isFilterVisible: Boolean = false) {
        if (filterName.isNotEmpty()) newsFeedFilterList.add(NewsFeedFilter(filterType, filterName, filterOrder, filterKey, postFilter, isFilterVisible = isFilterVisible))
    }

    private fun applySortTypeFilter() {
        context?.let {
            // Maps the label to an order and key: new-to-old gives desc on published_date,
            // old-to-new gives asc on published_date, and most liked gives desc on likes_count.
            when (sortByFilter) {
                it.resources.getString(R.string.common_new_to_old_sorting) -> {
                    getNewsFeedFilterItem("SORT_TYPE_FILTER", sortByFilter, "desc", "published_date")
                }
                it.resources.getString(R.string.common_old_to_new_sorting) -> {
                    getNewsFeedFilterItem("SORT_TYPE_FILTER", sortByFilter, "asc", "published_date")
                }
                it.resources.getString(R.string.newsfeed_most_liked) -> {
                    getNewsFeedFilterItem("SORT_TYPE_FILTER", sortByFilter, "desc", "likes_count")
                }
                else -> {
                    // The empty name means getNewsFeedFilterItem adds nothing here.
                    getNewsFeedFilterItem("SORT_TYPE_FILTER", "", "desc", "published_date")
                }
            }
        }
    }

    private fun applyPostTypeFilter() {
        // Entries follow the fixed row order of postTypeFilterList, not the order in which boxes
        // were checked.
        for (postTypeFilter in postTypeFilterList) {
            if (postTypeFilter.isChecked) {
                // Liked, commented and the user's own id form the personal filter type; every
                // other checked category is filtered by post type. All of them are marked visible.
                when (postTypeFilter.filterValue) {
                    "MY_COMMENT_FILTER", "MY_LIKED_FILTER" -> {
                        getNewsFeedFilterItem("MY_POST_COMMENT_LIKE_FILTER", postTypeFilter.filterName, "desc", "_id", postTypeFilter.filterValue, true)
                    }
                    else -> {
                        if (postTypeFilter.filterValue == dataManager.getUserId()) {
                            getNewsFeedFilterItem("MY_POST_COMMENT_LIKE_FILTER", postTypeFilter.filterName, "desc", "_id", postTypeFilter.filterValue, true)
                        } else {
                            getNewsFeedFilterItem("POST_BY_TYPE_FILTER", postTypeFilter.filterName, "desc", "_id", postTypeFilter.filterValue, true)
                        }
                    }
                }
            }
        }
    }

    private fun isPostTypeSelected(postTypeValue: String): Boolean {
        return postTypeFilterValueList.contains(postTypeValue)
    }

    private fun updateFilter() {
        // Resets the state, then rebuilds it from the view model's last applied list: a
        // SORT_TYPE_FILTER entry gives the sort label, and every other entry gives a selected id
        // (when postFilter is non-null) and a name.
        sortByFilter = ""
        postTypeFilterValueList.clear()
        postTypeFilterNameList.clear()
        for (newsFeedFilter in newsFeedFilterViewModel.newsFeedFilterList) {
            if (newsFeedFilter.filterType == "SORT_TYPE_FILTER") {
                sortByFilter = newsFeedFilter.filterName
            } else {
                newsFeedFilter.postFilter?.let { postTypeFilterValueList.add(it) }
                postTypeFilterNameList.add(newsFeedFilter.filterName)
            }
        }
        // An empty restored sort falls back to new-to-old.
        setDefaultSortTypeFilter()
        setPostTypeValue()
    }

    private fun setPostTypeValue() {
        var filterNames = ""

        // Joins the names with ", ", e.g. ["Polls", "My Likes"] becomes "Polls, My Likes".
        for (i in postTypeFilterNameList) {
            filterNames = when {
                filterNames.isEmpty() -> i
                else -> "$filterNames, $i"
            }
        }
        if (postTypeFilterNameList.isEmpty()) {
            binding.tvPostTypeValue.text = context?.resources?.getString(R.string.common_default)
        } else {
            // From one to six names are listed in full. Seven or more show the "all" string
            // instead, and none shows the default string.
            when (postTypeFilterNameList.size) {
                in 1..6 -> {
                    binding.tvPostTypeValue.text = filterNames
                }
                else -> {
                    binding.tvPostTypeValue.text = context?.resources?.getString(R.string.all)
                }
            }
        }
    }

    /**
     * Changes state only when no sort is set; a chosen sort is left as it is.
     */
    private fun setDefaultSortTypeFilter() {
        if (sortByFilter.isEmpty()) {
            context?.let {
                sortByFilter = it.resources.getString(R.string.common_new_to_old_sorting)
            }
            setSortTypeFilter()
        }
    }

    companion object {
        const val TAG = "NewsFeedFilterBottomSheet"
    }
}
