package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.property.PropertyData

import io.realm.Realm

/**
 * Saves the propertyData into local db
 *
 * @property propertyData is [PropertyData] object that needs to be saved into db
 */
class SavePropertyDataTransaction(private val propertyData: PropertyData) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // An existing row with the same primary key is overwritten; an invalid propertyData is
        // skipped.
        if (propertyData.isValid) {
            realm.copyToRealmOrUpdate(propertyData)
        }
    }
}
