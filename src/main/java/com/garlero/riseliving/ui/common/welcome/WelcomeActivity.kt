package com.garlero.riseliving.ui.common.welcome

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityWelcomeBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.login.view.LoginFragment
import com.garlero.riseliving.ui.common.welcome.selectBaseUrl.SelectServerUrlActivity

/**
 * The signed-out landing screen. Sign in opens [LoginFragment], sign up the two sign-up steps;
 * they show in the container over the landing view. A long press on the logo opens the server
 * choice. Deep-link extras (DEEP_LINK_REDIRECTED, IS_STAFF_DEEPLINK_ENABLE and the link as
 * intentData) are handed to the login screen, which comes back to [openHelloActivity].
 */
class WelcomeActivity : BaseActivity() {

    private lateinit var binding: ActivityWelcomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome)

        binding.btnSignIn.setOnClickListener { openLoginFragment(Bundle()) }
        binding.btnSignUp.setOnClickListener { openSignUpStepOneFragment() }
        binding.btnSignUp.setVisible(isScreenAvailable(SIGN_UP_STEP_ONE))
        binding.ivLogo.setOnLongClickListener {
            startActivity(Intent(this, SelectServerUrlActivity::class.java))
            true
        }

        supportFragmentManager.addOnBackStackChangedListener { updateLandingVisibility() }
        updateLandingVisibility()

        // A deep link while signed out goes straight to the login screen.
        if (savedInstanceState == null && intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)) {
            openLoginFragment(Bundle())
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    /** The landing view shows only while no form is open. */
    private fun updateLandingVisibility() {
        binding.llWelcome.setVisible(supportFragmentManager.backStackEntryCount == 0)
    }

    /** Opens the login form; arguments may carry the auto-login data (email, password, is_autologin). */
    fun openLoginFragment(arguments: Bundle) {
        arguments.putBoolean("DEEP_LINK_REDIRECTED", intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false))
        arguments.putBoolean("IS_STAFF_DEEPLINK_ENABLE", intent.getBooleanExtra("IS_STAFF_DEEPLINK_ENABLE", false))
        intent.data?.let { arguments.putString("intentData", it.toString()) }
        val fragment = LoginFragment()
        fragment.arguments = arguments
        addFragment(fragment, LoginFragment.TAG)
    }

    fun openSignUpStepOneFragment() {
        addFragment(createScreen(SIGN_UP_STEP_ONE, Bundle()), SIGN_UP_STEP_ONE)
    }

    /** Second sign-up step, with the property and unit chosen in the first. */
    fun openSignUpStepTwoFragment(bundle: Bundle) {
        addFragment(createScreen(SIGN_UP_STEP_TWO, bundle), SIGN_UP_STEP_TWO)
    }

    /**
     * Closes every open form; with a bundle (after a sign-up with auto-registration: email,
     * password, is_autologin) the login form opens with it and signs in.
     */
    fun clearAllFragment(bundle: Bundle? = null) {
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        bundle?.let { openLoginFragment(it) }
    }

    /** After a deep-link sign-in: the hello screen opens the link, skipping the upgrade check. */
    fun openHelloActivity() {
        val intent = Intent(this, HelloActivity::class.java).apply {
            data = this@WelcomeActivity.intent.data ?: this@WelcomeActivity.intent.getStringExtra("intentData")?.let { Uri.parse(it) }
            putExtra(HelloActivity.SKIP_UPGRADE_CHECK, true)
            putExtra(HelloActivity.DEEP_LINK_REDIRECTED, true)
        }
        startActivity(intent)
        finish()
    }

    private fun addFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .add(R.id.flContainer, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    private fun createScreen(className: String, arguments: Bundle): Fragment =
        supportFragmentManager.fragmentFactory.instantiate(classLoader, className).also { it.arguments = arguments }

    private fun isScreenAvailable(className: String): Boolean =
        try {
            Class.forName(className, false, classLoader)
            true
        } catch (e: ClassNotFoundException) {
            false
        }

    companion object {
        private const val SIGN_UP_STEP_ONE = "com.garlero.riseliving.ui.common.signupStepOne.view.SignUpStepOneFragment"
        private const val SIGN_UP_STEP_TWO = "com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragment"
    }
}
