/*
 * Shows a visitor's name, email and phone, prefilled from intent extras, and submits them to the
 * server as a new guest. It then sends the user to a screen chosen from the response. Text
 * watchers call nextButtonEnable, which turns the Next button on or off using
 * BaseUtil.enableVisitorNextButton and the property settings in dbHelper. Tapping Next calls
 * addGuest, which builds the request, enqueues it with retry and parses the JSON reply. A 200
 * reply or a non-watchlisted 400 reply can lead to startGuestScheduling, which passes the unit and
 * resident extras this screen was opened with on to the scheduling screen.
 */
package com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails

import android.app.AlertDialog
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.databinding.ActivityAddGuestFromContactsBinding
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.utils.BaseUtil
import org.jetbrains.anko.alert
import retrofit2.Call
import timber.log.Timber

class ConfirmGuestDetailsActivity : BaseActivity() {
    private lateinit var binding: ActivityAddGuestFromContactsBinding
    /**
     * Kept in a field so that a repeated watchlist reply dismisses the earlier dialog before a new
     * one is shown.
     */
    private var watchlistAlertDialog: AlertDialog? = null
    var scheduleId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddGuestFromContactsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The last name is only set when its extra is present; any exception while filling the
        // fields is swallowed, leaving the remaining fields empty.
        try {
            binding.etFirstName.setText(intent.getStringExtra("first_name"))
            intent.getStringExtra("last_name")?.let {
                binding.etLastName.setText(it)
            }
            binding.etPhoneNumber.setPhoneNumberText(intent.getStringExtra("phone"))
            binding.etEmailName.setText(intent.getStringExtra("email"))
        } catch (_: Exception) {
        }

        binding.ivBack.setOnClickListener {
            onBackPressed()
        }

        binding.tvNext.setOnClickListener {
            addGuest(binding.etFirstName.text.toString(), binding.etLastName.text.toString())
        }

        // Each edit link just goes back to the previous screen, where the values can be changed;
        // nothing is edited on this screen.
        binding.tvEditFirstName.setOnClickListener {
            onBackPressed()
        }

        binding.tvEditLastName.setOnClickListener {
            onBackPressed()
        }

        binding.tvEditEmail.setOnClickListener {
            onBackPressed()
        }

        binding.tvEditPhoneNumber.setOnClickListener {
            onBackPressed()
        }

        try {
            binding.progressBar.invisible()
        } catch (e: Exception) {
        }

        binding.etPhoneNumber.hint = String.format(
            resources.getString(R.string.common_resident_phone_number),
            resources.getString(R.string.visitor)
        )

        // Runs once before any typing so the button state matches the prefilled values.
        nextButtonEnable()
        binding.etFirstName?.afterTextChanged {
            nextButtonEnable()
        }

        binding.etLastName?.afterTextChanged {
            nextButtonEnable()
        }

        dbHelper.validateSettingPropertyData?.let { it ->
            if (it.isVisitorEmailRequired == true) {
                // The email watcher is attached only when the property requires a visitor email,
                // so when it is optional, email edits do not re-check the button.
                binding.etEmailName?.afterTextChanged {
                    nextButtonEnable()
                }
            }
        }

