/*
 * Lists a work order's materials and lets staff edit or delete each one through a row's popup
 * menu. The rows come from the shared view model's workOrderItemData. showMaterials rebuilds them
 * when the view is created and again each time workOrderMaterialUpdated posts a work order,
 * whether that comes from the material screen or from a delete answer here. Editing stores the
 * chosen material in the shared view model before opening AddEditMaterialFragment, which reads it
 * back from there. Deleting goes through WorkOrderManagerViewModel, whose result arrives wrapped
 * in an event.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.PopupMenu
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderMaterial
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.workordersManager.viewModel.WorkOrderManagerViewModel
import java.util.Locale

/**
 * The materials of a work order (its id in "service_id"; the work order open in the shared view
 * model), one row each: name, quantity x unit cost, total. A row's menu edits the material (on the
 * material screen) or deletes it.
 */
class MaterialsFragment : BaseFragment() {

    val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    val workOrderManagerViewModel: WorkOrderManagerViewModel by viewModels()

    /**
     * Entries may be null and are kept as the server sends them; a null entry shows as a blank
     * name with zero amounts.
     */
    val materials = ArrayList<WorkOrderMaterial?>()

    /** The row whose material is being deleted. */
    var position = -1

    /**
     * These are nullable because they are only found in onViewCreated; showMaterials skips them
     * while they are null.
     */
    private var rvMaterials: RecyclerView? = null
    private var tvNoMaterials: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_materials, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ivBack)?.setOnClickListener { activity?.onBackPressed() }
        tvNoMaterials = view.findViewById(R.id.tvNoMaterials)
        rvMaterials = view.findViewById<RecyclerView>(R.id.rvMaterials).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = MaterialsAdapter()
        }
        // Shows what the shared view model already holds before any update arrives. A null there
        // leaves the list empty with the empty label visible.
        showMaterials(sharedWorkOrderViewModel.workOrderItemData)
        // The material screen posts the work order with its materials once an edit is saved (the
        // detail under this screen observes the same LiveData).
        sharedWorkOrderViewModel.workOrderMaterialUpdated.observe(viewLifecycleOwner) { data ->
            if (data != null) showMaterials(data)
        }
        // When getContentIfNotHandled returns null, the else branch is taken and nothing changes.
        workOrderManagerViewModel.deleteMaterialResult.observe(viewLifecycleOwner) { event ->
            when (val result = event.getContentIfNotHandled()) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    showToast(result.data.msg)
                    result.data.workOrderItemData?.let {
                        // The detail under this screen shows the materials as they now are.
                        sharedWorkOrderViewModel.workOrderMaterialUpdated.value = it
                    }
                    // This runs even when the answer carries no work order, so the list screen is
                    // told to refresh either way.
                    sharedWorkOrderViewModel.setWorkOrderListUpdated()
                }
                is Result.Failure -> {
                    // Progress is hidden on failure too, since Loading showed it.
                    hideProgress()
                    displayError(result.exception.message)
                }
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    /**
     * A non-null work order is written back to the shared view model so later screens see it. A
     * null clears the rows but leaves the stored work order in place. The whole list is replaced,
     * so every row is redrawn.
     */
    private fun showMaterials(data: WorkOrderItemData?) {
        if (data != null) sharedWorkOrderViewModel.workOrderItemData = data
        materials.clear()
        data?.materials?.let { materials.addAll(it) }
        rvMaterials?.adapter?.notifyDataSetChanged()
        tvNoMaterials?.setVisible(materials.isEmpty())
    }

    /** The material screen: editing the material set in the shared view model, or adding one. */
    fun openAddEditMaterial(isEdit: Boolean) {
        // AddEditMaterialFragment reads service_id and add_edit_item from this bundle. The title
        // is material_add for edits as well.
        val bundle = Bundle()
        bundle.putString("service_id", arguments?.getString("service_id"))
        bundle.putBoolean("add_edit_item", isEdit)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putString("title", getString(R.string.material_add))
        // The material screen goes onto the back stack of the active menu, so back returns here.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddEditMaterialFragment.newInstance(bundle))
    }

    private inner class MaterialsAdapter : RecyclerView.Adapter<MaterialsAdapter.Row>() {

        inner class Row(view: View) : RecyclerView.ViewHolder(view) {
            val tvMaterial: TextView = view.findViewById(R.id.tvMaterial)
            val ivMore: View = view.findViewById(R.id.ivMore)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
            Row(LayoutInflater.from(parent.context).inflate(R.layout.item_material, parent, false))

        override fun getItemCount(): Int = materials.size

        /**
         * Quantity loses trailing zeros (2.50 becomes 2.5, 3.0 becomes 3). Prices are formatted in
         * US style to two places, so 12.5 becomes $12.50. The total comes from the server and is
         * not computed here.
         */
        override fun onBindViewHolder(holder: Row, position: Int) {
            val material = materials[position]
            holder.tvMaterial.text = getString(
                R.string.material_entry,
                material?.name ?: "",
                (material?.quantity ?: 0.0).toBigDecimal().stripTrailingZeros().toPlainString(),
                String.format(Locale.US, "$%.2f", material?.unitCost ?: 0.0),
                String.format(Locale.US, "$%.2f", material?.total ?: 0.0),
            )
            holder.ivMore.setOnClickListener { anchor ->
                PopupMenu(anchor.context, anchor).apply {
                    menuInflater.inflate(R.menu.menu_material_edit_delete, menu)
                    // The material branch of ViewActionHandler.onMenuItemClick (which stays out of the build), inline.
                    val index = holder.bindingAdapterPosition
                    setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            R.id.edit -> {
                                if (index >= 0 && index < materials.size) {
                                    // The shared view model carries the material to the edit
                                    // screen, which reads it in onViewCreated and again when
                                    // saving.
                                    sharedWorkOrderViewModel.setMaterialData(materials[index])
                                    openAddEditMaterial(true)
                                }
                            }
                            R.id.delete -> {
                                if (index >= 0 && index < materials.size) {
                                    this@MaterialsFragment.position = index
                                    // A material without an id sends no delete request.
                                    materials[index]?.id?.let {
                                        workOrderManagerViewModel.deleteMaterial(arguments?.getString("service_id"), it)
                                    }
                                }
                            }
                            else -> return@setOnMenuItemClickListener false
                        }
                        // true marks the click as handled; unknown items return false instead.
                        true
                    }
                    show()
                }
            }
        }
    }

    companion object {
        /**
         * The bundle must carry service_id, since every request here reads the work order id from
         * it.
         */
        fun newInstance(bundle: Bundle?): MaterialsFragment = MaterialsFragment().apply { arguments = bundle }
    }
}
