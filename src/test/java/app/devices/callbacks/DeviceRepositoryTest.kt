/*
 * Robolectric tests that drive the device repository against the local test server. They check
 * both what comes back and what the server recorded. They cover listing a unit's rooms with their
 * devices, switching devices, and listing and unlocking a building's access options. They also
 * check the error results for an offline door and an unknown unit.
 */
package app.devices.callbacks

import app.SmartHomeTest
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceRepositoryTest : SmartHomeTest() {

    @Test
    fun listsTheResidentsRoomsWithDevicesAndSwitchesALightAndAnOutlet() {
        val devices = sollarix.deviceRepository
        val rooms = devices.getRoomsWithDevices(sollarix.residencyRepository.getUnitId()).result()

        assertEquals(Status.SUCCESS, rooms.status)
        // Maps each room name to the set of its device names, so the checks ignore device order.
        val byRoom = rooms.data!!.associate { it.room.name to it.devices.map { d -> d.device.name }.toSet() }
        assertEquals(setOf("Ceiling Light", "Floor Lamp"), byRoom["Living Room"])
        assertEquals(setOf("Coffee Maker"), byRoom["Kitchen"])
        assertEquals(setOf("Thermostat"), byRoom["Bedroom"])

        // Switching device 1001 on is checked through feature 2001 on the server reaching 1, and
        // likewise device 1003 through feature 2003.
        assertTrue(devices.switchDevice(1001, true).await())
        assertEquals(1f, data.features[2001]!!.value)
        assertTrue(devices.switchDevice(1003, true).await())
        assertEquals(1f, data.features[2003]!!.value)
    }

    @Test
    fun opensABuildingDoorThroughItsAccessOptionAndAnOfflineDoorIsAnError() {
        val devices = sollarix.deviceRepository
        val options = devices.getAccessOptions(1).result()
        assertEquals(listOf("Main Entrance", "Garage Gate", "Pool Gate"), options.data!!.map { it.name })

        assertEquals(Status.SUCCESS, devices.openDoor(4001).result().status)
        assertEquals(listOf(4001L), data.unlocks)
        val offline = devices.openDoor(4003).result()
        assertEquals(Status.ERROR, offline.status)
        assertEquals("Pool Gate did not respond. Please try again.", offline.message)
        // unlocks still holds only 4001, so the failed open of 4003 was not recorded as an unlock.
        assertEquals(listOf(4001L), data.unlocks)
    }

    @Test
    fun roomsOfAnUnknownUnitAreAnError() {
        val rooms = sollarix.deviceRepository.getRoomsWithDevices(999L).result()

        assertEquals(Status.ERROR, rooms.status)
        assertEquals(SollarixErrorCode.NOT_FOUND, rooms.errorCode)
    }
}