        dbHelper.validateSettingPropertyData?.let { it ->
            if (it.isVisitorPhoneNoRequired == true) {
                // The same rule holds for the phone field: it only re-checks the button when a
                // phone number is required.
                binding.etPhoneNumber?.afterTextChanged {
                    nextButtonEnable()
                }
            }
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentConfirmGuestDetails)
    }

    fun addGuest(firstName: String, lastName: String) {
        // The progress indicator shown here is hidden as the first step of both onResponse and
        // onFailure.
        showProgress()
        val call = App.appResidentComponent.getAddGuestRequest().apply {
            this.firstname = firstName
            this.lastname = lastName
            this.email = binding.etEmailName.text.toString()
            this.phoneNo = BaseUtil.getPhoneNumberFormattedString(binding.etPhoneNumber.text.toString())

            // A resident uses their own userId as both notifyId and residentId; in the other
            // branch the resident and unit come from the extras supplied when this screen was
            // launched.
            if (dataManager.isResident) {
                this.notifyId = dataManager.userId
                this.residentId = dataManager.userId
            } else {
                this.residentId = intent.getStringExtra("resident_id")
                this.notifyId = intent.getStringExtra("resident_id")
                this.unitNumber = intent.getStringExtra("unit_number_extra")
                this.unitsId = intent.getStringExtra("unit_id_extra")
            }
        }.let {
            App.appResidentComponent.serverResidentAPI.addGuest(it)
        }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<JsonElement> {
            override fun onResponse(response: JsonElement?) {
                hideProgress()
                // A null response yields a null model, which falls through to handleError.
                val addSingleGuestResponse: AddSingleGuestResponse? =
                    Gson().fromJson(response, AddSingleGuestResponse::class.java)
                if (addSingleGuestResponse != null) {
                    addSingleGuestResponse.let {
                        // For example, code 200 goes to scheduling, code 400 is looked at further,
                        // and any other code such as 500 shows the server message in a snackbar.
                        when (it.code) {
                            200 -> {
                                // The guest id comes from the top-level field, but the names come
                                // from guestData and may be null.
                                startGuestScheduling(it.guestId, it.guestData?.firstname, it.guestData?.lastname)
                            }
                            400 -> {
                                Timber.d("addSingleGuestResponse.scheduleId: ${it.scheduleId}")

                                // Guest is on the watchlist: only show the server message
                                if (it.isWatched == true) {
                                    it.message?.let { message ->
                                        hideKeyboard()
                                        watchlistAlertDialog?.dismissDialog()

                                        watchlistAlertDialog = alert(message) {
                                            positiveButton(resources.getString(R.string.common_ok)) { }
                                        }.show()
                                    }
                                } else {
                                    // A non-empty scheduleId sends the user to that existing
                                    // schedule's detail screen with a tip flag, the resident
                                    // screen for residents and the preauthorized detail screen
                                    // otherwise; finish removes this screen from the back stack.
                                    if (it.scheduleId?.isNotEmpty() == true) {
                                        if (dataManager.isResident) {
                                            val bundle = Bundle()
                                            bundle.putString("service_id", it.scheduleId)
                                            bundle.putBoolean("SHOW_EXISTING_GUEST_TIP", true)
                                            BaseUtil.startActivity(applicationContext, GuestDetailsActivity::class.java, bundle)
                                            finish()
                                        } else {
                                            val bundle = Bundle()
                                            bundle.putString("service_id", it.scheduleId)
                                            bundle.putBoolean("SHOW_EXISTING_GUEST_TIP", true)
                                            BaseUtil.startActivity(applicationContext, VisitorsPreauthorizedDetailActivity::class.java, bundle)
                                            finish()
                                        }
                                    } else {
                                        // With no scheduleId the returned guest is scheduled by
                                        // guestData.id; if guestData is null nothing further
                                        // happens, and only the hidden progress indicator changes.
                                        it.guestData?.let { guestData ->
                                            startGuestScheduling(guestData.id, guestData.firstname, guestData.lastname)
                                        }
                                    }
                                }
                            }
                            else -> {
                                displayErrorSnackBar(it.message)
                            }
                        }
                    }
                } else {
                    handleError()
                }
            }

            override fun onFailure(call: Call<JsonElement>?, model: ErrorModel?, showRetry: Boolean) {
                hideProgress()
                // Network or HTTP failures are shown from the ErrorModel; the showRetry flag is
                // not used here.
                displayErrorFromErrorModel(model)
            }
        })
    }

    /**
     * The guest id is put under both guest_id and service_id; the unit and resident extras are
     * passed on as they arrived, including nulls. This screen is not finished, so going back
     * returns here.
     */
    private fun startGuestScheduling(guestId: String?, firstName: String?, lastName: String?) {
        val bundle = Bundle()
        bundle.putString("guest_id", guestId)
        bundle.putString("service_id", guestId)
        bundle.putString("unit_id_extra", intent.getStringExtra("unit_id_extra"))
        bundle.putString("unit_number_extra", intent.getStringExtra("unit_number_extra"))
        bundle.putString("first_name", firstName)
        bundle.putString("last_name", lastName)
        bundle.putString("resident_id", intent.getStringExtra("resident_id"))
        BaseUtil.startActivity(applicationContext, GuestDetailsScheduleActivity::class.java, bundle)
    }

    fun nextButtonEnable() {
        // The values are trimmed first, so whitespace-only names count as empty when the button
        // state is decided.
        BaseUtil.enableVisitorNextButton(
            dbHelper,
            binding.etFirstName.text.trim().toString(),
            binding.etLastName.text.trim().toString(),
            binding.etEmailName.text.trim().toString(),
            binding.etPhoneNumber.text?.trim().toString()
        ).let {
            // Clickable and enabled are set together, and the text and icon are dimmed to half
            // opacity when the button is disabled.
            binding.tvNext.isClickable = it
            binding.tvNext.isEnabled = it
            if (it) {
                binding.tvNext.alpha = 1.0f
                binding.ivNext.alpha = 1.0f
            } else {
                binding.tvNext.alpha = 0.5f
                binding.ivNext.alpha = 0.5f
            }
        }
    }
}
