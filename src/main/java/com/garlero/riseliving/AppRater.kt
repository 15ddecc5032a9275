/*
 * Shows a rate-the-app dialog on whichever activity the App reports as current, and skips it when
 * there is none or that activity is finishing. Each of the three buttons dismisses the dialog
 * first. No then opens the support flow through BaseUtil, Yes sends a view intent for the store
 * path, and Later only closes. Any exception while building or showing the dialog is logged and
 * swallowed, so callers never see a failure.
 */
package com.garlero.riseliving

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import timber.log.Timber

object AppRater {
    fun checkForShowRateDialog(context: Activity, dataManager: DataManager, dbHelper: DBHelper) {
        try {
            // The cast assumes the application class is App; otherwise the ClassCastException is
            // caught and logged below.
            val app = context.applicationContext as App
            val currentActivity = app.currentActivity
            // The dialog takes the current activity, not the passed context, as its window owner
            // and inflater.
            if (currentActivity!=null && !currentActivity.isFinishing) {
                val alertDialogBuilder = AlertDialog.Builder(currentActivity)
                val dialogView = currentActivity.layoutInflater.inflate(R.layout.dialog_rate_app, null)
                alertDialogBuilder.setView(dialogView)

                val dialog = alertDialogBuilder.create()

                val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
                val btnNo = dialogView.findViewById<TextView>(R.id.btnNo)
                val btnYes = dialogView.findViewById<TextView>(R.id.btnYes)
                val btnLater = dialogView.findViewById<TextView>(R.id.btnLater)


                btnYes.text = Utils.getStringWithExclamationMark(context, R.string.common_yes)

                tvTitle.text =
                    context.resources.getString(R.string.user_are_you_enjoying) + " " + currentActivity.resources.getString(
                        R.string.vts_multifamily_app_name
                    )

                btnNo.setOnClickListener {
                    dialog.dismiss()
                    BaseUtil.startRiseSupport(context, dataManager, dbHelper = dbHelper)
                }

                btnYes.setOnClickListener {
                    dialog.dismiss()
                    openPlayMarket(currentActivity)
                }

                btnLater.setOnClickListener {
                    dialog.dismiss()
                }

                // A transparent window background means only the inflated layout's own drawing is
                // visible, not the default dialog frame.
                dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(currentActivity, R.color.transparent)))
                dialog.show()
            }
        } catch (e: Exception) {
            Timber.e("Error to show Rate dialog %s", e.message)
        }
    }

    private fun openPlayMarket(context: Activity){
        val link = BaseUtil.getPlayMarketPath()
        val intent = Intent(Intent.ACTION_VIEW, link.toUri())
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "Not found Play Market!", Toast.LENGTH_SHORT).show()
        }
    }
}
