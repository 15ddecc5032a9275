/*
 * Lets the resident ask for a valet car at 10, 20 or 30 minutes and lists their requests. Each
 * time button goes through displayCabSelectionBottomSheet, which either sends at once or first
 * lets the resident pick an entry of assignmentList, and then calls addValetRequest. The list
 * loads through getValetRequestList into showValetRequests. That method builds each row's message,
 * title and group header and copies the rows into valetRequestList, the list the adapter shows. An
 * activity-scoped ValetSharedViewModel carries a change made on the details screen back here,
 * where it reloads the list.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ValetFragmentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.common.dialogs.RetryAlertDialog
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetSharedViewModel
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The resident's valet: asks for the car to be ready in 10, 20 or 30 minutes (where the property
 * ties valet to assignments, for one of the resident's cars, chosen in a bottom sheet), and lists
 * the resident's requests, those in progress and those completed; a request opens its details.
 */
class ValetFragment : BaseFragment() {

    /**
     * Null between onDestroyView and the next onCreateView, so every use goes through ?.
     */
    var binding: ValetFragmentBinding? = null
    /**
     * Scoped to this fragment, so it outlives view recreation but not the fragment.
     */
    private val valetViewModel: ValetViewModel by viewModels()
    var valetSharedViewModel: ValetSharedViewModel? = null

    /**
     * The adapter holds this same list object, so it is only ever changed in place, never
     * reassigned.
     */
    val valetRequestList = ArrayList<ValetItem>()
    /**
     * Replaced on every onViewCreated, while valetRequestList survives; a recreated view shows the
     * old rows until the reload arrives.
     */
    var valetAdapter: ValetAdapter? = null

    /** The cars (assignments of the valet category) a request can name. */
    val assignmentList = ArrayList<Assignments>()

