/*
 * Builds the concierge home list from pages of categories that the presenter returns, flattening
 * each category and its vendors into one list of text rows. The fragment asks the presenter for a
 * page, the presenter answers through ConciergeHomeView, and each answer appends to the categories
 * and rebuilds every row. Scrolling to the bottom asks for the next page only while the last page
 * came back full. Tapping a vendor row starts its booking screen, and tapping the fitness classes
 * row pushes the class list onto the active menu's back stack.
 */
package com.garlero.riseliving.ui.resident.concierge.home.view

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentConciergeHomeBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.concierge.Vendor
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomeData
import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse
import com.garlero.riseliving.ui.resident.concierge.home.presenter.ConciergeHomePresenterImpl
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation.MindbodyClassesListFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.visible

/**
 * The concierge home: the property's categories, each with its vendors, a page of categories at a
 * time (ConciergeHomePresenterImpl; the next page loads at the list's end while pages come full).
 * A resident with a Mindbody client sees the fitness classes first, which open their list; a vendor opens its page.
 */
class ConciergeHomeFragment : BaseFragment(), ConciergeHomeView {

    private var binding: FragmentConciergeHomeBinding? = null
    private val presenter = ConciergeHomePresenterImpl(this)
    /**
     * Every category loaded so far, in page order, with the fitness classes entry first when it
     * was added; rows are rebuilt from this list on each response.
     */
    private val categories = ArrayList<ConciergeHomeData>()
    /** A row: a category's name (bold) or the fitness classes with the category, a vendor's name with the vendor. */
    private val rows = ArrayList<Pair<String, Any>>()
    /**
     * The page last asked for; the scroll listener asks for page + 1.
     */
    private var page = 1
    /**
     * True only after a response whose page was full, and cleared as soon as a page is asked for,
     * so a run of scroll events at the bottom sends one request, not many; after an error it stays
     * false, so no further pages load.
     */
    private var loadMoreNeeded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentConciergeHomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The fitness classes entry is a local category with no vendors, shown only to a resident
        // with a stored Mindbody client id.
        if (!dataManager.mindbodyUserId.isNullOrEmpty()) {
            categories.add(ConciergeHomeData().apply {
                name = getString(R.string.concierge_fitness_classes)
                isMindbodyOption = true
            })
        }
        binding.rvConciergeHome.layoutManager = LinearLayoutManager(context)
        binding.rvConciergeHome.adapter = RowAdapter()
        binding.rvConciergeHome.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // when its end is on screen.
                if (loadMoreNeeded && !recyclerView.canScrollVertically(1)) loadPage(page + 1)
            }
        })
        loadPage(1)
    }

    private fun loadPage(number: Int) {
        loadMoreNeeded = false
        page = number
        binding?.progressBar?.visible()
        presenter.getConciergeHomePage(number)
    }

    override fun removeLoadMoreLoader() {
        binding?.progressBar?.gone()
    }

    override fun onConciergeResponse(response: ConciergeHomePageResponse?) {
        val loaded = response?.conciergeHomeDataList.orEmpty()
        categories.addAll(loaded)
        // With PAGE_SIZE 10, a page of 10 categories allows another request and a page of 4 ends
        // paging; an empty or null response also ends it.
        loadMoreNeeded = loaded.size >= PAGE_SIZE
        // Rows are rebuilt from all categories, not just the new page, so each category stays
        // directly above its vendors: categories A (vendors v1, v2) and B (none) give rows A, v1,
        // v2, B.
        rows.clear()
        categories.forEach { category ->
            rows.add(category.name.orEmpty() to category)
            category.vendorsList?.forEach { vendor -> rows.add(vendor.name.orEmpty() to vendor) }
        }
        binding?.rvConciergeHome?.adapter?.notifyDataSetChanged()
        // The no-results text shows only when there are no rows at all, counting the fitness
        // classes entry.
        binding?.tvNoResults?.setVisible(rows.isEmpty())
    }

    override fun onLoadError() {
        displayError(getString(R.string.common_unexpected_error))
    }

    private fun openMindbodyClasses(option: ConciergeHomeData) {
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            MindbodyClassesListFragment.newInstance(Bundle().apply {
                putBoolean("isVisibleBottomTabs", false)
                putBoolean("isDefaultToolbarVisible", false)
                putString("toolbarType", "toolbarWithBackIcon")
                putString("title", option.name)
            })
        )
    }

    private fun openVendor(vendor: Vendor) {
        startActivity(Intent(context, VendorServiceForBookingActivity::class.java)
            .putExtra("vendor_id", vendor.id).putExtra("vendor_name", vendor.name))
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (text, item) = rows[position]
            val textView = holder.itemView as TextView
            textView.text = text
            // Category rows are bold and vendor rows normal; typeface and click listener are both
            // set on every bind because recycled views keep what their last row set.
            textView.setTypeface(null, if (item is ConciergeHomeData) Typeface.BOLD else Typeface.NORMAL)
            when {
                item is Vendor -> textView.setOnClickListener { openVendor(item) }
                item is ConciergeHomeData && item.isMindbodyOption -> textView.setOnClickListener { openMindbodyClasses(item) }
                else -> textView.setOnClickListener(null)
            }
        }
    }

    override fun onDestroyView() {
        // Detaching the adapter lets the list's views go with the destroyed view.
        binding?.rvConciergeHome?.adapter = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        /** The categories a page holds (ConciergeHomePresenterImpl asks for 10). */
        private const val PAGE_SIZE = 10

        fun newInstance(bundle: Bundle): ConciergeHomeFragment = ConciergeHomeFragment().apply { arguments = bundle }
    }
}
