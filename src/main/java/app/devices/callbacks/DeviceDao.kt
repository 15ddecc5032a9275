/*
 * Keeps rooms, devices and features in id-keyed maps behind one lock. Every write goes through
 * change, which edits the maps under the lock, rebuilds the rooms of each unit whose LiveData was
 * requested, and posts them once the lock is released.
 */
package app.devices.callbacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.device.Device
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.model.room.Room
import com.sollarix.core.model.room.RoomWithDevices

/**
 * The rooms, devices and features kept on the device (in memory for the app's lifetime). Writes
 * may come from any thread; getRoomsWithDevices observers see every change.
 */
class DeviceDao {

    private val lock = Any()
    /**
     * LinkedHashMaps keep insertion order, so rooms, devices and features are listed in the order
     * first stored, and overwriting a key keeps its place.
     */
    private val rooms = LinkedHashMap<Long, Room>()
    private val devices = LinkedHashMap<Long, Device>()
    private val features = LinkedHashMap<Long, Feature>()
    private val roomsByUnit = HashMap<Long, MutableLiveData<List<RoomWithDevices>>>()

    /** Replaces the unit's rooms (and drops the devices of rooms no longer there). */
    fun replaceRooms(unitId: Long, unitRooms: List<Room>) = change {
        // Example: the unit holds rooms 1 and 2 and unitRooms has 2 and 3, so gone is {1}; the
        // devices of room 1 and their features are dropped, and room 2's devices stay.
        val gone = rooms.values.filter { it.unit == unitId }.map { it.id }.toSet() - unitRooms.map { it.id }.toSet()
        // Removing all of the unit's rooms and putting them back places them after other units'
        // rooms, in unitRooms' order.
        rooms.values.removeAll { it.unit == unitId }
        val goneDevices = devices.values.filter { it.room in gone }.map { it.id }.toSet()
        devices.values.removeAll { it.id in goneDevices }
        features.values.removeAll { it.device in goneDevices }
        unitRooms.forEach { rooms[it.id] = it }
    }

    /** Stores the device with its features (replacing the features stored for it before). */
    fun insertDevice(device: Device, deviceFeatures: List<Feature>) = change {
        devices[device.id] = device
        // Features no longer listed for this device are removed rather than kept alongside the new
        // ones.
        features.values.removeAll { it.device == device.id }
        deviceFeatures.forEach { features[it.id] = it }
    }

    fun updateFeature(feature: Feature) = change { features[feature.id] = feature }

    fun getFeature(featureId: Long): Feature? = synchronized(lock) { features[featureId] }

    fun getDeviceWithFeatures(deviceId: Long): DeviceWithFeatures? = synchronized(lock) {
        devices[deviceId]?.let { withFeatures(it) }
    }

    /** The stored devices among deviceIds, in that order. */
    fun getDevicesWithFeatures(deviceIds: List<Long>): List<DeviceWithFeatures> = synchronized(lock) {
        // Ids that are not stored are skipped, so the list may be shorter than deviceIds.
        deviceIds.mapNotNull { devices[it] }.map { withFeatures(it) }
    }

    fun getRoomsWithDevices(unitId: Long): LiveData<List<RoomWithDevices>> = synchronized(lock) {
        roomsByUnit.getOrPut(unitId) {
            MutableLiveData<List<RoomWithDevices>>().also { it.postValue(roomsOf(unitId)) }
        }
    }

    /**
     * Called only while the lock is held, as is roomsOf.
     */
    private fun withFeatures(device: Device) = DeviceWithFeatures(device).also { deviceWithFeatures ->
        deviceWithFeatures.features = features.values.filter { it.device == device.id }
    }

    private fun roomsOf(unitId: Long): List<RoomWithDevices> =
        rooms.values.filter { it.unit == unitId }.map { room ->
            RoomWithDevices(room).also { roomWithDevices ->
                roomWithDevices.devices = devices.values.filter { it.room == room.id }.map { withFeatures(it) }
            }
        }

    private fun change(block: () -> Unit) {
        val updates = synchronized(lock) {
            block()
            roomsByUnit.map { (unitId, liveData) -> liveData to roomsOf(unitId) }
        }
        // Posts happen outside the lock; postValue works from any thread, and if several posts
        // land before the main thread runs, observers get only the last.
        updates.forEach { (liveData, unitRooms) -> liveData.postValue(unitRooms) }
    }
}
