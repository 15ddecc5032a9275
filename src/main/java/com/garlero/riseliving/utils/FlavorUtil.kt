/*
 * Picks flavor-specific strings, links and colors by comparing the fixed flavor name "michigan333"
 * against known flavor names. Methods that take a Context return an empty string when the context
 * or its resources are null. getAgreeTermAndPolicy takes its privacy link from
 * getPrivacyPolicyUrl, so both give the same page.
 */
package com.garlero.riseliving.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DataManager
import java.util.Locale

object FlavorUtil {

    fun getPropertyContacts(context: Context?): String {
        // With the flavor name fixed, the comparison always selects the same resource id; orEmpty
        // turns the null from a missing context into an empty string.
        return context?.resources?.getString(if ("michigan333".equals("cwservices", ignoreCase = true)) {
            R.string.common_cws_contacts
        } else {
            R.string.common_property_contacts
        }).orEmpty()
    }

    fun getAgreeTermAndPolicy(context: Context?): String {

            context?.resources?.let {
                // The message format takes the terms link twice and the privacy link last; for any
                // flavor other than worxwell and madison550, the privacy link comes from
                // getPrivacyPolicyUrl.
                return when {
                    "michigan333".equals("worxwell", ignoreCase = true) ->
                        it.getString(R.string.user_worxwell_privacy_policy)

                    "michigan333".equals("madison550", ignoreCase = true) ->
                        it.getString(
                            R.string.user_privacy_policy_message,
                            "https://tower-office.example/app-terms/",
                            "https://tower-office.example/app-terms/",
                            "https://tower-office.example/privacy/"
                        )

                    else -> it.getString(
                        R.string.user_privacy_policy_message,
                        "https://www.platform-vendor.example/site_terms",
                        "https://www.platform-vendor.example/site_terms",
                        getPrivacyPolicyUrl()
                    )
                }
            }?: return  ""

    }

    fun getSelectUnitHintText(context: Context?): String {
        // Lowercasing with Locale.ROOT keeps the match independent of the device language; only
        // vtsaccelerate gets the attendee hint.
        return context?.resources?.getString(when ("michigan333".lowercase(Locale.ROOT)) {

            /* set the flavor name here if you want to add a custom hint in the "Select Unit" text field */

            "vtsaccelerate" -> R.string.user_type_attendee_here

            else -> R.string.user_begin_typing
        }).orEmpty()
    }

    fun getPrivacyPolicyUrl(): String {
        // Three-way choice between madison550, residentexp and the default privacy page; for
        // michigan333 the default applies.
        return if ("michigan333".lowercase(Locale.ROOT) == "madison550") {
            "https://tower-office.example/privacy/"
        } else if ("michigan333".lowercase(Locale.ROOT) == "residentexp") {
            "https://www.resident-manager.example/privacy"
        } else {
            "https://www.platform-vendor.example/privacy"
        }
    }

    fun getTermsConditionUrl(): String{
         // Only madison550 has its own terms page.
         return  if ("michigan333".lowercase(Locale.ROOT) == "madison550") {
            "https://tower-office.example/app-terms/"
        } else {
            "https://www.platform-vendor.example/site_terms"
        }
    }

    /********************
     *CHECK FLAVOR THEME*
     ********************/
    fun isLightThemeFlavorForConciergeCustomBg(dataManager: DataManager):Boolean{
        dataManager.getSelectedThemeMode
        return false
    }


    /*
        --------Concierge Notification Icon Color--------
     */

    fun getNotificationIconColor(context: Context): Int {
        // Resolves the color resource from getNotificationIconColorRes to a packed ARGB int for
        // the given context.
        return ContextCompat.getColor(context, getNotificationIconColorRes())
    }

     /**
      * Returns the same color resource for every flavor.
      */
     fun getNotificationIconColorRes(): Int {
        return R.color.push_notification_icon_color
    }
}
