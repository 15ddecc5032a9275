package com.garlero.riseliving

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.datadog.android.log.Logger
import dagger.hilt.android.EntryPointAccessors
import io.realm.Realm
import com.garlero.riseliving.di.AppComponent
import com.garlero.riseliving.di.AppResidentComponent
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.util.data.BaseDataManager
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.LocaleHelper

/**
 * The app's base Application. AnalyticsApplication (the manifest's Application) extends it and
 * carries @HiltAndroidApp, so that Hilt's generated base class sits between App and
 * AnalyticsApplication; App itself stays a plain Application subclass.
 *
 * App keeps the process-wide objects that the code reaches statically (the stored session in
 * [dataManager], the Dagger components handing out the server APIs, the base server data helper)
 * and tracks the activity stack: [currentActivity] is the resumed activity, [activityHistoryList]
 * holds every activity created and not yet destroyed.
 */
open class App : Application(), Application.ActivityLifecycleCallbacks {

    /** The activity in the foreground, or null while none is resumed. */
    var currentActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        Realm.init(this)
        dataManager = DataManager(getSharedPreferences(BaseDataManager.PREF_NAME, Context.MODE_PRIVATE))
        LocaleHelper.setAppLocale(dataManager)
        baseServerDataHelper = BaseServerDataHelper(this)
        val realm = Realm.getDefaultInstance()
        BaseServerDataHelper.setDBHelper(DBHelper(realm), realm)
        registerActivityLifecycleCallbacks(this)
    }

    /** Plants [DataDogLogger.logger] for the signed-in user: the issues it sends carry the user's email. */
    fun plantDatadogLogger(email: String?) {
        DataDogLogger.logger = Logger.Builder().setServiceName(packageName).build().apply {
            addAttribute("usr.email", email)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityHistoryList.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityHistoryList.remove(activity)
    }

    companion object {
        lateinit var instance: App

        /** The stored session, user, property and flags (SharedPreferences "loginData"). */
        lateinit var dataManager: DataManager

        lateinit var baseServerDataHelper: BaseServerDataHelper

        /** The server API and request objects, from Hilt's singleton component. */
        val appComponent: AppComponent
            get() = EntryPointAccessors.fromApplication(instance, AppComponent::class.java)

        /** The resident server API and request objects, from Hilt's singleton component. */
        val appResidentComponent: AppResidentComponent
            get() = EntryPointAccessors.fromApplication(instance, AppResidentComponent::class.java)

        val serverResidentAPI: ServerResidentAPI
            get() = appResidentComponent.serverResidentAPI

        /** Activities created and not yet destroyed, oldest first. */
        val activityHistoryList: ArrayList<Activity> = ArrayList()
    }
}
