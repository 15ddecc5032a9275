// Stands in for Realm Java's Kotlin extensions io.realm.kotlin (in-memory stand-in of Realm).
package io.realm.kotlin

import io.realm.RealmModel
import io.realm.RealmObject

/**
 * True for an unmanaged object, and for a stored object that has not been deleted.
 */
fun RealmModel.isValid(): Boolean = RealmObject.isValid(this)
