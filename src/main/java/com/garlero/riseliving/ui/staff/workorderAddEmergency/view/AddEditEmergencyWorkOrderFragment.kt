/*
 * Drives a staff form that creates or edits an emergency work order: arguments and, in edit mode,
 * the work order held by the activity-scoped shared view model fill the request object kept in the
 * fragment-scoped view model. The description field feeds a remaining-character counter and
 * toggles the host activity's send icon. In office builds a suite dropdown loads through
 * getSuiteList, and typing re-queries it after a 750 ms pause using the shared handler, runnable
 * and suiteSearchItem. On send, toolbarSendIconClickEvent validates the suite text against the
 * loaded names and the description length. It then observes the view model's result LiveData
 * before starting the request, so the progress, success and failure states all reach the screen.
 */
package com.garlero.riseliving.ui.staff.workorderAddEmergency.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddEditEmergencyWorkOrderBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitInfo
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.workorderAddEmergency.viewModel.AddEditEmergencyWorkOrderViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

class AddEditEmergencyWorkOrderFragment : BaseFragment() {

    companion object {
        fun newInstance(args: Bundle?) = AddEditEmergencyWorkOrderFragment().apply {
            arguments = args
        }
    }

    /**
     * Scoped to this fragment, so the request, the suite lists and the unit lists it holds are
     * discarded with the fragment, while the shared view model below outlives it with the
     * activity.
     */
    val addEditEmergencyWOViewModel by viewModels<AddEditEmergencyWorkOrderViewModel>()
    private val sharedWorkOrderViewModel by activityViewModels<SharedWorkOrderViewModel>()
    /**
     * Holds the last unit list delivered by unitListEvent; while it is empty, an
     * EVENT_UNIT_LIST_LOADED bus event triggers another unit request.
     */
    val unitModelList = arrayListOf<UnitModel>()
    private var binding: FragmentAddEditEmergencyWorkOrderBinding? = null
    /**
     * Assigned only in edit mode from the shared view model; it stays null when adding, so the
     * suite prefill and the unit text prefill are skipped and the update call receives a null id.
     */
    var workOrderDataItem: WorkOrderItemData? = null
    /**
     * Bound to the main looper so the debounced runnable runs on the UI thread, where getSuiteList
     * reads viewLifecycleOwner and touches views.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set when an edit prefills the work order's own suite, letting the send checks accept that
     * suite text even if it is not among the loaded names.
     */
    private var isExistingSuite = false
    /**
     * Becomes true on the first suite text change; from then on, suite results take the search
     * branch instead of attaching listeners and prefilling again.
     */
    private var isSuiteTextChangeListenerAdded = false
    /**
     * Latest text typed in the suite field, passed to getSuites; it is empty for the first load.
     */
    private var suiteSearchItem = ""
    /**
     * Posted with a 750 ms delay on every suite keystroke and cancelled by the next one, so only
     * the final text in a burst is searched.
     */
    val runnable = Runnable {
        getSuiteList()
    }

    // Inflates the layout for the fragment and assigns it to a binding.

