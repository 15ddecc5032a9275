/*
 * Turns raw cookie header strings into name/value CookiesData records. As it finds token-like
 * values it hands them to TokenHelper, and it stores the auth expiry on the DataManager. Stored
 * cookie lists come back from TokenHelper.decryptData as JSON, and getCookiesList parses them.
 * isInvalidCookies and updateCookiesList build on that parse, either to test for a refresh token
 * or to merge fresh cookies over stored ones by name.
 */
package com.garlero.riseliving.utils

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.CookiesData
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.util.data.DataManager
import timber.log.Timber
import java.net.HttpCookie

class CookiesUtil {

    companion object {
        /**
         * Keeps a header only if it names the portal host and has no explicit domain attribute;
         * every other header is dropped silently. Each kept cookie is added to the result before
         * its value is used, so a cookie whose later step throws is still returned.
         */
        fun filterCookies(dataManager: DataManager?, cookieHeaderList: List<String>): ArrayList<CookiesData> {
            val cookiesList = ArrayList<CookiesData>()

            for (cookie in cookieHeaderList) {
                if (cookie.contains(".residentportal.example") && !cookie.contains("domain=")) {
                    try {
                        // HttpCookie.parse throws IllegalArgumentException on malformed syntax;
                        // that header is logged and skipped, and the loop goes on with the next
                        // one.
                        val decodedCookies = HttpCookie.parse(cookie)

                        // Only the first cookie parsed from each header is used
                        decodedCookies.firstOrNull()?.let { decodedCookie ->
                            if (decodedCookie.name == "refresh_token") {
                                // The refresh token, the token and the XSRF token reach
                                // encryptData with different flag combinations, while all other
                                // names are only collected.
                                cookiesList.add(getCookiesData(decodedCookie))
                                TokenHelper.encryptData(decodedCookie.value, false)
                            } else if (decodedCookie.name == "token") {
                                cookiesList.add(getCookiesData(decodedCookie))
                                TokenHelper.encryptData(decodedCookie.value)
                            } else if (decodedCookie.name == "auth_token_expires_at") {
                                cookiesList.add(getCookiesData(decodedCookie))
                                // A non-numeric value makes toLong throw NumberFormatException, a
                                // subclass of IllegalArgumentException, so it lands in the catch
                                // below; a null dataManager leaves the expiry unset.
                                decodedCookie.value?.toLong()?.let { dataManager?.authBearerTokenExpirationTime = it }
                            } else if (decodedCookie.name == "XSRF-TOKEN") {
                                cookiesList.add(getCookiesData(decodedCookie))
                                TokenHelper.encryptData(decodedCookie.value, false, isXSRFTokenRequired = true)
                            } else {
                                cookiesList.add(getCookiesData(decodedCookie))
                            }
                        }
                    } catch (errMessage: IllegalArgumentException) {
                        errMessage.printStackTrace()
                        Timber.d("CookiesUtil - Invalid Cookies - ${errMessage.message}")
                    }
                }
            }
            return cookiesList
        }

        fun getCookiesData(decodedCookie: HttpCookie): CookiesData {
            val cookiesData = CookiesData()
            cookiesData.name = decodedCookie.name
            cookiesData.value = decodedCookie.value

            return cookiesData
        }

        fun getCookiesList(authCookies: String): ArrayList<CookiesData> {
            val gson = GsonBuilder().create()
            val type = object : TypeToken<List<CookiesData>>() {}.type

            // Gson builds an ArrayList for a List TypeToken, which is what lets this cast succeed.
            return gson.fromJson<Any>(authCookies, type) as ArrayList<CookiesData>
        }

        // Function to check if a particular key exists
        fun isCookieKeyExist(cookiesList: ArrayList<CookiesData>, cookieKeyName: String): Boolean{
            // Linear scan by exact, case-sensitive name; an empty list gives false.
            for (key in cookiesList){
                if (key.name == cookieKeyName){
                    return true
                }
            }
            return false
        }

        fun isInvalidCookies():Boolean{
            // Returns true when no cookies are stored at all and false when the decrypted list is
            // null or empty; otherwise it is true only if no refresh_token entry is present.
            if (App.dataManager.cookies != null) {
                val cookiesList = TokenHelper.decryptData(false, false, true)

                if (cookiesList != null && cookiesList.isNotEmpty()) {
                    return !isCookieKeyExist(getCookiesList(cookiesList), "refresh_token")
                }
                return false
            }
            return true
        }

        fun updateCookiesList(updatedCookiesList: ArrayList<CookiesData>): List<CookiesData> {
            val existingCookies = TokenHelper.decryptData(false, cookieXSRFToken = true)
            if (existingCookies != null && existingCookies.isNotEmpty()){
                val oldCookieList = getCookiesList(existingCookies)

                // Map plus lets new entries replace old ones with the same name while keeping the
                // old key order, with new names appended: old [token=a, refresh_token=b] and new
                // [token=c, XSRF-TOKEN=d] give [token=c, refresh_token=b, XSRF-TOKEN=d]. Within
                // one list, a later duplicate name wins.
                return (oldCookieList.associateBy({ it.name }, { it }) +
                        updatedCookiesList.associateBy({ it.name }, { it })).values.toList()
            }
            // With nothing stored, the update list is returned unchanged.
            return updatedCookiesList
        }
    }
}
