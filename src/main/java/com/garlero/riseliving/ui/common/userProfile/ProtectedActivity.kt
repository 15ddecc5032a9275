package com.garlero.riseliving.ui.common.userProfile

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity

/**
 * The signed-out entry the profile tab opens after sign out (with "openFragment" =
 * [FirstLoginFragment]) or for an Auth0 / barcode sign-in (with that sign-in's extras). Only
 * runs without a session: it hands its extras to the welcome screen, whose landing view is the
 * first sign-in step, and closes.
 */
class ProtectedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val welcome = Intent(this, WelcomeActivity::class.java)
        intent.extras?.let { extras ->
            extras.remove("openFragment")
            welcome.putExtras(extras)
        }
        startActivity(welcome)
        finish()
    }
}
