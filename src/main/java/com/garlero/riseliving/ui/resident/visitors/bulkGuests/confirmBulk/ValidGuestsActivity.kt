/*
 * Sends the bulk-entered guests to the server for checking, shows the answer as two lists, and on
 * confirm posts the accepted guests. Both lists are owned here and shared by reference with their
 * adapters, so every change is made in place and followed by a notify call. One private helper
 * runs both server calls: it shows the progress bar and hands the response to a callback only on
 * success. On failure it shows the error and leaves the lists and screen as they were. Deleting a
 * refused guest only removes it from the local list; nothing is sent for it.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.ActivityValidGuestsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.models.resident.visitors.BulkGuestRequest
import com.garlero.riseliving.models.resident.visitors.BulkGuestResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import com.google.gson.Gson
import retrofit2.Call

/**
 * Confirms guests entered in bulk (the "guests" extra: the BulkGuestsActivity list as JSON). The
 * server checks them; the ones it takes (validList) and the ones it refuses, each with its reason,
 * are listed. Confirm adds the valid ones and goes back to the guest list, which reloads.
 */
class ValidGuestsActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any listener or network callback can use it.
     */
    private lateinit var binding: ActivityValidGuestsBinding
    /**
     * The adapters keep these exact list instances, so they must be cleared and refilled, never
     * reassigned, or the rows would stop tracking them.
     */
    val validList = ArrayList<Guest>()
    private val invalidList = ArrayList<Guest>()
    private lateinit var validGuestsAdapter: ValidGuestsAdapter
    private lateinit var invalidGuestsAdapter: InvalidGuestsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityValidGuestsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { onBackPressed() }

        validGuestsAdapter = ValidGuestsAdapter(validList, this)
        binding.rvValidGuests.layoutManager = WrapContentLinearLayoutManager(this)
        binding.rvValidGuests.adapter = validGuestsAdapter
        invalidGuestsAdapter = InvalidGuestsAdapter(invalidList, this)
        invalidGuestsAdapter.setOnDeleteListener(object : InvalidGuestsAdapter.OnDeleteClickListener {
            override fun onDeleteClick(position: Int) {
                // Ignores a position that no longer exists, such as a second tap that arrives
                // after the row was already removed, so removeAt cannot throw.
                if (position !in invalidList.indices) return
                invalidList.removeAt(position)
                invalidGuestsAdapter.notifyItemRemoved(position)
                // Recomputes the headers, so deleting the last refused guest hides the
                // refused-guests header.
                showLists()
            }
        })
        binding.rvInvalidGuests.layoutManager = WrapContentLinearLayoutManager(this)
        binding.rvInvalidGuests.adapter = invalidGuestsAdapter

        binding.tvConfirm.setOnClickListener { addValidGuests() }

        // Gson returns null when the extra is missing, and the request then carries an empty list
        // instead of failing.
        val guests = Gson().fromJson(intent.getStringExtra("guests"), Array<AddBulkGuestData>::class.java)
        call(App.serverResidentAPI.validateBulkGuests(BulkGuestRequest(guests?.toList().orEmpty()))) { response ->
            validList.clear()
            response?.validGuests?.let { validList.addAll(it) }
            invalidList.clear()
            response?.invalidGuests?.let { invalidList.addAll(it) }
            validGuestsAdapter.notifyDataSetChanged()
            invalidGuestsAdapter.notifyDataSetChanged()
            showLists()
        }
    }

    /**
     * Each header shows only when its list has rows. For example, 3 guests sent with 2 accepted
     * and 1 refused shows both headers and Confirm. Confirm is hidden with no valid guest, so its
     * click never posts an empty list.
     */
    private fun showLists() {
        if (validList.isEmpty()) binding.tvValidGuests.gone() else binding.tvValidGuests.visible()
        if (invalidList.isEmpty()) binding.tvInvalidGuests.gone() else binding.tvInvalidGuests.visible()
        if (validList.isEmpty()) binding.tvConfirm.gone() else binding.tvConfirm.visible()
    }

    /** Adds the valid guests, then back to the guest list (closing the bulk screens). */
    private fun addValidGuests() {
        // Copies only name, email and phone from each accepted guest into the add request; any
        // other field of Guest is not sent.
        val guests = validList.map { guest ->
            AddBulkGuestData().apply {
                firstname = guest.firstname
                lastname = guest.lastname
                email = guest.email
                phoneNo = guest.phoneNo
            }
        }
        call(App.serverResidentAPI.addBulkGuests(BulkGuestRequest(guests))) {
            // With CLEAR_TOP and SINGLE_TOP, an existing guest-list instance below this screen is
            // brought back and everything above it is closed, instead of a new copy being stacked.
            startActivity(Intent(this, VisitorsPagerActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            finish()
        }
    }

    /**
     * onAnswer runs only on success and may receive null; on failure it is never called, so
     * callers need no error branch.
     */
    private fun call(call: Call<BulkGuestResponse>, onAnswer: (BulkGuestResponse?) -> Unit) {
        binding.progressBar.visible()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<BulkGuestResponse> {
            override fun onResponse(response: BulkGuestResponse?) {
                binding.progressBar.gone()
                onAnswer(response)
            }

            override fun onFailure(call: Call<BulkGuestResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                binding.progressBar.gone()
                displayErrorFromErrorModel(model)
            }
        })
    }
}
