/*
 * Runs the login screen in two stages. First, the email alone goes through checkAuth0, and only a
 * 403 reply brings up the password field for a normal email and password login. Rx text streams on
 * the two edit texts write one shared flag, emailPasswordValid, which onContentLoadStart reads
 * when the login button is tapped; loggedInViaAuth0 decides which request that tap sends. The
 * loginUser call itself is made from the firebaseTokenEvent observer, using the email and password
 * fields set before getTokenFromFirebase. A successful login response is saved, and openNextScreen
 * runs only once userDataSaveEvent reports the save.
 */
package com.garlero.riseliving.ui.common.login.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentLoginBinding
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.onNext
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.forgotPassword.ForgotPasswordActivity
import com.garlero.riseliving.ui.common.login.viewModel.LoginUserViewModel
import org.jetbrains.anko.startActivity

@Suppress("IMPLICIT_CAST_TO_ANY")
class LoginFragment : BaseFragment(), View.OnClickListener {

    /**
     * Null until onCreateView inflates fragment_login; every later use goes through a safe call or
     * let, so work attempted without it is skipped.
     */
    var binding: FragmentLoginBinding? = null
    private val loginViewModel: LoginUserViewModel by viewModels()

    /**
     * Shared by the email stream, the password stream and both error helpers; whichever of them
     * ran last decides whether a tap on btnLogin sends a request.
     */
    var emailPasswordValid = false
    /**
     * Starts true so the first tap only checks the email; a 403 reply or refreshUiForNormalLogin
     * sets it false, which makes the tap send the password login instead.
     */
    var loggedInViaAuth0 = true
    /**
     * email and password hold the values for the loginUser call made when a Firebase token
     * arrives; they are set on tap, by auto login, or (email only) from the Auth0 profile.
     */
    var email:String = ""
    var password:String = ""
    var accessToken:String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false)
        return binding?.root
    }

    /*
    Save reference of dialogs in separate variables
     */
    var emailCheckProgressDialog: AlertDialog? = null
    var loginProgressDialog: AlertDialog? = null

    /**
     * Builds each dialog only while its field is still null, so repeated calls reuse the same
     * dialogs. Without a context nothing is built, and the later show and dismiss calls on the
     * null fields do nothing.
     */
    private fun initDialog() {
        context?.let { context ->

            if (emailCheckProgressDialog == null) {
                val emailCheckDialogBuilder = AlertDialog.Builder(context).setView(R.layout.custom_wait_dialog)
                emailCheckProgressDialog = emailCheckDialogBuilder.create()
                // The title feature is requested before the dialog is ever shown, the window
                // background is made transparent so only the custom layout is visible, and neither
                // back nor an outside touch closes it, only dismiss.
                emailCheckProgressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                emailCheckProgressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                emailCheckProgressDialog?.setCancelable(false)
                emailCheckProgressDialog?.setCanceledOnTouchOutside(false)
            }

            if (loginProgressDialog == null) {
                val loginDialogBuilder = AlertDialog.Builder(context).setView(R.layout.custom_progress_dialog)
                loginProgressDialog = loginDialogBuilder.create()
                loginProgressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                loginProgressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                loginProgressDialog?.setCancelable(false)
                loginProgressDialog?.setCanceledOnTouchOutside(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { binding ->

            binding.ivBack.setOnClickListener(this)
            binding.tvForgotPassword.setOnClickListener(this)
            binding.btnLogin.setOnClickListener(this)
            // Activation only changes how the button looks; onContentLoadStart decides on
            // emailPasswordValid, not on this state.
            binding.btnLogin.isActivated = false

            // Rx binding email edit text
            binding.let {
                // textChanges emits the current text as soon as it is subscribed, and skip(1)
                // drops that first value so no error appears before the user types. Each of the
                // two subscriptions below gets its own copy of this stream.
                val emailValid = RxTextView.textChanges(it.etEmail)
                        .skip(1)
                        .map { text -> Patterns.EMAIL_ADDRESS.matcher(text).matches() }

                // emailPasswordValid is shared with the password stream. From this stream it also
                // requires password text once the password form is in use.
                val disposableEmailValid = emailValid.onNext { isValid ->
                    emailPasswordValid = isValid && (loggedInViaAuth0 || !binding.etPassword.text.isNullOrEmpty())
                    // Example in the Auth0 stage with a valid email and an empty password: the
                    // flag becomes true, but the activation check below leaves the button inactive
                    // because the password text is empty. A tap still proceeds, since only the
                    // flag is checked. In the password stage the same input gives false.
                    if (isValid) {
                        activity?.let { activity ->
                            binding.tvEmailError.setVisible(false)
                            binding.ivEmailStatusIcon.setImageResource(R.drawable.ic_correct)
                            binding.ivEmailStatusIcon.setColorFilter(ContextCompat.getColor(activity, R.color.green))


                            binding.vEmailLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.green))

                            // Activates only on a change from inactive; an invalid combination
                            // deactivates it, while a valid flag with an empty password leaves it
                            // as it was.
                            if (emailPasswordValid && !binding.etPassword.text.isNullOrEmpty() && binding.btnLogin.isActivated.not()) {
                                binding.btnLogin.isActivated = true
                            } else if (!emailPasswordValid) {
                                binding.btnLogin.isActivated = false
                            }
                        }
                    } else {
                        context?.let { context -> showEmailValidError(context) }
                    }
                }

                // Second subscription: after any edit, valid or not, the status icon becomes
                // visible and the CWS message is hidden again.
                val emailValidSub = emailValid.subscribe {
                    binding.ivEmailStatusIcon.visible()
                    showCWServiceEmailMessage()
                }

                rxAddSubscription(emailValidSub)
                rxAddSubscription(disposableEmailValid)
            }

            dataManager.clearAppUpgradePreferences() // clear upgrade app time stamp if app is fresh logged in.
            // Runs on every creation of the login view, so each login starts after these keys are
            // removed.
            TokenHelper.removeKeys()

            // A response counts as a login only when it is non-null and has a non-empty
            // accessToken and an expiresIn; otherwise it goes to displayResponseError together
            // with txt_verify_login.
            loginViewModel.mutableLoginUserData.observe(viewLifecycleOwner, Observer { response ->
                if (response == null || response.accessToken.isNullOrEmpty() || response.expiresIn == null) {
                    displayResponseError(response, getString(R.string.txt_verify_login))
                } else {
                    //login successful if we get the expires time
                    refreshUiForNormalLogin()
                    // The data is saved first; navigation waits for userDataSaveEvent instead of
                    // happening here.
                    loginViewModel.saveUserData(response)
                    loginViewModel.isFirstTimeUser()
                    loginViewModel.propertiesList(CWS_CALL = false)
                    sendFirebaseAnalyticsScreenView(analyticsNames.switchFragment)
                    sendAnalytics(email)
                    addCrashlyticsUserId(email)

                    initNativeCallingSDK() // Init NC SDK

                    loginViewModel.cancelNetworkCall()
                }
            })

            // Manage response of saving the data
            loginViewModel.userDataSaveEvent.observe(viewLifecycleOwner, Observer { isSaved ->
                if (isSaved == true) {
                    // Only an explicit true navigates; false or null leaves the user on this
                    // screen.
                    openNextScreen()
                }
            })


            //Manage CWS call response
            loginViewModel.checkAuth0Event.observe(viewLifecycleOwner, Observer { response ->
                when (response.code()) {
                    // The HTTP code of the checkAuth0 reply picks the path: 200 continues with the
                    // Auth0 login, 401 ends quietly, 403 switches to the password form, and any
                    // other code shows error_cws_email_message.
                    200 -> {

                        // If user can reach here then user is CWS user
                        loginViewModel.cancelNetworkCall()

                        initDialog()
                        loginProgressDialog?.show()

                        // initForAuth0Login asks for a Firebase token and starts watching the
                        // Auth0 profile; refreshUiForNormalLogin then also shows the password
                        // field and sets loggedInViaAuth0 false.
                        initForAuth0Login()

                        refreshUiForNormalLogin()
                    }

                    401 -> {
                        // CWS user but invalid credential

                        // Hide CWS message
                        binding.tvCWSEmailMessage.setVisible(false)
                        loginViewModel.cancelNetworkCall()
                        emailCheckProgressDialog?.dismiss()
                        // Don't display message
                    }

                    403 -> {
                        // non-CWS user: password login
                        loggedInViaAuth0 = false
                        binding.tvCWSEmailMessage.setVisible(false)
                        emailCheckProgressDialog?.dismiss()
                        refreshUiForNormalLogin()
                    }

                    else -> {
                        // Error
                        binding.tvCWSEmailMessage.setVisible(true)
                        binding.tvCWSEmailMessage.text = getString(R.string.error_cws_email_message)
                        emailCheckProgressDialog?.dismiss()
                    }
                }
                loginViewModel.checkAuth0Event.value = null
            })

            // Every Firebase token delivered while the view exists leads to a loginUser call, on
            // both the Auth0 and the password path.
            loginViewModel.firebaseTokenEvent.observe(viewLifecycleOwner, observeInstanceIdResponse())

            arguments?.apply {
                // Auto login needs IS_AUTO_LOGIN true and both EXTRA_EMAIL and EXTRA_PASSWORD;
                // with only one of them the field is filled but no request starts. It skips both
                // emailPasswordValid and the checkAuth0 step.
                if (getBoolean(IS_AUTO_LOGIN, false)){
                    getString(EXTRA_EMAIL)?.let {
                        binding.etEmail.setText(it)
                    }
                    getString(EXTRA_PASSWORD)?.let {
                        binding.etPassword.setText(it)
                    }

                    // login automatically if we get data from intent
                    getString(EXTRA_EMAIL)?.let { email ->
                        getString(EXTRA_PASSWORD)?.let { password ->
                            this@LoginFragment.email = email
                            this@LoginFragment.password = password
                            loginViewModel.getTokenFromFirebase()
                        }
                    }
                }
            }

            changeBackground(binding.mainLayout)

            context?.let { context ->
                binding.etEmail.setTextColor(ContextCompat.getColor(context, R.color.white))
                binding.etEmail.setHintTextColor(ContextCompat.getColor(context, R.color.whiteActive))

                binding.etPassword.setTextColor(ContextCompat.getColor(context, R.color.white))
                binding.etPassword.setHintTextColor(ContextCompat.getColor(context, R.color.whiteActive))
            }

            // Dialogs are built here so they exist before the first tap or reply.
            initDialog()
            showCWServiceEmailMessage()
        }
    }

    // Hides the CWS email message
    fun showCWServiceEmailMessage() {
        binding?.tvCWSEmailMessage?.setVisible(false)
    }

    // Logs in once the Firebase token has been received
    private fun observeInstanceIdResponse() = Observer<String?> { token ->
        loginProgressDialog?.show()
        // The token may be null and is passed on unchanged; email and password must already hold
        // the values the caller of getTokenFromFirebase meant to send.
        loginViewModel.loginUser(email, password, token)
    }

    override fun onClick(view: View?) {
        // Clicks do nothing once the binding or the activity is gone, since both lets wrap the
        // dispatch.
        binding?.let { binding ->
            activity?.let { activity ->
                when (view?.id) {
                    binding.ivBack.id -> {
                        activity.onBackPressed()
                    }

                    binding.tvForgotPassword.id -> {
                        // intent to forgot password screen
                        context?.startActivity<ForgotPasswordActivity>("email" to binding.etEmail.text.toString())
                    }

                    binding.btnLogin.id -> {
                        // Check user CWS and get license and other details
                        onContentLoadStart()
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Each call adds another observer to mObjAuth0UserInfo, bound to the view lifecycle. A 200
     * reply with an email stores it in email and records it for analytics and Crashlytics.
     * initNativeCallingSDK runs for any 200 reply, even one without an email. Any other code shows
     * error_getting_user_info.
     */
    private fun initForAuth0Login() {
        // Manage response of Auth particular Auth0 token
        loginViewModel.getTokenFromFirebase()

        // Manage response Auth0 User profile
        loginViewModel.mObjAuth0UserInfo.observe(viewLifecycleOwner, Observer { response ->
            if (response.code() == 200) {
                response.body()?.email?.let { email ->
                    this.email = email
                    sendFirebaseAnalyticsScreenView(analyticsNames.switchFragment)
                    sendAnalytics(email)
                    analytics?.setUserProperty(
                        analyticsNames.param_auth0Login,
                        true.toString()
                    )
                    addCrashlyticsUserId(email)
                }
                initNativeCallingSDK() // Init NC SDK
            } else {
                displayError(getString(R.string.error_getting_user_info))
            }
        })
    }

    /**
     * Resets the shared flag and the button together and paints the email line and icon red; the
     * context only supplies the colors.
     */
    fun showEmailValidError(context: Context) {
        binding?.apply {
            btnLogin.isActivated = false
            emailPasswordValid = false
            vEmailLine.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
            tvEmailError.visible()
            ivEmailStatusIcon.setImageResource(R.drawable.ic_close_white)
            ivEmailStatusIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_red_dark))
        }
    }

    /**
     * Switches the form to the password stage: it hides the wait dialog, resets both flags, shows
     * the password field and Forgot Password, and starts password validation. It is reached on a
     * 200 or 403 checkAuth0 reply and after a successful login, and each call subscribes a new
     * pair of password streams.
     */
    fun refreshUiForNormalLogin(){

        binding?.let { binding ->
            emailCheckProgressDialog?.dismiss()
            emailPasswordValid = false
            loggedInViaAuth0 = false
            binding.btnLogin.text = context?.resources?.getString(R.string.common_login)
            binding.clPassword.visibility = View.VISIBLE
            binding.tvForgotPassword.visibility = View.VISIBLE

            binding.let {
                // skip(1) again ignores the text present at subscription, so entering this stage
                // shows no password error until the user types.
                val passValid = RxTextView.textChanges(it.etPassword)
                    .skip(1)
                    .map { text -> text.isNotEmpty() }

                // Sets the shared flag from the password alone; the activation check below also
                // requires non-empty email text.
                val disposablePassValid = passValid.onNext { isValid ->
                    emailPasswordValid = isValid
                    if (isValid) {
                        activity?.let { activity ->
                            binding.tvPasswordError.setVisible(false)
                            binding.ivPasswordStatusIcon.setImageResource(R.drawable.ic_correct)
                            binding.ivPasswordStatusIcon.setColorFilter(ContextCompat.getColor(activity, R.color.green))


                            binding.vPasswordLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.green))

                            if (emailPasswordValid && !binding.etEmail.text.isNullOrEmpty() && binding.btnLogin.isActivated.not()) {
                                binding.btnLogin.isActivated = true
                            } else if (!emailPasswordValid) {
                                binding.btnLogin.isActivated = false
                            }
                        }
                    } else {
                        context?.let { context -> showPasswordValidError(context) }
                    }
                }

                val passValidSub = passValid.subscribe {
                    binding.ivPasswordStatusIcon.visible()
                }

                rxAddSubscription(passValidSub)
                rxAddSubscription(disposablePassValid)
            }

        }

    }

    /**
     * Does for the password line and icon what showEmailValidError does for the email.
     */
    fun showPasswordValidError(context: Context) {
        binding?.apply {
            btnLogin.isActivated = false
            emailPasswordValid = false
            vPasswordLine.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
            tvPasswordError.visible()
            ivPasswordStatusIcon.setImageResource(R.drawable.ic_close_white)
            ivPasswordStatusIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_red_dark))
        }
    }

    /**
     * Tap handler for btnLogin. Nothing is sent when checkConnection fails or emailPasswordValid
     * is false. Otherwise loggedInViaAuth0 picks either checkAuth0 with the email, or storing both
     * fields and asking for a Firebase token, whose arrival sends loginUser.
     */
    override fun onContentLoadStart() {
        initDialog() // Re-initiate dialog for safety

        hideKeyboard(binding?.root)

        if (!checkConnection(context)) return

        if (emailPasswordValid) {
            if (loggedInViaAuth0){
                loginViewModel.checkAuth0("${binding?.etEmail?.text}")
            }else{
                email = "${binding?.etEmail?.text}"
                password = "${binding?.etPassword?.text}"
                loginViewModel.getTokenFromFirebase()
            }
        } else {
            displayError(context?.resources?.getString(R.string.common_field_validator))
        }
    }

    override fun onResume() {
        super.onResume()
        // A screen view is sent on every resume, not only the first.
        sendFirebaseAnalyticsScreenView(analyticsNames.loginFragment)
    }

    /**
     * EXTRA_EMAIL, EXTRA_PASSWORD and IS_AUTO_LOGIN are the argument keys read by the auto login
     * block.
     */
    companion object {
        const val TAG:String = "LoginFragment"
        const val EXTRA_EMAIL:String = "email"
        const val EXTRA_PASSWORD: String = "password"
        const val IS_AUTO_LOGIN:String = "is_autologin"
    }

}