    /**
     * Kept in a field so that AddValetRequestObserver, which receives this fragment, can reach the
     * dialog shown for a request.
     */
    var progressAlertDialog: ProgressAlertDialog? = null
    var retryAlertDialog: RetryAlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ValetFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            // The minute count is the format argument of valet_minutes; each button's listener
            // passes the same number on.
            btn10Minutes.text = getString(R.string.valet_minutes, 10)
            btn20Minutes.text = getString(R.string.valet_minutes, 20)
            btn30Minutes.text = getString(R.string.valet_minutes, 30)
            // The shared click dispatchers' valet branches (ValetFragmentExternalSyntheticLambda2,
            // ValetFragmentClickListener and ClickDispatcher, class id 0), run here.
            btn10Minutes.setOnClickListener { displayCabSelectionBottomSheet(10) }
            btn20Minutes.setOnClickListener { displayCabSelectionBottomSheet(20) }
            btn30Minutes.setOnClickListener { displayCabSelectionBottomSheet(30) }
            valetAdapter = ValetAdapter(valetRequestList) { openValetDetails(it) }
            rvValetRequests.layoutManager = LinearLayoutManager(context)
            rvValetRequests.adapter = valetAdapter
        }
        // Taken from the activity so that it is the same instance ValetDetailsFragment uses.
        // Because LiveData keeps its last value, a view created after a cancel also receives true
        // when it starts observing.
        activity?.let { activity ->
            valetSharedViewModel = ViewModelProvider(activity)[ValetSharedViewModel::class.java].also {
                // LoginFragmentObserver's valet branch (class id 5): a changed request reloads the list.
                it.itemUpdated.observe(viewLifecycleOwner) {
                    onContentLoadStart()
                    getValetRequestList()
                }
            }
        }
        // When the flag is off, assignmentList stays empty and every time button sends at once
        // with no car. The same happens on a tap that comes before the assignments have loaded.
        if (dataManager.isEnableAssignmentValetAssociation) {
            getValetAssignmentCategories()
        }
        onContentLoadStart()
        getValetRequestList()
    }

    /**
     * Each call adds another observer to what the view model returns, bound to the view's
     * lifecycle.
     */
    fun getValetRequestList() {
        binding?.progressBar?.visible()
        valetViewModel.getValetRequestList().observe(viewLifecycleOwner, Observer { showValetRequests(it) })
    }

    private fun getValetAssignmentCategories() {
        valetViewModel.getValetAssignmentCategories().observe(viewLifecycleOwner) { response ->
            if (response.errorMessage.isNullOrEmpty()) {
                // The list is cleared only on success, so an error leaves the previous cars in
                // place.
                assignmentList.clear()
                response.data?.let { assignmentList.addAll(it) }
            } else {
                displayError(response.errorMessage)
            }
        }
    }

    /**
     * Asks for the car in minutes: with cars to choose from, the bottom sheet lists them and the
     * chosen one is asked for; otherwise the request goes at once.
     */
    fun displayCabSelectionBottomSheet(minutes: Int) {
        // A detached fragment has no context; the tap is then dropped.
        val context = context ?: return
        if (assignmentList.isEmpty()) {
            // -1 makes getOrNull return null, so the request names no car.
            addValetRequest(minutes, -1)
            return
        }
        // The sheet's rows are built in code: one padded TextView per assignment, stacked
        // vertically.
        val bottomSheet = BottomSheetDialog(context)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val padding = resources.getDimensionPixelSize(R.dimen.valet_row_padding)
        assignmentList.forEachIndexed { position, assignment ->
            list.addView(TextView(context).apply {
                text = assignment.title
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    bottomSheet.dismiss()
                    // position indexes assignmentList as it is when tapped. If a reload changed
                    // the list size meanwhile, getOrNull yields null or a different car.
                    addValetRequest(minutes, position)
                }
            })
        }
        bottomSheet.setContentView(list)
        bottomSheet.show()
    }

    /** Sends the request; assignmentPosition is the chosen car's in assignmentList, -1 for none. */
    fun addValetRequest(minutes: Int, assignmentPosition: Int) {
        val context = context ?: return
        // Shown before the request is sent. ValetFragmentTryAgainAlertDialog calls this method
        // again, so a retry shows a new dialog.
        progressAlertDialog = ProgressAlertDialog.Builder(context).build().also { it.show() }
        // The message is always null from this screen.
        valetViewModel.addValetRequest(minutes, null, assignmentList.getOrNull(assignmentPosition))
            .observe(viewLifecycleOwner, AddValetRequestObserver(this, minutes, assignmentPosition))
    }

    /** The valet branch of the shared DispatchingObserver (class id 3): shows the loaded requests. */
    private fun showValetRequests(response: ValetListResponse) {
        // The loader and the content state end first, on both success and error.
        binding?.progressBar?.gone()
        onContentLoadEnd()
        // On error the rows shown so far stay as they were.
        if (!response.errorMessage.isNullOrEmpty()) {
            displayError(response.errorMessage)
            return
        }
        // Only the first unsigned request heads the in-progress group and only the first other
        // one the completed group, in the server's order.
        var inProgressHeaderAdded = true
        var completedStatusHeaderAdded = true
        // A null data list leaves valetRequestList untouched; only the empty-state check below
        // runs.
        response.data?.let {
            for (data in it) {
                data.messageKey?.let {
                    // Called with the chars and their translation list before the message reads
                    // them.
                    Utils.fetchUpdatedDynamicCharsArray(data.messageDynamicChars, data.messageDynamicTranslationList)
                    // The key is matched case-insensitively in the app's locale. An unknown key
                    // gives null, and the server's own message is kept.
                    val message = when (data.messageKey?.lowercase(LocaleHelper.getLocale())) {
                        "valet_vehicle_ready_asap" ->
                            context?.resources?.getString(R.string.valet_vehicle_ready_asap, data.messageDynamicChars?.get(0))
                        "valet_resident_new_minutes_request_message" ->
                            context?.resources?.getString(R.string.valet_resident_new_minutes_request_message, data.messageDynamicChars?.get(0))
                        "valet_resident_new_asap_request_message" ->
                            context?.resources?.getString(R.string.valet_resident_new_asap_request_message)
                        "valet_resident_request_completed_vehicle_name_message" ->
                            context?.resources?.getString(
                                R.string.valet_resident_request_completed_vehicle_name_message,
                                data.messageDynamicChars?.get(0), data.messageDynamicChars?.get(1)
                            )
                        "valet_resident_request_completed_message" ->
                            context?.resources?.getString(R.string.valet_resident_request_completed_message, data.messageDynamicChars?.get(0))
                        "valet_vehicle_ready_at_time" ->
                            context?.resources?.getString(
                                R.string.valet_vehicle_ready_at_time,
                                data.messageDynamicChars?.get(0), data.messageDynamicChars?.get(1)
                            )
                        else -> null
                    }
                    message?.let { data.message = message }
                }
                // Without a created time, or once detached, the title keeps whatever the server
                // sent.
                data.created?.let {
                    context?.let { context ->
                        data.title = context.resources.getString(
                            R.string.valet_at_time,
                            data.user?.userDisplayName,
                            TimeUtil.getTimeFromServerTime(it, context)
                        )
                    }
                }
                // isSigned null counts as completed, since only false means in progress. For
                // example, server order [unsigned A, signed B, unsigned C, null D] makes A head
                // the in-progress group and B head the completed group, while C and D get no
                // header.
                if (data.isSigned == false && inProgressHeaderAdded) {
                    data.isHeader = true
                    // Detached, the status text is empty.
                    data.valetStatus = context?.resources?.getString(R.string.valet_status_in_progress) ?: ""
                    inProgressHeaderAdded = false
                } else if (data.isSigned != false && completedStatusHeaderAdded) {
                    data.isHeader = true
                    data.valetStatus = context?.resources?.getString(R.string.common_completed) ?: ""
                    completedStatusHeaderAdded = false
                }
            }
            // Copied in place so that the adapter sees the new rows, then the whole list is
            // redrawn.
            valetRequestList.clear()
            valetRequestList.addAll(it)
            valetAdapter?.notifyDataSetChanged()
        }
        // Checked after any change, so it also covers a response that had no data.
        if (valetRequestList.isEmpty()) binding?.tvNoData?.visible() else binding?.tvNoData?.gone()
    }

    /**
     * service_id is the argument ValetDetailsFragment reads to load the request. The flags and
     * title travel in the same arguments.
     */
    private fun openValetDetails(item: ValetItem) {
        val bundle = Bundle().apply {
            putString("service_id", item.id)
            putBoolean("isVisibleBottomTabs", false)
            putBoolean("isDefaultToolbarVisible", false)
            putString("toolbarType", "toolbarWithBackIcon")
            putString("title", getString(R.string.valet_request))
        }
        // Pushed through HandleBackStack under its activeMenu.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ValetDetailsFragment.newInstance(bundle))
    }

    override fun onDestroyView() {
        // The RecyclerView lets go of the adapter before the view goes. The adapter object stays
        // in valetAdapter until the next onViewCreated replaces it.
        binding?.rvValetRequests?.adapter = null
        binding = null
        super.onDestroyView()
    }

    /**
     * The bundle becomes the fragment's arguments unchanged.
     */
    companion object {
        fun newInstance(bundle: Bundle): ValetFragment = ValetFragment().apply { arguments = bundle }
    }
}
