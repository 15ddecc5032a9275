/*
 * Realm transaction that deletes the first stored DoNotDisturbModel, and does nothing when none
 * exists.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.ui.common.doNotDisturb.DoNotDisturbModel
import io.realm.Realm

class DBHelperTransaction3 constructor(private val mResult: DBHelper):Realm.Transaction {

    override fun execute(realm: Realm) {
        val doNotDisturbModel = mResult.mRealm.where(DoNotDisturbModel::class.java).findFirst()
        doNotDisturbModel?.deleteFromRealm()
    }

}
