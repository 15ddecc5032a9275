/*
 * Drives a two-step sign-in screen. The user first enters an email, the server is asked whether
 * Auth0 applies to it, and the screen then either runs the Auth0 flow or reveals a classic
 * email-and-password form. RxBinding streams validate the text fields, set a shared validity flag
 * and change the button's activated look, while LiveData from the view model reports results and
 * errors. The Auth0 path chains checkAuth0, startAuth0Integration, getProfile and then login with
 * the access token; the password path calls login directly. A successful login encrypts the
 * tokens, writes user and property details to preferences, the data manager and the database, and
 * opens the next screen once the user record is saved.
 */
package com.garlero.riseliving.ui.common.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.Window

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.base.BaseActivityWithBackground
import com.garlero.riseliving.ui.common.auth0.Auth0Helper
import com.garlero.riseliving.ui.common.forgotPassword.ForgotPasswordActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity
import com.garlero.riseliving.ui.common.login.inteface.OnAuth0Result
import com.garlero.riseliving.ui.common.login.viewModel.LoginViewModel
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.util.ThemeHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import com.garlero.riseliving.gone

import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.realm.RealmObject
import io.realm.RealmResults

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity
import org.json.JSONObject

import timber.log.Timber

/**
 * Implements OnDBDataLoadedListener so that login can pass this activity to
 * BaseServerDataHelper.getHomeCheckAndSave as the listener for the home-check save.
 */
class LoginActivity : BaseActivityWithBackground(), OnDBDataLoadedListener {

    /**
     * Nullable so every use goes through ?.; observers registered while it is null would silently
     * do nothing, so it is assigned before observeLoginError and observeCheckAuth0 run.
     */
    private var loginViewModel: LoginViewModel? = null
    @Inject lateinit var serverAPI: ServerAPI
    /**
     * Both dialogs are built lazily by initDialog and shown and dismissed around requests, so they
     * stay null until initUi has run.
     */
    var loginProgressDialog: AlertDialog? = null
    var emailCheckProgressDialog: AlertDialog? = null
    /**
     * Holds the email last sent to checkAuth0 so that startAuth0Integration can pass it to
     * Auth0Helper.login after the asynchronous check returns.
     */
    private var email = ""
    /**
     * Written by the email and password subscribers and by both show*ValidError methods;
     * onContentLoadStart reads it to decide whether a click starts a request.
     */
    var emailPasswordValid = false
    /**
     * Starts true so the first valid click runs the Auth0 email check; refreshUiForNormalLogin
     * clears it, and startApp stores its final value in dataManager.
     */
    private var loggedInViaAuth0 = true

