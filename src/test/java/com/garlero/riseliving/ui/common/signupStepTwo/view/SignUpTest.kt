/*
 * Drives sign-up end to end from the welcome screen. The unit step first refuses a unit number and
 * then accepts one, and the step-two form is filled directly through the fragment's own views. The
 * test then checks the account record in the server's store before waiting for the resident host
 * screen. The stepTwo helper is polled because the fragment appears only after the unit step moves
 * on, and its view is used only once it is shown.
 */
package com.garlero.riseliving.ui.common.signupStepTwo.view

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Nora signs up to Rise Tower's unit 102 from the welcome screen and lands, signed in, on the resident home. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    @Test
    fun newResidentSignsUpAndIsSignedIn() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.tap("btnSignUp")
            // The only property open to sign-up is chosen for her; a unit number it does not have is refused.
            assertTrue(app.screenText(), app.runUntil { app.screenText().contains("Rise Tower") })
            app.type("etUnitNumber", "999")
            app.tap("btnNext")
            // The refusal is matched only by the start of its message, so any wording after
            // "Please choose a valid" still passes.
            assertTrue(app.screenText(), app.runUntil { app.screenText().contains("Please choose a valid") })
            app.type("etUnitNumber", "102")
            app.tap("btnNext")

            // The Boolean from runUntil is kept and asserted separately, so a timeout fails with
            // the current screen text as its message.
            val stepTwo = app.runUntil { stepTwo(app) != null }
            assertTrue(app.screenText(), stepTwo)
            // Each field is looked up inside the step-two fragment's view, so btnSignUp resolves
            // to this form's button and not the welcome screen's.
            val form = stepTwo(app)!!.requireView()
            form.findViewById<EditText>(R.id.etFirstName).setText("Nora")
            form.findViewById<EditText>(R.id.etLastName).setText("New")
            form.findViewById<EditText>(R.id.etEmail).setText("nora.new@rise.test")
            form.findViewById<EditText>(R.id.etPassword).setText("Newcomer123!")
            form.findViewById<EditText>(R.id.etConfirmPassword).setText("Newcomer123!")
            form.findViewById<android.view.View>(R.id.btnSignUp).performClick()

            // The account exists in the store only after the sign-up request is handled, so it is
            // polled for before being read with !!.
            assertTrue(app.runUntil { app.server.store.findByEmail("nora.new@rise.test") != null })
            val account = app.server.store.findByEmail("nora.new@rise.test")!!
            assertEquals("unit-102", account.unitsId)
            assertEquals(StandInStore.USER_TYPE_RESIDENT, account.userTypeId)
            // With auto-registration the welcome screen signs her in with the new password.
            app.passIntro()
            assertTrue(app.screenText(), app.waitFor(ResidentHostActivity::class.java, 15_000))
        }
    }

    /**
     * Returns the first SignUpStepTwoFragment whose view is shown. It is null when the activity is
     * not a FragmentActivity or has no such fragment, or when that fragment's view is missing or
     * hidden; comparing isShown with true turns a null view into false.
     */
    private fun stepTwo(app: AppDriver): SignUpStepTwoFragment? =
        (app.activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<SignUpStepTwoFragment>()?.firstOrNull { it.view?.isShown == true }
}
