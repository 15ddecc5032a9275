/*
 * Runnable that does one of two jobs chosen by kind. Kind 0 stops the reader scanner of a
 * ReaderScanManager. Any other value stores a touring-credentials response in the local database
 * and records the sync time.
 */
package com.norvevik.mobileaccesscore

import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.logging.KSLogger
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialsData
import com.dallanex.kastlesdk.storage.database.KSAppDatabase
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import com.dallanex.kastlesdk.storage.preference.KSAppPreference

class SyntheticLambda0(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                target as ReaderScanManager
                target.scanner.stopScanning()
            }
            else -> {
                target as KSTelmetiaTourCredentialsData
                val ksAppDatabase: KSAppDatabase = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().appContext)
                try {
                    // The finally closes the database even if the insert throws. A throw also
                    // skips the sync-time save and the log below, so the time is stored only after
                    // a successful insert.
                    KSDatabaseUtil.insertTouringCredentials(ksAppDatabase, target.credentialData)
                } finally {
                    KSDatabaseUtil.closeDatabase(ksAppDatabase)
                }
                KSAppPreference.saveLastTouringSyncingTime(System.currentTimeMillis())
                KSLogger.i(null, "com.dallanex.kastlesdk.services.api.KSTelmetiaTourCredentialAPI", "saved touring data in database: ")
            }
        }
    }
}
