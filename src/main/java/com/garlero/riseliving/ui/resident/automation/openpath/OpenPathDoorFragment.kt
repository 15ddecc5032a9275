/*
 * Shows the access SDK's doors inside a scrolling RecyclerView screen. The fragment takes the
 * activity-scoped OpenPathViewModel, and each list load re-attaches one observer to its door-list
 * LiveData. Every non-empty emission replaces the contents of openPathItemList in place, posts the
 * new count and redraws; the adapter holds that list by reference. An empty or null emission only
 * hides the background container and leaves the last list on screen.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvevik.mobileaccesscore.OpenpathItem
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentOpenpathdoorListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class OpenPathDoorFragment: BaseFragmentWithScrollRecyclerView() {

    override fun isLoadMoreInProgress(): Boolean = true

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }

    private var binding : FragmentOpenpathdoorListBinding? = null

    var openPathViewModel: OpenPathViewModel? = null

    override fun initAdapter() {
        context?.let {
            openPathItemList = ArrayList()
            // The adapter is handed this exact list object, so setDoorList has to mutate it rather
            // than reassign the field, or the adapter would keep drawing the old list.
            setRecyclerViewAdapter(OpenPathDoorAdapter(it, openPathItemList))
        }
    }

    var openPathItemList: ArrayList<OpenpathItem> = ArrayList()

    override fun getDataListSize(): Int =  openPathItemList.size

    override fun getListData(page: Int) {
        // Earlier observers are removed first, so repeated loads leave one observer per view and
        // an emission is not applied twice.
        openPathViewModel?.observeOnOpenPathDoorList()?.let { liveData ->
            liveData.removeObservers(viewLifecycleOwner)
            liveData.observe(viewLifecycleOwner) {
                setDoorList(it)
            }
        }
    }

    companion object {
        fun newInstance(): OpenPathDoorFragment = OpenPathDoorFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.let {
            // Scoped to the activity, so this fragment shares one view model and its LiveData with
            // anything else in the same activity, including OpenPathHelper when it is attached
            // there.
            openPathViewModel = ViewModelProvider(it).get(OpenPathViewModel::class.java)
        }
        binding = FragmentOpenpathdoorListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Zero durations make each full notifyDataSetChanged redraw at once, with no animated
        // adds, moves or removals.
        binding?.rvData?.itemAnimator?.removeDuration = 0
        binding?.rvData?.itemAnimator?.addDuration = 0
        binding?.rvData?.itemAnimator?.moveDuration = 0

        context?.let {
            val doorTitle = it.resources.getString(R.string.select_door)
            // The select_door string is a format template whose placeholder is filled with the
            // access_door text, lowercased in the app's locale.
            binding?.tvHeading?.text = String.format(doorTitle, it.resources.getString(R.string.access_door).lowercase(LocaleHelper.getLocale()))
        }

        onContentLoadStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun setDoorList(openPathItems: ArrayList<OpenpathItem>?) {
        if (openPathItems?.isNotEmpty()==true) {
            binding?.clBackground?.visible()
            openPathItemList.clear()
            openPathItemList.addAll(openPathItems)
            openPathViewModel?.mutableOpenPath?.postValue(openPathItemList.size)
            recyclerViewAdapter?.notifyDataSetChanged()
        } else {
            binding?.clBackground?.gone()
        }
    }

    fun updateDoorList() {
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    override fun isContentLoadAlwaysNeeded(): Boolean {
        return true
    }
}
