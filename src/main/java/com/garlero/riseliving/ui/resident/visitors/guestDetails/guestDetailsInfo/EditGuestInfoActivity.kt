/*
 * Lets the resident change a guest's name, email and phone, prefilled from the intent extras. Save
 * is enabled or dimmed after each edit by the shared visitor check. Update posts the trimmed
 * fields with the phone turned back from its display form. Success returns RESULT_OK to the caller
 * and closes the screen; failure shows the error and keeps the typed values.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.databinding.ActivityEditGuestInfoBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.GuestResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.setPhoneNumberText
import com.garlero.riseliving.utils.BaseUtil
import retrofit2.Call

/**
 * Edits a guest's name, email and phone (guest id in "service_id", the present values in
 * first_name, last_name, email and phone). Save follows the same check as adding a guest and
 * answers RESULT_OK once the server took the change.
 */
class EditGuestInfoActivity : BaseActivity() {

    lateinit var binding: ActivityEditGuestInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditGuestInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra leaves the field empty.
        binding.etFirstName.setText(intent.getStringExtra("first_name"))
        binding.etLastName.setText(intent.getStringExtra("last_name"))
        binding.etEmailName.setText(intent.getStringExtra("email"))
        // The phone is shown formatted for reading, so updateGuest must convert it back before
        // sending.
        binding.etPhoneNumber.setPhoneNumberText(intent.getStringExtra("phone"))

        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.tvSave.setOnClickListener { updateGuest() }

        // Runs once for the prefilled values, because afterTextChanged fires only on later edits
        // and Save would otherwise start in the layout's default state.
        saveButtonEnable()
        binding.etFirstName.afterTextChanged { saveButtonEnable() }
        binding.etLastName.afterTextChanged { saveButtonEnable() }
        binding.etEmailName.afterTextChanged { saveButtonEnable() }
        binding.etPhoneNumber.afterTextChanged { saveButtonEnable() }
    }

    /**
     * Checks the trimmed text of all four fields; a false result disables Save and draws it at
     * half opacity so the state is visible.
     */
    private fun saveButtonEnable() {
        BaseUtil.enableVisitorNextButton(
            dbHelper,
            binding.etFirstName.text.trim().toString(),
            binding.etLastName.text.trim().toString(),
            binding.etEmailName.text.trim().toString(),
            binding.etPhoneNumber.text.trim().toString()
        ).let {
            binding.tvSave.isEnabled = it
            binding.tvSave.alpha = if (it) 1.0f else 0.5f
        }
    }

    private fun updateGuest() {
        // The request object comes from the app component and its four fields are overwritten
        // here. The names and email are trimmed, while the phone goes through
        // getPhoneNumberFormattedString.
        val request = App.appResidentComponent.getAddGuestRequest().apply {
            firstname = binding.etFirstName.text.toString().trim()
            lastname = binding.etLastName.text.toString().trim()
            email = binding.etEmailName.text.toString().trim()
            phoneNo = BaseUtil.getPhoneNumberFormattedString(binding.etPhoneNumber.text.toString())
        }
        showProgress()
        // A missing "service_id" is sent as an empty id rather than stopping the call.
        ApiHelper.enqueueWithRetry(
            App.serverResidentAPI.updateGuest(intent.getStringExtra("service_id").orEmpty(), request),
            object : OnCallbackListener<GuestResponse> {
                override fun onResponse(response: GuestResponse?) {
                    hideProgress()
                    // GuestDetailsActivity's launcher reads this result and marks the info as
                    // edited.
                    setResult(RESULT_OK)
                    finish()
                }

                override fun onFailure(call: Call<GuestResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(model)
                }
            })
    }
}
