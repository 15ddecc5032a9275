package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentNewsFeedDetailBinding
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

/**
 * Detail of a news post (argument service_id) with its own toolbar (back closes it). Shows the
 * post as the resident home feed stored it: title, text and image; a post that is not stored is
 * reported as not found.
 */
class NewsFeedDetailFragment : BaseFragment() {

    var binding: FragmentNewsFeedDetailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentNewsFeedDetailBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        val newsFeedId = arguments?.getString("service_id")
        val newsFeedItem = dbHelper.getObjectById(newsFeedId, HomeNewsFeedItem()) as? HomeNewsFeedItem
        if (newsFeedItem == null) {
            displayError(getString(R.string.home_news_not_found))
            return
        }
        binding.homeNewsFeedItem = newsFeedItem
        binding.executePendingBindings()
        val feedImage = newsFeedItem.feedImage ?: BaseUtil.getResourceUrl(view.context, newsFeedItem.feedImageUrl)
        binding.ivNewsFeedImage.setVisible(!feedImage.isNullOrEmpty())
        if (!feedImage.isNullOrEmpty()) {
            ImageLoader.loadImageWithPlaceholder(binding.ivNewsFeedImage, feedImage, R.color.quick_action_bg)
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentNewsDetails)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle?): NewsFeedDetailFragment {
            val fragment = NewsFeedDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
