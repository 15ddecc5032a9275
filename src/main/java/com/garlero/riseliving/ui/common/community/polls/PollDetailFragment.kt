/*
 * Shows one poll, lets the user pick options and submit a vote, then shows a percentage for each
 * option. onViewCreated reads the poll id, builds the option adapter, wires clicks and observes
 * three LiveData sources: the detail fetch, an activity-scoped poll item and the submit result.
 * Both detail sources end in setPollDetail, which refills the option list the adapter shares. When
 * statistics is true, setPollDetail also computes percentages. After a successful vote the
 * fragment publishes the poll id and fetches the detail again, so the results shown come from that
 * reload.
 */
package com.garlero.riseliving.ui.common.community.polls

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentPollDetailBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.resident.common.community.polls.PollOptionData
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.common.community.polls.adapter.PollAnswerAdapter
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class PollDetailFragment : BaseFragmentWithComment() {
    private lateinit var pollsDetailBinding: FragmentPollDetailBinding
    private var pollDetailResponse: NewsFeedItem? = null
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()
    private val newsFeedSharedViewModel: NewsFeedSharedViewModel by activityViewModels()
    /**
     * Stays empty until onViewCreated reads the "service_id" argument; if that argument is
     * missing, the empty id is still sent to both fetch and submit.
     */
    private var pollId = ""
    private var shareContentDescription = ""
    private var pollAnswerAdapter: PollAnswerAdapter? = null
    /**
     * The same list instance is handed to the adapter in initUi; setPollDetail clears and refills
     * it in place, so the adapter sees new data without being recreated.
     */
    private var pollOptionList =  ArrayList<PollOptionData>()
    /**
     * Ten colours, given out by option index when statistics are shown; an option past the tenth
     * keeps whatever progressColor it already had.
     */
    private var pollOptionColor = intArrayOf(R.color.poll_option_one, R.color.poll_option_two, R.color.poll_option_three,
        R.color.poll_option_four, R.color.poll_option_five, R.color.poll_option_six, R.color.poll_option_seven, R.color.poll_option_eight,
        R.color.poll_option_nine, R.color.poll_option_ten)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        pollsDetailBinding = FragmentPollDetailBinding.inflate(inflater, container, false)
        return pollsDetailBinding.root
    }

    override fun onResume() {
        super.onResume()
        // The screen-view event name depends on whether the current user is a resident or staff.
        if (dataManager.isResident()){
            sendFirebaseAnalyticsScreenView(analyticsNames.residentPollsDetails)
        }else{
            sendFirebaseAnalyticsScreenView(analyticsNames.staffPollsDetails)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pollId = arguments?.getString("service_id").orEmpty()
        initUi()
        pollsDetailBinding.clickListener = View.OnClickListener {
            when (it) {
                pollsDetailBinding.ivBack -> {
                    onBackPressed()
                }
                pollsDetailBinding.btnSubmit -> {
                    // Sends the ids of every option currently marked selected, in list order.
                    val selectedOptionList = pollOptionList.filter { it.isSelected }.map { it.id }
                    newsFeedViewModel.submitPoll(pollId, selectedOptionList)
                }
            }
        }
        newsFeedViewModel.pollDetailEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    // A failure that is not an ApiException, or an API failure without an error
                    // model, shows the generic message.
                    if ((result.exception as? ApiException)?.errorModel == null) displayError(context?.resources?.getString(R.string.common_something_went_wrong))
                    (result.exception as? ApiException)?.errorModel?.let {
                        val message = it.msg ?: context?.resources?.getString(R.string.common_something_went_wrong)
                        displayError(message)
                        // On a 404 the message is shown first, and the screen closes two seconds
                        // later through a main-thread handler.
                        if (it.responseCode == 404){
                            Handler(Looper.getMainLooper()).postDelayed({
                                onBackPressed()
                            },2000)
                        }
                    }
                }
                is Result.Success -> {
                    hideProgress()
                    pollDetailResponse = result.data.pollData
                    setPollDetail()
                }
                Result.Loading -> showProgress()
            }
        }
        // A poll item pushed through the activity-scoped model replaces the current detail; an
        // item with an empty id is ignored.
        newsFeedSharedViewModel.mutableSetPollDetail.observe(viewLifecycleOwner) {
            if (it.id.isNotEmpty()) {
                pollDetailResponse = it
                setPollDetail()
            }
        }
        newsFeedViewModel.submitPollEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    val message = result.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong)
                    displayError(message)
                }
                is Result.Success -> {
                    hideProgress()
                    // Publishes the voted poll's id to the activity-scoped model, then reloads the
                    // detail so the view reflects the server state after the vote.
                    newsFeedSharedViewModel.setVotedPollItemId(pollId)
                    getPollDetail()
                }
                Result.Loading -> showProgress()
            }
        }
        // The first load goes through the base-class hook, which simply fetches the detail.
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        getPollDetail()
    }

    private fun getPollDetail() {
        newsFeedViewModel.getPollDetail(pollId)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initUi() {
        // The adapter is built only while a context is available; without one, rvAnswer is given a
        // null adapter.
        pollAnswerAdapter = context?.let { PollAnswerAdapter(it, pollOptionList,
            object : OnItemClickListener {
                override fun onClick(position: Int) {
                    // Ignores positions outside the current list, for example a click that arrives
                    // after the list was refilled with fewer options.
                    if (position in 0 until pollOptionList.size) {
                        // With multiple choice, a click toggles only that option and redraws its
                        // row. With single choice, every option is cleared and the clicked one is
                        // selected; the whole list is redrawn because the old selection could be
                        // any row.
                        if (pollDetailResponse?.isMultiple == true) {
                            pollOptionList[position].isSelected = !pollOptionList[position].isSelected
                            pollAnswerAdapter?.notifyItemChanged(position)
                        } else {
                            pollOptionList.forEach { item -> item.isSelected = false }
                            pollOptionList[position].isSelected = true
                            pollAnswerAdapter?.notifyDataSetChanged()
                        }
                        // The submit button state is re-evaluated after every selection change.
                        changeSubmitButtonBG()
                    }
                }
            }) }
        pollsDetailBinding.rvAnswer.apply {
            adapter = pollAnswerAdapter
            val linearLayoutManager = WrapContentLinearLayoutManager(this@PollDetailFragment.context, RecyclerView.VERTICAL, false)
            layoutManager = linearLayoutManager
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setPollDetail() {
        pollsDetailBinding.clMainLayout.visible()
        pollsDetailBinding.pollDetailData = pollDetailResponse
        pollsDetailBinding.executePendingBindings()
        context?.let {
            ViewUtil.loadAvatarImage(pollDetailResponse?.author?.profileImg, pollDetailResponse?.author?.symbolName, pollsDetailBinding.ivAvatar, it, pollsDetailBinding.progressBarAvatar)
            pollsDetailBinding.tvUserName.text = String.format(it.getString(R.string.community_poll_from),
                pollDetailResponse?.author?.userDisplayName)
        }
        pollsDetailBinding.tvPollQuestion.displayExpandableText(pollDetailResponse?.questions)
        // Options from the response replace the list; null options leave the previous list
        // unchanged.
        pollDetailResponse?.options?.let { options ->
            pollOptionList.clear()
            pollOptionList.addAll(options)
        }
        changeSubmitButtonBG()
        // Copies the poll-level multiple-choice flag onto each option, using false when it is
        // absent.
        pollOptionList.map {
            it.isMultiple = pollDetailResponse?.isMultiple?: false
        }
        // Each percentage is that result's count times 100 divided by the sum of all counts, with
        // integer division. For example, counts 1, 1 and 1 give a total of 3, so each option shows
        // 33.
        if (pollDetailResponse?.statistics == true) {
            var totalCount = 0
            pollDetailResponse?.results?.forEach {
                totalCount += it.count
            }
            pollDetailResponse?.results?.let { results ->
                pollOptionList.indices.forEach { i ->
                    if (i in 0 until pollOptionColor.size) pollOptionList[i].progressColor = pollOptionColor[i]
                    // For each option, every result scanned marks the option as not enabled. A
                    // non-matching result sets its percentage to 0, and a matching one overwrites
                    // it and stops the scan. With an empty results list, the option keeps its
                    // earlier percentage and enabled state.
                    for (j in 0 until results.size) {
                        pollOptionList[i].optionEnable = false
                        if (pollOptionList[i].id == results[j]?.id) {
                            // No votes at all means every option stands at zero percent
                            pollOptionList[i].percentage = results[j]?.count?.let { count ->
                                if (totalCount == 0) 0 else count * 100 / totalCount
                            }
                            break
                        }
                        pollOptionList[i].percentage = 0
                    }
                }
                pollAnswerAdapter?.notifyDataSetChanged()
            }
        } else {
            pollAnswerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Submit gets white text, a blue background and is clickable only when some option is selected
     * and statistics is not true (null counts as not true). Otherwise it is greyed out and not
     * clickable.
     */
    private fun changeSubmitButtonBG() {
        context?.let {
            val item = pollOptionList.find { it1 -> it1.isSelected }
            if (item != null && item.isSelected && pollDetailResponse?.statistics != true) {
                pollsDetailBinding.btnSubmit.setTextColor(ContextCompat.getColor(it, R.color.white))
                ViewUtil.changeBackground(it, pollsDetailBinding.btnSubmit, R.color.dark_sky_blue)
                pollsDetailBinding.btnSubmit.isClickable = true
            } else {
                pollsDetailBinding.btnSubmit.setTextColor(ContextCompat.getColor(it, R.color.textLightGrey))
                ViewUtil.changeBackground(it, pollsDetailBinding.btnSubmit, R.color.greyPasswordBackground)
                pollsDetailBinding.btnSubmit.isClickable = false
            }
        }
    }

    companion object {
        /**
         * The given bundle becomes the fragment's arguments; onViewCreated looks up the poll id
         * under "service_id".
         */
        fun newInstance(bundle: Bundle): PollDetailFragment {
            val pollDetailFragment = PollDetailFragment()
            pollDetailFragment.arguments = bundle
            return pollDetailFragment
        }
    }
}
