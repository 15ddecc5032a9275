/*
 * Fetches the staff valet list on creation and again when ValetDetailsActivity returns RESULT_OK
 * for request code 123. Each load clears and refills one list that the adapter holds, then
 * refreshes the whole adapter. Every item gets a joined title, and the first unsigned and the
 * first signed item are flagged as section headers with their status text.
 */
package com.garlero.riseliving.ui.staff.valetList

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityValetListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.resident.valet.view.ValetAdapter
import com.garlero.riseliving.ui.staff.valetDetails.StaffValetViewModel
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import org.jetbrains.anko.startActivityForResult

/**
 * The valet requests of the staff user's properties, those in progress first; a request opens its
 * details (ValetDetailsActivity), and the list reloads when a request was changed there.
 */
class ValetListActivity : BaseActivity() {

    lateinit var binding: ActivityValetListBinding
    private val staffValetViewModel: StaffValetViewModel by viewModels()

    /**
     * The adapter is built over this instance, so it is refilled in place and never reassigned.
     */
    val list = ArrayList<ValetItem>()
    /**
     * The index in list of the last tapped row; 0 until a tap.
     */
    var selectedPos = 0
    private var adapter: ValetAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityValetListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvToolbarTitle.text = intent.getStringExtra("title") ?: getString(R.string.valet)
        binding.ivBack.setOnClickListener { finish() }
        // ActivityClickHandler's valet branch: the tapped row is remembered and its request opened.
        adapter = ValetAdapter(list) { item ->
            selectedPos = list.indexOf(item)
            // The request code 123 must match the check in onActivityResult.
            startActivityForResult<ValetDetailsActivity>(123, "service_id" to list[selectedPos].id)
        }
        binding.rvValet.layoutManager = LinearLayoutManager(this)
        binding.rvValet.adapter = adapter
        getValetList()
    }

    private fun getValetList() {
        binding.progressBar.visible()
        // Each load observes a new LiveData that gets one answer, so earlier observers do not fire
        // again.
        staffValetViewModel.getValetList().observe(this) { showValetList(it) }
    }

    private fun showValetList(response: ValetListResponse) {
        binding.progressBar.gone()
        if (!response.errorMessage.isNullOrEmpty()) {
            displayErrorSnackBar(response.errorMessage)
            return
        }
        // Each flag is true while its header is still to be placed and turns false after the first
        // matching item.
        var inProgressHeaderAdded = true
        var completedStatusHeaderAdded = true
        list.clear()
        response.data?.forEach { data ->
            data.title = listOfNotNull(data.serviceNumber, data.user?.userDisplayName, data.created?.let {
                TimeUtil.getTimeFromServerTime(it, this)
            }).joinToString(" · ")
            // Example: items with isSigned false, false, true, null give an in-progress header on
            // the first and a completed header on the third; null counts as completed.
            if (data.isSigned == false && inProgressHeaderAdded) {
                data.isHeader = true
                data.valetStatus = getString(R.string.valet_status_in_progress)
                inProgressHeaderAdded = false
            } else if (data.isSigned != false && completedStatusHeaderAdded) {
                data.isHeader = true
                data.valetStatus = getString(R.string.common_completed)
                completedStatusHeaderAdded = false
            }
            list.add(data)
        }
        // A full refresh, since every row may have changed.
        adapter?.notifyDataSetChanged()
        // The empty text also shows when the answer has no data at all.
        if (list.isEmpty()) binding.tvNoData.visible() else binding.tvNoData.gone()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out, keeps the current list.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            getValetList()
        }
    }
}
