package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.viewModel.AddEditMaterialViewModel
import java.util.Locale

/**
 * Staff add a material to a work order (its id in "service_id"), or edit one (add_edit_item; the
 * material set in the shared view model): its name, the quantity, the unit
 * cost, notes and whether it is billed. The total shown is quantity x unit cost. Saved, the work
 * order with its materials goes to the shared view model and the screen closes; the server refuses
 * a material without a name, a quantity or a unit cost.
 */
class AddEditMaterialFragment : BaseFragment() {

    val addEditMaterialViewModel: AddEditMaterialViewModel by viewModels()

    val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    var binding: Views? = null

    /** The views of fragment_add_edit_material, by the ids the layout gives them. */
    class Views(view: View) {
        val etMaterialName: EditText = view.findViewById(R.id.etMaterialName)
        val etQuantity: EditText = view.findViewById(R.id.etQuantity)
        val etUnitCost: EditText = view.findViewById(R.id.etUnitCost)
        val etNotes: EditText = view.findViewById(R.id.etNotes)
        val switchBillable: CompoundButton = view.findViewById(R.id.switchBillable)
        val tvMaterialTotal: TextView = view.findViewById(R.id.tvMaterialTotal)
        val btnSave: View = view.findViewById(R.id.btnSave)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_edit_material, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = Views(view)
        this.binding = binding
        view.findViewById<View>(R.id.ivBack)?.setOnClickListener { activity?.onBackPressed() }
        binding.etQuantity.doAfterTextChanged { updateInfo() }
        binding.etUnitCost.doAfterTextChanged { updateInfo() }
        binding.btnSave.setOnClickListener { saveMaterial() }
        addEditMaterialViewModel.addEditMaterial.observe(viewLifecycleOwner) { result ->
            hideProgress()
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    val workOrderItemData = result.data.workOrderItemData ?: return@observe
                    displayError(result.data.msg)
                    sharedWorkOrderViewModel.workOrderMaterialUpdated.value = workOrderItemData
                    sharedWorkOrderViewModel.setWorkOrderListUpdated()
                    sharedWorkOrderViewModel.isUpdated = true
                    activity?.onBackPressed()
                }
                is Result.Failure -> displayError(result.exception.message)
            }
        }
        // Editing: the material chosen in the materials list.
        if (arguments?.getBoolean("add_edit_item") == true) {
            sharedWorkOrderViewModel.getMaterialData()?.let { material ->
                binding.etMaterialName.setText(material.name)
                binding.etQuantity.setText((material.quantity ?: 0.0).toBigDecimal().stripTrailingZeros().toPlainString())
                binding.etUnitCost.setText(material.unitCost?.toString())
                binding.etNotes.setText(material.notes)
                binding.switchBillable.isChecked = material.isBillable
            }
        }
        updateInfo()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    /** Shows the total of the material: quantity x unit cost (0 while either is not a number). */
    fun updateInfo() {
        val binding = binding ?: return
        val total = (binding.etQuantity.text.toString().toDoubleOrNull() ?: 0.0) *
            (binding.etUnitCost.text.toString().toDoubleOrNull() ?: 0.0)
        binding.tvMaterialTotal.text = getString(R.string.material_total, String.format(Locale.US, "$%.2f", total))
    }

    /** Sends the material as typed. */
    private fun saveMaterial() {
        val binding = binding ?: return
        if (!checkConnection(context)) {
            displayError(resources.getString(R.string.common_offline))
            return
        }
        val request = AddEditMaterialRequest(
            name = binding.etMaterialName.text.toString().trim(),
            quantity = binding.etQuantity.text.toString().trim(),
            unitCost = binding.etUnitCost.text.toString().trim(),
            notes = binding.etNotes.text.toString().trim(),
            isBillable = binding.switchBillable.isChecked,
        )
        if (arguments?.getBoolean("add_edit_item") == true) {
            addEditMaterialViewModel.editMaterial(arguments?.getString("service_id"), sharedWorkOrderViewModel.getMaterialData()?.id, request)
        } else {
            addEditMaterialViewModel.addMaterial(arguments?.getString("service_id"), request)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): AddEditMaterialFragment = AddEditMaterialFragment().apply { arguments = bundle }
    }
}
