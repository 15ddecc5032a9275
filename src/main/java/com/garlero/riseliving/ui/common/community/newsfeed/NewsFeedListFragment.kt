package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentNewsFeedListBinding
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostListResponse
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.community.polls.PollsDetailResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.NewsFeedFilterBottomSheet
import com.garlero.riseliving.ui.common.community.filter.adapter.NewsFeedFilterChipAdapter
import com.garlero.riseliving.ui.common.community.filter.viewmodel.NewsFeedFilterViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.adapter.NewsFeedListAdapter
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedSharedViewModel
import com.garlero.riseliving.ui.common.community.polls.PollDetailFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import retrofit2.Call

/**
 * The community news feed: the property's posts, newest first, a page of [PAGE_SIZE] at a time
 * (the next page loads when the list is scrolled to its end), searched by title from the
 * community header and filtered by post type and sorted from the filter sheet
 * (NewsFeedFilterBottomSheet); the applied filters show as chips above the list, a chip's close
 * icon removes its filter. A tap opens the post in NewsFeedDetailFragment (a poll in PollDetailFragment)
 * on the active tab. A post the user adds goes first; one edited or deleted on its detail changes
 * or leaves its row, and a poll the user voted in is loaded again (NewsFeedSharedViewModel).
 */
class NewsFeedListFragment : BaseFragment(), NewsFeedListAdapter.NewsFeedAdapterListener {

    var binding: FragmentNewsFeedListBinding? = null

    /** The posts shown, in list order. */
    val listNewsFeed = ArrayList<NewsFeedItem>()

    var recyclerViewAdapter: NewsFeedListAdapter? = null

    private val newsFeedSharedViewModel: NewsFeedSharedViewModel by activityViewModels()

    /** The filters the sheet applied, shared with it (the sheet ticks them again when it opens). */
    val newsFeedFilterViewModel: NewsFeedFilterViewModel by activityViewModels()

    /** The chips shown: the title search (first, while there is one) and the sheet's filters. */
    val filterList = ArrayList<NewsFeedFilter>()

    private var filterAdapter: NewsFeedFilterChipAdapter? = null

    /** The title searched for ("" for none). */
    var searchString = ""

    /** The chip of the title search. */
    val searchItem: NewsFeedFilter
        get() = NewsFeedFilter("SEARCH_FILTER", searchString, isFilterVisible = true)

    /** The post last tapped. */
    var selectedNewsFeedId: String? = null

