package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditLaborRequest
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.LaborRate
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderLabor
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.viewModel.AddEditLaborViewModel
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Staff add labor to a work order (its id in "service_id", its property in "property_id"): a labor
 * rate of the property (loaded from the server), the time worked (hours and minutes), notes, and
 * whether the markup, the basic tax and billing apply. The total shown is hours x rate, plus the
 * markup and the tax where switched on. Saved, the work order with its labor goes to the shared
 * view model and the screen closes.
 */
class AddEditLaborFragment : BaseFragment() {

    val addEditLaborViewModel: AddEditLaborViewModel by viewModels()

    val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    var binding: Views? = null

    /** The labor rates of the property, and their names in the same order (the rate dropdown). */
    var laborList: ArrayList<LaborRate>? = null
    val laborsNameList = ArrayList<String?>()

    /** The labor entry edited (isEdit), and the id of the rate chosen. */
    var labor: WorkOrderLabor? = null
    var laborRateId: String? = null

    /** The index in laborList of the rate chosen, -1 for none. */
    var positionLaborRate = -1

    /** Both lists start with a placeholder entry; then 0..24 hours and 0..59 minutes. */
    val laborHoursList = ArrayList<String>()
    val laborMinsList = ArrayList<String>()
    var selectedPositionHour = 0
    var selectedPositionMinute = 0

    var laborCost = 0.0f
    var markUpTax = 0.0f
    var basicTax = 0.0f

    /** The views of fragment_add_edit_labor, by the ids the layout gives them. */
    class Views(view: View) {
        val etLaborRate: AutoCompleteTextView = view.findViewById(R.id.etLaborRate)
        val ivLaborRate: ImageView = view.findViewById(R.id.ivLaborRate)
        val actHour: AutoCompleteTextView = view.findViewById(R.id.actHour)
        val actMinute: AutoCompleteTextView = view.findViewById(R.id.actMinute)
        val etNotes: EditText = view.findViewById(R.id.etNotes)
        val switchMarkupTaxRate: CompoundButton = view.findViewById(R.id.switchMarkupTaxRate)
        val switchBasicTax: CompoundButton = view.findViewById(R.id.switchBasicTax)
        val switchBillable: CompoundButton = view.findViewById(R.id.switchBillable)
        val tvLaborTotal: TextView = view.findViewById(R.id.tvLaborTotal)
        val btnSave: View = view.findViewById(R.id.btnSave)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_edit_labor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = Views(view)
        this.binding = binding
        view.findViewById<View>(R.id.ivBack)?.setOnClickListener { activity?.onBackPressed() }

        laborHoursList.clear()
        laborHoursList.add(getString(R.string.labor_hours))
        (0..24).forEach { laborHoursList.add(it.toString()) }
        laborMinsList.clear()
        laborMinsList.add(getString(R.string.labor_minutes))
        (0..59).forEach { laborMinsList.add(it.toString()) }
        binding.actHour.setAdapter(ArrayAdapter(requireContext(), R.layout.simple_list_item_1_black, laborHoursList))
        binding.actMinute.setAdapter(ArrayAdapter(requireContext(), R.layout.simple_list_item_1_black, laborMinsList))
        binding.actHour.setOnClickListener { binding.actHour.showDropDown() }
        binding.actMinute.setOnClickListener { binding.actMinute.showDropDown() }
        binding.ivLaborRate.setOnClickListener { binding.etLaborRate.showDropDown() }

