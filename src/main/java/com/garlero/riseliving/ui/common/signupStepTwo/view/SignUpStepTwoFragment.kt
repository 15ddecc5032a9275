/*
 * Registration form of the second sign-up step. The sign-up button leads to onContentLoadStart,
 * which validates the fields, copies them into the view model's request and starts registerUser.
 * registerEvent then drives onRegisterResult, which shows progress, an error, a closing alert or
 * the welcome screen's auto sign-in. lastHandledResult, saved as a flag across recreation, keeps a
 * result that was already handled from being acted on again when LiveData replays it to the new
 * observer.
 */
package com.garlero.riseliving.ui.common.signupStepTwo.view

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSignUpStepTwoBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.RegisterUserResponse
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.signupStepTwo.viewModel.SignUpStepTwoViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity

/**
 * Second sign-up step: name, phone, e-mail and password of the new resident, registered for
 * the property and unit of step one (arguments property_id, UNIT_NUMBER). With
 * auto-registration the welcome screen signs in.
 */
class SignUpStepTwoFragment : BaseFragment(), View.OnClickListener {

    var binding: FragmentSignUpStepTwoBinding? = null
    val signUpStepTwoViewModel: SignUpStepTwoViewModel by viewModels()
    /**
     * Compared by identity, not equality: this is the exact Result instance last passed to
     * onRegisterResult.
     */
    private var lastHandledResult: Any? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up_step_two, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request's property and unit come from this fragment's arguments on every view
        // creation, overwriting any earlier values.
        signUpStepTwoViewModel.addUserAppRequest.propertyId = arguments?.getString("property_id")
        signUpStepTwoViewModel.addUserAppRequest.unitsId = arguments?.getString("UNIT_NUMBER")
        binding?.ivBack?.setOnClickListener(this)
        binding?.btnSignUp?.setOnClickListener(this)
        // After recreation, the value LiveData is about to replay was already handled, so it is
        // marked that way. For example, a Success that started auto sign-in is not handled a
        // second time after rotation.
        if (savedInstanceState?.getBoolean("register_result_handled") == true) {
            lastHandledResult = signUpStepTwoViewModel.registerEvent.value
        }
        signUpStepTwoViewModel.registerEvent.observe(viewLifecycleOwner) {
            // Loading always passes, so the progress indicator comes back after recreation while
            // the call is still running.
            if (it is Result.Loading || it !== lastHandledResult) {
                lastHandledResult = it
                onRegisterResult(it)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves true only when the value held now is the very one already handled.
        outState.putBoolean("register_result_handled",
            lastHandledResult != null && lastHandledResult === signUpStepTwoViewModel.registerEvent.value)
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
        // The password is not trimmed, so leading or trailing spaces are part of it and count
        // toward the length.
        val password = binding.etPassword.text.toString()
        when {
            // Checks run in order and stop at the first that fails: names present and e-mail well
            // formed, password at least 8 characters, confirmation identical, then a connection.
            firstName.isEmpty() || lastName.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches() ->
                displayError(getString(R.string.common_field_validator))
            password.length < 8 -> displayError(getString(R.string.start_password_rule))
            password != binding.etConfirmPassword.text.toString() -> displayError(getString(R.string.start_password_mismatch))
            // With no connection, nothing is sent and this method shows nothing more.
            !checkConnection(context) -> {}
            else -> {
                signUpStepTwoViewModel.addUserAppRequest.apply {
                    firstname = firstName
                    lastname = lastName
                    this.email = email
                    this.password = password
                    // A blank phone number is sent as null.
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
                // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE empties the whole
                // back stack. In this case the dialog cannot be cancelled, so OK is the only way
                // out.
                if (closeScreen) activity?.supportFragmentManager?.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            .show()
    }

    /** The registration answer (once in ObserverHandler's case 2). */
    fun onRegisterResult(result: Result<RegisterUserResponse>?) {
        // Progress is hidden first so that every outcome ends it; Loading shows it again at once.
        hideProgress()
        when (result) {
            is Result.Loading -> {
                showProgress()
            }

            is Result.Failure -> {
                result.exception.let { throwable ->
                    when (throwable) {
                        is ApiException -> {
                            throwable.errorModel.let {errorModel ->
                                if (errorModel != null) {
                                    // The errorCode self_signup_disabled gets the blocking alert
                                    // that closes the flow; any other error model is shown inline.
                                    if (errorModel.errorCode == "self_signup_disabled") {
                                        context?.resources?.let {
                                            showDialogAlert(errorModel.msg, it.getString(
                                                R.string.common_alert), true)
                                        }
                                    } else {
                                        displayError(errorModel.msg)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            is Result.Success -> {
                result.data.registerUserData?.let {
                    // The credentials typed here are handed to WelcomeActivity with is_autologin.
                    // If the host is another activity, the safe cast yields null and nothing is
                    // started.
                    if (it.enableAutoRegistration == true) {
                        val bundle = Bundle()
                        bundle.putString("email", signUpStepTwoViewModel.addUserAppRequest.email)
                        bundle.putString("password", signUpStepTwoViewModel.addUserAppRequest.password)
                        bundle.putBoolean("is_autologin", true)
                        (activity as? WelcomeActivity)?.clearAllFragment(bundle = bundle)
                    } else {
                        result.data.msg?.let { context?.resources?.run { showDialogAlert(it, getString(R.string.common_alert), true) }
                        }
                    }
                }.also {
                    // it is the let block's value, so this branch runs not only when
                    // registerUserData is missing. It also runs when that block yields null, for
                    // example when msg or context is null, or when the host is not a
                    // WelcomeActivity.
                    if (it == null) {
                        displayError(result.data.msg)
                    }
                }
            }

            else -> {}
        }
    }
}
