package com.garlero.riseliving.ui.resident.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCommunityBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment

/**
 * The root of the home's Community tab: the community's section tabs over the section shown. The
 * news feed is the section offered; the marketplace and events pages (CommunityPagerAdapter) join
 * once their list screens are part of the app.
 */
class CommunityFragment : BaseFragment() {

    lateinit var binding: FragmentCommunityBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCommunityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tlTabs.addTab(binding.tlTabs.newTab().setText(R.string.newsfeed))
        if (childFragmentManager.findFragmentById(R.id.flCommunityContent) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.flCommunityContent, NewsFeedListFragment())
                .commitNow()
        }
    }

    /** The news feed section shown. */
    fun newsFeedListFragment(): NewsFeedListFragment? =
        childFragmentManager.findFragmentById(R.id.flCommunityContent) as? NewsFeedListFragment
}