    /**
     * Forwards to the interface's default implementation; the activity adds no behaviour of its
     * own for loaded data.
     */
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        super<OnDBDataLoadedListener>.onDBDataLoaded(realmObject)
    }

    /**
     * Delegates to the interface default; the save that actually leads to navigation uses its own
     * anonymous listener in login.
     */
    override fun onDBDataSaved() {
        super<OnDBDataLoadedListener>.onDBDataSaved()
    }

    /**
     * Forwards the property-save callback to the interface default without extra handling.
     */
    override fun onPropertyDBDataSaved(homeCheckResponse: HomeCheckResponse) {
        super<OnDBDataLoadedListener>.onPropertyDBDataSaved(homeCheckResponse)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The view model must exist before the two observe* calls below, because both subscribe to
        // its LiveData.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // Replaces the injected field with the instance from the app component, so the field holds
        // a value even if no injection ran for this activity.
        serverAPI = App.appComponent.getServerAPI()
        initUi()
        // Upgrade preferences and stored token keys are cleared on every creation of the screen,
        // before any new login can encrypt fresh tokens.
        dataManager.clearAppUpgradePreferences()
        TokenHelper.removeKeys()

        observeLoginError()
        observeCheckAuth0()

        // With is_autologin set, the supplied email and password fill the fields. If both extras
        // are present, login runs at once with an empty Auth0 token, bypassing the Auth0 check and
        // the validity flag.
        val isFromAutoLogin = intent.getBooleanExtra("is_autologin", false)
        if (isFromAutoLogin) {
            intent.getStringExtra("email")?.let {
                etEmail.setText(it)
            }
            intent.getStringExtra("password")?.let {
                etPassword.setText(it)
            }
            intent.getStringExtra("email")?.let { email ->
                intent.getStringExtra("password")?.let { pass ->
                    login(email, pass, "")
                }
            }
        }
        // Repeats the background change already done by the setContentView override, this time
        // after initUi has configured the views.
        changeBackground(mainLayout)
        adjustUIForTargets()
    }


    override fun onResume() {
        super.onResume()
        // Reports a screen view on every resume, not only on first creation.
        sendFirebaseAnalyticsScreenView(analyticsNames.loginActivity)

    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The synthetic mainLayout reference only resolves once the layout has been inflated, so
        // the background change must come after super.setContentView.
        changeBackground(mainLayout)
    }

    /**
     * Creates each dialog only when it is still null, so initUi and onContentLoadStart can both
     * call this method without stacking duplicates.
     */
    fun initDialog() {
        if (loginProgressDialog == null) {
            val builder = AlertDialog.Builder(this)
            builder.setView(R.layout.custom_progress_dialog)
            loginProgressDialog = builder.create()
            // The no-title feature has to be requested before the dialog is first shown, so it is
            // set right after create.
            loginProgressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            loginProgressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Non-cancelable dialogs keep the user from closing them while a request runs; the
            // result and error handlers dismiss them explicitly.
            loginProgressDialog?.setCancelable(false)
            loginProgressDialog?.setCanceledOnTouchOutside(false)
        }
        // This wait dialog covers the Auth0 email check, while loginProgressDialog covers the
        // Auth0 sign-in and the actual login.
        if (emailCheckProgressDialog == null) {
            val builder = AlertDialog.Builder(this)
            builder.setView(R.layout.custom_wait_dialog)
            emailCheckProgressDialog = builder.create()
            emailCheckProgressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            emailCheckProgressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            emailCheckProgressDialog?.setCancelable(false)
            emailCheckProgressDialog?.setCanceledOnTouchOutside(false)
        }

    }


    /**
     * Switches from email-only mode to the password form. It clears the validity flag and
     * loggedInViaAuth0 so the next valid click goes straight to login, relabels the button, and
     * shows the password field and the forgot-password link.
     */
    fun refreshUiForNormalLogin() {
        emailCheckProgressDialog?.dismiss()
        emailPasswordValid = false
        loggedInViaAuth0 = false
        btnLogin.text = resources.getString(R.string.login_text)
        clPassword.visibility = View.VISIBLE
        tvForgotPassword.visibility = View.VISIBLE

            // skip(1) drops the value RxBinding emits for the current text on subscription, so no
            // error shows before the user types. A password counts as valid at three or more
            // characters: "ab" maps to false and "abc" to true.
            val passValidObservable = RxTextView.textChanges(etPassword)
                    .skip(1).map {
                        it.length >= 3
                    }

            // Writes the same emailPasswordValid flag as the email subscriber, so the flag
            // reflects whichever field emitted last; typing "ab" after a valid email leaves it
            // false.
            val passValidSubscriber = object : DisposableObserver<Boolean>() {
                override fun onNext(valid: Boolean) {
                    emailPasswordValid = valid
                    if (emailPasswordValid) {
                        btnLogin.isActivated = true
                        // Restores full opacity on the button background when input becomes valid;
                        // the invalid branch leaves the alpha as it was.
                        btnLogin.background.alpha = 255
                    } else {
                        btnLogin.isActivated = false
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    Timber.d("Error: ${e.message}")
                }
            }

            // Two subscriptions share this observable: this one updates the flag and the button,
            // and the next one updates the field's underline, icon and error text.
            val passWatcher = passValidObservable.subscribeWith(passValidSubscriber)
            //Pass Status

            val passDisposable = passValidObservable.subscribe(Consumer<Boolean> {
                // The status icon becomes visible on the first real emission and stays visible
                // afterwards, showing either a tick or a cross.
                ivPasswordStatusIcon.visible()
                if (it) {
                    vPasswordLine.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_green_dark))
                    tvPasswordError.gone()
                    ivPasswordStatusIcon.setImageResource(R.drawable.vector_ic_done)
                    ivPasswordStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.white))
                } else {
                    // The invalid branch also clears emailPasswordValid and deactivates the button
                    // through showPasswordValidError.
                    showPasswordValidError()
                }
            })

            // Both subscriptions are handed to rxAddSubscription; each call of this method
            // subscribes and registers a new pair.
            rxAddSubscription(passDisposable)
            rxAddSubscription(passWatcher)
    }



    /**
     * Starts in email-only mode, with the password field and forgot-password link hidden and the
     * button labelled "continue". The click handler defers to onContentLoadStart to choose a path.
     */
    override fun initUi() {
        clPassword.visibility = View.GONE
        tvForgotPassword.visibility = View.GONE
        btnLogin.text = this.resources.getString(R.string.common_continue)

        tvForgotPassword.setOnClickListener {
            // Passes the current email text, possibly empty, to the forgot-password screen.
            startActivity<ForgotPasswordActivity>("email" to etEmail.text.toString())
        }

        ivBack.setOnClickListener { onBackPressed() }

        // A long press on the title opens HelloActivity directly; returning true consumes the
        // event so no regular click follows.
        tvTitle.setOnLongClickListener {
            startActivity<HelloActivity>()
            return@setOnLongClickListener true
        }

        // Activation only changes the look; clicks still reach onContentLoadStart, which checks
        // emailPasswordValid on its own.
        btnLogin.isActivated = false
        btnLogin.setOnClickListener { onContentLoadStart() }

            // Matches the text against Android's EMAIL_ADDRESS pattern, so text with a name, an @
            // and a domain maps to true and text without the @ maps to false. The first emission
            // is skipped as for the password.
            val emailValidObservable = RxTextView.textChanges(etEmail)
                    .skip(1).map { t -> Patterns.EMAIL_ADDRESS.matcher(t).matches() }

            val emailValidSubscriber = object : DisposableObserver<Boolean>() {
                override fun onComplete() {
                }

                // Shares emailPasswordValid with the password subscriber, so in password mode
                // editing the email can flip the flag set by the password field.
                override fun onNext(valid: Boolean) {
                    emailPasswordValid = valid
                    if (emailPasswordValid) {
                        btnLogin.isActivated = true
                        btnLogin.background.alpha = 255
                    } else {
                        btnLogin.isActivated = false
                    }
                }

                // Stream errors are ignored here, unlike the password subscriber, which logs them.
                override fun onError(e: Throwable) {
                }

            }

            // One subscription drives the flag and the button, the other drives the underline
            // colour, the status icon and the error text.
            val emailWatcher = emailValidObservable.subscribeWith(emailValidSubscriber)
            //Email Status
            val emailDisposable = emailValidObservable.subscribe(Consumer<Boolean> {
                ivEmailStatusIcon.visible()
                if (it) {
                    vEmailLine.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_green_dark))
                    tvEmailError.gone()
                    ivEmailStatusIcon.setImageResource(R.drawable.vector_ic_done)
                    ivEmailStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.white))
                } else {
                    showEmailValidError()
                }
            })
            rxAddSubscription(emailDisposable)
            rxAddSubscription(emailWatcher)

        // initDialog runs here so both dialogs exist before the first click or auto-login can show
        // them.
        setBackGround()
        initDialog()

    }

    /**
     * Marks the email field invalid and clears the shared flag; it is also used when the server's
     * field-level error response names the email.
     */
    private fun showEmailValidError() {
        btnLogin.isActivated = false
        emailPasswordValid = false
        vEmailLine.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_dark))
        tvEmailError.visible()
        ivEmailStatusIcon.setImageResource(R.drawable.ic_close_white)
        ivEmailStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.holo_red_dark))
    }

    /**
     * Marks the password field invalid in the same way; the server's "password" error key also
     * calls it.
     */
    private fun showPasswordValidError() {
        btnLogin.isActivated = false
        emailPasswordValid = false
        vPasswordLine.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_dark))
        tvPasswordError.visible()
        ivPasswordStatusIcon.setImageResource(R.drawable.ic_close_white)
        ivPasswordStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.holo_red_dark))
    }

    /**
     * Every login error re-enables the button and closes the login dialog, then takes one of three
     * outcomes in order: forward a code with a store URL, show a message, or parse a field-level
     * error response.
     */
    private fun observeLoginError() {
        loginViewModel?.loginError?.observe(this, androidx.lifecycle.Observer<ErrorModel> { errorMessage ->
            btnLogin.isEnabled = true
            loginProgressDialog?.dismiss()

            errorMessage?.let {
                val msg = it.msg // Get the error message from the model
                // A code together with a store URL goes to
                // BaseServerDataHelper.checkLoginAndValidateSettingsStatus with the code, the
                // message and the URL; a message without both of these falls to the snackbar
                // branch.
                if (!it.code.isNullOrEmpty() && !it.playStoreUrl.isNullOrEmpty()) {
                    // Call the function with the necessary arguments
                    it.playStoreUrl?.let { it1 ->
                        BaseServerDataHelper.checkLoginAndValidateSettingsStatus(
                            this, it.code, msg,
                            it1
                        )
                    }
                } else if (!msg.isNullOrEmpty()) {
                    // Handle the error message if available
                    showSnackBarMessage(msg)
                } else if (it.errorResponse != null) {  // Check if errorResponse is available
                    // Handle errorResponse if needed
                    val json = it.errorResponse
                    // errorResponse is read as a JSON object whose optional "email" and "password"
                    // strings carry per-field messages. optString returns an empty string for a
                    // missing key, so an object holding only "password" turns just the password
                    // field red.
                    json?.let { JSONObject(it) }?.run {
                        val email = optString("email")
                        if (email.isNotEmpty()) {
                            showEmailValidError()
                            showSnackBarMessage(email)
                        }
                        val password = optString("password")
                        if (password.isNotEmpty()) {
                            showPasswordValidError()
                            showSnackBarMessage(password)
                        }
                    }
                }
            }
        })
    }

    /**
     * An Auth0 check error re-enables the button and closes the wait dialog. A non-empty message
     * is only shown, leaving email-only mode in place; a null or empty one shows a generic failure
     * and switches to the password form.
     */
    private fun observeCheckAuth0() {
        loginViewModel?.auth0Error?.observe(this, androidx.lifecycle.Observer<ErrorModel> {
            btnLogin.isEnabled = true
            emailCheckProgressDialog?.dismiss()
            // Handle the error message from the ErrorModel
            it?.let { errorModel ->
                val msg = errorModel.msg ?: ""
                if (msg.isNotEmpty()) {
                    showSnackBarMessage(msg)
                }
                else {
                    showSnackBarMessage(resources.getString(R.string.text_auth0_login_failed))
                    refreshUiForNormalLogin()
                }
            }
        })
    }


    /**
     * Shows the blocking dialog and observes the view model's login result; the success handler
     * writes everything read after login. On the password path auth0Token is empty; on the Auth0
     * path the email argument is the value from getProfile and pass is empty.
     */
    private fun login(email: String, pass: String, auth0Token: String) {
        btnLogin.isEnabled = false
        loginProgressDialog?.show()
        loginViewModel?.loginUser(email, pass, auth0Token)
            ?.observe(this, androidx.lifecycle.Observer { it ->
                try {
                    (this.application as? App)?.plantDatadogLogger(it.userData?.email)
                    val authToken = it.userData?.authToken
                    val refreshToken = it.userData?.refreshToken
                    // Tokens go through TokenHelper.encryptData, the refresh token with isAuthKey
                    // = false, and are then blanked in memory. As a result the user object saved
                    // to the database later holds empty token strings.
                    if(!authToken.isNullOrEmpty()) {
                        TokenHelper.encryptData(authToken)
                    }
                    if(!refreshToken.isNullOrEmpty()) {
                        TokenHelper.encryptData(refreshToken, isAuthKey = false)
                    }

                    it.userData?.authToken = ""
                    it.userData?.refreshToken = ""

                    // The property record is saved asynchronously with no listener, so navigation
                    // does not wait for it.
                    it.propertyData?.let { it1 ->
                        dbHelper.saveObjectToDBAsync(it1)
                    }

                    // The expiry value is converted with toLong before it goes to the data
                    // manager.
                    it.userData?.authTokenExpiresAt?.let{
                        authTokenExpireTimeStamp->
                        dataManager.setAuthBearerTokenExpirationTime(authTokenExpireTimeStamp.toLong())

                    }

                    // All values go into the private "loginData" preferences through one editor
                    // and are written together by the apply at the end. Optional fields are
                    // written only when non-null, so a missing field keeps any value stored
                    // earlier.
                    applicationContext.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().apply {
                        putBoolean("isActive", true)
                        // login_lifestart is written only while dataManager.getLoginLifeStart() is
                        // null or empty, so later logins leave it as it is.
                        if(dataManager.getLoginLifeStart().isNullOrEmpty()) {
                            putString("login_lifestart", email)
                        }
                        // The pass argument is stored as given, which is the empty string on the
                        // Auth0 path.
                        putString("password", pass)
                        it.deviceData?.appType?.let { it1 -> putString("app_type_string", it1) }
                        it.deviceData?.endpointId?.let { it1 -> putString("endPointID", it1) }
                        it.userData?.token?.let { it1 ->
                            putString("token", it1)
                        }
                        it.userData?.isResidentAllowedInKiosk?.let { it12 ->
                            putBoolean("IS_RESIDENT_ALLOWED_IN_KIOSK", it12)
                        }
                        it.propertyData?.id?.let { it1 -> putString("property_id", it1) }
                        it.propertyData?.name?.let { it1 -> putString("property_name", it1) }
                        it.propertyData?.timezone?.let { it1 -> putString("property_timezone", it1) }
                        it.propertyData?.propertyImg?.let { it1 -> putString("property_img", it1) }
                        it.propertyData?.marketplaceKeepalive?.let { it1 ->
                            putInt(
                                "marketplace_keepalive", it1
                            )
                        }
                        it.propertyData?.phoneNo?.let { it1 ->
                            putString(
                                "property_phone_number", it1
                            )
                        }
                        it.propertyData?.isUserIntegratedProperty?.let { it1 ->
                            putBoolean(
                                "is_user_integrated_property", it1
                            )
                        }
                        it.propertyData?.showPermissionToEnterVisitor?.let { it1 ->
                            putBoolean(
                                "isPermissionToEnterVisitor", it1
                            )
                        }
                        it.propertyData?.showLedgerToResident?.let { it1 ->
                            putBoolean(
                                "isLedgerBalaceVisible", it1
                            )
                        }
                        it.propertyData?.enableCallForVisitor?.let { it1 ->
                            putBoolean(
                                "property_enable_call_for_visitor_phone", it1
                            )
                        }
                        it.propertyData?.enableCallForVisitorVideo?.let { it1 ->
                            putBoolean(
                                "property_enable_call_for_visitor_video", it1
                            )
                        }
                        it.propertyData?.enableAssignmentValetAssociation?.let { it1 ->
                            putBoolean(
                                "enable_assignment_valet_association", it1
                            )
                        }
                        it.propertyData?.valetAssignmentValetCategoryId?.let { it1 ->
                            putString(
                                "valet_assignment_category_id", it1
                            )
                        }
                        it.userData?.id?.let { it1 -> putString("users_id", it1) }
                        it.userData?.staffRolesId?.let { it1 -> putString("staff_roles_id", it1) }
                        it.userData?.unit?.id?.let { it1 -> putString("units_id", it1) }
                        it.userData?.unit?.unitNumber?.let { it1 -> putString("unit_number", it1) }
                        it.userData?.unit?.isDefaultUnit?.let { it1 -> putBoolean("isDefaultUnit", it1) }
                        it.userData?.residentRolesId?.let { it1 -> putString("resident_roles_id", it1) }
                        it.userData?.availableForChat?.let { it1 -> putBoolean("available_for_chat", it1) }
                        it.userData?.availableForGroupChat?.let { it1 -> putBoolean("available_for_group_chat", it1) }
                        it.userData?.enableCallForVisitor?.let { it1 ->
                            putBoolean(
                                "user_enable_call_for_visitor_phone", it1
                            )
                        }
                        it.userData?.enableCallForVisitorVideo?.let { it1 ->
                            putBoolean(
                                "user_enable_call_for_visitor_video", it1
                            )
                        }
                        it.userData?.profileImg?.let { it1 -> putString("avatar", it1) }
                        // These two values go straight to App.dataManager rather than through the
                        // editor, so they are not part of the batched apply.
                        it.userData?.dwollaCustomerId?.let{ dwollaCustomerId->
                            App.dataManager.setDwollaCustomerId(dwollaCustomerId)}
                        it.userData?.isPaymentTermsAndConditionsAccepted?.let{paymentTermsAndConditionsAccepted->
                            App.dataManager.setIsPaymentTermsAndConditionsAccepted(paymentTermsAndConditionsAccepted)
                        }
                        it.userData?.firstname?.let { it1 -> putString("firstname", it1) }
                        it.userData?.lastname?.let { it1 -> putString("lastname", it1) }
                        it.userData?.userTypeId?.let { it1 -> putString("user_type_id", it1) }
                        it.userData?.profileImg?.let { it1 -> putString("profile_img", it1) }
                        it.userData?.phoneNo?.let { it1 -> putString("phone_no", it1) }
                        it.propertyData?.colour?.let { it1 -> putString("colour", it1) }
                        it.userData?.email?.let { it1 -> putString("email", it1) }
                        it.propertyData?.paymentUrl?.let { it1 -> putString("payment_url", it1) }
                        it.propertyData?.isCustomPaymentUrl?.let { it1 -> putBoolean("is_custom_payment_url", it1) }
                        it.propertyData?.isCompleteWorkOrderEnabled?.let { it1 -> putBoolean("isCompleteWorkOrderEnabled", it1) }
                        // uuid is put unconditionally, unlike the neighbouring optional fields.
                        putString("uuid", it.uuid)
                        it.propertyData?.isBeaconEnabled?.let { it1 -> putBoolean("IS_BEACON_ENABLED", it1) }
                        it.userData?.packagesPinCode?.let{ pinCode->
                            putString("packagePinCode",pinCode) }
                        apply()
                    }

                    // Requests the home check with this activity as the listener, so its
                    // OnDBDataLoadedListener callbacks reach the overrides in this class.
                    BaseServerDataHelper.getHomeCheckAndSave(
                        applicationContext, dataManager = dataManager,
                        onDBDataLoadedListener = this@LoginActivity
                    )

                    // Salto flags are copied to the data manager one by one, each only when the
                    // response carries it.
                    it.userData?.saltoUser?.isSaltoUser?.let {
                        dataManager.setSaltoUserRegistered(it)
                    }

                    it.userData?.saltoUser?.isSaltoLoginRequired?.let {
                        dataManager.setSaltoLoginRequired(it)
                    }

                    it.userData?.saltoUser?.email?.let {
                        dataManager.setSaltoUserEmailId(it)
                    }

                    it.userData?.saltoSvnUser?.isSaltoUser?.let {
                        dataManager.setSaltoSvnUser(it)
                    }

                    // Save isOpenPathUser flag in the dataManager
                    if (it.propertyData?.isOpenPathProperty == true && dataManager.isResident()) {
                        it.userData?.isOpenPathUser?.let {
                            dataManager.setOpenPathUserRegister(it)
                        }
                    }

                    it.userData?.isTenantAdmin?.let {
                        dataManager.setTenantAdmin(it)
                    }

                    // The Dallanex GUID is stored only when the property has Dallanex enabled and
                    // the user is a resident, while the access-profile flag below is stored
                    // whenever the user has Dallanex data.
                    if(it.propertyData?.dallanexProperty?.enabled == true && App.dataManager.isResident()) {
                        it.userData?.dallanexProperty?.dallanexUserGuid?.let {dallanexUserGuid->
                            App.dataManager.setDallanexUserGUID(dallanexUserGuid)
                        }
                    }

                    it.userData?.dallanexProperty?.let { dallanexProperty ->
                        dataManager.setHasDallanexAccessProfile(dallanexProperty.hasAccessProfile)
                    }

                    it.userData?.userLocale?.let { locale ->
                        dataManager.userLocale = locale
                    }

                    it.propertyData?.propertyManagerLocale?.let { locale ->
                        dataManager.propertyManagerLocale = locale
                    }

                    // The theme and both locales are stored before setAppLocale runs, because
                    // setAppLocale reads its settings from dataManager.
                    ThemeHelper.saveAppTheme(
                        false,
                        applicationContext,
                        it.propertyData?.appTheme,
                        dataManager
                    )
                    LocaleHelper.setAppLocale(dataManager)

                    // Navigation waits for the user record to be written: the save's onDBDataSaved
                    // callback is what calls startApp.
                    it.userData?.let { userData ->
                        dbHelper.saveObjectToDBAsync(userData, object : OnDBDataLoadedListener {
                            override fun onDBDataSaved() {
                                this@LoginActivity.startApp()
                            }
                        })
                    }


                } catch (ne: Exception) {
                    // Any exception in the success handler closes the dialog, re-enables the
                    // button and shows a generic error; steps completed before the exception, such
                    // as stored tokens, are not undone.
                    Timber.d("Login Exception ${ne.message}")
                    ne.printStackTrace()
                    loginProgressDialog?.dismiss()
                    btnLogin.isEnabled = true
                    showSnackBarMessage(getString(R.string.common_something_went_wrong))
                }

            })

    }

    /**
     * Stores the email for startAuth0Integration and asks the view model, with the purpose string
     * "login", whether Auth0 is enabled for this address.
     */
    private fun checkAuth0(email: String) {
        btnLogin.isEnabled = false
        this.email = email
        emailCheckProgressDialog?.show()
        loginViewModel?.checkAuth0(email, "login")
            ?.observe(this,
                androidx.lifecycle.Observer {
                    emailCheckProgressDialog?.dismiss()
                    try {
                        // The client id is stored before startAuth0Integration runs, so it is
                        // already in dataManager when initAuth0Helper receives dataManager.
                        if (it.auth0Data?.isAuth0Enabled == true) {
                            it.auth0Data?.configData?.clientId?.let {
                                dataManager.setAuth0ClientId(it)
                            }
                            startAuth0Integration()
                        } else if (it.auth0Data?.isAuth0Enabled == false) {
                            btnLogin.isEnabled = true
                            refreshUiForNormalLogin()
                        }
                    } catch (e: Exception) {
                        // A failure while handling the result only re-enables the button and
                        // prints the trace; no message is shown.
                        emailCheckProgressDialog?.dismiss()
                        btnLogin.isEnabled = true
                        e.printStackTrace()
                    }
                })
    }

    /**
     * Swaps the wait dialog for the login dialog, then signs in through Auth0Helper with the email
     * saved by checkAuth0. A token goes on to getProfile; any failure shows a snackbar and falls
     * back to the password form.
     */
    private fun startAuth0Integration() {
        emailCheckProgressDialog?.dismiss()
        loginProgressDialog?.show()
        val auth0Helper = Auth0Helper.getInstance(this)
        auth0Helper.initAuth0Helper(dataManager)
        auth0Helper.login(email, object : OnAuth0Result {
            override fun onAuth0Result(token: String?, message: String?) {
                // Only a message equal to "" takes the success branch; any other message, null
                // included, is treated as a failure.
                if (message == "") {
                    loginProgressDialog?.dismiss()
                    token?.let {
                        getProfile(it)
                    } ?: run {
                        SnackbarUtil.displaySnackbar(this@LoginActivity.btnLogin, getString(R.string.common_something_went_wrong))
                        this@LoginActivity.btnLogin.isEnabled = true
                        this@LoginActivity.refreshUiForNormalLogin()
                    }
                } else {
                    loginProgressDialog?.dismiss()
                    Timber.d("LoginActivity Auth0 login failed $message")
                    SnackbarUtil.displaySnackbar(this@LoginActivity.btnLogin, message)
                    this@LoginActivity.btnLogin.isEnabled = true
                    this@LoginActivity.refreshUiForNormalLogin()
                }
            }

        })
    }


    /**
     * Asks Auth0Helper for the profile behind the access token. On success the returned token
     * value becomes login's email argument, with an empty password and the access token as
     * auth0Token; failures show the message and fall back to the password form.
     */
    private fun getProfile(accessToken: String) {
        val auth0Helper = Auth0Helper.getInstance(this@LoginActivity)
        auth0Helper.initAuth0Helper(dataManager)
        auth0Helper.getProfile(accessToken, object : OnAuth0Result {
            override fun onAuth0Result(token: String?, message: String?) {

                // The login dialog stays open on success because login shows it again and keeps it
                // until its own result arrives.
                if (message == "") {
                    token?.let {
                        login(token, "", accessToken)
                    } ?: run {
                        SnackbarUtil.displaySnackbar(this@LoginActivity.btnLogin, getString(R.string.common_something_went_wrong))
                        this@LoginActivity.btnLogin.isEnabled = true
                        this@LoginActivity.refreshUiForNormalLogin()
                    }
                } else {
                    loginProgressDialog?.dismiss()
                    Timber.d("LoginActivity getprofile failed $message")
                    SnackbarUtil.displaySnackbar(this@LoginActivity.btnLogin, message)
                    this@LoginActivity.btnLogin.isEnabled = true
                    this@LoginActivity.refreshUiForNormalLogin()
                }
            }
        })
    }



    /**
     * When notified that user data for the home check has been saved, it checks earlier
     * integrations for this user and loads base server data into the database.
     */
    override fun onUserDBDataSaved(homeCheckResponse: HomeCheckResponse) {
        IntegrationHelper.getInstance(baseContext).checkPreviousUserIntegration()
        App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(this, dataManager, dbHelper)
    }

    /**
     * Closes the dialog and routes by user type, then records whether Auth0 was used and finishes
     * the login screen.
     */
    fun startApp() {
        try {
            loginProgressDialog?.dismiss()
            val userType = dataManager.getUserType()
            // User type 4 goes to the intro slider unless the launch came from a deep link; every
            // other type goes to HelloActivity.
            if (userType?.toInt() == 4) {
                val isCustomUserType =
                    ("customAppOne" == "customAppTwo")
                            || ("customAppOne" == "customAppThree")
                            || ("customAppOne" == "customAppFour")

                // A deep-link flow needs both the DEEP_LINK_REDIRECTED extra set to true and
                // non-null intent data.
                val isDeepLinkFlow = (intent?.getBooleanExtra("DEEP_LINK_REDIRECTED", false) == true) && (intent?.data != null)
                if(isDeepLinkFlow || isCustomUserType) {
                    // The local intent shadows the activity property, so getIntent() is used to
                    // copy the original data and deep-link flag; SKIP_UPGRADE_CHECK is added as
                    // well.
                    val intent = Intent(this@LoginActivity, HelloActivity::class.java).apply {
                        data = getIntent()?.data
                        putExtra("SKIP_UPGRADE_CHECK", true)
                        putExtra(
                            "DEEP_LINK_REDIRECTED", getIntent().getBooleanExtra("DEEP_LINK_REDIRECTED", false)
                        )
                    }
                    startActivity(intent)
                } else {
                    startActivity<IntroSliderActivity>()
                }
            } else {
                startActivity<HelloActivity>()

            }

            // The Auth0 flag is written after the next activity starts but before finish, so it
            // records the path that actually completed.
            dataManager.setLoggedInViaAuth0(loggedInViaAuth0)

            finish()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Forces white input text and lighter white hints on both fields so they stay readable over
     * the background set by changeBackground.
     */
    private fun adjustUIForTargets() {
        etEmail.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
        etEmail.setHintTextColor(ContextCompat.getColor(applicationContext, R.color.whiteActive))
        etPassword.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
        etPassword.setHintTextColor(ContextCompat.getColor(applicationContext, R.color.whiteActive))
    }

    /**
     * Handles every login-button click. It makes sure the dialogs exist, hides the keyboard, and
     * proceeds only when checkConnection returns true.
     */
    override fun onContentLoadStart() {
        initDialog()
        hideKeyboard()

        if (checkConnection()) {
            if (emailPasswordValid) {
                // loggedInViaAuth0 stays true until refreshUiForNormalLogin clears it, so the
                // first valid click runs the email check and later clicks call login with the
                // typed email and password.
                if(loggedInViaAuth0) {
                    checkAuth0(etEmail.text.toString())
                } else {
                    val email = etEmail.text.toString()
                    val pass = etPassword.text.toString()
                    login(email, pass, "")
                }
            } else {
                // With invalid input, no request starts; a generic field-validation alert is shown
                // instead.
                val alertMsg = resources.getString(R.string.common_field_validator)
                val alertTitle = resources.getString(R.string.common_alert)
                showDialogAlert(alertMsg, alertTitle)
            }
        }
    }
}