    private var pageNumber = 1
    private var totalCount = 0
    private var call: Call<CommunityPostListResponse>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentNewsFeedListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val adapter = NewsFeedListAdapter(view.context, listNewsFeed, dbHelper, dataManager, this)
        recyclerViewAdapter = adapter
        binding.rvNewsFeed.layoutManager = LinearLayoutManager(view.context)
        binding.rvNewsFeed.adapter = adapter
        binding.rvNewsFeed.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                // The next page loads once the last row shows, while the server has more.
                if (!recyclerView.canScrollVertically(1) && call == null && listNewsFeed.size < totalCount) {
                    loadNewsFeed(listNewsFeed.size / PAGE_SIZE + 1)
                }
            }
        })
        binding.swipeRefreshLayout.setOnRefreshListener { loadNewsFeed(1) }
        binding.rvFilterChipView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        val chipAdapter = NewsFeedFilterChipAdapter(view.context, filterList, NewsFeedFilterDeleteListener(this))
        filterAdapter = chipAdapter
        binding.rvFilterChipView.adapter = chipAdapter
        binding.rvFilterChipView.setVisible(filterList.any { it.isFilterVisible })
        loadNewsFeed(1)
        val filterListObserver = FilterListObserver(this)
        newsFeedFilterViewModel.mutableNewsFeedFilter.observe(viewLifecycleOwner) { filterListObserver(it) }
        val addObserver = NewsFeedItemAddObserver(this)
        newsFeedSharedViewModel.newsFeedItem.observe(viewLifecycleOwner) { addObserver(it) }
        val updateObserver = NewsFeedItemUpdateObserver(this)
        newsFeedSharedViewModel.newsFeedEditedItem.observe(viewLifecycleOwner) { updateObserver(it) }
        val deleteObserver = NewsFeedRefreshObserver(this)
        newsFeedSharedViewModel.deletedNewsFeedId.observe(viewLifecycleOwner) { deleteObserver(it) }
        val pollObserver = PollUpdateObserver(this)
        newsFeedSharedViewModel.votedPollItemId.observe(viewLifecycleOwner) { pollObserver(it) }
    }

    /** A post the user added goes first (once: a post already listed is left as it is). */
    fun addNewsFeedItem(item: NewsFeedItem) {
        if (item.id.isEmpty() || listNewsFeed.any { it.id == item.id }) return
        listNewsFeed.add(0, item)
        totalCount++
        recyclerViewAdapter?.notifyItemInserted(0)
        binding?.rvNewsFeed?.scrollToPosition(0)
        binding?.tvNoData?.setVisible(false)
    }

    /** The row of postId leaves the list (isDelete) or shows item instead. */
    fun updateNewsFeedList(postId: String, isDelete: Boolean, item: NewsFeedItem?) {
        if (postId.isEmpty()) return
        val index = listNewsFeed.indexOfFirst { it.id == postId }
        if (index < 0) return
        if (isDelete) {
            listNewsFeed.removeAt(index)
            totalCount--
            recyclerViewAdapter?.notifyItemRemoved(index)
            binding?.tvNoData?.setVisible(listNewsFeed.isEmpty())
        } else if (item != null) {
            listNewsFeed[index] = item
            recyclerViewAdapter?.notifyItemChanged(index)
        }
    }

    /** Loads the poll of pollItemPostId again (the user voted in it) and shows it in its row. */
    fun updatePollListItem(pollItemPostId: String) {
        if (pollItemPostId.isEmpty() || listNewsFeed.none { it.id == pollItemPostId }) return
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getPollDetails(pollItemPostId),
            object : OnCallbackListener<PollsDetailResponse> {
                override fun onResponse(response: PollsDetailResponse?) {
                    response?.pollData?.let { updateNewsFeedList(pollItemPostId, false, it) }
                }

                override fun onFailure(call: Call<PollsDetailResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                }
            })
    }

    /** Shows the posts whose title holds text (all posts for an empty text), with its chip first. */
    fun searchNewsFeed(text: String) {
        searchString = text.trim()
        filterList.removeAll { it.filterType == "SEARCH_FILTER" }
        if (searchString.isNotEmpty()) filterList.add(0, searchItem)
        applyFilter()
    }

    /** Opens the filter sheet over the feed. */
    fun showNewsFeedFilter() {
        NewsFeedFilterBottomSheet().show(childFragmentManager, NewsFeedFilterBottomSheet.TAG)
    }

    /** Shows the chips of filterList (while one can be removed) and loads the first page with them. */
    fun applyFilter() {
        binding?.rvFilterChipView?.setVisible(filterList.any { it.isFilterVisible })
        filterAdapter?.notifyDataSetChanged()
        loadNewsFeed(1)
    }

    /**
     * Loads a page of the feed with the chips' filters (post types; the user's likes, comments or
     * own posts; the sort); page 1 replaces the list.
     */
    private fun loadNewsFeed(page: Int) {
        call?.cancel()
        val params = HashMap<String, Any>()
        params["page"] = page
        params["per_page"] = PAGE_SIZE
        val postTypes = ArrayList<String>()
        var myLiked: Boolean? = null
        var myCommented: Boolean? = null
        var myPost: String? = null
        var sortOrder: String? = null
        var sortField: String? = null
        for (filter in filterList) {
            when (filter.filterType) {
                "SORT_TYPE_FILTER" -> {
                    sortOrder = filter.sortOrder
                    sortField = filter.sortField
                }
                "POST_BY_TYPE_FILTER" -> filter.postFilter?.let { postTypes.add(it) }
                "MY_POST_COMMENT_LIKE_FILTER" -> when (filter.postFilter) {
                    "MY_LIKED_FILTER" -> myLiked = true
                    "MY_COMMENT_FILTER" -> myCommented = true
                    else -> myPost = filter.postFilter
                }
            }
        }
        val call = App.appComponent.getServerAPI().getNewsFeedPostList(
            params, postTypes, myLiked, myCommented, myPost, null, searchString.ifEmpty { null }, sortOrder, sortField
        )
        this.call = call
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CommunityPostListResponse> {
            override fun onResponse(response: CommunityPostListResponse?) {
                this@NewsFeedListFragment.call = null
                val binding = binding ?: return
                binding.swipeRefreshLayout.isRefreshing = false
                if (page == 1) listNewsFeed.clear()
                val listedIds = listNewsFeed.map { it.id }.toHashSet()
                listNewsFeed.addAll(response?.data?.communityPostList.orEmpty().filter { it.id !in listedIds })
                pageNumber = page
                totalCount = response?.data?.count ?: listNewsFeed.size
                recyclerViewAdapter?.notifyDataSetChanged()
                binding.tvNoData.setVisible(listNewsFeed.isEmpty())
            }

            override fun onFailure(call: Call<CommunityPostListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                if (call?.isCanceled == true) return
                this@NewsFeedListFragment.call = null
                binding?.swipeRefreshLayout?.isRefreshing = false
                displayError(model?.msg ?: context?.getString(R.string.common_something_went_wrong))
            }
        })
    }

    override fun onItemClick(position: Int) {
        val item = listNewsFeed.getOrNull(position) ?: return
        selectedNewsFeedId = item.id
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putString("service_id", item.id)
        if (item.servicesCategoryId == POLLS) {
            bundle.putString("title", getString(R.string.polls))
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, PollDetailFragment.newInstance(bundle))
            return
        }
        bundle.putString("title", getString(R.string.newsfeed))
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, NewsFeedDetailFragment.newInstance(bundle))
    }

    /** The rows offer no like button (the adapter never calls this); a post is liked on its detail. */
    override fun onClickLike(position: Int) {
    }

    override fun onDestroyView() {
        call?.cancel()
        call = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val PAGE_SIZE = 20

        /** The services category of polls (the list adapter shows them as poll rows). */
        const val POLLS = "56ab40b8d42aba0fd731b1e4"
    }
}
