package com.garlero.riseliving.ui.staff.packageDetails

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.App
import com.garlero.riseliving.AnalyticsApplication
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import io.realm.Realm
import timber.log.Timber

/**
 * Base of the app's bottom sheets: the stored session (dataManager), the database (mRealm and
 * dbHelper over it, closed with the sheet) and the screen-view event.
 */
abstract class RiseLivingBottomSheetDialogFragment : BottomSheetDialogFragment() {

    val dataManager: DataManager
        get() = App.dataManager

    private var realm: Realm? = null

    val mRealm: Realm
        get() = realm ?: Realm.getDefaultInstance().also { realm = it }

    private var helper: DBHelper? = null

    val dbHelper: DBHelper
        get() = helper ?: DBHelper(mRealm).also { helper = it }

    override fun onDestroy() {
        realm?.close()
        realm = null
        helper = null
        super.onDestroy()
    }

    /** Logs the screen view under screenName (nothing when it is null). */
    fun sendFirebaseAnalyticsScreenView(screenName: String?, analyticsNames: AnalyticsNames?) {
        if (screenName == null) return
        try {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, javaClass.simpleName)
            AnalyticsApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        } catch (e: Exception) {
            Timber.d("RiseLivingBottomSheetDialogFragment: screen view not logged: ${e.message}")
        }
    }
}
