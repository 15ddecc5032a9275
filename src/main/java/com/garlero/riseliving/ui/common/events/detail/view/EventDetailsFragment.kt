/*
 * Shows one event in detail. The event is bound first from the local cache and then from the
 * server, filling the title, images, dates, location, description, attachments, call-to-action
 * button and RSVP controls; for repeating events it also pages a horizontal list of occurrences.
 * onViewCreated reads the event id, builds the UI and starts observing the cached event and
 * cache-update signals, and onContentLoadStart then asks the server for the event. Each server
 * answer replaces eventDetail and goes through setEventDetails, which saves the event to the
 * database and, for repeating events, restarts occurrence paging from page one. RSVP changes for
 * the whole event or for one occurrence go through the view model, and their observers fetch the
 * event again on success. Calendar permission, adding to the device calendar, editing and deleting
 * all run through activity result launchers and a bottom sheet.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventDetailsBinding
import com.garlero.riseliving.fetchColor
import com.garlero.riseliving.fetchDrawable
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.setVisibleOrInvisible
import com.garlero.riseliving.updateColor
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetActionListener
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetOptionsFragment
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventOccurrenceAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.view.adapter.AttachmentAdapter
import com.garlero.riseliving.ui.common.events.detail.view.adapter.EventOccurrenceAdapter
import com.garlero.riseliving.ui.common.events.detail.viewModel.EventDetailViewModel
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.recyclerViewDecorator.SpacingItemDecoration
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.util.AppConstants
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.ui.util.EmptyContent
import com.garlero.riseliving.ui.util.LocalCalendar
import com.garlero.riseliving.ui.util.ToastUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import timber.log.Timber

/**
 * Use the [EventDetailsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class EventDetailsFragment : BaseFragmentWithComment(), BottomSheetActionListener {

    /**
     * Set in onCreateView. Every use goes through ?., so a UI step with no binding is skipped
     * instead of throwing; isValidForObserver also checks it before observers touch the screen.
     */
    private var binding: FragmentEventDetailsBinding? = null

    /**
     * activityViewModels scopes these to the host activity, so their data outlives this fragment's
     * view and is shared with sibling fragments; this is why the carousel model is reset in
     * onCreateView.
     */
    private val eventDetailViewModel: EventDetailViewModel by activityViewModels()
    private val carouselViewModel: CarouselViewModel by activityViewModels()

    /**
     * Observed for cache-update signals. It receives every event saved by updateEventDetailsInDB
     * through setEventDeleted, and the id of the event last shown when the view is destroyed.
     */
    private val eventCacheUpdateViewModel: EventCacheViewModel by activityViewModels()

    private var attachmentAdapter: AttachmentAdapter? = null
    private var eventGuestListFragment: EventAttendingUserFragment? = null
    private var eventCommentsFragment: CommentsFragment? = null
    /**
     * Backing list handed to AttachmentAdapter. setEventDetails clears and refills this same
     * instance, so the adapter never needs a new list.
     */
    val documentsList = ArrayList<Document>()
    /**
     * The event on screen. It is replaced by the cache observer and by each successful server
     * answer, and almost every UI step reads from it, so steps run before the first bind see null
     * and mostly do nothing.
     */
    private var eventDetail: EventItem? = null
    private var bottomSheetOption: BottomSheetOptionsFragment? = null
    private var isServerDataLoaded = false
    /**
     * Together with startDateMs, this is computed in setEventDetails and used both to look the
     * event up in the device calendar and to insert it. Both stay 0 until the first bind.
     */
    private var endDateMs: Long = 0
    private var startDateMs: Long = 0
    private var eventTitle: String? = null
    var eventId = ""
    /**
     * Starts as the yearly string, is replaced by eventRepeatMode in setEventDetails (possibly
     * with ";UNTIL=" and a yyyyMMdd date appended), and is overwritten with formatted text when an
     * occurrence is tapped. Whatever it holds last is passed to the calendar insert.
     */
    private var repeatMode = ""
    /**
     * True only after a tap on the calendar button. checkCalendarPermission reads it to choose
     * between inserting the event and only refreshing the icon, and every other caller sets it to
     * false first.
     */
    private var isEventAdd = false
    /**
     * With the fetch-in-progress flag below, this gates the scroll listener: no page is requested
     * while a fetch is in flight or after the last page was detected.
     */
    private var isEventOccurrenceLastPage = false
    private var isEventOccurrenceFetchRequestInProgress = false
    /**
     * Taken from the "SELECTED_DATE" argument, or empty if absent, and sent unchanged with every
     * occurrence page request.
     */
    private var pastOccurrenceDate = ""
    /**
     * Page index of the next occurrence request. It is reset to 1 on every bind of a repeating
     * event and incremented by the scroll listener before each further fetch.
     */
    private var numberOfPages = 1
    private var actionAlertDialog: ActionAlertDialog? = null
    private var progressAlertDialog: ProgressAlertDialog? = null
    /**
     * Set when the whole series is RSVP'd from the bottom sheet. While true,
     * checkEventAttendanceStatus keeps the RSVP button replaced by the loader for repeating
     * events.
     */
    private var isUpdateOnAllEventInProgress = false
    /**
     * Backing list of EventOccurrenceAdapter. While a page is loading it can also hold loadingItem
     * as its last entry.
     */
    private var eventOccurrenceList = arrayListOf<EventOccurrence>()
    /**
     * The occurrence whose date, RSVP state and attendees are shown. It is null for non-repeating
     * events and until an eligible occurrence is chosen.
     */
    private var currentSelectedOccurrence: EventOccurrence? = null
    /**
     * One shared placeholder instance. Its showLoading flag is set in initUi, and the scroll
     * listener finds it by indexOf to avoid adding it twice.
     */
    private val loadingItem = EventOccurrence()
    private var eventOccurrenceAdapter: EventOccurrenceAdapter? = null

    /**
     * Shows the page loader above other views, then starts the server fetch. onViewCreated calls
     * this last, after the observers are attached.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()

        binding?.pbLoader?.bringToFront()
        binding?.pbLoader?.visible()

        getEventDetails()
    }

    /**
     * The carousel view model lives on the activity, so without the reset the previous event's
     * images could show until setEventDetails posts the new list.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resetting earlier view model data
        carouselViewModel.resetPreviousInstance()

        binding = FragmentEventDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The id comes from "CONTENT_ID", then "service_id", else empty; an empty id is still
        // passed to the guest list and to every request.
        eventId = arguments?.getString("CONTENT_ID")
            ?: arguments?.getString("service_id") ?: ""
        eventGuestListFragment = EventAttendingUserFragment.newInstance(eventId)

        bottomSheetOption = BottomSheetOptionsFragment()

        pastOccurrenceDate = arguments?.getString("SELECTED_DATE") ?: ""

        // Default repeat value, used only until setEventDetails replaces it from the event.
        repeatMode = getString(R.string.common_yearly)

        // Must run before the observers below, because their callbacks fill the adapters, dialogs
        // and views that initUi creates.
        initUi()

        // Observing the cache first lets a stored copy appear before the network answer. If
        // getEventCache returns null, nothing is observed and the screen waits for the server.
        eventDetailViewModel.getEventCache(eventId)?.observe(viewLifecycleOwner, loadCacheDataObserver())

        // Observing whether event is deleted or not
        eventCacheUpdateViewModel.getEventDBUpdate()?.observe(viewLifecycleOwner, observerLiveDataObserver())

        onContentLoadStart()
    }

    /**
     * Binds only a non-null, valid cached item, and passes true so setEventDetails does not save
     * back the item just read from the database.
     */
    private fun loadCacheDataObserver(): Observer<EventItem?> {
        return Observer { eventItem ->
            if (eventItem != null && eventItem.isValid) {
                eventDetail = eventItem
                setEventDetails(true)
            }
        }
    }

    private fun observerLiveDataObserver(): Observer<Boolean> {
        return Observer {
            // Reacts only to a cache update. The refresh path does not rewrite the cache; it only
            // re-checks the calendar icon.
            if (it == true) {
                updateEventDetailsInDB(true)
                // Passing false never opens the permission prompt; if calendar permission is
                // missing, this call does nothing.
                checkCalendarPermission(false)
            }
        }
    }

    private fun initAttachmentsCallback(): (Document) -> Unit {
        return { document ->
            activity?.let { activityContext ->
                BaseUtil.openWebView(
                    activityContext = activityContext,
                    title = document.pdfTitle ?: "",
                    url = document.url ?: "",
                    isPostComments = false
                )
            }
        }
    }

    /**
     * Runs once per view. It sets up the toolbar, the two dialogs, the carousel child fragment,
     * the comment count, the attachment list, one shared click handler and the paged occurrence
     * list.
     */
    private fun initUi() {
        binding?.toolbar?.bringToFront()
        (activity as? AppCompatActivity)?.setSupportActionBar(binding?.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowHomeEnabled(true)

        binding?.tvEventTitle?.text = ""
        binding?.toolbar?.title = ""

        binding?.commentLayout?.clCommentBlock?.gone()

        // Both dialogs need a context. If it is null they stay null, and the later show and
        // dismiss calls are skipped through ?.
        context?.let {
            actionAlertDialog = ActionAlertDialog.Builder(it)
                .setTitle(R.string.event_can_not_go)
                .setMessage(R.string.event_confirm_cancellation)
                .setCancelBtnLabel(R.string.event_do_not_cancel)
                .setActionBtnLabel(R.string.common_confirm)
                .build()

            progressAlertDialog = ProgressAlertDialog.Builder(it)
                .setMessage(R.string.event_deleting)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build()
        }

        binding?.pbLoader?.visible()

        // The carousel is hosted in flCarouselImage with a 270dp height, and it gets its images
        // from the carousel view model that setEventDetails posts to.
        val showImageCarouselFragment = ImageCarouselFragment.newInstance(resources.getDimensionPixelSize(R.dimen.dimen_270dp))
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        ft.add(R.id.flCarouselImage, showImageCarouselFragment, "ImageCarouselFragment")
        ft.commit()

        // Comment count
        setCommentCount(0)

        // Reduce comment view height as here we will use it just
        // for providing comment count information
        binding?.commentLayout?.clCommentBlock?.layoutParams?.height =
            resources.getDimensionPixelSize(R.dimen.dimen_55dp)
        binding?.commentLayout?.clCommentBlock?.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.dimen_15dp), 0)

        // commentSharedViewModel can be null; in that case the count label keeps the 0 set just
        // above.
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner, Observer { commentsCount ->
            setCommentCount(commentsCount)
        })


        // set attachment
        attachmentAdapter = AttachmentAdapter(
            context,
            documentsList,
            null,
            false,
            null,
            EventAttachmentClickListener(this)
        )
        // Vertical attachment list with a wrap-content layout manager, since it sits inside the
        // scrolling page.
        binding?.rvAttachment?.layoutManager = WrapContentLinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        binding?.rvAttachment?.adapter = attachmentAdapter

        // Click listeners
        binding?.setClickListener {
            // One listener serves every clickable view in the binding and dispatches on the view
            // id.
            when (it?.id) {
                R.id.ivOptionMenu -> {
                    // The isAdded check stops a second show on quick taps. The sheet answers
                    // through this fragment's onBottomSheetActionClick.
                    if (bottomSheetOption?.isAdded == false) {
                        bottomSheetOption?.addDataAndShow(childFragmentManager, this)
                    }
                }
                // Without the shared comment view model, taps on both comment entries are ignored.
                R.id.tvNewComment -> {
                    if (commentSharedViewModel == null) {
                        return@setClickListener
                    }

                    // The comment box shows for the new comment (hideCommentView hides it again).
                    binding?.commentLayout?.clCommentBlock?.visible()
                    scrollToCommentBlock()
                    commentSharedViewModel?.needToLoadNewComment(true)
                }
                R.id.tvActivity -> {
                    if (commentSharedViewModel == null) {
                        return@setClickListener
                    }

                    scrollToCommentBlock()
                    commentSharedViewModel?.needToLoadViewComments(true)
                }
                // If the location holds "@", only the text after the first "@" is kept and all
                // whitespace is removed. For example, "Club @ 12 Main St" becomes "12MainSt".
                // Online, this opens a maps query with that text; offline, it is shown as an error
                // toast, or the unknown string when empty.
                R.id.tvEventLocation -> {
                    context?.let { contextVal ->
                        var locationVal = eventDetail?.location

                        // For keeping address only in location
                        if (locationVal?.contains("@") == true) {
                            locationVal =  locationVal.substringAfter("@").replace("\\s".toRegex(), "")
                        }

                        if (BaseUtil.isInternetAvailable(contextVal)) {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://google.com/maps?q=$locationVal")
                            )
                            startActivity(intent)
                        } else {
                            if (TextUtils.isEmpty(locationVal)) {
                                locationVal = getString(R.string.unknown)
                            }
                            ToastUtil.showError(contextVal, locationVal)
                        }
                    }
                }
                // The tag is the attendance type written by checkEventAttendanceStatus. Type 1
                // (going) asks for confirmation and then turns the RSVP off, while 2 and 3 turn it
                // on at once. Only an explicit non-repeating event takes the direct path;
                // otherwise the repeating-event sheet lets the user pick one date or the whole
                // series.
                R.id.tvEventRSVP -> {
                    if (it.tag is Int) {
                        val attending: Int = it.tag as Int
                        if (attending == 1) {
                            actionAlertDialog?.show {
                                if (eventDetail?.isRecurringEvent == false) {
                                    updateEventAttendanceStatus(false)
                                } else {
                                    showRecurringRsvpOptions(false)
                                }
                            }
                        } else {
                            if (eventDetail?.isRecurringEvent == false) {
                                updateEventAttendanceStatus(true)
                            } else {
                                // display Bottom Sheet fragment
                                showRecurringRsvpOptions(true)
                            }
                        }

                    }
                }
                // The tag holds the attendees text set in checkEventAttendanceStatus. The tag
                // lookup keeps a second copy of the guest dialog from opening while one is
                // showing.
                R.id.tvGuestAttending -> {
                    if (it.tag is String) {
                        val attendingText: String = it.tag as String
                        if (!TextUtils.isEmpty(attendingText)) {
                            if (childFragmentManager.findFragmentByTag("attendingUserDialog") == null) {
                                eventGuestListFragment?.show(childFragmentManager, "attendingUserDialog")
                            }
                        }
                    }
                }
                // Setting isEventAdd makes checkCalendarPermission insert the event when both
                // permissions are held. Without them it requests permission, and that callback
                // only reports refusals, so the insert happens on a tap made while permission is
                // granted.
                R.id.ivAddEventToCalendar -> {
                    activity?.let {
                        isEventAdd = true
                        checkCalendarPermission(true)
                    }
                }
                // Validity, the CTA flag and a non-empty link are checked again at tap time,
                // because eventDetail may have changed since the button was shown.
                R.id.btnCTA -> {
                    eventDetail?.let { eventItem ->
                        if (eventItem.isValid && eventItem.isCtaButton && !eventItem.ctaButtonLink.isNullOrEmpty()) {
                            val activityContext = activity
                            if (activityContext != null) {
                                BaseUtil.openWebView(
                                    activityContext = activityContext,
                                    title = eventItem.ctaButtonLabel ?: "",
                                    url = eventItem.ctaButtonLink ?: "",
                                    isPostComments = false
                                )
                            }
                        }
                    }
                }
            }
        }

        // set event occurrence
        loadingItem.showLoading = true
        // The adapter shares eventOccurrenceList. loadingItem is flagged above so that
        // isEventOccurrenceLoadingInProgress can find it once it is in the list.
        eventOccurrenceAdapter = EventOccurrenceAdapter(context, eventOccurrenceList, initEventOccurrenceCallback())
        // The spacing decoration is only added when a context is available.
        context?.let { contextVal ->
            val eventOccurrenceSpacingItemDecoration = SpacingItemDecoration(
                eventItemSpacing = contextVal.resources.getDimensionPixelSize(R.dimen.dimen_15dp),
                horizontalView = true,
                isLeftRightSpacing = false
            )
            binding?.rvEventOccurrence?.addItemDecoration(eventOccurrenceSpacingItemDecoration)
        }

        val eventOccurrenceLayoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.rvEventOccurrence?.layoutManager = eventOccurrenceLayoutManager
        binding?.rvEventOccurrence?.adapter = eventOccurrenceAdapter

        // The listener gets this same layout manager so it can read item and visible counts when
        // scrolling stops.
        binding?.rvEventOccurrence?.addOnScrollListener(initEventOccurrenceScrollListener(eventOccurrenceLayoutManager))
    }

    /**
     * The comments child fragment is shown only for a valid event whose viewer is the owner or
     * where comments are allowed. It is created once and reused on later binds; otherwise it is
     * removed and set to null, so a later allowed bind creates a new one.
     */
    private fun initEventsCommentFragment() {
        if (eventDetail?.isValid == true && (eventDetail?.eventOwnerId == dataManager.userId || eventDetail?.isCommentAllowed == true)) {

            if (eventCommentsFragment == null) {
                eventCommentsFragment = CommentsFragment.newInstance(
                    eventId,
                    "5b4dbdb17db7d2467366a86f",
                    hideViewWithParentVisible = true,
                    isPostCommentView = false
                )
                eventCommentsFragment?.let { eventCommentsFragVal ->
                    childFragmentManager.beginTransaction().replace(R.id.fcViewComment, eventCommentsFragVal).commit()
                }
            }

            binding?.tvActivity?.visible()

        } else {
            binding?.tvActivity?.gone()

            if (eventCommentsFragment != null) {
                childFragmentManager.beginTransaction().remove(eventCommentsFragment!!).commit()
            }

            eventCommentsFragment = null
        }

    }

    /**
     * Fetches only when the "events" service category is accessible; without access the loader is
     * hidden and any cached data stays on screen. The view check matters because
     * viewLifecycleOwner cannot be read while the fragment has no view.
     */
    private fun getEventDetails() {

        if (isServiceCategoryAccess("events")) {

            eventDetailViewModel.init(eventId)

            if (view != null) {
                eventDetailViewModel.getEventResponse()?.observe(viewLifecycleOwner, eventDetailObserver)
            }
        } else {
            binding?.pbLoader?.gone()
        }
    }

    /**
     * Requests page numberOfPages of occurrences, sending the selected past date and the all-day
     * flag. The answer goes to eventOccurrenceObserver, which clears the fetch-in-progress flag
     * that callers set.
     */
    private fun getEventOccurrence() {
        eventDetailViewModel.getEventOccurrences(
            eventId,
            pastOccurrenceDate,
            eventDetail?.allDayEvent == true,
            numberOfPages
        )?.observe(viewLifecycleOwner, eventOccurrenceObserver)
    }

    /**
     * Three cases. A null response shows the internet error view; a response with an error message
     * shows it and keeps the current eventDetail; any other response becomes eventDetail and is
     * bound with saving enabled. The comment fragment is set up after that.
     */
    private val eventDetailObserver = Observer<EventItem?> { response ->
        if (!isValidForObserver()) {
            return@Observer
        }

        if (response != null) {
            binding?.pbLoader?.gone()

            if (!TextUtils.isEmpty(response.errorMessage)) {
                hideInternetErrorView()
                displayError(response.errorMessage)
            } else {
                hideInternetErrorView()
                // The server's event replaces the one bound from the cache (or from the fetch
                // before an RSVP), so the screen shows, saves and marks deleted its latest state.
                eventDetail = response

                setEventDetails(false)
                initEventsCommentFragment()
            }
        } else {
            binding?.pbLoader?.gone()

            showInternetErrorView()
            // response is null in this branch, so displayError receives null here.
            displayError(response?.errorMessage)
        }
    }

    /**
     * Merges each page into the shared list, picks which occurrence is selected, then refreshes
     * the list visibility, the date text and the RSVP controls in that order.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val eventOccurrenceObserver = Observer<List<EventOccurrence>?> { response ->
        if (!isValidForObserver()) {
            return@Observer
        }

        if (response != null) {
            isEventOccurrenceFetchRequestInProgress = false
            // If every returned item is already in the list, the last response.size entries are
            // removed before appending, so a repeated page replaces the tail. For example, with 10
            // items and a repeated page of 5, entries 5 to 9 are removed and 5 are added back,
            // leaving 10. An empty page clears nothing.
            if (eventOccurrenceList.containsAll(response)) {
                eventOccurrenceList.subList(eventOccurrenceList.size - response.size, eventOccurrenceList.size).clear()
            }

            eventOccurrenceList.addAll(response)

            if (eventOccurrenceAdapter != null) {
                // The last-page flag is set only when the list is still empty after merging; an
                // empty later page on a non-empty list leaves paging open.
                if (response.isEmpty() && eventOccurrenceList.isEmpty()) {
                    isEventOccurrenceLastPage = true
                }
                eventOccurrenceAdapter?.notifyDataSetChanged()
            }

            // A resident who already has a selection is moved to the first occurrence when that
            // one has an end time and is not past. Staff keep their current selection. When
            // nothing is selected, a repeating event takes the first occurrence under the same
            // test, and otherwise stays null.
            if (currentSelectedOccurrence != null && dataManager.isResident()) {
                // Always default to first index
                if (eventOccurrenceList[0].endTime != null && !eventOccurrenceList[0].isPastOccurrence) {
                    currentSelectedOccurrence = eventOccurrenceList[0]
                }
            } else if (currentSelectedOccurrence == null) {
                currentSelectedOccurrence = if (eventDetail?.isRecurringEvent == true) {
                    // Always default to first index
                    if (eventOccurrenceList[0].endTime != null && !eventOccurrenceList[0].isPastOccurrence) {
                        eventOccurrenceList[0]
                    } else {
                        null
                    }
                } else {
                    null
                }
            }

            checkOccurrenceVisibility()
            setEventOccurrenceDate()
            checkRecurringEventAttendanceStatus()
        }
    }

    /**
     * On a tap, clears the previously selected card, marks the tapped one, makes it current, and
     * rebuilds repeatMode and the repeat label from its start time. The date text and RSVP
     * controls are refreshed even when the position does not match an item.
     */
    private fun initEventOccurrenceCallback(): OnRecyclerItemClickListener {
        return object : OnRecyclerItemClickListener { override fun onItemClick(itemPosition: Int) {
            // getOrNull gives null for a position outside the list, and indexOf then returns -1,
            // which skips the selection block below.
            val occurrenceItem = eventOccurrenceList.getOrNull(itemPosition)
            val index = eventOccurrenceList.indexOf(occurrenceItem)

            if (index != -1) {

                val occurrence = eventOccurrenceList.find { it.isCardViewSelected }

                eventOccurrenceList.find {
                    it.isCardViewSelected
                }?.let {
                    occurrence?.isCardViewSelected = false
                }


                eventOccurrenceList[index].isCardViewSelected = true
                eventOccurrenceAdapter?.notifyDataSetChanged()

                currentSelectedOccurrence = occurrenceItem as EventOccurrence

                if (!currentSelectedOccurrence?.startTime.isNullOrEmpty()) {
                    // The start time is reformatted with the two event format constants, then
                    // wrapped in event_recurring_date; the result is both shown and kept as
                    // repeatMode for a later calendar insert.
                    repeatMode = BaseUtil.getMonthlyRecurringDate(
                        currentSelectedOccurrence?.startTime,
                        AppConstants.EventsConstants.RECUR_US_DATE_FORMATTER,
                        AppConstants.EventsConstants.MONTH_DAY_WEEK_FORMAT_NOTIFICATION
                    )
                    repeatMode = String.format(getString(R.string.event_recurring_date), repeatMode)
                    binding?.tvEventRepeat?.text = repeatMode
                    binding?.tvEventRepeat?.visible()
                    val tvEventRepeat = binding?.tvEventRepeat?.compoundDrawables?.get(0)
                    if (tvEventRepeat != null) {
                        tvEventRepeat.updateColor(context, R.color.inactiveTabTextColor)
                    }
                } else {
                    binding?.tvEventRepeat?.gone()
                }
            }

            setEventOccurrenceDate()
            checkRecurringEventAttendanceStatus()
        } }
    }

    /**
     * The date text comes from the selected occurrence, using the all-day format only for a valid
     * all-day event. The view is hidden when the text is empty, which includes having no
     * selection. The calendar button then follows that occurrence's end time.
     */
    private fun setEventOccurrenceDate() {
        binding?.tvEventDate?.text =
            currentSelectedOccurrence?.getEventOccurrenceDisplayDate(context, eventDetail?.isValid == true && eventDetail?.allDayEvent == true)
        binding?.tvEventDate?.setVisible(!binding?.tvEventDate?.text.isNullOrEmpty())

        currentSelectedOccurrence?.endTime?.let {
            setEventVisibility(it)
        }
    }

    /**
     * Answer to a whole-event RSVP. Without a view or a valid event, all in-progress flags are
     * cleared and the answer is dropped. A non-empty string is success: it is shown, the event is
     * marked as not server-loaded, the selected occurrence is flagged in progress so its button
     * stays behind the loader, and the event is fetched again. An empty string or null is treated
     * as an error, and the RSVP controls are redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val eventAttendanceObserver = Observer<String?> { response ->
        if ((!isValidForObserver()) || (eventDetail?.isValid != true)) {
            eventDetail?.isEventRsvpRequestInProgress = false
            isUpdateOnAllEventInProgress = false
            currentSelectedOccurrence?.isRequestInProgress = false
            eventOccurrenceList.find {
                it.id == currentSelectedOccurrence?.id
            }?.isRequestInProgress = false

            return@Observer
        }

        if (response != null) {
            // The answer came: the RSVP button is drawn again from the event's new state.
            binding?.pbActionLoader?.gone()

            // Request with success message
            isUpdateOnAllEventInProgress = false
            if (!TextUtils.isEmpty(response)) {
                toast(response)
                eventDetail?.isServerDataLoaded = false

                if (isUpdateOnAllEventInProgress) {
                    eventOccurrenceList.find {
                        it.id == currentSelectedOccurrence?.id
                    }?.isRsvp = !currentSelectedOccurrence?.isRsvp!!
                }

                // It will send request for updating view with latest RSVP user details from server
                currentSelectedOccurrence?.isRequestInProgress = true
                eventOccurrenceList.find {
                    it.id == currentSelectedOccurrence?.id
                }?.isRequestInProgress = true

                eventOccurrenceAdapter?.notifyDataSetChanged()
                isEventAdd = false
                checkCalendarPermission(false)
                getEventDetails()

            } else {
                displayError(response)
                currentSelectedOccurrence?.isRequestInProgress = false
                eventOccurrenceList.find {
                    it.id == currentSelectedOccurrence?.id
                }?.isRequestInProgress = false
                checkRecurringEventAttendanceStatus()
                checkNonRecurringEventAttendanceStatus()

                eventOccurrenceAdapter?.notifyDataSetChanged()
            }
        } else {
            displayError(getString(R.string.error_request_not_processed))

            currentSelectedOccurrence?.isRequestInProgress = false
            eventOccurrenceList.find {
                it.id == currentSelectedOccurrence?.id
            }?.isRequestInProgress = false

            checkRecurringEventAttendanceStatus()
            checkNonRecurringEventAttendanceStatus()

            eventOccurrenceAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Answer to a single-occurrence RSVP. It has the same three cases as eventAttendanceObserver,
     * but touches only the occurrence flags, and on failure redraws only the repeating-event
     * controls.
     */
    private val eventOccurrenceAttendanceObserver = Observer<String?> { response ->
        if ((!isValidForObserver()) || (eventDetail?.isValid != true)) {
            currentSelectedOccurrence?.isRequestInProgress = false
            eventOccurrenceList.find {
                it.id == currentSelectedOccurrence?.id
            }?.isRequestInProgress = false
            return@Observer
        }

        if (response != null) {

            // Request with success message
            if (!TextUtils.isEmpty(response)) {
                toast(response)

                currentSelectedOccurrence?.isRequestInProgress = true
                eventOccurrenceList.find {
                    it.id == currentSelectedOccurrence?.id
                }?.isRequestInProgress = true

                eventOccurrenceAdapter?.notifyDataSetChanged()

                // It will send request for updating view with latest RSVP user details from server
                isEventAdd = false
                checkCalendarPermission(false)
                getEventDetails()
            } else {
                displayError(response)

                currentSelectedOccurrence?.isRequestInProgress = false
                eventOccurrenceList.find {
                    it.id == currentSelectedOccurrence?.id
                }?.isRequestInProgress = false

                checkRecurringEventAttendanceStatus()

                eventOccurrenceAdapter?.notifyDataSetChanged()
            }
        } else {
            displayError(getString(R.string.error_request_not_processed))

            currentSelectedOccurrence?.isRequestInProgress = false
            eventOccurrenceList.find {
                it.id == currentSelectedOccurrence?.id
            }?.isRequestInProgress = false

            checkRecurringEventAttendanceStatus()

            eventOccurrenceAdapter?.notifyDataSetChanged()
        }
    }

    // Handles RSVP for a single occurrence or for all occurrences of a recurring event
    private val recurringBottomSheetActionListener = object : BottomSheetActionListener {
        override fun onBottomSheetActionClick(action: String) {
            if (action == "RSVP_DATE") {
                updateEventOccurrenceAttendanceStatus(currentSelectedOccurrence?.isRsvp == false)
            } else if (action == "RSVP_ALL_EVENT") {
                isUpdateOnAllEventInProgress = true
                updateEventAttendanceStatus(currentSelectedOccurrence?.isRsvp == false)
            }
        }
    }

    /**
     * Loads the next page only when scrolling stops, no fetch is in flight, the last page was not
     * reached, and the visible count plus the last visible index is at least the total minus 3.
     * For example, with 10 items, 4 visible and the last visible index at 5, 9 >= 7 triggers a
     * fetch.
     */
    private fun initEventOccurrenceScrollListener(layoutManager: LinearLayoutManager): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val totalItemCount = layoutManager.itemCount
                val visibleItemCount = layoutManager.childCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                if (!isEventOccurrenceFetchRequestInProgress && newState == RecyclerView.SCROLL_STATE_IDLE && !isEventOccurrenceLastPage) {
                    if ((visibleItemCount + lastVisibleItem) >= (totalItemCount - 3)) {
                        // Both checks keep a second loader entry out of the list while one is
                        // already there.
                        val index = eventOccurrenceList.indexOf(loadingItem)
                        if (index == -1 && !isEventOccurrenceLoadingInProgress()) {
                            isEventOccurrenceFetchRequestInProgress = true

                            addLoaderInList()
                            eventOccurrenceAdapter?.notifyItemInserted(eventOccurrenceList.size - 1)

                            numberOfPages += 1
                            getEventOccurrence()
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the shared placeholder only when no entry is already flagged showLoading.
     */
    private fun addLoaderInList() {
        if (!isEventOccurrenceLoadingInProgress()) {
            eventOccurrenceList.add(loadingItem)
        }
    }

    /**
     * True when any entry in the list has showLoading set, which in practice is loadingItem.
     */
    private fun isEventOccurrenceLoadingInProgress(): Boolean {
        return eventOccurrenceList.find {
            it.showLoading
        }?.showLoading ?: false
    }

    /**
     * The occurrence list and its "select date" label are shown together, and only when the list
     * is not empty; the loader entry alone counts as not empty.
     */
    private fun checkOccurrenceVisibility() {
        binding?.rvEventOccurrence?.setVisible(eventOccurrenceList.isNotEmpty())

        binding?.tvSelectDate?.setVisible(eventOccurrenceList.isNotEmpty())
    }

    /**
     * Binds eventDetail to every section of the screen. isRefreshEvent is true for a cache bind,
     * so the item is not saved back. For a repeating event the call ends by restarting occurrence
     * paging; otherwise it clears the occurrence list.
     */
    @Throws(ParseException::class)
    private fun setEventDetails(isRefreshEvent: Boolean) {
        // Update screen analytics only when the event title has changed
        if (eventTitle.isNullOrEmpty() || !(eventTitle.equals(eventDetail?.title))) {
            eventTitle = eventDetail?.title
            sendScreenDetailsToFirebaseAnalytics()
        }

        binding?.pbLoader?.gone()

        binding?.tvEventTitle?.text = eventDetail?.title

        binding?.toolbar?.title = eventDetail?.title


        // Only the owner sees the option menu that leads to edit and delete.
        if (eventDetail?.eventOwnerId == dataManager.userId) {
            binding?.ivOptionMenu?.visible()
        } else {
            binding?.ivOptionMenu?.gone()
        }

        // Images with an empty URL are dropped. If none remain, the placeholder image is shown
        // instead of an empty carousel.
        val carouselImageList: ArrayList<CarouselImage> = arrayListOf()

        // Add event images
        eventDetail?.images?.let { imageList ->
            imageList
                .filter { image -> image.url.length > 0 }
                .forEach { image -> carouselImageList.add(CarouselImage(image.url)) }
        }

        if (carouselImageList.isEmpty()) {
            binding?.ivEventProfile?.visible()
        } else {
            binding?.ivEventProfile?.gone()
        }

        try {
            carouselViewModel.mutableCarouselImage.postValue(carouselImageList)
            binding?.flCarouselImage?.visible()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (eventDetail?.isCtaButton == true &&
            !eventDetail?.ctaButtonLabel.isNullOrEmpty() &&
            !eventDetail?.ctaButtonLink.isNullOrEmpty()) {
            binding?.btnCTA?.visible()
            binding?.btnCTA?.text = eventDetail?.ctaButtonLabel
        } else {
            binding?.btnCTA?.gone()
        }

        // A repeating event redraws RSVP here only when an occurrence is already selected, using
        // that occurrence until the new pages arrive.
        if (eventDetail?.isRecurringEvent == false) {
            // Check attendance and RSVP condition
            checkNonRecurringEventAttendanceStatus()
        } else if (currentSelectedOccurrence != null) {
            checkRecurringEventAttendanceStatus()
        }

        // Save event details locally
        updateEventDetailsInDB(isRefreshEvent)

        val contextVal = context
        // The HTML description is rendered into the web view through BaseUtil, together with
        // dataManager.
        BaseUtil.setWebViewHtmlContent(contextVal, eventDetail?.description, binding?.webViewContent, dataManager)

        // "MMM d" yields short labels such as "Mar 5", which the date text below is built from.
        var startDate = eventDetail?.getEventStartDate(context, "MMM d")
        var endDate = eventDetail?.getEventEndDate(context, "MMM d")

        // Calendar.getInstance starts at the current time, so if either parse returns null, that
        // bound falls back to now in the stored milliseconds.
        if (eventDetail?.allDayEvent == true) {
            // For an all-day event the end is taken as the start of its last day in the property timezone
            val calEventFrom = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            context?.let { nnContext ->
                val startTimeDate = TimeUtil.getDateFromServerTypeWithTimezone(eventDetail?.timefrom, nnContext)
                if (startTimeDate != null) {
                    calEventFrom.time = startTimeDate
                }
            }

            val calEventTo = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val eventTo = TimeUtil.getDateByFormat("yyyy-MM-dd", eventDetail?.timeto, context)
            val endTimeDate: Date? = TimeUtil.getDateFromServerType(TimeUtilsPropertyTimeZone.getStartTimeOfDate(eventTo, dataManager.propertyTimezone))
            if (endTimeDate != null) {
                calEventTo.time = endTimeDate
            }

            startDateMs = calEventFrom.timeInMillis
            endDateMs = calEventTo.timeInMillis
        } else {
            startDateMs = TimeUtil.getMilliSecondFromDate(eventDetail?.timefrom.toString())
            endDateMs = TimeUtil.getMilliSecondFromDate(eventDetail?.timeto.toString())
        }

        // Set event start date and time
        if (eventDetail?.isRecurringEvent == false) {
            if (eventDetail?.isSameDayEvent(context) == true) {
                binding?.tvEventDate?.text = startDate
                binding?.tvEventDate?.let { tvEventDate ->
                    if (!eventDetail?.eventTimeFrom.isNullOrEmpty() && !eventDetail?.eventTimeTo.isNullOrEmpty() && eventDetail?.isRecurringEvent == false) {
                        startDate = "$startDate, ${eventDetail?.eventTimeFrom} - ${eventDetail?.eventTimeTo}"
                    } else if (!eventDetail?.eventTimeFrom.isNullOrEmpty()) {
                        startDate = "$startDate, ${eventDetail?.eventTimeFrom}"
                    } else if (!eventDetail?.eventTimeTo.isNullOrEmpty()) {
                        startDate = "$startDate, ${eventDetail?.eventTimeTo}"
                    }
                    tvEventDate.text = startDate
                }

                // The add-to-calendar button is hidden once the event's end time has passed.
                eventDetail?.timeto?.let { setEventVisibility(it) }

                binding?.tvEventDate?.setVisible(!binding?.tvEventDate?.text.isNullOrEmpty())
            } else {
                if (!startDate.isNullOrEmpty()) {
                    binding?.tvEventDate?.text = startDate
                    if (!eventDetail?.eventTimeFrom.isNullOrEmpty()) {
                        val eventTimeVal = "$startDate, ${eventDetail?.eventTimeFrom}"
                        binding?.tvEventDate?.text = eventTimeVal
                    }
                }

                if (!endDate.isNullOrEmpty() && eventDetail?.isRecurringEvent == false) {
                    var initialText = ""
                    binding?.tvEventDate?.let {
                        if (!binding?.tvEventDate?.text.isNullOrEmpty()) {
                            initialText = "${binding?.tvEventDate?.text} - "
                        }

                        binding?.tvEventDate?.text = "$initialText$endDate"
                    }
                    if (!eventDetail?.eventTimeTo.isNullOrEmpty()) {
                        val eventTimeVal = "${binding?.tvEventDate?.text}, ${eventDetail?.eventTimeTo}"
                        binding?.tvEventDate?.text = eventTimeVal
                    }
                }
                eventDetail?.timeto?.let { setEventVisibility(it) }

                binding?.tvEventDate?.setVisible(!binding?.tvEventDate?.text.isNullOrEmpty())
            }
        } else if (currentSelectedOccurrence != null) {
            setEventOccurrenceDate()
        }

        // compoundDrawables returns left, top, right and bottom; index 0 is the left icon, and it
        // is tinted only when present.
        val tvEventDate = binding?.tvEventDate?.compoundDrawables?.get(0)
        if (tvEventDate != null) {
            tvEventDate.updateColor(context, R.color.inactiveTabTextColor)
        }

        if (!eventDetail?.location.isNullOrEmpty()) {
            binding?.tvEventLocation?.text = eventDetail?.location
            binding?.tvEventLocation?.visible()

            val location = binding?.tvEventLocation?.compoundDrawables?.get(0)
            if (location != null) {
                location.updateColor(context, R.color.inactiveTabTextColor)
            }
        } else {
            binding?.tvEventLocation?.gone()
        }

        // set event repeat details
        if (eventDetail != null) {
            try {
                binding?.tvEventRepeat?.text = ""
                // repeatMode is rebuilt from the event on every bind, so the UNTIL part below is
                // never appended twice. The label shows eventRepeatInformation instead.
                repeatMode = eventDetail?.eventRepeatMode ?: ""
                if (!eventDetail?.eventRepeatInformation.isNullOrEmpty()) {
                    binding?.tvEventRepeat?.text = eventDetail?.eventRepeatInformation
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (binding?.tvEventRepeat?.text.isNullOrEmpty()) {
                binding?.tvEventRepeat?.gone()
            } else {
                binding?.tvEventRepeat?.visible()

                val tvEventRepeat = binding?.tvEventRepeat?.compoundDrawables?.get(0)
                if (tvEventRepeat != null) {
                    tvEventRepeat.updateColor(context, R.color.inactiveTabTextColor)
                }
            }

            // add recurring end date in repeat mode
            val calendarEndDate = eventDetail?.eventRepeatData?.findEventRepeatEndDate()
            // The UNTIL part is added only when the series has an end date and repeatMode is not
            // empty, with the end date written as yyyyMMdd.
            if (!calendarEndDate.isNullOrEmpty() && repeatMode.isNotEmpty()) {
                repeatMode = "$repeatMode;UNTIL=${eventDetail?.eventRepeatData?.findEventRepeatEndDate("yyyyMMdd")}"
            }
        }


        // Set attachment list
        if (eventDetail != null) {
            try {
                // The list is refilled only when the event has documents; with none, both views
                // are hidden and documentsList keeps its earlier contents.
                if (!eventDetail?.documents.isNullOrEmpty()) {
                    binding?.rvAttachmentView?.visible()
                    binding?.rvAttachment?.visible()

                    documentsList.clear()
                    eventDetail?.documents?.let { documentsList.addAll(it) }

                    attachmentAdapter?.notifyDataSetChanged()
                } else {
                    binding?.rvAttachment?.gone()
                    binding?.rvAttachmentView?.gone()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Hide comments view
        if (eventDetail?.isCommentAllowed == true) {
            binding?.tvNewComment?.visible()
            binding?.tvActivity?.let { tvActivity ->
                tvActivity.setVisibleOrInvisible(tvActivity.isVisible())
            }
        } else {
            binding?.tvNewComment?.gone()
        }

        // Resetting isEventAdd makes the check below refresh the calendar icon only, never insert.
        isEventAdd = false
        checkCalendarPermission(false)

        // Paging restarts at page 1, with the fetch marked in flight so the scroll listener cannot
        // request in parallel. The list itself is not cleared here; the observer merges the new
        // page into it.
        if (eventDetail?.isRecurringEvent == true) {
            numberOfPages = 1
            isEventOccurrenceLastPage = false
            isEventOccurrenceFetchRequestInProgress = true
            getEventOccurrence()
        } else {
            currentSelectedOccurrence = null
            eventOccurrenceList.clear()
            eventOccurrenceAdapter?.notifyDataSetChanged()

            checkOccurrenceVisibility()
        }
    }

    /**
     * The plural resource picks its wording from the count, and the count is also passed in as the
     * format argument.
     */
    private fun setCommentCount(commentCount: Int) {
        binding?.tvActivity?.text =
            resources.getQuantityString(R.plurals.common_comment_count, commentCount, commentCount)
    }

    /**
     * The screen name is the resident or staff name with the title in parentheses, and nothing is
     * sent while the title is empty.
     */
    private fun sendScreenDetailsToFirebaseAnalytics() {
        if (!eventTitle.isNullOrEmpty()) {
            if (dataManager.isResident()) {
                sendFirebaseAnalyticsScreenView("${analyticsNames.residentEventDetails} ($eventTitle)")
            } else {
                sendFirebaseAnalyticsScreenView("${analyticsNames.staffEventDetails} ($eventTitle)")
            }
        }
    }

    /**
     * Hides the add-to-calendar button once the given end time is in the past, and shows it
     * otherwise.
     */
    private fun setEventVisibility(eventEndTime: String) {
        if (TimeUtil.isDatePassed(TimeUtil.getDateFromString(eventEndTime))) {
            binding?.ivAddEventToCalendar?.gone()
        } else {
            binding?.ivAddEventToCalendar?.visible()
        }
    }

    /**
     * The RSVP value is the current user's isAttending from rsvpUsers, or 3 when the user has no
     * entry or no value. A non-negative seconds difference from the end time counts as past, and a
     * past event hides the RSVP actions.
     */
    private fun checkNonRecurringEventAttendanceStatus() {
        if (eventDetail?.isValid == true && eventDetail?.isRecurringEvent == false) {
            val rsvpValue = eventDetail?.rsvpUsers?.find { it?.rsvpUserId == dataManager.userId }?.isAttending ?: 3
            val isPastDateEvent = BaseUtil.secondsDifferenceFromCurrentDate(eventDetail?.timeto ?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") >= 0
            checkEventAttendanceStatus(rsvpValue, eventDetail?.eventRsvpAttendingText, !isPastDateEvent)
        }
    }

    /**
     * An occurrence maps to 1 when isRsvp is true and to 3 otherwise, never 2. The flag passed on
     * is true only for an occurrence that is not past, so with no selection the RSVP button is
     * hidden.
     */
    private fun checkRecurringEventAttendanceStatus() {
        if (eventDetail?.isValid == true && eventDetail?.isRecurringEvent == true) {
            val rsvpValue = if (currentSelectedOccurrence?.isRsvp == true) {
                1
            } else {
                3
            }
            val isPastDateEvent = currentSelectedOccurrence?.isPastOccurrence == false
            checkEventAttendanceStatus(rsvpValue, currentSelectedOccurrence?.getEventAttendingText(context), isPastDateEvent)
        }
    }

    /**
     * The RSVP button shows only for an RSVP-enabled event with actions allowed. A pending
     * repeating-event request shows the loader instead. A non-repeating event is redrawn only
     * while the loader is hidden, so during a request the button stays as it is.
     */
    private fun checkEventAttendanceStatus(attendingType: Int, attendeesText: String?, isAttendingActionsToBeShown: Boolean) {
        // 1 -- Going, 2 -- notGoing, 3 -- null

        if (eventDetail?.eventRsvp == true && isAttendingActionsToBeShown) {
            when {
                eventDetail?.isRecurringEvent == true && (currentSelectedOccurrence?.isRequestInProgress == true || isUpdateOnAllEventInProgress) -> {
                    // Disable RSVP button - Show progress bar
                    binding?.tvEventRSVP?.gone()
                    binding?.pbActionLoader?.visible()
                }
                (binding?.pbActionLoader?.isVisible() == false && eventDetail?.isRecurringEvent == false) ||
                    (eventDetail?.isRecurringEvent == true && currentSelectedOccurrence?.isRequestInProgress == false && !isUpdateOnAllEventInProgress) -> {
                    // By default  -  No RSVP
                    var newBackground: Drawable? = null
                    var textColor: Int? = null
                    when (attendingType) {
                        1 -> {
                            // Going - "remove your RSVP"
                            binding?.tvEventRSVP?.text = resources.getString(R.string.event_going)
                            newBackground = context?.fetchDrawable(R.drawable.button_blue_border_white_bg)
                            textColor = context?.fetchColor(R.color.dark_sky_blue)
                        }
                        2,3 -> {
                            // NotGoing and No RSVP - "RSVP"
                            binding?.tvEventRSVP?.text = resources.getString(R.string.event_rsvp)
                            newBackground = context?.fetchDrawable(R.drawable.bg_rounded_blue_color)
                            textColor = context?.fetchColor(R.color.white)
                        }
                    }

                    // The tag lets the click handler know whether the next tap removes or adds the
                    // RSVP.
                    binding?.tvEventRSVP?.tag = attendingType
                    binding?.tvEventRSVP?.visible()
                    binding?.pbActionLoader?.gone()
                    binding?.tvEventRSVP?.background = newBackground
                    textColor?.let {
                        binding?.tvEventRSVP?.setTextColor(it)
                    }

                }
            }

        } else {
            binding?.tvEventRSVP?.gone()
        }

        // Set attendee list
        // show attendees if there is a result and the user is the owner
        // or RSVP is enabled with attendees not hidden
        if (!attendeesText.isNullOrEmpty() && (eventDetail?.eventOwnerId == dataManager.userId ||
            (eventDetail?.eventRsvp == true && eventDetail?.isHideRsvpAttendee == false))
        ) {
            binding?.tvGuestAttending?.text = attendeesText
            binding?.tvGuestAttending?.tag = attendeesText
            binding?.tvGuestAttending?.visible()
            // for setting attendee icon color
            binding?.tvGuestAttending?.compoundDrawables?.get(0)?.updateColor(context, R.color.inactiveTabTextColor)
        } else {
            binding?.tvGuestAttending?.gone()
        }
    }

    /**
     * RSVP for the whole event: 1 means attending and 2 means not attending. The button is swapped
     * for the loader until eventAttendanceObserver answers.
     */
    private fun updateEventAttendanceStatus(attending: Boolean) {
        binding?.pbActionLoader?.visible()
        binding?.tvEventRSVP?.gone()

        val eventAttendanceUpdateStatusRequest = EventAttendanceUpdateStatusRequest()
        if (attending) {
            eventAttendanceUpdateStatusRequest.attending = 1
        } else {
            eventAttendanceUpdateStatusRequest.attending = 2
        }
        eventAttendanceUpdateStatusRequest.eventId = eventId

        eventDetailViewModel.updateEventAttendanceStatus(eventAttendanceUpdateStatusRequest)
            ?.observe(viewLifecycleOwner, eventAttendanceObserver)
    }

    /**
     * RSVP for the selected occurrence only. The occurrence is marked in progress, both as
     * currentSelectedOccurrence and as its list entry, before the request, so redraws in the
     * meantime keep the loader.
     */
    private fun updateEventOccurrenceAttendanceStatus(attending: Boolean) {
        binding?.pbActionLoader?.visible()
        binding?.tvEventRSVP?.gone()
        binding?.pbActionLoader?.tag = currentSelectedOccurrence?.id ?: ""

        val eventAttendanceUpdateStatusRequest = EventOccurrenceAttendanceUpdateStatusRequest()
        if (attending) {
            eventAttendanceUpdateStatusRequest.attending = 1
        } else {
            eventAttendanceUpdateStatusRequest.attending = 2
        }
        eventAttendanceUpdateStatusRequest.eventId = eventId
        eventAttendanceUpdateStatusRequest.occurrenceId = currentSelectedOccurrence?.id

        currentSelectedOccurrence?.isRequestInProgress = true
        eventOccurrenceList.find {
            it.id == currentSelectedOccurrence?.id
        }?.isRequestInProgress = true

        eventDetailViewModel.updateEventOccurrenceAttendanceStatus(eventAttendanceUpdateStatusRequest)
            ?.observe(viewLifecycleOwner, eventOccurrenceAttendanceObserver)
    }

    /**
     * "EDIT" opens the event editor with the event id, and its result returns to
     * newEventActivityResultLauncher. "DELETE" shows the progress dialog and observes on the
     * fragment's own lifecycle. On success it shows the message, marks the event deleted, saves it
     * so cache listeners see the deletion, and goes back.
     */
    override fun onBottomSheetActionClick(action: String) {
        if (action == "EDIT") {
            val intent = Intent(context, NewEventActivity::class.java)
            intent.putExtra("isEdit", true)
            intent.putExtra("service_id", eventId)
            newEventActivityResultLauncher.launch(intent)
        } else if (action == "DELETE") {
            progressAlertDialog?.show()
            eventDetailViewModel.deleteEvent(eventId)?.observe(this) { response ->
                progressAlertDialog?.dismiss()
                if (response != null && (response.errorMessage.isNullOrEmpty())) {
                    response.message?.let { toast(it) }
                    if ((eventDetail != null) && (eventDetail?.isValid == true)) {
                        eventDetail?.isDeleted = true
                        updateEventDetailsInDB(false)
                    }
                    activity?.onBackPressed()
                } else {
                    displayError(response?.errorMessage)
                }
            }
        }
    }

    /**
     * Looks the event up in the device calendar by the shown title and the computed start and end
     * milliseconds. It uses an empty title when the view is empty, and returns false when there is
     * no context.
     */
    private fun isEventAlreadyExist(): Boolean {
        return context?.let { nnContext ->
            var eventTitle = ""

            if (!binding?.tvEventTitle?.text.isNullOrEmpty()) {
                eventTitle = binding?.tvEventTitle?.text.toString()
            }

            CommunicateUtil.isEventInCalendar(nnContext, eventTitle, startDateMs, endDateMs)
        } ?: run {
            false
        }
    }

    /**
     * Both READ and WRITE calendar permission are required. When they are held, the isEventAdd
     * flag decides between inserting and refreshing the icon; when they are missing, only a button
     * tap requests them.
     */
    private fun checkCalendarPermission(isFromButtonClick: Boolean) {
        val contextVal = context ?: return
        val permissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

        if (ContextCompat.checkSelfPermission(contextVal, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(contextVal, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
        ) {
            if (isEventAdd) {
                addEventInCalendar()
            } else {
                updateCalendarIcon()
            }
        } else {
            if (isFromButtonClick) {
                requestCalenderPermissions.launch(permissions)
            }
        }
    }

    /**
     * An event already in the calendar only updates the icon and shows a notice. Otherwise a valid
     * event is inserted, with its HTML description first turned into plain text; a conversion
     * failure is logged and nothing is inserted.
     */
    private fun addEventInCalendar() {
        if (isEventAlreadyExist()) {
            binding?.ivAddEventToCalendar?.setImageResource(R.drawable.ic_added_to_calendar)
            displayError(getString(R.string.event_already_exist))
        } else if (eventDetail?.isValid == true) {
            if (!eventDetail?.description.isNullOrEmpty()) {
                try {
                    eventDetail?.description?.let {
                        val spanned = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        addEventCalendar(spanned.toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("EventDetailsFragment - addEventInCalendar - errMessage: ${e.message}")
                }

            } else {
                addEventCalendar("")
            }
        }
    }

    /**
     * Method for adding event to local calendar
     */
    private fun addEventCalendar(description: String) {
        // Builds the insert intent from the shown title, the all-day flag, the computed
        // milliseconds, repeatMode, the plain description and the location. The result comes back
        // to addBookingResultLauncher.
        context?.let {
            addBookingResultLauncher.launch(
                CommunicateUtil.addBookingToLocalCalendar(
                    context = it,
                    eventTitle = if (binding?.tvEventTitle?.text.isNullOrEmpty()) {
                        ""
                    } else {
                        binding?.tvEventTitle?.text.toString()
                    },
                    isAllDayEvent = eventDetail?.allDayEvent == true,
                    startTime = startDateMs,
                    endTime = endDateMs,
                    repeatMode = repeatMode,
                    dataManager = dataManager,
                    description = description,
                    location = eventDetail?.location
                )
            )
        }
    }

    /**
     * Shows the added icon when the event is found in the device calendar, and the add icon
     * otherwise.
     */
    private fun updateCalendarIcon() {
        if (isEventAlreadyExist()) {
            binding?.ivAddEventToCalendar?.setImageResource(R.drawable.ic_added_to_calendar)
        } else {
            binding?.ivAddEventToCalendar?.setImageResource(R.drawable.ic_calendar_add)
        }
    }

    /**
     * Registered as a property so it exists from construction, as the Activity Result API requires
     * before the fragment starts. Each refused permission shows an error only when a rationale
     * should be shown; otherwise nothing happens.
     */
    private val requestCalenderPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGrantedMap ->
            isGrantedMap?.onEach {
                if (!it.value) {
                    if (shouldShowRequestPermissionRationale(it.key)) {
                        displayError(
                            getString(
                                R.string.error_calendar_permission,
                                getString(R.string.common_not_now)
                            )
                        )
                    }
                }
            }
        }

    /**
     * A cache bind (true) saves nothing. Otherwise the event is saved asynchronously and also
     * passed to setEventDeleted, which is the update this fragment's own cache observer reacts to.
     */
    private fun updateEventDetailsInDB(isRefreshEvent: Boolean) {
        if (!isRefreshEvent) {
            dbHelper.saveObjectToDBAsync(eventDetail)
            eventDetail?.let {
                eventCacheUpdateViewModel.setEventDeleted(it)
            }
        }
    }

    /**
     * The event is fetched again only when the editor returns OK with the IS_EDITED extra set to
     * true.
     */
    private val newEventActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                intent?.let { dataIntent ->
                    val isServiceEdited = dataIntent.getBooleanExtra(AppConstants.IS_EDITED, false)
                    if (isServiceEdited)
                        getEventDetails()
                }
            }
        }

    /**
     * On an OK result, the returned data URI is passed through EmptyContent.whichEventType; a
     * non-null result switches the button to the added icon.
     */
    private val addBookingResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val uri = EmptyContent.whichEventType(result.data?.data, LocalCalendar())

                // If event is added to calendar then update the calendar icon
                uri?.let {
                    binding?.ivAddEventToCalendar?.setImageResource(R.drawable.ic_added_to_calendar)
                }
            }
        }

    override fun onResume() {
        super.onResume()
        // Sent on every resume; it is skipped while the title is still empty.
        sendScreenDetailsToFirebaseAnalytics()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // postValue publishes the id of the event just shown; the value is delivered to observers
        // on the main thread later, not during this call.
        eventCacheUpdateViewModel.mutableEventClick.postValue(eventId)
    }

    override fun scrollToView() {
        scrollToCommentBlock()
    }

    /**
     * Both scrolls are posted so they run after the pending layout: the first scrolls to the
     * scroll view's bottom coordinate, and the second does a full scroll downward.
     */
    override fun scrollToCommentBlock() {
        try {
            binding?.nestedScroll?.post {
                binding?.nestedScroll?.run { scrollTo(0, bottom) }
            }

            binding?.nestedScroll?.post {
                binding?.nestedScroll?.fullScroll(View.FOCUS_DOWN)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("EventDetailsFragment - scrollToCommentBlock - errMessage: ${e.message}")
        }

    }

    /**
     * Hides the comment box when it is showing, reveals bottomView, and pads the layout bottom by
     * 30dp to keep space below the content.
     */
    override fun hideCommentView() {

        if (binding?.commentLayout?.clCommentBlock?.isVisible() == true) {
            binding?.commentLayout?.clCommentBlock?.gone()
        }

        binding?.bottomView?.visible()

        context?.let {
            val marginBetweenCommentAndView = it.resources.getDimension(R.dimen.dimen_30dp).toInt()
            binding?.constraintLayout?.setPadding(0, 0, 0, marginBetweenCommentAndView)
        }
    }
    /**
     * RSVP to a repeating event: the sheet offers the selected occurrence's date or the whole
     * series, and answers through recurringBottomSheetActionListener.
     */
    private fun showRecurringRsvpOptions(turnOnRsvp: Boolean) {
        // The sheet shows the selected occurrence's date, using the all-day format when the event
        // is all-day; it is null when nothing is selected.
        val date = currentSelectedOccurrence?.getEventOccurrenceDisplayDate(context, eventDetail?.allDayEvent == true)
        RecurringRsvpBottomSheetDialog.newInstance(turnOnRsvp, date).apply {
            setActionListener(recurringBottomSheetActionListener)
        }.show(childFragmentManager, RecurringRsvpBottomSheetDialog.FRAGMENT_TAG)
    }

    /** An answer may reach an observer only while the screen has its view. */
    private fun isValidForObserver(): Boolean = isAdded && view != null && binding != null

    private fun showInternetErrorView() {
        binding?.tvInternetError?.visible()
    }

    private fun hideInternetErrorView() {
        binding?.tvInternetError?.gone()
    }

    /**
     * The bundle should carry "CONTENT_ID" or "service_id", and optionally "SELECTED_DATE", which
     * onViewCreated reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): EventDetailsFragment {
            return EventDetailsFragment().apply {
                arguments = bundle
            }
        }
    }
}
