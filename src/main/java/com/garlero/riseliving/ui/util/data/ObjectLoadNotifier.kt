package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBObjectLoadListener

import io.realm.ObjectChangeSet
import io.realm.RealmModel
import io.realm.RealmObjectChangeListener
import io.realm.kotlin.isValid

/**
 * Listens for changes of an object from local database and passes it on while it is valid
 *
 * @property listener is [OnDBObjectLoadListener] notifies for onDbObjectLoad
 */
class ObjectLoadNotifier(private val listener: OnDBObjectLoadListener) : RealmObjectChangeListener<RealmModel> {
    /**
     * changeSet is never read, so any change to the object forwards it.
     */
    override fun onChange(data: RealmModel, changeSet: ObjectChangeSet?) {
        // A deleted object, or one whose Realm has closed, is invalid and is not passed on.
        if (data.isValid()) {
            listener.onDBObjectLoad(data)
        }
    }
}
