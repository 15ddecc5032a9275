/*
 * Opens a listing's detail with a photo added and checks three things: the detail's text and
 * actions, the image carousel, and sharing. The photo is a 64×48 JPEG made in memory and stored on
 * the listing as a base64 data URL before the list is fetched. The carousel fragment is found by
 * tag through nested fragment managers, and its row is tapped to open the full-size viewer.
 * Sharing completes after the photos are ready, so the test advances the main looper by hand until
 * an activity is started, then reads the chooser and the email inside it.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.MarketplaceRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.carousel.view.FullCarouselImageViewPagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Base64
import javax.imageio.ImageIO

/**
 * Alice opens Sam's bike listing from the marketplace: she sees its title, price, category, text
 * and seller, and, not being the seller, the Contact seller action (not Mark as sold); its photo,
 * tapped, opens large. Share hands the listing to the system's chooser as an email.
 */
@RunWith(RobolectricTestRunner::class)
class MarketPlaceDetailTest {

    @Test
    fun residentOpensAListingAndSeesItsDetails() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            // Sam's bike has a photo (as the server keeps an uploaded one).
            val photo = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }
            val data = MarketplaceRoutes.dataOf(app.server.store)
            synchronized(data) {
                // `first` throws if "mp-2" is missing, which fails the test before the app is
                // opened.
                data.listings.first { it.id == "mp-2" }.images += "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(photo.toByteArray())
            }

            app.openMarketplace()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingRow("City bike") != null })
            app.listingRow("City bike")!!.performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Three gears, new tyres.") })
            val text = app.screenText()
            assertTrue(text, text.contains("City bike"))
            // The stored price appears on the detail with a dollar sign.
            assertTrue(text, text.contains("$85"))
            assertTrue(text, text.contains("Bikes"))
            assertTrue(text, text.contains("Sam Okafor"))
            assertTrue(text, app.view("btnContactSeller") != null)
            // Alice is not the seller, so Contact seller is shown and Mark as sold is not.
            assertTrue(text, app.view("btnMarkSold") == null)

            // The carousel may sit inside other fragments, so it is searched for in every nested
            // manager; `!!` fails the test if it is absent.
            val carousel = findFragment((app.activity as FragmentActivity).supportFragmentManager, "ImageCarouselFragment")!!
            val photos = carousel.requireView().findViewById<RecyclerView>(R.id.rvData)
            // One stored image gives one row in the carousel once it has laid out.
            assertTrue(app.runUntil(5_000) { photos.childCount == 1 })
            photos.getChildAt(0).performClick()
            // Tapping the photo adds the full-size viewer to the carousel's own child fragments.
            assertTrue(app.runUntil(3_000) { carousel.childFragmentManager.fragments.any { it is FullCarouselImageViewPagerFragment && it.isVisible } })

            // The share path runs with camera and storage permissions already granted.
            shadowOf(app.activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            app.view("ivShareBtn")!!.performClick()
            // The email waits for the listing's photos; the driver's runUntil would take the chooser as a screen.
            repeat(100) {
                // This runs at most 100 rounds, each advancing the looper 100 ms and sleeping 10
                // ms of real time for background work. That is at most 10 s of looper time. Once
                // an activity has started, the remaining rounds do nothing, because peeking leaves
                // the started activity in place.
                if (shadowOf(app.activity).peekNextStartedActivity() == null) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    Thread.sleep(10)
                }
            }
            // `nextStartedActivity` takes the chooser off the started list, unlike the peek above.
            val chooser = shadowOf(app.activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser carries the email intent under EXTRA_INTENT.
            val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("City bike", email.getStringExtra(Intent.EXTRA_SUBJECT))
            assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Three gears, new tyres."))
        }
    }

    private fun findFragment(fragmentManager: FragmentManager, tag: String): Fragment? {
        // The search checks this manager's own tag first, then goes depth-first into each
        // fragment's children and returns the first match. It gives null if no manager holds the
        // tag.
        fragmentManager.findFragmentByTag(tag)?.let { return it }
        fragmentManager.fragments.forEach { fragment -> findFragment(fragment.childFragmentManager, tag)?.let { return it } }
        return null
    }
}
