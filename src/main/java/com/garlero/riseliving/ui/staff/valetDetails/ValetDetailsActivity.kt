/*
 * Loads one valet request through StaffValetViewModel when the screen is created and fills the
 * views from the answer, showing the vehicle field and the complete button only while isSigned is
 * false. Tapping complete sends the trimmed vehicle name under the same service id and, on an
 * answer without errorMessage, finishes with RESULT_OK. Both calls read serviceId from the intent
 * each time.
 */
package com.garlero.riseliving.ui.staff.valetDetails

import android.app.Activity
import android.os.Bundle
import androidx.activity.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityValetDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible

/**
 * One valet request for the staff (its id in the "service_id" extra): who asked, when, for how
 * many minutes and its message; while in progress the staff member marks it ready, naming the
 * vehicle brought round where they like, and the screen closes with RESULT_OK so the list reloads.
 */
class ValetDetailsActivity : BaseActivity() {

    lateinit var binding: ActivityValetDetailsBinding
    private val staffValetViewModel: StaffValetViewModel by viewModels()

    /**
     * Read from the intent on each access; a missing extra gives null, which goes to both server
     * calls as it is.
     */
    private val serviceId: String? get() = intent.getStringExtra("service_id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityValetDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvToolbarTitle.text = getString(R.string.valet_request)
        binding.ivBack.setOnClickListener { finish() }
        binding.btnComplete.setOnClickListener { completeValetRequest() }
        // Each call to getValetDetails returns a new LiveData that receives its one answer, so
        // this observer runs once per screen creation.
        staffValetViewModel.getValetDetails(serviceId).observe(this) { showValetDetails(it) }
    }

    private fun showValetDetails(response: ResidentValetDetailsResponse) {
        // The loader is hidden on every answer, whether it carries an error or not.
        binding.pbLoader.gone()
        if (!response.errorMessage.isNullOrEmpty()) {
            displayErrorSnackBar(response.errorMessage)
            return
        }
        // Without serviceData the views keep what the layout shows.
        val data = response.serviceData ?: return
        binding.tvServiceNumber.text = data.serviceNumber
        // Only isSigned == false shows in progress; null counts as completed.
        binding.tvStatus.text = getString(if (data.isSigned == false) R.string.valet_status_in_progress else R.string.common_completed)
        // With created set the title is valet_at_time filled with the name and the formatted time;
        // without it the title is just the display name, or nothing when there is no user.
        binding.tvTitle.text = data.created?.let {
            getString(R.string.valet_at_time, data.user?.userDisplayName, TimeUtil.getTimeFromServerTime(it, this))
        } ?: data.user?.userDisplayName
        binding.tvDescription.text = data.message
        // The same false-only test as the status, so a null isSigned hides the field and the
        // button.
        if (data.isSigned == false) {
            binding.etVehicleName.visible()
            binding.btnComplete.visible()
        } else {
            binding.etVehicleName.gone()
            binding.btnComplete.gone()
        }
    }

    private fun completeValetRequest() {
        showProgress()
        // Disabled until the answer arrives, so a second tap cannot start a second completion.
        binding.btnComplete.isEnabled = false
        // An empty field sends an empty string, not null; each tap observes a new LiveData.
        staffValetViewModel.completeValetRequest(serviceId, binding.etVehicleName.text?.toString()?.trim())
            .observe(this) { response ->
                hideProgress()
                binding.btnComplete.isEnabled = true
                if (response.errorMessage.isNullOrEmpty()) {
                    // ValetListActivity reloads its list only on this result.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    displayErrorSnackBar(response.errorMessage)
                }
            }
    }
}
