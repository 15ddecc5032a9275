/*
 * Shows the PIN step of the Dallanex registration as a dialog. It asks the shared
 * DallanexViewModel for a PIN on first opening and on resend, and sends the trimmed entry for
 * verification. It then reacts to the state strings that the view model's LiveData carries. Each
 * request shows the progress dialog and each handled state hides it, so the wait lasts until
 * REGISTER_PIN_SENT, REGISTER_PIN_FAILED, REGISTER_DALLANEX_FAILED or LOGGED_IN_SUCCESS arrives,
 * and the last of these also closes the fragment.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentDallanexPinVerificationBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel

/**
 * Registers this phone with Kastle: the Kastle back end e-mails the user a PIN (sent when the
 * dialog opens, again on "send me a new PIN"), the user enters it and DallanexHelper signs in with
 * the security token it gives. Closes once the user is signed in.
 */
class DallanexPinVerifyFragment : BaseDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing once the view is gone.
     */
    var binding: FragmentDallanexPinVerificationBinding? = null
    /**
     * Scoped to the activity, so the dialog shares the Dallanex state with the screen that opened
     * it.
     */
    val dallanexViewModel: DallanexViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = FragmentDallanexPinVerificationBinding.inflate(inflater, container, false)
        binding = view
        return view.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing e-mail becomes an empty string, so the info text still formats.
        binding?.tvInfo?.text = getString(R.string.mka_dallanex_pin_info, dataManager.userEmail ?: "")
        binding?.tvResendPin?.setOnClickListener {
            showDialog()
            dallanexViewModel.generatePinCodeForRegistration()
        }
        binding?.btnVerify?.setOnClickListener {
            // Whitespace is trimmed, and an absent field gives an empty string, which only marks
            // the field with an error and sends no request.
            val pin = binding?.etPin?.text?.toString()?.trim().orEmpty()
            if (pin.isEmpty()) {
                binding?.etPin?.error = getString(R.string.common_field_validator)
            } else {
                showDialog()
                dallanexViewModel.verifyPinCode(pin)
            }
        }
        binding?.ivCancel?.setOnClickListener { dismiss() }

        // LiveData hands a new observer its latest value first; any state not listed below is
        // ignored and leaves the progress dialog as it is.
        dallanexViewModel.observeOnDallanexState().observe(viewLifecycleOwner) { state ->
            when (state) {
                "REGISTER_PIN_SENT" -> {
                    hideDialog()
                    Toast.makeText(requireContext(), R.string.mka_dallanex_pin_sent, Toast.LENGTH_SHORT).show()
                }
                "REGISTER_PIN_FAILED" -> {
                    hideDialog()
                    binding?.etPin?.error = getString(R.string.operation_failed_try_again)
                }
                "REGISTER_DALLANEX_FAILED" -> {
                    hideDialog()
                    binding?.etPin?.error = getString(R.string.mka_dallanex_pin_invalid)
                }
                "LOGGED_IN_SUCCESS" -> {
                    hideDialog()
                    dismiss()
                }
            }
        }
        // The PIN goes out when the dialog first opens.
        if (savedInstanceState == null) {
            // savedInstanceState is null only on first creation, so recreating the view after a
            // rotation does not send a second PIN.
            showDialog()
            dallanexViewModel.generatePinCodeForRegistration()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
