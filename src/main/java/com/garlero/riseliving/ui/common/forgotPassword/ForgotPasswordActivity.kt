/*
 * Validates the trimmed address against the platform e-mail pattern and shows an error label when
 * it fails. When the address is valid and a connection exists, it sends the reset request with
 * retry. The layout's isLoader flag is on only while that request is in flight. A success shows
 * the server's text in a dialog, and a failure shows a snackbar while the screen stays open.
 */
package com.garlero.riseliving.ui.common.forgotPassword

import android.os.Bundle
import android.util.Patterns
import androidx.databinding.DataBindingUtil
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityForgotPasswordBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.ChangePasswordResponse
import com.garlero.riseliving.models.staff.ForgotPasswordRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import retrofit2.Call

/**
 * Forgot password: sends the password reset e-mail to the address given (extra "email" fills
 * it in). The server's answer is shown; after a success the screen closes on OK.
 */
class ForgotPasswordActivity : BaseActivity() {

    private lateinit var binding: ActivityForgotPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_forgot_password)
        // Starts with the loader hidden; it turns on only for the duration of a request.
        binding.isLoader = false
        // Fills the field only when the extra is present; otherwise the field is left as the
        // layout has it.
        intent.getStringExtra("email")?.let { binding.etEmail.setText(it) }

        binding.ivBack.setOnClickListener { finish() }
        binding.btnSend.setOnClickListener { sendResetLink() }
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen view on every resume, so a return from another screen counts again.
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    private fun sendResetLink() {
        hideKeyboard()
        val email = binding.etEmail.text.toString().trim()
        val isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches()
        // Set on every tap, so a corrected address hides the error shown by an earlier attempt.
        binding.tvEmailError.setVisible(!isValid)
        // An invalid address stops before the connection check, so no request is sent and the
        // loader stays off.
        if (!isValid || !checkConnection()) return

        binding.isLoader = true
        ApiHelper.enqueueWithRetry(
            App.appComponent.getServerAPI().forgotPassword(ForgotPasswordRequest(email)),
            object : OnCallbackListener<ChangePasswordResponse> {
                override fun onResponse(response: ChangePasswordResponse?) {
                    binding.isLoader = false
                    // The loader is cleared first. A dialog needs a live window, so it is skipped
                    // when the activity is already closing.
                    if (isFinishing) return
                    androidx.appcompat.app.AlertDialog.Builder(this@ForgotPasswordActivity)
                        .setTitle(R.string.start_forgot_password_title)
                        .setMessage(response?.msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.common_ok) { _, _ -> finish() }
                        .show()
                }

                override fun onFailure(call: Call<ChangePasswordResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    binding.isLoader = false
                    // A null model or message is passed on as null.
                    displayErrorSnackBar(model?.msg)
                }
            })
    }
}
