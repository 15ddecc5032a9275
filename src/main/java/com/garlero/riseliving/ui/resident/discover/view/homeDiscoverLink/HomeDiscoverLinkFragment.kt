/*
 * Lists the discover links held by the activity-scoped DiscoverViewModel; this fragment only
 * observes and never loads them. Each list the view model emits is copied into discoverLinks, the
 * same list instance the adapter was built with, and the adapter is then notified. A tap looks up
 * the item by position in that list and hands it to openLink. openLink opens a web page, or pushes
 * a detail fragment onto the active menu's back stack. The binding exists from onCreateView until
 * onDestroyView, which clears it.
 */
package com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.FragmentHomeDiscoverLinkBinding
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DISCOVER_CATEGORY_ID
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DISCOVER_LINK_TYPE
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverDetailFragment
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverLinkAdapter
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

/**
 * The discover section of the resident home: the property's links (DiscoverViewModel's list, which
 * the home loads). A web link opens its page; any other link opens its detail on the home.
 */
class HomeDiscoverLinkFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this is the instance the home uses to load and share the list.
     */
    private val discoverViewModel: DiscoverViewModel by activityViewModels()

    private var binding: FragmentHomeDiscoverLinkBinding? = null
    /**
     * Cleared and refilled in place, never replaced, because the adapter keeps this exact list.
     */
    private val discoverLinks = ArrayList<DiscoverLinkResult>()
    private var discoverLinkAdapter: DiscoverLinkAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHomeDiscoverLinkBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context there is no adapter and no observer, so the list stays empty.
        val context = context ?: return
        discoverLinkAdapter = DiscoverLinkAdapter(context, discoverLinks, object : OnRecyclerItemClickListener {
            override fun onItemClick(itemPosition: Int) {
                // getOrNull ignores a position that is outside the current list.
                discoverLinks.getOrNull(itemPosition)?.let { openLink(it) }
            }
        })
        binding?.rvDiscoverLinks?.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off, so the list does not scroll on its own inside the enclosing
        // scrolling view.
        binding?.rvDiscoverLinks?.isNestedScrollingEnabled = false
        binding?.rvDiscoverLinks?.adapter = discoverLinkAdapter
        // Tied to the view's lifecycle, so the observer ends with the view. A new view gets the
        // last emitted list again.
        discoverViewModel.discoverLinks.observe(viewLifecycleOwner) { links ->
            discoverLinks.clear()
            discoverLinks.addAll(links)
            discoverLinkAdapter?.notifyDataSetChanged()
        }
    }

    private fun openLink(link: DiscoverLinkResult) {
        val id = link.id
        // A link without an id cannot open a detail, so it falls back to its web URL.
        if (link.linkType == DiscoverLinkResult.LINK_TYPE_WEB || id == null) {
            WebViewHelper.openWebUrl(context, link.url, link.title)
            return
        }
        // The detail goes onto the back stack of the currently active menu. Its extras hide the
        // bottom tabs and the default toolbar and pass the link's title.
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            DiscoverDetailFragment.newInstance(Bundle().apply {
                putString(DISCOVER_CATEGORY_ID, id)
                putInt(DISCOVER_LINK_TYPE, link.linkType)
                putBoolean("isVisibleBottomTabs", false)
                putBoolean("isDefaultToolbarVisible", false)
                putString("title", link.title)
            })
        )
    }

    override fun onDestroyView() {
        // Detaching the adapter lets the RecyclerView release it when the view goes. The binding
        // is nulled so later calls see no view.
        binding?.rvDiscoverLinks?.adapter = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): HomeDiscoverLinkFragment = HomeDiscoverLinkFragment()
    }
}
