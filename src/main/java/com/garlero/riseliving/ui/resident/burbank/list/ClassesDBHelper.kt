/*
 * Stores ClassesLifeStartItem records in a Realm and reads them back. getAllData returns the live
 * query results, getClassById returns a detached copy, and writeOrUpdateToDB saves inside a
 * transaction. With the no-argument constructor both fields stay null, so every call returns null
 * or does nothing until mRealm is set.
 */
package com.garlero.riseliving.ui.resident.burbank.list

import android.content.Context

import com.garlero.riseliving.models.common.burbank.ClassesLifeStartItem

import io.realm.Realm
import io.realm.RealmResults

import timber.log.Timber

class ClassesDBHelper {

    var context: Context? = null
    var mRealm: Realm? = null

    constructor()

    constructor(context: Context, mRealm: Realm) {
        this.context = context
        this.mRealm = mRealm
    }

    fun closeRealm() {
        mRealm?.close()
    }

    fun getAllData(): RealmResults<ClassesLifeStartItem>? {
        return mRealm?.where(ClassesLifeStartItem::class.java)?.findAll()
    }

    /**
     * Takes the first record whose "ID" equals id. No match returns null, and a match that is no
     * longer valid returns a new empty item.
     */
    fun getClassById(id: Int?): ClassesLifeStartItem? {
        val classesLifeStartItem: ClassesLifeStartItem? =
            mRealm?.where(ClassesLifeStartItem::class.java)?.equalTo("ID", id)?.findFirst()
        return classesLifeStartItem?.let {
            if (it.isValid) {
                mRealm?.copyFromRealm(it)
            } else {
                return@let ClassesLifeStartItem()
            }
        }
    }

    fun writeOrUpdateToDB(classesLifeStartItem: ClassesLifeStartItem?) {
        Timber.d("writeOrUpdateToDB ${classesLifeStartItem?.ID}")
        mRealm?.executeTransaction {
            // A null or invalid item is skipped, so the transaction commits with no changes.
            if (classesLifeStartItem != null && classesLifeStartItem.isValid) {
                mRealm?.copyToRealmOrUpdate(classesLifeStartItem)
            }
        }
    }

    companion object {
        const val LOG_TAG = "ClassesDBHelper"
    }

}
