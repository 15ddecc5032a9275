package com.garlero.riseliving.network.notifications

import android.content.Context
import android.content.Intent
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * Where a tapped push notification leads. A signed-in user goes to the home (resident or staff)
 * with the push data as extras ("category", "service_id", "property_id", "comment_id", ...) and
 * "is_open_from_push" set; the home opens the screen the category names. Without a session the
 * welcome screen opens.
 */
object GettingIntentHelper {

    const val IS_OPEN_FROM_PUSH = "is_open_from_push"
    const val IS_SUMMARY_NOTIFICATION = "is_summary_notification"
    const val IS_MULTIPLE_NOTIFICATION = "is_multiple_notification"

    @JvmStatic
    fun getIntentForResident(pushData: Map<String, String>, context: Context, dataManager: DataManager): Intent =
        getIntent(pushData, context, dataManager, ResidentHostActivity::class.java)

    @JvmStatic
    fun getIntentForStaff(pushData: Map<String, String>, context: Context, dataManager: DataManager): Intent =
        getIntent(pushData, context, dataManager, StaffHostActivity::class.java)

    /** The summary of several pushes opens the home of the user type, without a target screen. */
    @JvmStatic
    fun getSummaryNotificationIntent(context: Context, isResident: Boolean): Intent =
        Intent(context, homeOf(isResident)).apply {
            putExtra(IS_OPEN_FROM_PUSH, true)
            putExtra(IS_SUMMARY_NOTIFICATION, true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

    /** A notification standing for several messages opens the home with the last message's data. */
    @JvmStatic
    fun getMultipleNotificationIntent(context: Context, pushData: Map<String, String>, isResident: Boolean): Intent =
        Intent(context, homeOf(isResident)).apply {
            pushData.forEach { (key, value) -> putExtra(key, value) }
            putExtra(IS_OPEN_FROM_PUSH, true)
            putExtra(IS_MULTIPLE_NOTIFICATION, true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

    private fun getIntent(pushData: Map<String, String>, context: Context, dataManager: DataManager, home: Class<*>): Intent {
        if (!dataManager.isActive()) {
            return Intent(context, WelcomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        return Intent(context, home).apply {
            pushData.forEach { (key, value) -> putExtra(key, value) }
            putExtra(IS_OPEN_FROM_PUSH, true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    private fun homeOf(isResident: Boolean): Class<*> =
        if (isResident) ResidentHostActivity::class.java else StaffHostActivity::class.java
}
