/*
 * Realm object change listener that forwards each changed object to the load listener, but only
 * while it is valid.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBObjectLoadListener

import io.realm.ObjectChangeSet
import io.realm.RealmModel
import io.realm.RealmObjectChangeListener
import io.realm.kotlin.isValid

class ObjectLoadCallback(private val listener : OnDBObjectLoadListener) : RealmObjectChangeListener<RealmModel> {

    override fun onChange(data: RealmModel, changeSet: ObjectChangeSet?) {
        // The change set is ignored; only validity decides.
        if (data.isValid()) {
            listener.onDBObjectLoad(data)
        }
    }
}
