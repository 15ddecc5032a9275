/*
 * Initializes Realm with the given context and opens an instance with a freshly built
 * configuration.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context

import io.realm.Realm
import io.realm.RealmConfiguration

class RealmHelper {

    companion object {

        fun getRealm(context: Context): Realm {
            Realm.init(context)
            // With deleteRealmIfMigrationNeeded, a schema change deletes the stored data instead
            // of migrating it.
            return Realm.getInstance(
                RealmConfiguration.Builder()
                    .deleteRealmIfMigrationNeeded().build()
            )
        }
    }
}