        binding.etLaborRate.onItemClickListener = LaborRateItemClickListener(this)
        binding.actHour.onItemClickListener = LaborHourItemClickListener(this)
        binding.actMinute.onItemClickListener = LaborMinuteItemClickListener(this)
        binding.switchBasicTax.setOnCheckedChangeListener(BasicTaxSwitchListener(this))
        binding.switchMarkupTaxRate.setOnCheckedChangeListener(MarkupTaxSwitchListener(this))
        val nameChanged = AddEditLaborNameChangeCallback(this)
        binding.etLaborRate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                nameChanged(s?.toString().orEmpty())
            }
        })
        binding.btnSave.setOnClickListener { saveLabor() }

        // The labor list's observer is class id 0 of the shared AddEditLaborFragmentLambda0 (its other
        // branch belongs to the slot booking screen); its branch for this screen runs here.
        addEditLaborViewModel.laborList.observe(viewLifecycleOwner) { result -> onLaborList(result) }
        val saved = AddEditLaborCallback(this)
        addEditLaborViewModel.addEditLabor.observe(viewLifecycleOwner) { saved(it) }
        addEditLaborViewModel.getLaborList(arguments?.getString("property_id"))
        updateInfo()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    private fun onLaborList(result: Result<LaborListResponse>) {
        hideProgress()
        when (result) {
            is Result.Loading -> showProgress()
            is Result.Success -> {
                val laborList = result.data.laborListResponseData?.laborList ?: return
                if (this.laborList == null) {
                    this.laborList = ArrayList()
                }
                this.laborList?.clear()
                this.laborList?.addAll(laborList)
                laborsNameList.clear()
                for (labor in laborList) {
                    laborsNameList.add(labor.labor)
                }
                updateSelectedPositionLabor()
                val context = context
                val adapter = if (context != null) {
                    ArrayAdapter(context, R.layout.simple_list_item_1_black, laborsNameList)
                } else {
                    null
                }
                binding?.etLaborRate?.setAdapter(adapter)
                if (arguments?.getBoolean("isEdit") == true) {
                    val binding = binding ?: return
                    val laborData = sharedWorkOrderViewModel.laborData
                    labor = laborData
                    if (laborData != null) {
                        laborData.laborRateId?.let { laborRateId = it }
                        binding.etNotes.setText(laborData.notes)
                        binding.switchMarkupTaxRate.isChecked = laborData.laborRate?.isMarkupRate == true
                        binding.switchBasicTax.isChecked = laborData.laborRate?.isTaxable == true
                        binding.switchBillable.isChecked = laborData.isBillable
                        if (arguments?.containsKey("IS_CHANGE_LABOR_DISABLE") != true ||
                            arguments?.getBoolean("IS_CHANGE_LABOR_DISABLE") == true
                        ) {
                            binding.etLaborRate.isClickable = false
                            binding.etLaborRate.alpha = 0.6f
                            binding.etLaborRate.isEnabled = false
                            disableDropImage(binding.ivLaborRate)
                        }
                        val hours = laborData.hours?.toFloatOrNull()
                        if (hours != null) {
                            val hour = hours.toInt()
                            val minute = (hours * 60 - hour * 60).roundToInt()
                            addEditLaborViewModel.laborSelectedHour = laborHoursList[hour + 1]
                            addEditLaborViewModel.laborSelectedMinute = laborMinsList[minute + 1]
                            binding.actHour.setText(addEditLaborViewModel.laborSelectedHour, false)
                            binding.actMinute.setText(addEditLaborViewModel.laborSelectedMinute, false)
                        }
                    }
                    binding.etLaborRate.setText(this.laborList?.singleOrNull { it.id == laborRateId }?.labor, false)
                    positionLaborRate = this.laborList?.indexOfFirst { it.id == laborRateId } ?: -1
                    calculateDataForEdit()
                }
            }
            is Result.Failure -> displayError(result.exception.message)
        }
    }

    /** The positions in the hour and minute lists of the texts chosen (0, the placeholder, when none). */
    fun updateSelectedPositionLabor() {
        selectedPositionHour = laborHoursList.indexOf(addEditLaborViewModel.laborSelectedHour).coerceAtLeast(0)
        selectedPositionMinute = laborMinsList.indexOf(addEditLaborViewModel.laborSelectedMinute).coerceAtLeast(0)
    }

    /** A rate was chosen: its id, its markup and tax switches, and the total again. */
    fun getLaborExceptionPrice() {
        val rate = laborList?.getOrNull(positionLaborRate) ?: return
        laborRateId = rate.id
        binding?.switchMarkupTaxRate?.isChecked = rate.isMarkupRate == true
        binding?.switchBasicTax?.isChecked = rate.isTaxable == true
        checkAndCalculateData()
        updateInfo()
    }

    /** The placeholder entry (index 0) chooses no hours. */
    fun verifySelectedHours(position: Int) {
        if (position == 0) {
            addEditLaborViewModel.laborSelectedHour = null
            binding?.actHour?.setText("", false)
            updateSelectedPositionLabor()
        }
        checkAndCalculateData()
        updateInfo()
    }

    /** The placeholder entry (index 0) chooses no minutes. */
    fun verifySelectedMinutes(position: Int) {
        if (position == 0) {
            addEditLaborViewModel.laborSelectedMinute = null
            binding?.actMinute?.setText("", false)
            updateSelectedPositionLabor()
        }
        checkAndCalculateData()
        updateInfo()
    }

    /** Typing in the rate field a name other than the chosen rate's drops the choice. */
    fun laborNameTextWatcher(text: String) {
        val chosen = laborList?.getOrNull(positionLaborRate)
        if (chosen != null && chosen.labor != text) {
            positionLaborRate = -1
            laborRateId = null
            checkAndCalculateData()
            updateInfo()
        }
    }

    /** The time chosen in hours (2 h 45 min is 2.75). */
    private fun selectedHours(): Float {
        val hour = if (selectedPositionHour > 0) selectedPositionHour - 1 else 0
        val minute = if (selectedPositionMinute > 0) selectedPositionMinute - 1 else 0
        return hour + minute / 60f
    }

    /** laborCost = hours x rate; the markup (percent of the cost) and the basic tax (percent of cost and markup) where switched on. */
    fun checkAndCalculateData() {
        val rate = laborList?.getOrNull(positionLaborRate)
        laborCost = selectedHours() * (rate?.rate ?: 0.0).toFloat()
        markUpTax = if (binding?.switchMarkupTaxRate?.isChecked == true) laborCost * (rate?.markupRate ?: 0.0).toFloat() / 100f else 0.0f
        basicTax = if (binding?.switchBasicTax?.isChecked == true) (laborCost + markUpTax) * (rate?.taxRate ?: 0.0).toFloat() / 100f else 0.0f
    }

    fun calculateDataForEdit() {
        updateSelectedPositionLabor()
        checkAndCalculateData()
        updateInfo()
    }

    /** Shows the total of the labor. */
    fun updateInfo() {
        binding?.tvLaborTotal?.text =
            getString(R.string.labor_total, String.format(Locale.US, "$%.2f", laborCost + markUpTax + basicTax))
    }

    fun disableDropImage(imageView: ImageView) {
        imageView.isEnabled = false
        imageView.isClickable = false
        imageView.alpha = 0.6f
    }

    /** Sends the labor; the server refuses one without a rate or time worked. */
    private fun saveLabor() {
        val binding = binding ?: return
        updateSelectedPositionLabor()
        val hours = selectedHours()
        if (!checkConnection(context)) {
            displayError(resources.getString(R.string.common_offline))
            return
        }
        val request = AddEditLaborRequest(
            laborRateId = laborRateId,
            hours = String.format(Locale.US, "%.2f", hours),
            notes = binding.etNotes.text.toString().trim(),
            isBillable = binding.switchBillable.isChecked,
            isMarkupRate = binding.switchMarkupTaxRate.isChecked,
            isTaxable = binding.switchBasicTax.isChecked,
        )
        addEditLaborViewModel.addLabor(arguments?.getString("service_id"), request)
    }

    companion object {
        fun newInstance(bundle: Bundle?): AddEditLaborFragment = AddEditLaborFragment().apply { arguments = bundle }
    }
}
