/*
 * Checks that the floors offered for a reader come from that reader's own building, and that
 * picking one reaches the registered elevator-floor listener and becomes the current destination.
 * Two buildings are loaded into the shared service data model, with the one reader tied to the
 * second. A floor list taken from the wrong building would therefore fail the first assertion.
 */
package com.dallanex.kastlesdk.ble.util

import android.app.Application
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.ble.KSBLEManager
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor
import com.dallanex.kastlesdk.waitMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KSBLEElevatorUtilTest {

    /**
     * Floor ids are derived from the building id and the label's position. For example, building
     * 2's second label "12" gets 2 * 100 + 1 + 1 = 202, which is the id the test expects the
     * listener to receive.
     */
    private fun building(id: Int, vararg labels: String) = KSElevatorBuilding().apply {
        buildingId = id
        elevatorFloorList = labels.mapIndexed { i, label ->
            KSElevatorFloor().apply { floorId = id * 100 + i + 1; floorNumber = i + 1; buttonLabel = label }
        }
    }

    @Test
    fun selectedFloorOfTheReadersBuildingIsTheElevatorDestination() {
        DallanexManager.getInstance().initialize(RuntimeEnvironment.getApplication())
        val lobby = building(1, "L", "2")
        val tower = building(2, "G", "12", "PH")
        val reader = KSReaderNetworkData().apply { readerId = 21; buildingId = 2; elevatorBuilding = tower }
        KSBLEServiceDataModel.getInstance().setElevatorBuildingList(listOf(lobby, tower))
        KSBLEServiceDataModel.getInstance().setBLEReaderList(listOf(reader))
        var called: KSElevatorFloor? = null
        KSBLEManager.getInstance().addElevatorFloorListener { called = it }

        val floors = KSBLEElevatorUtil.getElevatorFloorsList(21)
        assertEquals(listOf("G", "12", "PH"), floors.map { it.buttonLabel })
        KSBLEElevatorUtil.saveSelectedDestinationFloor(floors[1])

        // The listener is not checked right after the save; waitMain runs the main looper until it
        // has fired.
        waitMain { called != null }
        assertEquals(202, called!!.floorId)
        // The destination read back for the reader must be the floor that was saved, not the first
        // floor of the building.
        assertEquals("12", KSBLEElevatorUtil.getCurrentDestinationFloor(reader).buttonLabel)
    }
}
