package com.garlero.riseliving.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.telephony.PhoneNumberUtils
import android.view.View
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.reservations.ReservationStatusModel
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * App-wide helpers: connection and permission checks, time differences, the app's wording for
 * units and residents, web pages and mails.
 */
class BaseUtil {

    companion object {
        /**
         * True when now, in the property's time zone, lies within the door's schedule: today is
         * one of its restriction days (English day names, full or short, any case, or ISO numbers
         * 1 = Monday ... 7 = Sunday; no days means every day) and the time of day is between its
         * start and end times ("HH:mm" or "hh:mm a"; an end before the start runs over midnight).
         * A door without an enabled restriction is always open.
         */
        @JvmStatic
        fun isCurrentDayTimeInBetweenDoorDayTime(context: Context?, doorBeacon: DoorBeaconItem, dataManager: DataManager?): Boolean {
            val restriction = doorBeacon.restriction ?: return true
            if (restriction.enable != true) return true
            val zone = dataManager?.getPropertyTimezone()?.takeIf { it.isNotEmpty() }?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
            val now = java.util.Calendar.getInstance(zone)
            val isoDay = (now.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1
            val todayName = now.getDisplayName(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.LONG, Locale.US)?.lowercase(Locale.US) ?: ""
            val days = restriction.days
            if (!days.isNullOrEmpty()) {
                val dayMatches = days.any { day ->
                    val d = day.trim().lowercase(Locale.US)
                    d == isoDay.toString() || (d.length >= 3 && todayName.startsWith(d))
                }
                if (!dayMatches) return false
            }
            val start = minutesOfDay(restriction.startTime) ?: return true
            val end = minutesOfDay(restriction.endTime) ?: return true
            val current = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE)
            return if (start <= end) current in start..end else current >= start || current <= end
        }

        /** Minutes since midnight of "HH:mm" or "hh:mm a"; null when unreadable. */
        private fun minutesOfDay(time: String?): Int? {
            if (time.isNullOrBlank()) return null
            for (pattern in arrayOf("hh:mm a", "h:mm a", "HH:mm", "HH:mm:ss")) {
                try {
                    val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false; timeZone = TimeZone.getTimeZone("UTC") }
                    val date = format.parse(time.trim()) ?: continue
                    return (date.time / 60000L).toInt() % (24 * 60)
                } catch (e: ParseException) {
                    // next pattern
                }
            }
            return null
        }


        /** The app's package name, sent with password changes. */
        @JvmStatic
        val bundleIdentifier: String
            get() = App.instance.packageName

        /** The store page of this app. */
        @JvmStatic
        val playMarketPath: String
            @JvmName("playMarketPathValue") get() = "market://details?id=$bundleIdentifier"

        @JvmStatic
        val currentTimeInMilliSecond: Long
            @JvmName("currentTimeInMilliSecondValue") get() = System.currentTimeMillis()

        /** The location permission the door-access features need on this Android version. */
        @JvmStatic
        val locationPermission: String
            @JvmName("locationPermissionValue") get() = Manifest.permission.ACCESS_FINE_LOCATION

        private val gson = Gson()

        // ---- connection ---------------------------------------------------------------------

