package com.garlero.riseliving.ui.resident.automation.openpath

import android.view.View
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.OpenpathRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * After registering, Alice's phone is provisioned with the OpenPath cloud (the setup token spent for a
 * mobile credential) and the mobile key screen lists the doors of her org.
 */
@RunWith(RobolectricTestRunner::class)
class OpenPathDoorsTest {

    @Test
    fun provisionedResidentSeesHerDoors() {
        launchAtOpenPathProperty().use { app ->
            app.registerForOpenPath()

            assertTrue(app.screenText(), app.waitForOpenPathDoors())
            val openpath = OpenpathRoutes.dataOf(app.server.store)
            val credential = openpath.credentials.values.single()
            assertEquals("alice.resident@rise.test", credential.user.email)
            assertTrue(openpath.setupTokens.values.single().used)
            assertTrue(App.dataManager.isOpenPathProvisionSet())
            assertEquals(credential.user.id, App.dataManager.getOpenPathUserId())

            fun open(door: String) = app.rowOf(door).findViewById<View>(R.id.tvOpenDoor)
            val garage = synchronized(openpath) { openpath.orgs.values.single().entries.first { it.name == "Garage Gate" } }
            advertiseOpenPathReader(garage.readerId)
            assertTrue(app.screenText(), runInRealTime(5_000) { app.view("Garage Gate") != null && open("Garage Gate").isEnabled })
            assertTrue(app.screenText(), app.view("Main Entrance") != null)
            assertFalse(open("Main Entrance").isEnabled)
        }
    }
}
