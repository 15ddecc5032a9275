/*
 * Fetches one staff-log activity by the id passed in the launch intent and fills the detail views
 * from it. onCreate inflates the view binding before initUi, which needs it for the toolbar,
 * loader and views. initUi starts the request with retry. Both callbacks hide the loader: the
 * success one passes a non-null result to show, and the failure one shows the error message.
 */
package com.garlero.riseliving.ui.staff.activitiDetails

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityActivityDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.activity.ActivityDetailsResponse
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import retrofit2.Call

/**
 * One activity of the staff log (its id in "service_id"): who filed it and when, normal or
 * incident, title and text, and for an incident its category, unit and location.
 */
class ActivityDetailsActivity : BaseActivityToolbarWithBackground() {

    /**
     * Set in onCreate before any other use; the callbacks and show read it.
     */
    lateinit var binding: ActivityActivityDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActivityDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        setToolbar(binding.toolbar)
        supportActionBar?.title = getString(R.string.activitiesTitle)
        // Without the id extra the screen keeps only its toolbar, with no loader and no request.
        val id = intent.getStringExtra(SERVICE_ID) ?: return
        binding.pbLoader.visible()
        ApiHelper.enqueueWithRetry(
            App.appComponent.serverAPI.getActivityDetails(id),
            object : OnCallbackListener<ActivityDetailsResponse> {
                override fun onResponse(response: ActivityDetailsResponse?) {
                    binding.pbLoader.gone()
                    // A response without a result leaves the fields as they were laid out.
                    response?.result?.let { show(it) }
                }

                override fun onFailure(call: Call<ActivityDetailsResponse>?, errorModel: ErrorModel?, isRepeatRequestAvailable: Boolean) {
                    binding.pbLoader.gone()
                    displayErrorFromClass(errorModel?.msg)
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so each return to the screen is counted again.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffActivities)
    }

    private fun show(item: ActivityItem) {
        binding.tvUserName.text = item.createdBy?.userDisplayName.orEmpty()
        binding.tvDate.text = TimeUtil.getDateFromLists(item.created)
        // Only type 2 reads as an incident; any other value, unknown ones included, shows as
        // normal.
        binding.tvType.text = when (item.type) {
            2 -> getString(R.string.activity_incident)
            else -> getString(R.string.common_normal)
        }
        binding.tvTitle.text = item.title
        binding.tvDescription.text = item.content
        // The add form stores the category as its picker index + 2.
        val categories = listOf(
            R.string.activity_property_damage, R.string.activity_general_liability,
            R.string.activity_employee_sickness, R.string.common_other
        )
        // getOrNull absorbs out-of-range values: category 2 gives property damage and 5 gives
        // other, while 0, 1 or 6 give null, so the category line is not made visible.
        categories.getOrNull(item.category - 2)?.let {
            binding.tvCategory.text = getString(R.string.activity_category, getString(it))
            binding.tvCategory.visible()
        }
        // The unit and location lines are shown only when the value is present and non-empty.
        item.unitNumber?.takeIf { it.isNotEmpty() }?.let {
            binding.tvUnit.text = getString(R.string.activity_unit, it)
            binding.tvUnit.visible()
        }
        item.location?.takeIf { it.isNotEmpty() }?.let {
            binding.tvLocation.text = getString(R.string.activity_location, it)
            binding.tvLocation.visible()
        }
    }

    companion object {
        const val SERVICE_ID = "service_id"
    }
}
