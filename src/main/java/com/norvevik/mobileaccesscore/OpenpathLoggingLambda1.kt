/*
 * Runs one of two deferred actions picked by classId, casting target to the type that action
 * needs. Id 1 stores card details in the local database; any other id opens a HelloActivity's
 * deep-link URL inside the app.
 */
package com.norvevik.mobileaccesscore

import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.webview.WebViewHelper

class OpenpathLoggingLambda1(private val target: Any, private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            1 -> {
                val data = target as KSCardDetailsNetworkData
                // Without an app context no database can be opened, so the details are dropped.
                if (DallanexManager.getInstance().appContext == null) {
                    return
                }
                val db = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().appContext)
                // closeDatabase runs in finally, so it is reached even when the insert throws, and
                // it is called with db even when db is null.
                try {
                    if (db != null) {
                        KSDatabaseUtil.insertCardDetail(db, data)
                    }
                } finally {
                    // close DB
                    KSDatabaseUtil.closeDatabase(db)
                }
            }
            else -> {
                (target as HelloActivity).let {
                    WebViewHelper.openWebUrl(
                        it,
                        it.deepLinkWebViewUrl,
                        openExternally = false
                    )
                }
            }
        }
    }
}
