/*
 * Base for list screens that wires a data RecyclerView, an optional shimmer veil list and a
 * SwipeRefreshLayout, then pages data in from subclasses. In onViewCreated, the subclass's adapter
 * and layout manager go to both lists and the first load starts. Loading runs through
 * onContentLoadStart, which resets paging, shows a loading state and calls
 * getListData(numberOfPages). The subclass then reports the page through
 * updatePositionAndIsLoadingFlag and ends loading with onContentLoadEnd, stopSwipeRefresh or
 * hideLoadingProgress. A shared scroll listener asks for the next page when the end of the list
 * comes into view, using the same numberOfPages and isLastPage state.
 */
package com.garlero.riseliving.ui.base

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isGone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.shimmerRecylerView.view.ShimmerRecyclerFrameView
import com.garlero.riseliving.utils.views.SnackbarUtil
import timber.log.Timber

// SwipeRefreshLayout.OnRefreshListener :
// onRefresh():
// calls when pull to refresh
abstract class BaseFragmentWithScrollRecyclerView : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    var recyclerView: RecyclerView? = null
    private var veilRecyclerView: ShimmerRecyclerFrameView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    // Any typed adapter fits; subclasses reach it as the property or through
    // setRecyclerViewAdapter / getRecyclerViewAdapter.
    @set:JvmName("assignRecyclerViewAdapter")
    @get:JvmName("recyclerViewAdapterValue")
    var recyclerViewAdapter: RecyclerView.Adapter<*>? = null

    /**
     * The property's accessors get other JVM names, so these explicit methods can use the names
     * setRecyclerViewAdapter and getRecyclerViewAdapter without a signature clash.
     */
    fun setRecyclerViewAdapter(adapter: RecyclerView.Adapter<*>?) {
        recyclerViewAdapter = adapter
    }

    fun getRecyclerViewAdapter(): RecyclerView.Adapter<*>? = recyclerViewAdapter

    // pagination
    var isLastPage = false
    var isPageRefreshing = false
    /**
     * Holds the next page to request, not a page count: it starts at 1, resetPagination sets it
     * back to 1, and after page 3 arrives updatePositionAndIsLoadingFlag sets it to 4.
     */
    var numberOfPages = 1

    var shimmerViewContainer: ShimmerFrameLayout? = null
    private var tvNoResults: TextView? = null
    private var clSearchError: View? = null
    /**
     * Set from getLayoutManager in onViewCreated and read by the scroll listener, so scrolling
     * cannot happen before it is assigned.
     */
    private lateinit var layoutManager: RecyclerView.LayoutManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        veilRecyclerView = view.findViewById(R.id.veilRecyclerView)
        recyclerView = view.findViewById(R.id.rvData)
        shimmerViewContainer = view.findViewById(R.id.shimmerViewContainer)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        tvNoResults = view.findViewById(R.id.tvNoResults)
        clSearchError = view.findViewById(R.id.clSearchError)
        refreshLayout?.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        refreshLayout?.setOnRefreshListener(this)
        layoutManager = getLayoutManager()
        // initAdapter must assign recyclerViewAdapter here, because the next line attaches
        // whatever value the property holds at that moment.
        initAdapter()
        recyclerView?.adapter = recyclerViewAdapter
        recyclerView?.layoutManager = layoutManager
        // With a zero change duration, changed items update in place without a cross-fade.
        recyclerView?.itemAnimator?.changeDuration = 0

        // The veil list shares the same adapter and layout manager, and is primed with 15
        // placeholder rows.
        veilRecyclerView?.apply {
            setAdapter(recyclerViewAdapter)
            setLayoutManager(layoutManager)
            addShimmerDataItems(15)
        }
        // The one listener goes on both lists, so paging triggers on whichever list the user
        // scrolls.
        recyclerView?.addOnScrollListener(recyclerViewScrollListener)
        veilRecyclerView?.let {
            it.getRecyclerView()?.addOnScrollListener(recyclerViewScrollListener)
        }
        onContentLoadStart()
    }

    fun resetPagination() {
        // Dismisses the snackbar from showSnackBarWithAction and clears isLastPage, so scrolling
        // can request pages again from page 1.
        snackbar?.dismiss()
        isLastPage = false
        numberOfPages = 1
    }

    fun cancelSwipeRefresh() {
        // Posted to the layout's message queue, so the spinner stops after the work now running on
        // the UI thread.
        refreshLayout?.post {
            refreshLayout?.isRefreshing = false
        }
    }

    fun hideShimmerView() {
        veilRecyclerView?.hideShimmerMask()
    }

    fun isSRLRefreshing(): Boolean {
        return refreshLayout?.isRefreshing == true
    }

    abstract fun initAdapter()
    abstract fun isLoadMoreInProgress(): Boolean
    abstract fun getLayoutManager(): RecyclerView.LayoutManager
    abstract fun getDataListSize(): Int
    abstract fun getListData(page: Int)

    /**
     * Paging starts only once the list holds at least this many items, so a short first page never
     * triggers load-more.
     */
    open fun getPageLimitCount(): Int = 10

    /**
     * When true, onContentLoadStart loads even when checkConnection reports no connection.
     */
    open fun isContentLoadAlwaysNeeded(): Boolean = false

    /**
     * Hook for appending a loading row. It does nothing by default and is posted from the scroll
     * listener just before the next page is requested.
     */
    open fun addLoaderInList() {
    }

    fun showVeilShimmer() {
        // set veil
        if (veilRecyclerView != null && getDataListSize() == 0) {
            veilRecyclerView?.showShimmerMask()
        }
    }

    fun setHorizontalSpaceDecoration(
        horizontalSpace: Int = R.dimen.dimen_8dp
    ) {
        // Spacing is given as dimen resource ids. Every item gets the right gap, and only the
        // first item gets a 5dp start gap.
        recyclerView?.addItemDecoration(
            HorizontalSpaceItemDecoration(
                resources.getDimensionPixelSize(horizontalSpace),
                context?.resources?.getDimensionPixelSize(R.dimen.dimen_5dp)
            )
        )
    }

    fun setSpaceItemDecoration(
        space: Int = R.dimen.dimen_10dp
    ) {
        recyclerView?.addItemDecoration(VerticalSpaceItemDecoration(resources.getDimensionPixelSize(space)))
    }

    class VerticalSpaceItemDecoration(val verticalSpaceHeight: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Views tagged "HIDE" get no bottom gap. Every other view gets verticalSpaceHeight
            // below it.
            if (view.tag == null || view.tag != "HIDE") {
                outRect.bottom = verticalSpaceHeight
            }
        }
    }

    class HorizontalSpaceItemDecoration(
        private val spaceHeight: Int,
        private val startSpace: Int?
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (view.tag == null || view.tag != "HIDE") {
                outRect.right = spaceHeight
                // Adapter position 0 also gets the left inset, but only when startSpace could be
                // resolved.
                if (startSpace != null && parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = startSpace
                }
            }
        }
    }

    private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rvView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(rvView, dx, dy)
            // Only LinearLayoutManager, or a subclass of it, can report visible positions, so
            // other managers never page.
            if (layoutManager !is LinearLayoutManager) return
            val firstVisibleItemPosition =
                (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val totalItemCount: Int = layoutManager.itemCount
            val visibleItemCount =
                (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1 - firstVisibleItemPosition
            // The result is one past the last visible position. With first 5 and last 9,
            // visibleItemCount is 5 and lastVisibleItem is 10, which equals a total of 10 items
            // and meets the end-of-list test.
            val lastVisibleItem: Int = visibleItemCount + firstVisibleItemPosition
            isPageRefreshing = false
            if (lastVisibleItem == totalItemCount && totalItemCount >= getPageLimitCount() && getDataListSize() > 0) {
                // Skips the request while a load-more or a pull to refresh is running, or after
                // the last page, which keeps duplicate requests out.
                if (!isLoadMoreInProgress() && !isSRLRefreshing() && !isLastPage) {
                    Timber.d("OnScrollListener Load More true")
                    // The adapter changes are posted, so neither list is modified inside the
                    // scroll callback itself.
                    recyclerView?.post { addLoaderInList() }
                    veilRecyclerView?.let {
                        it.getRecyclerView()?.post {
                            veilRecyclerView?.addShimmerItemAtEnd()
                        }
                    }
                    // Requests the stored next page. Only updatePositionAndIsLoadingFlag moves
                    // numberOfPages forward.
                    getListData(numberOfPages)
                }
            }
        }
    }

    /**
     * resets the recycler view manager to normal layout manager
     */
    fun resetLayoutManager() {
        // Builds a fresh manager from getLayoutManager and gives it to both lists, so the scroll
        // listener reads the one now in use.
        layoutManager = getLayoutManager()
        recyclerView?.layoutManager = layoutManager
        veilRecyclerView?.setLayoutManager(layoutManager)
    }

    /**
     * use it place of resetLayoutManager as this method takes
     * layout manager as a parameter to the function/method
     */
    fun resetRecyclerViewManager(layoutManager: LinearLayoutManager) {
        // Unlike resetLayoutManager, this sets only the data list, and the veil list keeps its
        // current manager.
        recyclerView?.layoutManager = layoutManager
        this.layoutManager = layoutManager
    }

    /**
     * resets the recycler view adapter
     */
    fun resetRecyclerViewAdapter() {
        recyclerView?.adapter = recyclerViewAdapter
    }

    /** The list's full-screen loading state (the shimmer, or the refresh spinner); onContentLoadEnd ends it. */
    fun showProgressDialog() {
        showShimmerEffect()
    }

    fun showShimmerEffect() {
        // The refresh spinner is used as the loading indicator only when there is no shimmer
        // container or it is gone.
        if (shimmerViewContainer == null || shimmerViewContainer!!.isGone()) {
            refreshLayout?.isRefreshing = true
        }
        // set veil
        if (getDataListSize() == 0) {
            veilRecyclerView?.apply {
                // A veil adapter with items means placeholders exist. In that case the spinner is
                // cancelled and the shimmer mask is shown in its place.
                val isShimmerVisible = this.getShimmerRecyclerView()?.adapter?.itemCount == 0
                if (!isShimmerVisible) {
                    cancelSwipeRefresh()
                    this.showShimmerMask()
                }
            }
        }
    }

    /**
     * Hides the empty and error views and loads the content again.
     */
    override fun onRefresh() {
        tvNoResults?.gone()
        clSearchError?.gone()
        onContentLoadStart()
    }

    /**
     * Shows a snack bar whose action starts a refresh.
     */
    fun showSnackBarWithAction(message: String?) {
        activity?.let {
            // A null message shows no snackbar and leaves the stored one unchanged.
            if (message != null) {
                val view = it.findViewById<View>(android.R.id.content)
                val displaySnackbar:Snackbar? = SnackbarUtil.displaySnackbarWithAction(it,
                    view,
                    message,
                    object : SnackbarUtil.OnSnackbarActionClickListener {
                        override fun onSnackbarActionClick() {
                            // Turns the spinner on directly, because onRefresh only reloads and
                            // does not show the spinner itself.
                            refreshLayout?.isRefreshing = true
                            onRefresh()
                        }
                    })
                // Kept so that resetPagination can dismiss it when a reload starts.
                snackbar = displaySnackbar
            }
        }
    }

    override fun onTabReselected() {
        super.onTabReselected()
        // Both lists go back to the top, so the veil and the data stay aligned.
        recyclerView?.scrollToPosition(0)
        veilRecyclerView?.getRecyclerView()?.scrollToPosition(0)
    }

    override fun onContentLoadStart() {
        // Nothing loads until the fragment has a view.
        val context = view?.context ?: return
        // Offline and not forced, the load goes straight to onContentLoadEnd, which clears the
        // loading UI without a request.
        if (isContentLoadAlwaysNeeded() || checkConnection(context)) {
            resetPagination()
            showShimmerEffect()
            getListData(numberOfPages)
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        // Skips view work when the fragment has no activity or the activity is finishing;
        // requireActivity is only reached once activity is non-null.
        if (activity != null && !requireActivity().isFinishing) {
            hideShimmerView()
            shimmerViewContainer?.gone()
            cancelSwipeRefresh()
        }
    }

    /** The empty state (tvNoResults) with its message, or hidden. */
    fun setEmptyViewVisibility(isVisible: Boolean, message: String) {
        tvNoResults?.text = message
        tvNoResults?.setVisible(isVisible)
    }

    /** The error state (clSearchError, its tvSearchError showing message), or hidden. */
    fun setErrorViewVisibility(isVisible: Boolean, message: String) {
        clSearchError?.findViewById<TextView>(R.id.tvSearchError)?.text = message
        clSearchError?.setVisible(isVisible)
    }

    /** Ends the pull to refresh and the shimmer once a page arrived. */
    fun stopSwipeRefresh() {
        onContentLoadEnd()
    }

    fun startSwipeRefresh() {
        // Posted, like cancelSwipeRefresh, so the spinner starts after the current UI work.
        refreshLayout?.post {
            refreshLayout?.isRefreshing = true
        }
    }

    /** True until the list's first page has been shown. */
    var isFirstTimeLoad = true

    /** Ends the list's loading state (shimmer, pull to refresh). */
    fun hideLoadingProgress() {
        onContentLoadEnd()
    }

    /** After a page arrived: the next page to ask for, and whether that page was the last. */
    fun updatePositionAndIsLoadingFlag(pageNo: Int?, totalPages: Int?) {
        if (pageNo != null) {
            // A null pageNo leaves the next page unchanged, and the line below then marks the list
            // as finished.
            numberOfPages = pageNo + 1
        }
        // With pageNo 2 and totalPages 5 the next page is 3 and isLastPage is false. With pageNo 5
        // and totalPages 5, isLastPage becomes true and scrolling stops requesting pages.
        isLastPage = pageNo == null || totalPages == null || pageNo >= totalPages
        isPageRefreshing = false
    }
}