        /** True when the device has a network that reaches the internet. */
        @JvmStatic
        fun checkConnection(context: Context?): Boolean {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } else {
                @Suppress("DEPRECATION")
                cm.activeNetworkInfo?.isConnected == true
            }
        }

        @JvmStatic
        fun isInternetAvailable(context: Context?): Boolean = checkConnection(context)

        // ---- json -----------------------------------------------------------------------------

        @JvmStatic
        fun toJson(any: Any?): String = gson.toJson(any)

        // ---- time -----------------------------------------------------------------------------

        @JvmStatic
        fun getCurrentTimeInMilliSecond(): Long = System.currentTimeMillis()

        /** Whole minutes from [pastTimeMs] until now. */
        @JvmStatic
        fun differenceFromPastTimeToCurrentInMinute(pastTimeMs: Long): Long =
            TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - pastTimeMs)

        /** Whole minutes from now until [timeMs]; negative once [timeMs] is past. */
        @JvmStatic
        fun minutesDifferenceFromCurrentTimeInMs(timeMs: Long): Long =
            TimeUnit.MILLISECONDS.toMinutes(timeMs - System.currentTimeMillis())

        /** Whole days from [timeMs] until now (8 for a time 8 days ago). */
        @JvmStatic
        fun daysDifferenceFromCurrentTime(timeMs: Long): Long =
            TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - timeMs)

        /**
         * Minutes from now until the server time [serverTime] (UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
         * negative once it is past, 0 when it cannot be read.
         */
        @JvmStatic
        fun minutesDifferenceFromCurrentDate(serverTime: String?): Long {
            val date = parseUtc(serverTime, TimeUtil.SERVER_FORMAT) ?: return 0
            return TimeUnit.MILLISECONDS.toMinutes(date.time - System.currentTimeMillis())
        }

        /**
         * Seconds from [date] (read with [format] in UTC) until now: positive once it is past,
         * negative while it is ahead, 0 when it cannot be read.
         */
        @JvmStatic
        fun secondsDifferenceFromCurrentDate(date: String, format: String): Long {
            val parsed = parseUtc(date, format) ?: return 0
            return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - parsed.time)
        }

        private fun parseUtc(value: String?, format: String): Date? {
            if (value.isNullOrEmpty()) return null
            return try {
                SimpleDateFormat(format, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(value)
            } catch (e: ParseException) {
                null
            }
        }

        /**
         * The day of a monthly recurring event: the server time [date] (read with [inputFormat],
         * as UTC) written with [outputFormat] (for example "EEEE, MMM d") in the property's zone.
         */
        @JvmStatic
        fun getMonthlyRecurringDate(date: String?, inputFormat: String, outputFormat: String): String =
            TimeUtil.convertFormatToFormatWithTimezone(inputFormat, outputFormat, date)

        // ---- the app's wording -------------------------------------------------------------------

        @JvmStatic
        fun getUnitString(context: Context?): String = context?.getString(R.string.core_unit) ?: ""

        @JvmStatic
        fun getUnitsString(context: Context?): String = context?.getString(R.string.core_units) ?: ""

        @JvmStatic
        fun getUnitNumberString(context: Context?): String = context?.getString(R.string.core_unit_number) ?: ""

        @JvmStatic
        fun getResidentString(context: Context?): String = context?.getString(R.string.core_resident) ?: ""

        @JvmStatic
        fun getResidentsString(context: Context?): String = context?.getString(R.string.core_residents) ?: ""

        @JvmStatic
        fun getCommunityString(context: Context?): String = context?.getString(R.string.core_community) ?: ""

        /** The kind of app the user holds, as worded in the intro ("app"). */
        @JvmStatic
        fun getAppType(context: Context?): String = context?.getString(R.string.core_app_type) ?: ""

        /**
         * The booking statuses the staff reservation filter offers, each with its status codes:
         * approval pending 0, pending 1, confirmed 2 and 10, rejected 3, cancellation pending 4,
         * canceled 5.
         */
        @JvmStatic
        fun getStatusFilterList(context: Context?): ArrayList<ReservationStatusModel> {
            if (context == null) return arrayListOf()
            return arrayListOf(
                ReservationStatusModel(context.getString(R.string.common_approval_pending), arrayListOf("0")),
                ReservationStatusModel(context.getString(R.string.common_pending), arrayListOf("1")),
                ReservationStatusModel(context.getString(R.string.common_confirmed), arrayListOf("2", "10")),
                ReservationStatusModel(context.getString(R.string.common_rejected), arrayListOf("3")),
                ReservationStatusModel(context.getString(R.string.reservation_cancellation_pending), arrayListOf("4")),
                ReservationStatusModel(context.getString(R.string.common_canceled), arrayListOf("5")),
            )
        }

        /** The property's own title for reservations, else the app's. */
        @JvmStatic
        fun getReservationTitle(context: Context?, reservationTitle: String?): String =
            if (!reservationTitle.isNullOrEmpty()) reservationTitle
            else context?.getString(R.string.core_reservations) ?: ""

        /**
         * True when the message's dynamic characters hold at least [count] values, so that a
         * message with [count] placeholders can be filled in.
         */
        @JvmStatic
        fun isMessageDynamicCharExist(dynamicChars: List<*>?, count: Int): Boolean =
            dynamicChars != null && dynamicChars.size >= count && dynamicChars.take(count).all { it != null && it.toString().isNotEmpty() }

        /**
         * Whether a visitor's details may go on (the Next button of the add-guest screens): first
         * and last name given, the email and the phone number given where the property requires
         * them, and each given one valid.
         */
        @JvmStatic
        fun enableVisitorNextButton(
            dbHelper: DBHelper,
            firstName: String?,
            lastName: String?,
            email: String?,
            phone: String?
        ): Boolean {
            val settings = dbHelper.getValidateSettingPropertyData()
            val mobileNumber = phone?.trim()?.replace("(", "")?.replace(")", "")
                ?.replace("_", "")?.replace("-", "")?.replace(" ", "")
            return !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() &&
                !(settings?.isVisitorEmailRequired == true && email.isNullOrEmpty()) &&
                !(settings?.isVisitorPhoneNoRequired == true && mobileNumber.isNullOrEmpty()) &&
                (email.isNullOrEmpty() || Utils.isEmailAddressValid(email)) &&
                (mobileNumber.isNullOrEmpty() || Utils.isPhoneNumberValid(mobileNumber))
        }

        /** The phone number as digits only (with a leading + kept), as the server stores it. */
        @JvmStatic
        fun getPhoneNumberFormattedString(phone: String?): String {
            if (phone.isNullOrEmpty()) return ""
            val trimmed = phone.trim()
            val digits = PhoneNumberUtils.stripSeparators(trimmed).filter { it.isDigit() }
            return if (trimmed.startsWith("+")) "+$digits" else digits
        }

        /** The full address of a file the server names by path; full addresses are kept. */
        @JvmStatic
        fun getResourceUrl(context: Context?, fileName: String?): String? {
            if (fileName.isNullOrEmpty()) return fileName
            if (fileName.startsWith("http://", true) || fileName.startsWith("https://", true) ||
                fileName.startsWith("file:", true) || fileName.startsWith("content:", true) || fileName.startsWith("/")
            ) {
                return fileName
            }
            return App.dataManager.getBaseUrl().trimEnd('/') + "/" + fileName.trimStart('/')
        }

        // ---- permissions ---------------------------------------------------------------------------

        /** The location permission to ask for (fine location). */
        @JvmStatic
        fun getLocationPermission(): String = locationPermission

        @JvmStatic
        fun isBluetoothPermissionGranted(context: Context): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
            } else {
                true
            }

        /** True when location is granted and a location provider is on. */
        @JvmStatic
        fun isLocationSharingEnabled(context: Context): Boolean {
            val granted = ContextCompat.checkSelfPermission(context, locationPermission) == PackageManager.PERMISSION_GRANTED
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
            val providerOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return granted && providerOn
        }

        /** Opens the app's page in the system settings, where the user can grant permissions. */
        @JvmStatic
        fun startSettingForPermission(activity: Activity?) {
            activity ?: return
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

        // ---- starting screens ------------------------------------------------------------------------

        @JvmStatic
        fun startActivity(context: Context, activityClass: Class<*>, bundle: Bundle?) {
            val intent = Intent(context, activityClass)
            bundle?.let { intent.putExtras(it) }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Starts the screen so that it is not kept in the recent history once left. */
        @JvmStatic
        fun startActivityWhithoutHistory(context: Context, activityClass: Class<*>, bundle: Bundle?) {
            val intent = Intent(context, activityClass)
            bundle?.let { intent.putExtras(it) }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY)
            context.startActivity(intent)
        }

        /** Opens [url] in the browser. */
        @JvmStatic
        fun showWebPage(url: String?, context: Context) {
            if (url.isNullOrEmpty()) return
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.e(e, "showWebPage: no browser for $url")
            }
        }

        /** Opens [url] in the app's web screen with [title] in its toolbar. */
        @JvmStatic
        fun openWebView(activityContext: Context, title: String, url: String, isPostComments: Boolean) {
            val intent = Intent().setClassName(activityContext, "com.garlero.riseliving.ui.common.webview.WebActivity")
            intent.putExtra("url", url)
            intent.putExtra("page_title", title)
            intent.putExtra("SHOW_TOOL_BAR_TITLE", true)
            intent.putExtra("is_post_comments", isPostComments)
            activityContext.startActivity(intent)
        }

        /** The request headers that identify the signed-in user to the server's web pages. */
        private fun authHeaders(dataManager: DataManager?): Map<String, String> {
            val headers = HashMap<String, String>()
            dataManager?.getAuthToken()?.let { headers["Authorization"] = "Bearer $it" }
            headers["Accept-Language"] = LocaleHelper.getRequestHeaderLocale(dataManager)
            return headers
        }

        /** Whether [url] has the scheme, host and port of the app's server, the only one given the session. */
        private fun isOwnServer(url: String, dataManager: DataManager?): Boolean {
            val base = Uri.parse(dataManager?.getBaseUrl() ?: return false)
            val target = Uri.parse(url)
            return base.host != null && base.host.equals(target.host, true) && base.scheme.equals(target.scheme, true) && base.port == target.port
        }

        /**
         * Loads [url] into [webView] with the user's headers, the session only for the app's server;
         * [progressBar] shows while it loads.
         */
        @JvmStatic
        fun loadWebView(url: String, dataManager: DataManager?, webView: WebView?, progressBar: View?) {
            webView ?: return
            progressBar?.visibility = View.VISIBLE
            webView.loadUrl(url, authHeaders(dataManager).filterKeys { it != "Authorization" || isOwnServer(url, dataManager) })
        }

        /**
         * Shows the HTML text [htmlContent] in [webView] at the initial zoom [scale] (1 = 100 %),
         * fitted to the screen's width.
         */
        @JvmStatic
        @JvmOverloads
        fun setWebViewHtmlContent(context: Context?, htmlContent: String?, webView: WebView?, dataManager: DataManager?, scale: Float = 1f) {
            webView ?: return
            webView.setBackgroundColor(0)
            val html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=$scale\"></head>" +
                "<body style=\"margin:0;padding:0\">${htmlContent ?: ""}</body></html>"
            webView.loadDataWithBaseURL(dataManager?.getBaseUrl(), html, "text/html", "UTF-8", null)
        }

        /**
         * Fetches [url] of the app's server with the user's headers so that the WebView shows pages
         * that need the session. Null lets the WebView load the URL itself.
         */
        @JvmStatic
        fun getWebResourceResponse(url: String, dataManager: DataManager?): WebResourceResponse? {
            if (!isOwnServer(url, dataManager)) return null
            val builder = Request.Builder().url(url)
            authHeaders(dataManager).forEach { (k, v) -> builder.header(k, v) }
            val response = OkHttpClient().newCall(builder.build()).execute()
            val body = response.body ?: return null
            val contentType = body.contentType()
            val mime = contentType?.let { "${it.type}/${it.subtype}" } ?: "text/html"
            val charset = contentType?.charset()?.name() ?: "UTF-8"
            return WebResourceResponse(mime, charset, body.byteStream())
        }

        // ---- contacts and visitor invitations ----------------------------------------------------------

        /**
         * Reads the contact picked in the contacts app (the picker's result [data]) into a bundle
         * with "first_name", "last_name", "email" and "phone".
         */
        @JvmStatic
        fun getContactBundle(contentResolver: ContentResolver, data: Intent): Bundle {
            val bundle = Bundle()
            val contactUri = data.data ?: return bundle
            var contactId: String? = null
            contentResolver.query(contactUri, null, null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    val idIdx = c.getColumnIndex(ContactsContract.Contacts._ID)
                    val hasPhoneIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    if (idIdx >= 0) contactId = c.getString(idIdx)
                    if (hasPhoneIdx >= 0) bundle.putString("phone", c.getString(hasPhoneIdx))
                    val contactIdIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                    if (contactIdIdx >= 0) contactId = c.getString(contactIdIdx)
                }
            }
            val id = contactId ?: return bundle
            contentResolver.query(
                ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                arrayOf(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE), null
            )?.use { c ->
                if (c.moveToFirst()) {
                    val given = c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                    val family = c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                    if (given >= 0) bundle.putString("first_name", c.getString(given))
                    if (family >= 0) bundle.putString("last_name", c.getString(family))
                }
            }
            contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(id), null
            )?.use { c ->
                if (c.moveToFirst()) {
                    val idx = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)
                    if (idx >= 0) bundle.putString("email", c.getString(idx))
                }
            }
            if (bundle.getString("phone") == null) {
                contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null
                )?.use { c ->
                    if (c.moveToFirst()) {
                        val idx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        if (idx >= 0) bundle.putString("phone", c.getString(idx))
                    }
                }
            }
            return bundle
        }

        /**
         * The text of a visitor invitation: greeting from [firstName], the link to the visitor
         * pass [profileLink], then the property's and the unit's visitor pass messages and the
         * number of visits, when given.
         */
        @JvmStatic
        fun getNewVisitorInviteMailDescription(
            context: Context,
            firstName: String?,
            profileLink: String?,
            propertyVisitorPassMessage: String?,
            unitVisitorPassMessage: String?,
            visits: List<*>?
        ): String {
            val sb = StringBuilder()
            sb.append(context.getString(R.string.core_visitor_invite_greeting, firstName ?: ""))
            if (!profileLink.isNullOrEmpty()) sb.append("\n\n").append(profileLink)
            if (!propertyVisitorPassMessage.isNullOrEmpty()) sb.append("\n\n").append(propertyVisitorPassMessage)
            if (!unitVisitorPassMessage.isNullOrEmpty()) sb.append("\n\n").append(unitVisitorPassMessage)
            if (!visits.isNullOrEmpty()) {
                sb.append("\n\n").append(context.resources.getQuantityString(R.plurals.core_visitor_invite_visits, visits.size, visits.size))
            }
            return sb.toString()
        }

        /** Opens a mail to the visitor [email] with the invitation text (nothing without a context). */
        @JvmStatic
        fun sendVisitorInviteMail(
            context: Context?,
            email: String?,
            firstName: String?,
            profileLink: String?,
            propertyVisitorPassMessage: String?,
            unitVisitorPassMessage: String?,
            visits: List<*>?
        ) {
            if (context == null) return
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email ?: ""))
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.core_visitor_invite_subject))
            intent.putExtra(
                Intent.EXTRA_TEXT,
                getNewVisitorInviteMailDescription(context, firstName, profileLink, propertyVisitorPassMessage, unitVisitorPassMessage, visits)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.e(e, "sendVisitorInviteMail: no mail app")
            }
        }

        /** The store page of this app (market:// address). */
        @JvmStatic
        fun getPlayMarketPath(): String = playMarketPath
    }
}
