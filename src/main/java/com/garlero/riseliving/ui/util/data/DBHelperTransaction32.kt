/*
 * Realm transaction that deletes every UserContact whose userTypeId field equals the given integer
 * as a string; for example, 3 matches "3".
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.UserContact
import io.realm.Realm

class DBHelperTransaction32 constructor(private val mResult: DBHelper, private val userTypeId:Int):Realm.Transaction {

    override fun execute(realm: Realm) {
        mResult.mRealm.where(UserContact::class.java).equalTo("userTypeId", userTypeId.toString()).findAll()?.deleteAllFromRealm()
    }

}