        /**
         * Inflates the fragment layout.
         *
         * @param inflater The layout inflater.
         * @param container The ViewGroup that will be the parent of the fragment layout.
         * @param savedInstanceState A bundle containing data from the previous state of the fragment.
         * @return The root view of the fragment layout.
         */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_edit_emergency_work_order, container, false)
        return binding?.root
    }

        /**
         * Removes the pending suite search from the Handler.
         */
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the runnable keeps a search queued within the last 750 ms from calling
        // getSuiteList after the fragment is gone.
        handler.removeCallbacks(runnable)
    }

        /**
         * Sends a Firebase Analytics screen view event when the fragment is resumed.
         */
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffSubmitEmergencyWorkOrder)
    }

        /**
         * Reads the arguments and sets up the form views.
         *
         * @param view The view that was created.
         * @param savedInstanceState A bundle containing data from the previous state of the fragment.
         */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops setup when the fragment is detached or inflation produced no binding, because
        // every step below goes through the binding.
        if (!isAdded || binding == null) {
            return
        }

        // A missing property_id falls back to dataManager.propertyId, while unit_id_extra and
        // resident_id may be null; getBoolean returns false for a missing add_edit_item, so absent
        // arguments mean add mode.
        arguments?.let {
            addEditEmergencyWOViewModel.addEditEmergencyWORequest.propertyId =
                it.getString("property_id") ?: dataManager.propertyId
            addEditEmergencyWOViewModel.addEditEmergencyWORequest.unitsId =
                it.getString("unit_id_extra")
            addEditEmergencyWOViewModel.residentId = it.getString("resident_id")
            addEditEmergencyWOViewModel.isEdit = it.getBoolean("add_edit_item")
        }

        context?.let {
            binding?.tiUnitNumber?.hint=BaseUtil.getUnitString(it)
            // Remaining count is 1500 minus the current length; for example, 1480 characters show
            // 20. The send icon, first disabled and greyed just below, becomes enabled and
            // recoloured only while the new text is non-empty.
            binding?.edDescription?.onTextChanged { char ->
                binding?.edDescription?.text?.let { text ->
                    val remaining = 1500 - text.length
                    binding?.tvDescriptionTextCount?.text = remaining.toString()
                    // Setting filters replaces any filters already on the field with a single 1500
                    // LengthFilter, once an edit reaches exactly zero remaining.
                    if (addEditEmergencyWOViewModel.isEdit && remaining == 0) {
                        binding?.edDescription?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1500))
                    }
                }
                if (binding != null) {
                    (activity as? StaffHostActivity)?.let { hostActivity ->
                        context?.let { ctx ->
                            hostActivity.binding.ivSend.isEnabled = char.isNotEmpty()
                            hostActivity.binding.ivSend.setColorFilter(ContextCompat.getColor(ctx, if (char.isNotEmpty()) R.color.dividerColor else R.color.dividerListsGrey))
                        }
                    }
                }
            }

            (activity as? StaffHostActivity)?.binding?.ivSend?.setColorFilter(ContextCompat.getColor(it, R.color.dividerListsGrey))
            (activity as? StaffHostActivity)?.binding?.ivSend?.isEnabled = false

            // The suite UI and the officeType flag are used only when the rise_app_type string
            // resource equals "office"; other builds never load suites.
            if (resources.getString(R.string.rise_app_type) == "office") {
                binding?.run {
                    addEditEmergencyWOViewModel.officeType = true
                    ivSuit.setOnClickListener {
                        edSuit.showDropDown()
                        hideKeyboard(edSuit)
                    }
                    // Opening the list on focus, unless it is already showing, lets the user pick
                    // without typing; the keyboard is hidden so it does not cover the dropdown.
                    edSuit.setOnFocusChangeListener { view, hasFocus ->
                        if (hasFocus && !edSuit.isPopupShowing) {
                            edSuit.showDropDown()
                            hideKeyboard(view)
                        }
                    }
                }
                // First suite request, made with an empty search text; this call also attaches the
                // observer that handles every later result.
                getSuiteList()
            }

            if (addEditEmergencyWOViewModel.isEdit) {
                binding?.run {
                    // The request's property, unit, suite and description are copied from this
                    // item, so a null item leaves all four null.
                    workOrderDataItem = sharedWorkOrderViewModel.workOrderItemData
                    addEditEmergencyWOViewModel.run {
                        addEditEmergencyWORequest.propertyId = workOrderDataItem?.propertyId
                        addEditEmergencyWORequest.unitsId = workOrderDataItem?.unitsId
                        addEditEmergencyWORequest.suiteId = workOrderDataItem?.suiteId
                        addEditEmergencyWORequest.description = workOrderDataItem?.description

                        // hideProgress runs for every emission and Loading turns progress back on;
                        // Success replaces unitModelList and fills the dropdown, but a null result
                        // list leaves both unchanged.
                        unitListEvent.observe(viewLifecycleOwner) { result ->
                            hideProgress()
                            when (result) {
                                is Result.Loading -> {
                                    showProgress()
                                }
                                is Result.Success -> {
                                    result.data.unitListData?.result?.let { unitModelData ->
                                        unitModelList.clear()
                                        unitModelList.addAll(unitModelData)
                                        setUnitList(unitModelData)
                                    }
                                }
                                is Result.Failure -> {
                                    displayError(result.exception.message)
                                }
                            }
                        }
                        getUnitList()
                        verifyAndUpdateUnitList()

                        // Listens on the app event bus for EVENT_UNIT_LIST_LOADED only when a
                        // property id exists, and reloads units only if none have arrived yet.
                        if (addEditEmergencyWORequest.propertyId.isNullOrEmpty().not()) {
                            EventBus.events.subscribe {
                                if (it.event.equals("EVENT_UNIT_LIST_LOADED") && unitModelList.isEmpty()) {
                                    getUnitList()
                                }
                            }
                        }
                        // Applies the 1500-character limit to the description, taking the existing
                        // description into account as well.
                        Utils.setEditTextMaxLength(
                            binding?.edDescription,
                            1500,
                            workOrderDataItem?.description
                        )
                    }
                }
            }else{
                Utils.setEditTextMaxLength(binding?.edDescription, 1500)
            }
            // Hands the view model to the layout's data-binding expressions, after the request
            // fields above are filled.
            binding?.viewModel = addEditEmergencyWOViewModel
        }
    }

        /**
         * Retrieves the list of suites and adds them to the view model.
         */
    fun getSuiteList() {
        // The observer is attached only when none is active, so debounced calls reuse it and only
        // issue a new request below.
        if (addEditEmergencyWOViewModel.suitesListLiveData.hasActiveObservers().not()) {
            addEditEmergencyWOViewModel.suitesListLiveData.observe(viewLifecycleOwner) { result ->
                when (result) {
                    is Result.Loading -> {
                        binding?.pbSuites?.visible()
                    }
                    is Result.Success -> {
                        // Update   suitesList in viewModel
                        val suitesListData: List<SuitInfo>? = result.data.suitListData.suitInfo
                        binding?.run {
                            // Clearing first keeps suitesList, suiteNameList and suiteIdList
                            // index-aligned with the new result and drops the previous suiteId and
                            // name.
                            resetSuites()
                            isExistingSuite = false
                            // A null suitInfo leaves all lists empty and the adapter untouched,
                            // and only the progress bar is hidden.
                            suitesListData?.let { listData ->
                                addEditEmergencyWOViewModel.suitesList.addAll(listData)
                                listData.forEach {
                                    addEditEmergencyWOViewModel.suiteNameList.add(it.name)
                                    addEditEmergencyWOViewModel.suiteIdList.add(it.id)
                                }

                                // The adapter gets a copy because ArrayAdapter.clear in the text
                                // listener empties the list it was built with, which would
                                // otherwise wipe the view model's suiteNameList.
                                val arrayLisNameList = ArrayList<String>()
                                arrayLisNameList.addAll(addEditEmergencyWOViewModel.suiteNameList)
                                // Search branch: the typed text is matched ignoring case, so
                                // typing "a101" selects "A101" and sets its id; with no match, the
                                // typed text is kept as the name and suiteId is null.
                                if (isSuiteTextChangeListenerAdded) {
                                    val selectedSuitInfo = addEditEmergencyWOViewModel.suitesList.firstOrNull {
                                        it.name.equals(suiteSearchItem, true)
                                    }
                                    if (selectedSuitInfo != null) {
                                        addEditEmergencyWOViewModel.selectedSuiteName = selectedSuitInfo.name
                                        addEditEmergencyWOViewModel.addEditEmergencyWORequest.suiteId = selectedSuitInfo.id
                                    } else {
                                        addEditEmergencyWOViewModel.selectedSuiteName = suiteSearchItem
                                        addEditEmergencyWOViewModel.addEditEmergencyWORequest.suiteId = null
                                    }
                                    edSuit.setAdapter(arrayLisNameList)
                                    // The list is reopened only when there is search text and at
                                    // least one result, since the text listener closed it.
                                    if (suiteSearchItem.isNotEmpty() && listData.isNotEmpty()) {
                                        edSuit.showDropDown()
                                    }
                                } else {
                                    // Each keystroke closes the list, empties the current adapter,
                                    // records the text and restarts the 750 ms timer; three quick
                                    // keystrokes therefore produce a single request.
                                    edSuit.onTextChanged { search ->
                                        binding?.edSuit?.dismissDropDown()
                                        (binding?.edSuit?.adapter as? ArrayAdapter<*>)?.clear()
                                        isSuiteTextChangeListenerAdded = true
                                        suiteSearchItem = search
                                        handler.removeCallbacks(runnable)
                                        handler.postDelayed(runnable, 750)
                                    }
                                    // The clicked position indexes both view model lists, each
                                    // bounds-checked. Cancelling the runnable stops the search
                                    // that the completion text just scheduled from resetting the
                                    // chosen suiteId.
                                    edSuit.setOnItemClickListener { _, _, position, _ ->
                                        if (position in addEditEmergencyWOViewModel.suiteNameList.indices) {
                                            addEditEmergencyWOViewModel.selectedSuiteName = addEditEmergencyWOViewModel.suiteNameList[position]
                                        }
                                        if (position in addEditEmergencyWOViewModel.suiteIdList.indices) {
                                            addEditEmergencyWOViewModel.addEditEmergencyWORequest.suiteId = addEditEmergencyWOViewModel.suiteIdList[position]
                                        }
                                        handler.removeCallbacks(runnable)
                                    }

                                    // Set the selected Suite Name

                                    if (workOrderDataItem?.suite?.id != null &&
                                        workOrderDataItem?.suite?.name != null &&
                                        addEditEmergencyWOViewModel.suiteIdList.isNullOrEmpty().not()
                                    ) {
                                        val selectedSuitName = workOrderDataItem?.suite?.name ?: ""
                                        edSuit.setText(selectedSuitName)
                                        addEditEmergencyWOViewModel.addEditEmergencyWORequest.suiteId = workOrderDataItem?.suite?.id
                                        addEditEmergencyWOViewModel.selectedSuiteName = selectedSuitName
                                        isExistingSuite = true
                                        // setText above fires the text listener, which marks the
                                        // listener as added and schedules a search; removing the
                                        // runnable stops that search from clearing the prefilled
                                        // suite.
                                        handler.removeCallbacks(runnable)
                                    }
                                    edSuit.setAdapter(arrayLisNameList)
                                }
                            }
                        }
                        binding?.pbSuites?.gone()
                    }
                    is Result.Failure -> {
                        displayError(result.exception.message)
                        binding?.pbSuites?.gone()
                    }
                }
            }
        }
        // Requests suites for the current search text; the result reaches the observer above, not
        // this caller.
        addEditEmergencyWOViewModel.getSuites(suiteSearchItem)
    }

        /**
         * Resets the lists of suite names, IDs and suites in the view model.
         */
    fun resetSuites() {
        // Also used when the unit changes, so a suite picked for one unit is not submitted with
        // another.
        addEditEmergencyWOViewModel.suiteNameList.clear()
        addEditEmergencyWOViewModel.suiteIdList.clear()
        addEditEmergencyWOViewModel.addEditEmergencyWORequest.suiteId = null
        addEditEmergencyWOViewModel.selectedSuiteName = ""
        addEditEmergencyWOViewModel.suitesList.clear()
    }

        /**
         * Sets the adapter for the auto complete text view.
         *
         * @param arrayLis The list of values to display in the dropdown.
         */
    fun AutoCompleteTextView.setAdapter(arrayLis: ArrayList<String>) {
        // Without a context, no adapter is set. The inner call resolves to the view's own
        // setAdapter because its argument is an ArrayAdapter, so it does not recurse into this
        // extension.
        this@AddEditEmergencyWorkOrderFragment.context?.let {
            setAdapter(ArrayAdapter(it, R.layout.simple_list_item_1_black, arrayLis))
        }
    }

        /**
         * Fills the unit dropdown with the units of the selected property.
         *
         * @param unitModelData the list of unit models to choose from
         */
    private fun setUnitList(unitModelData: ArrayList<UnitModel>) {
        // Keeps only units whose propertyId equals the request's property id, then appends their
        // numbers and ids to the view model lists.
        binding?.let { binding ->
            val unitModelFilterList = arrayListOf<UnitModel>()

            unitModelData.forEach { unitModel ->
                if (unitModel.propertyId.equals(addEditEmergencyWOViewModel.addEditEmergencyWORequest.propertyId)) {
                    unitModelFilterList.add(unitModel)
                }
            }

            unitModelFilterList.forEach { unitModel ->
                val number = unitModel.unitNumber
                val id = unitModel.id
                // Units lacking a number or an id are skipped as a pair, which keeps unitNameList
                // and unitIdList index-aligned.
                if (number != null && id != null) {
                    addEditEmergencyWOViewModel.unitNameList.add(number)
                    addEditEmergencyWOViewModel.unitIdList.add(id)
                }
            }

            binding.etUnitNumber.setAdapter(addEditEmergencyWOViewModel.unitNameList)
            binding.etUnitNumber.setOnItemClickListener { parent, _, position, _ ->
                val item = parent.getItemAtPosition(position) as String
                // The clicked text is mapped back through indexOf, which returns the first match;
                // with two units numbered "101", the id of the first is used.
                val selected = addEditEmergencyWOViewModel.unitNameList.indexOf(item)
                addEditEmergencyWOViewModel.run {
                    if (selected in unitIdList.indices) {
                        addEditEmergencyWORequest.unitsId = unitIdList[selected]
                    }
                }
                // Changing the unit clears the suite selection and text; if the suite text
                // listener is attached, the empty text also schedules a fresh suite search.
                resetSuites()
                this@AddEditEmergencyWorkOrderFragment.binding?.edSuit?.setText("")
            }

            binding.ivUnitNumber.setOnClickListener {
                binding.etUnitNumber.showDropDown()
                hideKeyboard(binding.etUnitNumber)
            }

            // In edit mode, shows the work order's current unit number in the field.
            workOrderDataItem?.let {
                binding.etUnitNumber.setText(it.unit?.unitNumber)
            }
        }
    }

        /**
         * Called when the send icon is clicked in the toolbar.
         */
    override fun toolbarSendIconClickEvent() {
        binding?.let {
            // When online, the send icon is disabled before validation so repeated taps cannot
            // resubmit, and every validation failure below re-enables it before returning.
            if (checkConnection(context)) {
                (activity as? StaffHostActivity)?.binding?.ivSend?.isEnabled = false
                hideKeyboard(it.root)
                // With the building engine enabled, a suite is required: empty text with no loaded
                // suites, text not among the loaded names unless it is the prefilled suite, or
                // more than 1500 description characters each stop the send.
                if (addEditEmergencyWOViewModel.isBuildingEngineEnabled == true) {
                    if (it.edSuit.text.toString().isEmpty() && addEditEmergencyWOViewModel.suiteNameList.isNullOrEmpty()) {
                        displayError(resources.getString(R.string.workorder_no_suits))
                        (activity as? StaffHostActivity)?.binding?.ivSend?.isEnabled = true
                        return
                    } else if (!addEditEmergencyWOViewModel.suiteNameList.contains(it.edSuit.text.toString()) && !isExistingSuite) {
                        displayError(resources.getString(R.string.workorder_invalid_suit))
                        (activity as? StaffHostActivity)?.binding?.ivSend?.isEnabled = true
                        return
                    } else if (it.edDescription.length() > 1500) {
                        displayError(resources.getString(R.string.workorder_description_max_length))
                        (activity as? StaffHostActivity)?.binding?.ivSend?.isEnabled = true
                        return
                    }
                } else {
                    // Otherwise the suite is optional: only non-empty text that is not a loaded
                    // name and not the prefilled suite is rejected, so a blank suite passes.
                    if(it.edSuit.text.toString().isNotEmpty() && !addEditEmergencyWOViewModel.suiteNameList.contains(it.edSuit.text.toString()) && !isExistingSuite){
                        displayError(resources.getString(R.string.workorder_invalid_suit))
                        (activity as? StaffHostActivity)?.binding?.ivSend?.isEnabled = true
                        return
                    } else if (it.edDescription.length() > 1500) {
                        displayError(resources.getString(R.string.workorder_description_max_length))
                        (activity as? StaffHostActivity)?.binding?.ivSend?.isEnabled = true
                        return
                    }
                }
                // Observed before the request starts so Loading and the outcome are delivered.
                // Success shows the server message, stores the returned item in the shared view
                // model, posts "workOrderUpdated" with an empty bundle in edit mode and goes back.
                addEditEmergencyWOViewModel.workOrderDataLiveData.observe(viewLifecycleOwner) { result ->
                    hideProgress()
                    when (result) {
                        is Result.Loading -> {
                            showProgress()
                        }
                        is Result.Success -> {
                            displayError(result.data.message)
                            sharedWorkOrderViewModel.workOrderItemData = result.data.workOrderItemData
                            if(addEditEmergencyWOViewModel.isEdit) setFragmentResult("workOrderUpdated", Bundle())
                            activity?.onBackPressed()
                        }
                        is Result.Failure -> {
                            displayError(result.exception.message)
                        }
                    }
                }
                // Passes the edited work order's id, which is null in add mode.
                addEditEmergencyWOViewModel.addEditEmergencyWorkOrder(workOrderDataItem?.id)
            } else {
                // Offline taps only show the enable-internet message and send nothing.
                displayError(resources.getString(R.string.common_enable_internet))
            }
        }
    }
}
