package com.garlero.riseliving.ui.common.workOrderDetails.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderLabor
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderMaterial
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.events.detail.view.adapter.AttachmentAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderDetails.viewModel.WorkOrderDetailViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithFragment
import com.garlero.riseliving.ui.resident.paymentReport.PaymentReportFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view.AddEditLaborFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.AddEditMaterialFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.MaterialsFragment
import com.garlero.riseliving.utils.ImageSliderListAdapter
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import java.util.Locale
import org.jetbrains.anko.alert

/**
 * The detail of one work order (its id in the "service_id" argument), loaded from the server: number,
 * category and problem, status, description and the permission to enter. The resident's and the
 * staff user's detail screens show it in their own layouts (layoutId), with the same view ids.
 * What a layout offers besides is used where it has the view: staff approve one pending approval
 * (btnApprove), cancel one open or on hold (btnCancelWorkOrder, with a reason), start one new or accepted
 * (btnStartWorkOrder), put one in progress on hold or resume it where its property enables that
 * (btnHoldResumeWorkOrderInProgress) and complete an open one approved or needing no approval (btnComplete), close a completed one with its payment report (btnCloseWorkOrder), add labor (btnAddLabor; tvLabors lists it) and materials (btnAddMaterial;
 * tvMaterials lists them, tapped it opens the materials to edit or delete) and send the resident an estimate of them (btnSendEstimate;
 * tvEstimate shows it, where the resident approves or declines it: btnApproveEstimate, btnDeclineEstimate); the resident rates a completed or closed one (llServiceRaiting)
 * and adds photos from the camera or the gallery (btnAddPhoto; vpImages shows the work order's photos, rvAttachment
 * lists them, where the resident removes one).
 */
abstract class WorkOrderDetailFragment : GettingImagesWithFragment() {

    val workOrderDetailViewModel: WorkOrderDetailViewModel by viewModels()

    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    val serviceId: String? get() = arguments?.getString("service_id")

