package com.garlero.riseliving.ui.common.login.view

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.AnalyticsApplication
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.common.login.domain.model.LoginUserData
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/** Sign-in helpers of the login screen. */

/** The app's Firebase analytics, or null while the application has not set it up. */
val BaseFragment.analytics: FirebaseAnalytics?
    get() = try {
        AnalyticsApplication.firebaseAnalytics
    } catch (e: UninitializedPropertyAccessException) {
        null
    }

/** Records the sign-in of email in analytics (login event and user property). */
fun BaseFragment.sendAnalytics(email: String) {
    analytics?.let {
        it.setUserProperty("email", email)
        it.logEvent(FirebaseAnalytics.Event.LOGIN, Bundle().apply { putString(FirebaseAnalytics.Param.METHOD, "email") })
    }
}

/** Crash reports of this session carry the signed-in user. */
fun BaseFragment.addCrashlyticsUserId(email: String) {
    try {
        FirebaseCrashlytics.getInstance().setUserId(email)
    } catch (e: IllegalStateException) {
        Timber.d("addCrashlyticsUserId ${e.message}")
    }
}

/**
 * Native calling (kiosk video calls) needs no setup at sign-in in this build: calls arrive as
 * push messages and open CallActivity with their own token.
 */
fun BaseFragment.initNativeCallingSDK() {
    Timber.d("initNativeCallingSDK - user ${dataManager.userId}")
}

/**
 * A refused sign-in: closes the sign-in progress and shows the server's message, or
 * defaultMessage when there is none.
 */
fun LoginFragment.displayResponseError(response: LoginUserData?, defaultMessage: String) {
    loginProgressDialog?.dismiss()
    displayError(response?.errorMessage?.takeIf { it.isNotEmpty() } ?: defaultMessage)
}

/**
 * After the signed-in user is stored: residents (user type 4) see the intro slides, other users
 * the hello screen; a deep-link sign-in (with intentData) goes back to the welcome screen's
 * openHelloActivity (for staff only with IS_STAFF_DEEPLINK_ENABLE). The way of signing in is
 * stored, then the login screen closes.
 */
fun LoginFragment.openNextScreen() {
    val activity = activity ?: return
    loginProgressDialog?.dismiss()
    val isDeepLink = arguments?.getBoolean("DEEP_LINK_REDIRECTED", false) == true
    val deepLinkData = arguments?.getString("intentData")
    val isResident = dataManager.userType?.toIntOrNull() == 4
    val isDeepLinkAllowed = isDeepLink && (isResident || arguments?.getBoolean("IS_STAFF_DEEPLINK_ENABLE", false) == true)
    dataManager.setLoggedInViaAuth0(loggedInViaAuth0)
    if (isDeepLinkAllowed && deepLinkData != null && activity is WelcomeActivity) {
        activity.openHelloActivity()
        return
    }
    val next = if (isResident) {
        Intent(activity, IntroSliderActivity::class.java)
    } else {
        Intent(activity, HelloActivity::class.java)
    }
    activity.startActivity(next)
    activity.finish()
}
