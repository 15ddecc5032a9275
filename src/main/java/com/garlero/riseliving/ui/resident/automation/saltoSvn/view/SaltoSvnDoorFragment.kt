/*
 * Lists Salto SVN doors in a recycler view and opens a door when the user slides its row.
 * getListData observes the door list from the view model and hands each emission to setDoorList.
 * setDoorList refills the list object that the adapter was built on, so the adapter shows the new
 * rows. A slide asks the view model to open that door by its guid and shows the response message.
 * If the response asks the user to register again, the fragment clears the Salto user flag, stops
 * the Salto process and posts REGISTER_REQUIRED to the shared state.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.FragmentSaltoSvnDoorListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.DoorSlideListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class SaltoSvnDoorFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Scoped to the hosting activity, so the state posted after a failed open reaches other
     * fragments of that activity.
     */
    private val saltoSvnViewModel: SaltoSvnViewModel by activityViewModels()

    var binding: FragmentSaltoSvnDoorListBinding? = null
    /**
     * The adapter keeps this same instance, so setDoorList changes it in place and never reassigns
     * it.
     */
    private val saltoSvnDoorList = arrayListOf<SaltoSvnDoor>()

    companion object {
        fun newInstance(): SaltoSvnDoorFragment = SaltoSvnDoorFragment()
    }

    override fun initAdapter() {
        // With no context attached, no adapter is set.
        context?.let {
            setRecyclerViewAdapter(
                SaltoSvnDoorAdapter(
                    context = it,
                    dataManager = dataManager,
                    list = saltoSvnDoorList,
                    iDoorSlideListener = object : DoorSlideListener {
                        override fun onDoorSlide(saltoSvnDoor: SaltoSvnDoor) {
                            // The message is shown for every response, whether or not it also
                            // carries the register action.
                            saltoSvnViewModel?.observeOnSaltoSvnOpenDoor(saltoSvnDoor.guid)?.observe(viewLifecycleOwner) { saltoSvnDoorOpenResponse ->
                                displayError(saltoSvnDoorOpenResponse?.msg)

                                // The server asks for the user to register again: reset the Salto state
                                if (saltoSvnDoorOpenResponse?.action == "salto_svn_user_register") {
                                    dataManager.setSaltoSvnUser(false)
                                    SaltoSvnHelper.getInstance(it.applicationContext).stopSaltoProcess()
                                    saltoSvnViewModel?.mutableSaltoStateLiveData?.postValue("REGISTER_REQUIRED")
                                }
                            }
                        }
                    }
                )
            )
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    override fun getDataListSize(): Int {
        return saltoSvnDoorList.size
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    /**
     * pageNo is ignored, because the whole list comes from one observed LiveData.
     */
    override fun getListData(pageNo: Int) {
        saltoSvnViewModel?.observeOnSaltoSvnDoorList()?.observe(viewLifecycleOwner) {
            setDoorList(doorList = it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSaltoSvnDoorListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Zero durations make inserted, removed and moved rows appear at once, with no animation.
        binding?.rvData?.itemAnimator?.removeDuration = 0
        binding?.rvData?.itemAnimator?.addDuration = 0
        binding?.rvData?.itemAnimator?.moveDuration = 0

        onContentLoadStart()
    }

    fun setDoorList(doorList: ArrayList<SaltoSvnDoor>?) {
        // Null or empty input only hides the background and leaves the old rows. For example, an
        // empty emission after three doors still shows those three.
        if (doorList?.isNotEmpty() == true) {
            binding?.apply {
                clBackground.visible()
            }

            saltoSvnDoorList.clear()
            saltoSvnDoorList.addAll(doorList)
            // A full refresh, because every row may have changed.
            getRecyclerViewAdapter()?.notifyDataSetChanged()
        } else {
            binding?.clBackground?.gone()
        }
    }
}
