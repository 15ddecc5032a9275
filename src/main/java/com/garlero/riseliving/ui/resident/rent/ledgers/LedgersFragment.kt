/*
 * Shows a resident's ledger entries as a list that loads more pages as the user scrolls. Every
 * page request goes through getList, which asks the activity-scoped view model for page
 * numberOfPages with the current date range and last balance, then appends the returned rows to
 * list and notifies the adapter. A full reload from first display, pull-to-refresh or a search
 * clears list and resets numberOfPages and ledgerBalance before requesting again. onContentLoadEnd
 * then stops the spinner and toggles the empty-state text, while the loading flag holds back
 * scroll-triggered requests while one is in flight.
 */
package com.garlero.riseliving.ui.resident.rent.ledgers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentHistoryBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.LedgersItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentLedgerTransactionViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class LedgersFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener  {


    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity; it stays null if no activity is attached when the view is created.
     */
    private var paymentLedgerTransactionViewModel: PaymentLedgerTransactionViewModel? =
        null

    /**
     * Refreshed from the layout manager on each downward scroll that reaches the bottom, and used
     * only for the load-more check.
     */
    var totalItemCount = 0
    var visibleItemCount = 0

    var list = ArrayList<LedgersItem>()

    var clickedFilter = 0
    /**
     * Balance kept from the last response and sent with the next page request; every full reload
     * resets it to 0.
     */
    var ledgerBalance = 0F
    /**
     * False while a page request is outstanding; the scroll listener calls getList only when this
     * is true, so the same page is not requested twice.
     */
    private var loading = true
    /**
     * Index of the next page to request, starting at 0; it advances only after a successful
     * response.
     */
    internal var numberOfPages = 0

    private var binding: FragmentHistoryBinding? = null

    var adapter: LedgersAdapter? = null
    val searchFragment = SearchCriteriaLedgersFragment()
    var fromDate = ""
    var toDate = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            paymentLedgerTransactionViewModel =
                ViewModelProvider(it).get(PaymentLedgerTransactionViewModel::class.java)
        }

        binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        binding?.refreshLayout?.setOnRefreshListener(this)

        // The adapter has to exist before onContentLoadStart, because that method clears list and
        // notifies the adapter.
        initAdapter()
        onContentLoadStart()
        showProgress()

        // This only dismisses the progress indicator and shows any error; the balance value itself
        // is not read here.
        paymentLedgerTransactionViewModel?.ledgerBalance?.observe(viewLifecycleOwner, {
            hideProgress()
            if (!it.errorMessage.isNullOrEmpty()) {
                displayError(it.errorMessage)
            }
        })
    }



    fun initAdapter(){
        context?.let {
            adapter = LedgersAdapter(it, list, dbHelper)
        }
        val layoutManager = WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        binding?.rvData?.adapter = adapter
        binding?.rvData?.layoutManager = layoutManager

        // The NestedScrollView does the scrolling, so paging is detected from its scroll position
        // rather than from a RecyclerView scroll listener.
        binding?.rvData?.isNestedScrollingEnabled = false

        binding?.neestedScroll?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->

            // Load the next page once the user scrolls down to the bottom of the content
            if (v.getChildAt(v.childCount - 1) != null &&
                scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight &&
                scrollY > oldScrollY
            ) {
                // With a 3000px child in a 1000px scroll view, the bottom is reached at scrollY >=
                // 2000.
                visibleItemCount = layoutManager.childCount
                totalItemCount = layoutManager.itemCount
                val pastVisibleItem = layoutManager.findFirstVisibleItemPosition()

                // Example: 10 rows laid out with the first visible at position 15 and 25 items in
                // total gives 10 + 15 >= 25, so the next page is requested.
                if (loading) {
                    if (visibleItemCount + pastVisibleItem >= totalItemCount) {
                        binding?.refreshLayout?.isRefreshing = true
                        getList()
                    }
                }
            }
        })

    }

    override fun onContentLoadEnd() {
        // Returning early when the fragment is detached or its activity is finishing keeps views
        // from being touched after that point.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        binding?.refreshLayout?.isRefreshing = false

        // The empty-state text shows whenever no rows are loaded, including after a failed or
        // offline load.
        if(list.isEmpty())
            binding?.tvNoResults?.visible()
        else binding?.tvNoResults?.gone()
    }

    override fun onRefresh() {
        onContentLoadStart()
        // Pull-to-refresh reloads from the first page and also asks for the balance, whose result
        // reaches the observer set in onViewCreated.
        paymentLedgerTransactionViewModel?.requestLedgerBalance()
    }

    override fun onContentLoadStart() {
        // Without a connection nothing is cleared: the existing rows stay, and only the spinner
        // and empty state are updated.
        if(checkConnection(context)){
            list.clear()
            // The cleared rows leave the screen before the first page comes in.
            adapter?.notifyDataSetChanged()
            numberOfPages = 0
            ledgerBalance = 0F

            getList()

        }
        else {
            onContentLoadEnd()
        }
    }

    fun showSearchCriteriaDialog(){
        // Clear-all and reset only forget the date range and do not reload; the range is applied
        // on the next search or refresh.
        searchFragment.setListener(object : SearchCriteriaLedgersFragment.SearchFragmentListener{
            override fun onClearAll() {
                fromDate = ""
                toDate = ""
            }

            override fun onClickReset() {
                fromDate = ""
                toDate = ""
            }

            override fun onClickSearch() {
                // The search restarts from the first page with the chosen range, in the same order
                // as onContentLoadStart but without the connection check.
                numberOfPages = 0
                ledgerBalance = 0F

                fromDate = searchFragment.getStartDate()
                toDate = searchFragment.getEndDate()

                list.clear()
                adapter?.notifyDataSetChanged()
                getList()
            }
        })

        activity?.supportFragmentManager.let {
            if (it != null)
                searchFragment.show(it, "search_criteria_search")
        }
    }


    fun getList(){
        binding?.refreshLayout?.isRefreshing = true
        loading = false

        // Each call registers a new observer, tied to the view lifecycle, on the LiveData returned
        // for this request.
        paymentLedgerTransactionViewModel?.getLedgerEntries(
            numberOfPages,
            fromDate,
            toDate,
            ledgerBalance
        )
            ?.observe(viewLifecycleOwner, { items : GetLedgerResponse ->

                 if(items.errorMessage==null||items.errorMessage?.isEmpty()==true){
                    // A null or empty errorMessage counts as success, and the returned balance is
                    // kept for the next page request.
                    items.ledgerBalance?.let {
                        ledgerBalance = it.toFloat()
                    }

                    items.data?.forEach {
                        list.add(it)
                        adapter?.notifyItemInserted(list.size -1)
                    }
                    numberOfPages++
                }
                else {
                    displayError(items.errorMessage)
                }

                // This is set back to true after either outcome so scrolling can request again; on
                // error numberOfPages is unchanged, so the same page is asked for next time.
                loading = true
                onContentLoadEnd()
            })
    }
}
