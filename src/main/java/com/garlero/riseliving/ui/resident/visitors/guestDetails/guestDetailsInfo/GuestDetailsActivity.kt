/*
 * Loads one guest by id on every resume and fills the name, contact and visit views. It caches the
 * first name, phone and profile link that the email, call and text-invite buttons reuse. The edit
 * sheet routes to the info editor (through a result launcher), to the schedule screen, or to a
 * delete confirmation. Because the guest reloads on each resume, changes made on those screens
 * appear on return. A successful delete closes this screen.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.databinding.ActivityGuestDetailsBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.GuestResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import retrofit2.Call

/**
 * One guest's details (the guest whose id comes in the "service_id" extra): name, email, phone
 * and the visits scheduled, loaded on every resume. Edit opens EditGuestFragment: edit the info,
 * edit the schedule, or delete the guest after a confirmation. "SHOW_EXISTING_GUEST_TIP" shows
 * the note that the guest was already on the list (the add-guest screen sends the user here then).
 */
open class GuestDetailsActivity : BaseActivity() {

    lateinit var binding: ActivityGuestDetailsBinding
    /**
     * The last loaded response, or null before the first answer; the invite handlers read its pass
     * messages and visits.
     */
    var guestDetailsResponse: GuestResponse? = null
    var serviceId = ""
    /**
     * Copied from the guest in showGuest and null until the first load; the buttons pass them on
     * as they are.
     */
    var firstName: String? = null
    var phone: String? = null
    var profileLink: String? = null

    /** Set once the guest's info was edited from here: the edit sheet then offers it no more. */
    var isEditedOnce = false

    /**
     * Kept so a new confirmation first dismisses any one still open, and two never stack.
     */
    private var deleteAlertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGuestDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With no id this stays empty, and getGuestDetails then never calls the server.
        serviceId = intent.getStringExtra("service_id").orEmpty()
        binding.tvExistingGuestTip.setVisible(intent.getBooleanExtra("SHOW_EXISTING_GUEST_TIP", false))

        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivEdit.setOnClickListener { showEditOptions() }