    var workOrderItemData: WorkOrderItemData? = null

    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ivBack)?.setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.btnApprove)?.setOnClickListener {
            context?.alert(getString(R.string.workorder_approve_confirm), null, WorkOrderDetailFragmentOnClickLambda(it, this))?.show()
        }
        view.findViewById<View>(R.id.btnCancelWorkOrder)?.setOnClickListener { confirmCancel() }
        view.findViewById<View>(R.id.btnStartWorkOrder)?.setOnClickListener {
            if (checkConnection(context)) workOrderDetailViewModel.startWorkOrder(workOrderItemData)
            else displayError(resources.getString(R.string.common_offline))
        }
        view.findViewById<View>(R.id.btnHoldResumeWorkOrderInProgress)?.setOnClickListener {
            holdResumeWorkOrder(workOrderItemData?.workOrderStatus != STATUS_ON_HOLD)
        }
        view.findViewById<View>(R.id.btnAddLabor)?.setOnClickListener { openAddLabor() }
        view.findViewById<View>(R.id.btnAddMaterial)?.setOnClickListener { openAddMaterial() }
        view.findViewById<View>(R.id.tvMaterials)?.setOnClickListener { openMaterials() }
        view.findViewById<View>(R.id.btnCloseWorkOrder)?.setOnClickListener { openPaymentReport() }
        view.findViewById<View>(R.id.btnSendEstimate)?.setOnClickListener { confirmSendEstimate() }
        view.findViewById<View>(R.id.btnApproveEstimate)?.setOnClickListener { answerEstimate(true) }
        view.findViewById<View>(R.id.btnDeclineEstimate)?.setOnClickListener { answerEstimate(false) }
        view.findViewById<View>(R.id.btnAddPhoto)?.setOnClickListener {
            photoListUri.clear()
            showDialogSourceImage()
        }
        view.findViewById<View>(R.id.btnComplete)?.setOnClickListener {
            context?.alert(getString(R.string.workorder_complete_confirm)) {
                positiveButton(android.R.string.yes) {
                    if (checkConnection(context)) {
                        workOrderDetailViewModel.completeWorkOrder(serviceId)
                    } else {
                        displayError(resources.getString(R.string.common_offline))
                    }
                }
                negativeButton(android.R.string.no) {}
            }?.show()
        }
        workOrderDetailViewModel.workOrderDetails.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    result.data.workOrderItemData?.let { showWorkOrder(view, it) }
                }
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
            }
        }
        workOrderDetailViewModel.workOrderUpdated.observe(viewLifecycleOwner) { event ->
            when (val result = event.getContentIfNotHandled()) {
                is Result.Success -> {
                    showToast(result.data.message)
                    // The lists under this screen show the work order's new state when back.
                    sharedWorkOrderViewModel.setWorkOrderListUpdated()
                }
                is Result.Failure -> displayError(result.exception.message)
                else -> {}
            }
        }
        workOrderDetailViewModel.ratingResult.observe(viewLifecycleOwner) { event ->
            when (val result = event.getContentIfNotHandled()) {
                is Result.Success -> {
                    workOrderItemData?.rating = result.data.data?.rating
                    showToast(result.data.message)
                }
                is Result.Failure -> displayError(result.exception.message)
                else -> {}
            }
        }
        // A screen over this one changed the work order: its details load again.
        sharedWorkOrderViewModel.resetWorkOrderDetailPreviousInstances()
        sharedWorkOrderViewModel.getFetchWorkOrderDetailsEvent().observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandled() == true) workOrderDetailViewModel.getWorkOrderDetails(serviceId)
        }
        // The labor screen posts the work order with its labor once saved.
        sharedWorkOrderViewModel.resetWorkOrderLaborUpdatePreviousInstances()
        sharedWorkOrderViewModel.workOrderLaborUpdated.observe(viewLifecycleOwner) { data ->
            if (data != null) showWorkOrder(view, data)
        }
        // The material screen posts the work order with its materials once saved.
        sharedWorkOrderViewModel.resetWorkOrderMaterialUpdatePreviousInstances()
        sharedWorkOrderViewModel.workOrderMaterialUpdated.observe(viewLifecycleOwner) { data ->
            if (data != null) showWorkOrder(view, data)
        }
        onContentLoadStart()
    }

    /** Staff add labor to the work order on the labor screen. */
    private fun openAddLabor() {
        val bundle = Bundle()
        bundle.putString("service_id", serviceId)
        bundle.putString("property_id", workOrderItemData?.propertyId ?: arguments?.getString("property_id"))
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putString("title", getString(R.string.labor_add_title))
        sharedWorkOrderViewModel.laborData = null
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddEditLaborFragment.newInstance(bundle))
    }

    /** Staff close the completed work order with its payment report. */
    private fun openPaymentReport() {
        sharedWorkOrderViewModel.workOrderItemData = workOrderItemData
        val bundle = Bundle()
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putString("title", getString(R.string.payment_report_title))
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, PaymentReportFragment.newInstance(bundle))
    }

    /** Staff add a material to the work order on the material screen. */
    private fun openAddMaterial() {
        val bundle = Bundle()
        bundle.putString("service_id", serviceId)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putString("title", getString(R.string.material_add))
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddEditMaterialFragment.newInstance(bundle))
    }

    /** Staff edit or delete the materials of the work order on the materials screen. */
    private fun openMaterials() {
        sharedWorkOrderViewModel.workOrderItemData = workOrderItemData
        val bundle = Bundle()
        bundle.putString("service_id", serviceId)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, MaterialsFragment.newInstance(bundle))
    }

    /** The photos picked are sent to the work order. */
    override fun sendImages() {
        if (checkConnection(context)) {
            workOrderDetailViewModel.addPhotos(serviceId, photoListUri.mapNotNull { it.path })
        } else {
            displayError(resources.getString(R.string.common_offline))
        }
    }

    override fun sendDocument() {}

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        workOrderDetailViewModel.getWorkOrderDetails(serviceId)
    }

    open fun showWorkOrder(view: View, data: WorkOrderItemData) {
        workOrderItemData = data
        view.findViewById<TextView>(R.id.tvServiceNumber)?.text =
            getString(R.string.workorder_number, data.serviceNumber ?: "")
        view.findViewById<TextView>(R.id.tvCategory)?.text = data.categoryName
        view.findViewById<TextView>(R.id.tvProblem)?.text = data.problemName
        view.findViewById<TextView>(R.id.tvStatus)?.text = data.workOrderStatusName
        view.findViewById<TextView>(R.id.tvDescription)?.text = data.description
        view.findViewById<TextView>(R.id.tvPermissionToEnter)?.text = getString(
            if (data.permissionToEnter == true) R.string.workorder_permission_to_enter_yes else R.string.workorder_permission_to_enter_no
        )
        val status = data.workOrderStatus
        val isOpen = status == STATUS_NEW || status == STATUS_ACCEPTED || status == STATUS_IN_PROGRESS
        val isApprovalPending = isOpen && data.approvalStatus == APPROVAL_PENDING
        view.findViewById<View>(R.id.btnApprove)?.setVisible(isApprovalPending)
        view.findViewById<View>(R.id.btnCancelWorkOrder)?.setVisible(isOpen || status == STATUS_ON_HOLD)
        view.findViewById<View>(R.id.btnStartWorkOrder)?.setVisible(!isApprovalPending && (status == STATUS_NEW || status == STATUS_ACCEPTED))
        view.findViewById<TextView>(R.id.btnHoldResumeWorkOrderInProgress)?.apply {
            setVisible(data.propertyData?.isOnHoldWorkOrderStatusEnabled == true && (status == STATUS_IN_PROGRESS || status == STATUS_ON_HOLD))
            setText(if (status == STATUS_ON_HOLD) R.string.workorder_resume else R.string.workorder_hold)
        }
        view.findViewById<View>(R.id.btnComplete)?.setVisible(isOpen && !isApprovalPending)
        view.findViewById<View>(R.id.btnCloseWorkOrder)?.setVisible(status == STATUS_COMPLETED)
        showRating(view, data)
        showPhotos(view, data)
        showLabors(view, data)
        showMaterials(view, data)
        showEstimate(view, data, isOpen)
    }

    /**
     * The estimate sent (tvEstimate): its total and status, then its labor, materials and notes; the
     * resident answers one waiting. Staff send one of an open work order whose estimate is not approved.
     */
    private fun showEstimate(view: View, data: WorkOrderItemData, canEstimate: Boolean) {
        val estimate = data.estimate
        view.findViewById<View>(R.id.btnSendEstimate)?.setVisible(canEstimate && estimate?.status != ESTIMATE_APPROVED)
        view.findViewById<View>(R.id.btnApproveEstimate)?.setVisible(estimate?.status == ESTIMATE_WAITING)
        view.findViewById<View>(R.id.btnDeclineEstimate)?.setVisible(estimate?.status == ESTIMATE_WAITING)
        val lines = if (estimate == null) emptyList() else listOf(
            getString(
                R.string.workorder_estimate_total,
                money(estimate.total),
                getString(when (estimate.status) {
                    ESTIMATE_APPROVED -> R.string.workorder_estimate_approved
                    ESTIMATE_WAITING -> R.string.workorder_estimate_waiting
                    else -> R.string.workorder_estimate_declined
                }),
            )
        ) + estimate.labors.orEmpty().map(::laborLine) + estimate.materials.orEmpty().map(::materialLine) + listOfNotNull(estimate.notes)
        showEntries(view.findViewById(R.id.tvEstimate), lines) { it }
    }

    /** Staff confirm the estimate (the work order's labor and materials, their total) and may add notes. */
    private fun confirmSendEstimate() {
        val activity = activity ?: return
        val total = workOrderItemData?.labors.orEmpty().sumOf { it.total ?: 0.0 } + workOrderItemData?.materials.orEmpty().sumOf { it.total ?: 0.0 }
        val notes = EditText(activity).apply {
            id = R.id.etEstimateNotes
            setHint(R.string.workorder_estimate_notes)
        }
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.workorder_estimate_send_confirm, money(total)))
            .setView(notes)
            .setPositiveButton(android.R.string.yes) { _, _ ->
                if (checkConnection(context)) {
                    workOrderDetailViewModel.sendEstimate(serviceId, notes.text.toString().trim())
                } else {
                    displayError(resources.getString(R.string.common_offline))
                }
            }
            .setNegativeButton(android.R.string.no, null)
            .show()
    }

    private fun answerEstimate(isApproved: Boolean) {
        if (checkConnection(context)) {
            workOrderDetailViewModel.answerEstimate(serviceId, isApproved)
        } else {
            displayError(resources.getString(R.string.common_offline))
        }
    }

    /** The work order's photos (where the layout has vpImages), hidden while there are none. */
    private fun showPhotos(view: View, data: WorkOrderItemData) {
        val pager = view.findViewById<ViewPager>(R.id.vpImages) ?: return
        val urls = ArrayList(data.images.orEmpty().mapNotNull { it.url })
        pager.setVisible(urls.isNotEmpty())
        pager.adapter = ImageSliderListAdapter(view.context, urls, childFragmentManager, false)
        // Their rows (rvAttachment): a tap shows one large; the resident removes one while the work
        // order is neither closed nor completed.
        val list = view.findViewById<RecyclerView>(R.id.rvAttachment) ?: return
        val photos = ArrayList(data.images.orEmpty().mapIndexed { index, image ->
            Document().apply { id = image.id; url = image.url; pdfTitle = getString(R.string.workorder_photo, index + 1) }
        })
        list.layoutManager = WrapContentLinearLayoutManager(context)
        list.adapter = AttachmentAdapter(context, photos, true, dataManager.isResident, data.workOrderStatus, object : OnRecyclerItemClickListener {
            override fun onItemClick(itemPosition: Int) {
                photos.getOrNull(itemPosition)?.let { ViewUtil.showBigPhotoFragment(context, null, it.url, childFragmentManager) }
            }

            override fun onDeleteItemClick(itemPosition: Int) {
                photos.getOrNull(itemPosition)?.let { workOrderDetailViewModel.deletePhoto(serviceId, it.id) }
            }
        })
    }

    /** The labor added to the work order, one line each: rate, hours, total. */
    private fun showLabors(view: View, data: WorkOrderItemData) {
        showEntries(view.findViewById(R.id.tvLabors), data.labors.orEmpty(), ::laborLine)
    }

    private fun laborLine(labor: WorkOrderLabor) =
        getString(R.string.labor_entry, labor.laborRate?.labor ?: "", labor.hours ?: "", money(labor.total))

    /** The materials added to the work order, one line each: name, quantity x unit cost, total. */
    private fun showMaterials(view: View, data: WorkOrderItemData) {
        showEntries(view.findViewById(R.id.tvMaterials), data.materials.orEmpty(), ::materialLine)
    }

    private fun materialLine(material: WorkOrderMaterial) = getString(
        R.string.material_entry,
        material.name ?: "",
        (material.quantity ?: 0.0).toBigDecimal().stripTrailingZeros().toPlainString(),
        money(material.unitCost),
        money(material.total),
    )

    private fun money(amount: Double?) = String.format(Locale.US, "$%.2f", amount ?: 0.0)

    /** Lists the entries in textView (where the layout has it), one line each, hidden while there are none. */
    private fun <T> showEntries(textView: TextView?, entries: List<T>, line: (T) -> String) {
        textView ?: return
        textView.setVisible(entries.isNotEmpty())
        textView.text = entries.joinToString("\n", transform = line)
    }

    /** A completed or closed work order takes the resident's rating (the resident's screen sends a change of it). */
    private fun showRating(view: View, data: WorkOrderItemData) {
        val ratingBar = view.findViewById<RatingBar>(R.id.llServiceRaiting) ?: return
        val isRateable = data.workOrderStatus == STATUS_COMPLETED || data.workOrderStatus == STATUS_CLOSED
        view.findViewById<View>(R.id.tvRateService)?.setVisible(isRateable)
        ratingBar.setVisible(isRateable)
        ratingBar.onRatingBarChangeListener = null
        ratingBar.rating = (data.rating ?: 0).toFloat()
    }

    /** Staff approve (isApprove) or decline, with the reason given, the work order. */
    fun approveDeclineWO(isApprove: Boolean, message: String) {
        if (isApprove) {
            workOrderDetailViewModel.approveWorkOrder(serviceId)
        } else {
            workOrderDetailViewModel.declineWorkOrder(serviceId, message)
        }
    }

    /** Staff put the work order on hold (isHold) or resume it. */
    fun holdResumeWorkOrder(isHold: Boolean) {
        if (checkConnection(context)) {
            workOrderDetailViewModel.holdResumeWorkOrder(serviceId, isHold)
        } else {
            displayError(resources.getString(R.string.common_offline))
        }
    }

    private fun confirmCancel() {
        val activity = activity ?: return
        val reason = EditText(activity).apply {
            id = R.id.etCancelReason
            setHint(R.string.workorder_cancel_reason)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.workorder_cancel_confirm)
            .setView(reason)
            .setPositiveButton(android.R.string.yes) { _, _ ->
                if (checkConnection(context)) {
                    approveDeclineWO(false, reason.text.toString().trim())
                } else {
                    displayError(resources.getString(R.string.common_offline))
                }
            }
            .setNegativeButton(android.R.string.no, null)
            .show()
    }

    companion object {
        const val STATUS_NEW = 0
        const val STATUS_ACCEPTED = 1
        const val STATUS_IN_PROGRESS = 2
        const val STATUS_CLOSED = 3
        const val STATUS_COMPLETED = 4
        const val STATUS_ON_HOLD = 6
        const val APPROVAL_PENDING = 1
        const val ESTIMATE_WAITING = 1
        const val ESTIMATE_APPROVED = 2
    }
}
