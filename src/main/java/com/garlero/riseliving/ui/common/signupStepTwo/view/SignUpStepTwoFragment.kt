package com.garlero.riseliving.ui.common.signupStepTwo.view

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.observers.ObserverHandler
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSignUpStepTwoBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.signupStepTwo.viewModel.SignUpStepTwoViewModel

/**
 * Second sign-up step: name, phone, e-mail and password of the new resident, registered for
 * the property and unit of step one (arguments property_id, UNIT_NUMBER). The answer is
 * handled by [ObserverHandler] (case 2): with auto-registration the welcome screen signs in.
 */
class SignUpStepTwoFragment : BaseFragment(), View.OnClickListener {

    var binding: FragmentSignUpStepTwoBinding? = null
    val signUpStepTwoViewModel: SignUpStepTwoViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up_step_two, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        signUpStepTwoViewModel.addUserAppRequest.propertyId = arguments?.getString("property_id")
        signUpStepTwoViewModel.addUserAppRequest.unitsId = arguments?.getString("UNIT_NUMBER")
        binding?.ivBack?.setOnClickListener(this)
        binding?.btnSignUp?.setOnClickListener(this)
        signUpStepTwoViewModel.registerEvent.observe(viewLifecycleOwner, ObserverHandler(this, 2))
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    override fun onClick(view: View?) {
        val binding = binding ?: return
        when (view?.id) {
            binding.ivBack.id -> activity?.onBackPressed()
            binding.btnSignUp.id -> onContentLoadStart()
            else -> {}
        }
    }

    /** Checks the form, then registers. */
    override fun onContentLoadStart() {
        val binding = binding ?: return
        hideKeyboard(binding.root)
        val firstName = binding.etFirstName.text.toString().trim()
        val lastName = binding.etLastName.text.toString().trim()
        val email = binding.etEmail.text.toString().trim()
        val password = binding.etPassword.text.toString()
        when {
            firstName.isEmpty() || lastName.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches() ->
                displayError(getString(R.string.common_field_validator))
            password.length < 8 -> displayError(getString(R.string.start_password_rule))
            password != binding.etConfirmPassword.text.toString() -> displayError(getString(R.string.start_password_mismatch))
            !checkConnection(context) -> {}
            else -> {
                signUpStepTwoViewModel.addUserAppRequest.apply {
                    firstname = firstName
                    lastname = lastName
                    this.email = email
                    this.password = password
                    phoneNo = binding.etPhone.text.toString().trim().ifEmpty { null }
                }
                signUpStepTwoViewModel.registerUser()
            }
        }
    }

    /** An alert; with closeScreen, OK goes back to the welcome screen. */
    fun showDialogAlert(message: String?, title: String?, closeScreen: Boolean) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(!closeScreen)
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                dialog.dismiss()
                if (closeScreen) activity?.supportFragmentManager?.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            .show()
    }
}
