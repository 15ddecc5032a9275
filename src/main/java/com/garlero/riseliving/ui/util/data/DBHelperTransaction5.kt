/*
 * Realm transaction that syncs SchlageDevice flags against a new device list, where mFieldName is
 * the mapping flag and mSecondaryFieldName a second flag. It deletes devices that are mapped but
 * lack the second flag. It then clears the mapping on mapped devices missing from tmpList, sets it
 * on unmapped devices present in tmpList, and finally upserts whatever is left. Devices are taken
 * out of tmpList as they are handled, so the caller's list is changed. Matching relies on
 * SchlageDevice equality.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import io.realm.Realm

class DBHelperTransaction5 constructor(private val mFieldName:String, private val mSecondaryFieldName: String, private val tmpList: ArrayList<SchlageDevice>):Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(SchlageDevice::class.java).equalTo(mFieldName, true)
            .equalTo(mSecondaryFieldName, false).findAll().deleteAllFromRealm()

        val results = realm.where(SchlageDevice::class.java).equalTo(mFieldName, true).equalTo(mSecondaryFieldName, true).findAll()

        val dbList = ArrayList<SchlageDevice>(results.filterIsInstance<SchlageDevice>())
        val iterator = dbList.iterator()

        // isAvailable is true only when every result converted to SchlageDevice; otherwise the
        // unflagging step is skipped.
        val isAvailable = dbList.size == results.size
        if (isAvailable && results.isValid) {
            // Unmap stored devices that are no longer in the new list
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (!tmpList.contains(item)) {
                    // Only the literal "isUnitMapped" sets the unit flag, and any other field name
                    // changes isCommonDoor instead.
                    if (mFieldName == "isUnitMapped") {
                        item.isUnitMapped = false
                    } else {
                        item.isCommonDoor = false
                    }
                    realm.copyToRealmOrUpdate(item)
                    tmpList.remove(item)
                } else {
                    // A device that is mapped and still listed leaves tmpList, so the final loop
                    // does not write it again.
                    tmpList.remove(item)
                }
            }
        }
        //Need to update remaining added devices in unit
        val tmpResults = realm.where(SchlageDevice::class.java).equalTo(mFieldName, false)
            .equalTo(mSecondaryFieldName, true).findAll()

        val unitDevices = ArrayList<SchlageDevice>(tmpResults.filterIsInstance<SchlageDevice>())

        // Example: with tmpList {A,B,C}, stored mapped {A,D} and stored unmapped {B}, D is
        // unflagged, A is dropped from tmpList, B is flagged and dropped, and only C reaches the
        // final upsert.
        if (unitDevices.size == tmpResults.size && tmpResults.isValid) {
            unitDevices.forEach { item ->
                if (tmpList.contains(item)) {
                    if (mFieldName == "isUnitMapped") {
                        item.isUnitMapped = true
                    } else {
                        item.isCommonDoor = true
                    }
                    realm.copyToRealmOrUpdate(item)
                    tmpList.remove(item)
                }
            }
        }
        // What remains are devices that matched neither query, and they are upserted as given.
        for (obj in tmpList) {
            if (obj.isValid) {
                realm.copyToRealmOrUpdate(obj)
            }
        }
    }
}
