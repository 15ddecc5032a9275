package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.user.UsersData

import io.realm.Realm

/**
 * Saves the usersData into local db
 *
 * @property usersData is [UsersData] object that needs to be saved into db
 */
class SaveUsersDataTransaction(private val usersData: UsersData) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // An invalid usersData is skipped silently, so nothing is written and no error is raised.
        if (usersData.isValid) {
            realm.copyToRealmOrUpdate(usersData)
        }
    }
}
