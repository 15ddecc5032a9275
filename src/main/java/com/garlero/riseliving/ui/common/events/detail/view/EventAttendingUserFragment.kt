/*
 * Shows the people attending an event in a full-screen dialog, fetching them a page at a time from
 * the activity-scoped EventDetailViewModel. Every request observes its returned LiveData with one
 * shared observer. For page one that observer replaces the list; for later pages it removes the
 * loading placeholder row and appends the new users. Scrolling to the end adds a placeholder and
 * requests the next page, and pull-to-refresh resets paging to page one. The listener passed to
 * setListener is notified when the dialog is dismissed.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventAttendingGuestsBinding
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.events.EventSurveyUserResponseOuter
import com.garlero.riseliving.network.apiHelper.Resource
import com.garlero.riseliving.network.apiHelper.State
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.events.detail.view.adapter.GuestListAdapter
import com.garlero.riseliving.ui.common.events.detail.viewModel.EventDetailViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

class EventAttendingUserFragment : BaseDialogFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val TAG = "EventAttendingUserFragment"
        /**
         * The id is stored under "CONTENT_ID", which onViewCreated reads back into eventId.
         */
        fun newInstance(contentId: String) = EventAttendingUserFragment().also {
            val args = Bundle()
            args.putString("CONTENT_ID", contentId)
            it.arguments = args
        }
    }

    var binding: FragmentEventAttendingGuestsBinding? = null

    private val eventDetailViewModel: EventDetailViewModel by activityViewModels()
    private var guestListAdapter: GuestListAdapter? = null
    /**
     * GuestListAdapter is built on this same instance, and the observer changes it in place before
     * notifying the adapter, so it must never be reassigned.
     */
    private val attendingGuestList: ArrayList<UsersId> = ArrayList()
    private lateinit var layoutManager: WrapContentLinearLayoutManager
    private var onFragmentDismissListener: OnFragmentDismissListener? = null
    private var isLastPage = false
    /**
     * This is the page number the next request will ask for, so it only rises after a full page
     * arrives.
     */
    private var numberOfPages = 1
    private var eventId = ""
    private var eventOccurrenceId = ""

    // Placeholder row shown at the end of the list while the next page loads
    private val loadingItem = UsersId()

    private fun removeLoadMoreLoader() {
        // This removes every row flagged showLoading, which in practice is the shared loadingItem
        // placeholder.
        attendingGuestList.removeAll { it.showLoading }
    }

    private fun addLoaderInList() {
        // The guard keeps at most one placeholder in the list when scroll events fire repeatedly.
        if (!isLoadingInProgress()) {
            attendingGuestList.add(loadingItem)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private val eventAttendingUserObserver = Observer<Resource<Pair<EventSurveyUserResponseOuter?, List<UsersId>?>>> {
        when (it.state) {
            State.SUCCESS -> {
                binding?.pbLoader?.setVisible(false)
                binding?.refreshLayout?.isRefreshing = false
                // A page number above one means this response continues the list, so the loaded
                // rows stay and only the placeholder is dropped, while page one from the first
                // load or a refresh replaces everything.
                if (numberOfPages > 1) {
                    removeLoadMoreLoader()
                } else {
                    attendingGuestList.clear()
                }

                val users = it.data?.second
                if (!users.isNullOrEmpty()) {
                    attendingGuestList.addAll(users)
                }

                // A short or null page marks the end of the data. For example, 20 users on page 1
                // move numberOfPages to 2, and 7 users on page 2 set isLastPage while
                // numberOfPages stays 2.
                if ((users?.size ?: 0) < 20) {
                    isLastPage = true
                } else {
                    numberOfPages++
                }

                // Nested scrolling is switched off in onViewCreated and only turned on once data
                // has arrived.
                binding?.rvData?.isNestedScrollingEnabled = true
                guestListAdapter?.notifyDataSetChanged()
            }

            State.LOADING -> {
                binding?.pbLoader?.setVisible(true)
            }

            // Only the spinners are cleared here, and the rows already in the list are left as
            // they are.
            State.ERROR -> {
                binding?.pbLoader?.setVisible(false)
                binding?.refreshLayout?.isRefreshing = false
            }
        }
    }

    private fun getAttendingUserList() {
        // The full-screen loader appears only while the list is empty, because later pages show
        // the placeholder row instead.
        binding?.pbLoader?.setVisible(attendingGuestList.isEmpty())
        // An empty occurrence id is sent as null.
        eventDetailViewModel?.getEventAttendingUserList(eventId, eventOccurrenceId.takeIf { it.isNotEmpty() }, numberOfPages)?.observe(viewLifecycleOwner, eventAttendingUserObserver)
    }

    private fun isLoadingInProgress(): Boolean {
        // This returns true when any row carries the showLoading flag.
        return attendingGuestList.firstOrNull { it.showLoading }?.showLoading ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEventAttendingGuestsBinding.inflate(inflater, container, false)
        context ?: return binding?.root

        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        onFragmentDismissListener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onRefresh() {
        // Resetting here makes the next response replace the list instead of appending to it.
        isLastPage = false
        numberOfPages = 1
        getAttendingUserList()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // The window is stretched to fill the screen, painted with the theme background, and
            // shown without animations.
            dialog.window?.setLayout(width, height)
            val context = context
            if (context != null) {
                dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.themeBackgroundColor)))
            }
            dialog.window?.setWindowAnimations(0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventId = arguments?.getString("CONTENT_ID") ?: ""
        arguments?.getString("EVENT_OCCURRENCE_ID")?.let {
            // Switching to a different occurrence throws away the rows loaded for the previous
            // one.
            if (eventOccurrenceId.isNotEmpty() && it != eventOccurrenceId) {
                attendingGuestList.clear()
                guestListAdapter?.notifyDataSetChanged()
            }
            eventOccurrenceId = it
        }
        Timber.d("occurrenceId: $eventOccurrenceId")
        isLastPage = false
        numberOfPages = 1

        // The flag is what removeLoadMoreLoader and isLoadingInProgress use to find the
        // placeholder.
        loadingItem.showLoading = true
        guestListAdapter = GuestListAdapter(context, attendingGuestList)
        layoutManager = WrapContentLinearLayoutManager(context)

        binding?.rvData?.adapter = guestListAdapter
        binding?.rvData?.layoutManager = layoutManager
        binding?.rvData?.isNestedScrollingEnabled = false

        context?.let {
            binding?.refreshLayout?.setColorSchemeColors(
                ContextCompat.getColor(
                    it,
                    R.color.colorAccent
                )
            )
        }
        binding?.refreshLayout?.setOnRefreshListener(this)

        binding?.ivBack?.setOnClickListener {
            dismiss()
        }

        // Infinite scrolling is wired up only when an occurrence id is present, so without one
        // just the first page is fetched.
        if (eventOccurrenceId.isNotEmpty()) {
            binding?.rvData?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    val itemCount = layoutManager.itemCount
                    // The firstVisiblePosition terms cancel out, leaving last visible position
                    // plus one, so a last visible position of 19 gives 20.
                    val visibleItemCount = layoutManager.findLastVisibleItemPosition() + 1 - firstVisiblePosition + firstVisiblePosition

                    // This fires only when the last row is on screen and at least 20 rows are
                    // loaded, so a single short page never asks for more.
                    if (visibleItemCount == itemCount && visibleItemCount >= 20) {
                        // End of the list reached
                        // Load more data here
                        if (attendingGuestList.size > 0 && !isLoadingInProgress() && !isLastPage) {
                            // Adding the placeholder is posted to run later, so the adapter's data
                            // is not changed inside the scroll callback.
                            binding?.rvData?.post {
                                addLoaderInList()
                            }
                            getAttendingUserList()
                        }
                    }
                }
            })
        }

        // This starts the first load using numberOfPages, which was set to 1 above.
        getAttendingUserList()
    }

    fun setListener(fragmentDismissListener: OnFragmentDismissListener) {
        this.onFragmentDismissListener = fragmentDismissListener
    }

    interface OnFragmentDismissListener {
        fun onDismissFragment()
    }
}