        // The invite by mail (the intro slider click dispatcher's branch 6 for this screen).
        binding.tvEmail.setOnClickListener {
            BaseUtil.sendVisitorInviteMail(
                this,
                binding.tvEmail.text.toString(),
                firstName,
                profileLink,
                guestDetailsResponse?.results?.propertyVisitorPassMessage,
                guestDetailsResponse?.results?.unitVisitorPassMessage,
                guestDetailsResponse?.results?.visits
            )
        }
        // A call to the guest (the second intro slider click dispatcher's branch 6).
        binding.tvPhone.setOnClickListener { runCall(phone) }
        // The invite by text message (the new event click dispatcher's branch 5).
        binding.tvSendInvite.setOnClickListener {
            // The button is shown only when the guest has a phone, so phone is set whenever it can
            // be tapped.
            val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone))
            smsIntent.putExtra(
                "sms_body",
                BaseUtil.getNewVisitorInviteMailDescription(
                    this, firstName, profileLink,
                    guestDetailsResponse?.results?.propertyVisitorPassMessage,
                    guestDetailsResponse?.results?.unitVisitorPassMessage,
                    guestDetailsResponse?.results?.visits
                )
            )
            startActivity(smsIntent)
        }
    }

    /**
     * Reloads on each resume, not only in onCreate, so edits made on the info or schedule screen
     * show up on return.
     */
    override fun onResume() {
        super.onResume()
        getGuestDetails()
    }

    /** Dials the guest's number; nothing without one. */
    fun runCall(phone: String?) {
        // Empty or null numbers open nothing, so no dialer starts with a blank number.
        if (phone.isNullOrEmpty()) return
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    private fun getGuestDetails() {
        if (serviceId.isEmpty()) return
        binding.progressBar.visible()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getGuestDetails(serviceId), object : OnCallbackListener<GuestResponse> {
            override fun onResponse(response: GuestResponse?) {
                binding.progressBar.gone()
                // Stored even when results are null; in that case the views keep what they showed
                // before.
                guestDetailsResponse = response
                response?.results?.let { showGuest(it) }
            }

            override fun onFailure(call: Call<GuestResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                binding.progressBar.gone()
                displayErrorFromErrorModel(model)
            }
        })
    }

    /**
     * Fills the views and the cached fields together, so the buttons always use the guest on
     * screen.
     */
    private fun showGuest(guest: com.garlero.riseliving.models.resident.visitors.Guest) {
        firstName = guest.firstname
        phone = guest.phoneNo
        profileLink = guest.visits?.firstOrNull()?.smsData?.profileLink
        // Falls back to joining the names that are present. With no display name, first name "Ann"
        // and a null last name, this shows "Ann".
        binding.tvName.text = guest.userDisplayName ?: listOfNotNull(guest.firstname, guest.lastname).joinToString(" ")
        binding.tvEmail.text = guest.email.orEmpty()
        // Email, phone and the text invite are hidden when the value is empty, so their handlers
        // never get an empty target.
        binding.tvEmail.setVisible(!guest.email.isNullOrEmpty())
        binding.tvPhone.text = guest.phoneNo.orEmpty()
        binding.tvPhone.setVisible(!guest.phoneNo.isNullOrEmpty())
        binding.tvSendInvite.setVisible(!guest.phoneNo.isNullOrEmpty())
        val visits = guest.visits.orEmpty()
        binding.tvVisits.text = if (visits.isEmpty()) {
            getString(R.string.guests_no_visits)
        } else {
            // One line per visit: a permanent pass shows its own label, and any other visit shows
            // its start and end dates.
            visits.joinToString("\n") { visit ->
                if (visit.isPermanent == true) getString(R.string.guests_permanent_pass)
                else getString(
                    R.string.guests_visit_from_to,
                    TimeUtil.getDateFromLists(visit.startDate),
                    TimeUtil.getDateFromLists(visit.endDate)
                )
            }
        }
    }

    private fun showEditOptions() {
        // The sheet is told whether the info was already edited here, so it can leave that option
        // out.
        val editGuestFragment = EditGuestFragment(isEditedOnce)
        editGuestFragment.setListener(object : EditGuestFragment.Listener {
            override fun onEditInfo() {
                // Does nothing until a guest has loaded, since the editor needs the current
                // values.
                val guest = guestDetailsResponse?.results ?: return
                val intent = Intent(this@GuestDetailsActivity, EditGuestInfoActivity::class.java)
                intent.putExtra("service_id", serviceId)
                intent.putExtra("first_name", guest.firstname)
                intent.putExtra("last_name", guest.lastname)
                intent.putExtra("email", guest.email)
                intent.putExtra("phone", guest.phoneNo)
                editInfoLauncher.launch(intent)
            }

            override fun onEditSchedule() {
                val bundle = Bundle()
                bundle.putString("service_id", serviceId)
                bundle.putString("first_name", guestDetailsResponse?.results?.firstname)
                bundle.putString("last_name", guestDetailsResponse?.results?.lastname)
                // The schedule screen gets the same id and names; its changes appear here on the
                // next resume.
                BaseUtil.startActivity(applicationContext, GuestDetailsScheduleActivity::class.java, bundle)
            }

            override fun onDelete() {
                confirmDelete()
            }
        })
        editGuestFragment.show(supportFragmentManager, EditGuestFragment.TAG)
    }

    /**
     * Registered as a property, during construction, which is before the activity starts, as the
     * result API requires.
     */
    private val editInfoLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) isEditedOnce = true
    }

    private fun confirmDelete() {
        // Dismisses any earlier dialog before building a new one.
        deleteAlertDialog?.dismiss()
        deleteAlertDialog = AlertDialog.Builder(this)
            .setMessage(R.string.guests_delete_confirm)
            .setPositiveButton(R.string.common_yes) { _, _ -> deleteGuest() }
            .setNegativeButton(R.string.common_no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Only a successful delete closes the screen; a failure shows the error and keeps the guest
     * displayed.
     */
    private fun deleteGuest() {
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.deleteGuest(serviceId), object : OnCallbackListener<GuestResponse> {
            override fun onResponse(response: GuestResponse?) {
                hideProgress()
                finish()
            }

            override fun onFailure(call: Call<GuestResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(model)
            }
        })
    }
}
