package com.garlero.riseliving.ui.resident.dashboard

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity

/**
 * Entry to the dashboard that the app restarts as the task root (e.g. after a mobile-access
 * reset): opens the home of the signed-in user with the same extras and finishes.
 */
class DashBoardNewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val home = if (dataManager.isResident()) ResidentHostActivity::class.java else StaffHostActivity::class.java
        val homeIntent = Intent(this, home)
        intent.extras?.let { homeIntent.putExtras(it) }
        startActivity(homeIntent)
        finish()
    }
}
