/*
 * Realm transaction that deletes every stored ServiceCategoryData record; an empty table leaves
 * nothing to delete.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.ServiceCategoryData
import io.realm.Realm

class DBHelperTransaction7 constructor(private val mResult: DBHelper):Realm.Transaction {


    override fun execute(realm: Realm) {
        mResult.mRealm.where(ServiceCategoryData::class.java).findAll().deleteAllFromRealm()
    }

}
