package com.garlero.riseliving.start

import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A resident signs in through the intro to the resident home; the next start goes there without a sign-in. */
@RunWith(RobolectricTestRunner::class)
class ResidentStartTest {

    @Test
    fun residentSignsInToTheResidentHomeAndComesBackSignedIn() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("alice.resident@rise.test", "Resident123!")
            // The first sign-in shows the intro, then the notification settings (all allowed) and the home.
            assertTrue(app.screenText(), app.waitFor(IntroSliderActivity::class.java))
            // Next moves the pager and its dots to the second slide.
            app.tap("btnNext")
            assertEquals(1, (app.view("vpAnim") as ViewPager).currentItem)
            val dots = app.view("rgProgress") as RadioGroup
            assertEquals(dots.getChildAt(1).id, dots.checkedRadioButtonId)
            app.passIntro()
            assertTrue(app.screenText(), app.waitFor(ResidentHostActivity::class.java, 15_000))
            assertTrue(App.dataManager.isActive())
            // A new start with the stored session greets the user and opens the home without a sign-in.
            app.relaunch()
            assertTrue(app.screenText(), app.waitFor(HelloActivity::class.java))
            assertTrue(app.waitFor(ResidentHostActivity::class.java))
        }
    }
}
