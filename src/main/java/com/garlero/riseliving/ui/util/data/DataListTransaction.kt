package com.garlero.riseliving.ui.util.data

import io.realm.Realm

/**
 * Run after a cached list has been delivered: drops the listeners of the Realm the transaction runs
 * in, as DBHelper.getDataList does.
 */
object DataListTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.removeAllChangeListeners()
    }
}
