/*
 * Builds a home-check request from a device token plus stored device and validation settings,
 * sends it with retry, and on success writes the returned user and property data into the data
 * managers, shared preferences and the database. The class is a (String) -> Unit, so it can be
 * passed anywhere a token callback is expected, such as HomeCheckSuccessListener. On failure it
 * either hands an error carrying an upgrade URL to
 * BaseServerDataHelper.checkLoginAndValidateSettingsStatus or reports the message to the listener.
 * It reads and writes both App.dataManager and the injected dataManager.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import android.os.Build
import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckRequest
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper.Listener
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CookiesUtil
import retrofit2.Call
import timber.log.Timber

class HomeCheckAndSaveHandler(
    private val context: Context,
    private val checkForSoftUpgrade: Boolean,
    private val listener: Listener?,
    private val dataManager: DataManager,
    private val dbDataLoadedListener: OnDBDataLoadedListener,
) : (String) -> Unit {
    /**
     * Each call builds a fresh request and starts a new network call for the given token.
     */
    override fun invoke(deviceToken: String) {
        val request = HomeCheckRequest()
        request.version = "24.08.100"
        request.deviceInfo.deviceToken = deviceToken
        request.deviceInfo.model = Build.MODEL
        request.deviceInfo.platform = "Android"
        request.deviceInfo.uuid = App.dataManager?.deviceUUID
        request.deviceInfo.locationSharingEnabled = BaseUtil.isLocationSharingEnabled(context)
        request.deviceInfo.endPointId = App.dataManager?.endPointID
        // lastValidatedAt is sent only when a stored validate timestamp exists and dataManager
        // holds a non-empty reservation title; otherwise the request keeps the value
        // HomeCheckRequest gives it.
        val validateTimestamp = App.dataManager?.validateSettingLastValidateTimeStamp
        if (null != validateTimestamp) {
            val reservationTitle = dataManager.reservationTitle
            if (!reservationTitle.isNullOrEmpty()) {
                request.lastValidatedAt = validateTimestamp
            }
        }
        // usingToken is true when CookiesUtil reports the stored cookies as invalid.
        request.usingToken = CookiesUtil.isInvalidCookies()
        request.checkForUpgrade = checkForSoftUpgrade
        val call = App.appComponent.serverAPI.homeCheck(request)
        ApiHelper.enqueueWithRetry(
                call, object : OnCallbackListener<HomeCheckResponse> {
            override fun onFailure(call: Call<HomeCheckResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                Timber.e("getHomeCheckAndSave error ${model?.msg}")
                val code = model?.code
                val playStoreUrl = model?.playStoreUrl
                // An error with both a code and a Play Store URL goes to the login and settings
                // check and returns, so the listener hears nothing. Otherwise the listener gets
                // the message only when model and msg are both non-null, so a null model ends the
                // call silently.
                if (model != null && !code.isNullOrEmpty() && !playStoreUrl.isNullOrEmpty()) {
                    BaseServerDataHelper.checkLoginAndValidateSettingsStatus(context, model.code, model.msg, playStoreUrl)
                    return
                }
                model?.msg?.let { listener?.onUserDataFailed(it) }
            }

            override fun onResponse(response: HomeCheckResponse?) {
                // Any exception below is logged and reported to the listener as a failure for
                // this response.
                try {
                    // The new validate timestamp is stored before the data check, so it is kept
                    // even when the response lacks user or property data.
                    val lastValidatedAt = response?.lastValidatedAt
                    if (null != lastValidatedAt) {
                        App.dataManager.validateSettingLastValidateTimeStamp = lastValidatedAt
                    }
                    // A null response, or one missing either usersData or propertyData, is
                    // reported as a load with null, and nothing else is saved.
                    if ((response?.usersData == null) || (response.propertyData == null)) {
                        listener?.onUserDataLoad(null)
                    } else {
                        // Tokens and expiry are stored only when dataManager has no cookies; when
                        // cookies are present, the tokens in the response are dropped. Null or
                        // empty tokens are skipped one by one, so a response with only an auth
                        // token stores just that token.
                        val tempCookies = dataManager.cookies
                        if (tempCookies == null) {
                            val authToken = response.usersData?.authToken
                            val refreshToken = response.usersData?.refreshToken
                            if (!authToken.isNullOrEmpty()) {
                                TokenHelper.encryptData(authToken)
                            }
                            if (!refreshToken.isNullOrEmpty()) {
                                TokenHelper.encryptData(refreshToken, false)
                            }
                            val expiresIn = response.usersData?.authTokenExpiresAt
                            if (null != expiresIn) {
                                dataManager.authBearerTokenExpirationTime = expiresIn.toLong()
                            }
                        }

                        // The tokens and the packages PIN are blanked before the data goes on to
                        // shared preferences, the database and the listener, so those steps see
                        // empty strings rather than the real values.
                        response.usersData?.authToken = ""
                        response.usersData?.refreshToken = ""
                        response.usersData?.packagesPinCode = ""
                        BaseServerDataHelper.saveUpdateDataInSharedPreference(
                                checkForSoftUpgrade, response.usersData, response.propertyData, context, dataManager)
                        // Each optional section below updates its settings only when it is
                        // present, so a missing section leaves the values stored earlier
                        // unchanged.
                        val saltoUser = response.usersData?.saltoUser
                        if (null != saltoUser) {
                            App.dataManager.saltoUserRegistered = saltoUser.isSaltoUser
                            App.dataManager.saltoLoginRequired = saltoUser.isSaltoLoginRequired
                            val saltoUserEmail = saltoUser.email
                            if (saltoUserEmail != null) {
                                App.dataManager.saltoUserEmailId = saltoUserEmail
                            }
                        }

                        val isTenantAdmin = response.usersData?.isTenantAdmin
                        if (isTenantAdmin != null) {
                            dataManager.tenantAdmin = isTenantAdmin
                        }

                        val userData = response.usersData?.userLocale
                        if (userData != null) {
                            dataManager.userLocale = userData
                        }

                        val propertyData = response.propertyData?.propertyManagerLocale
                        if (propertyData != null) {
                            dataManager.propertyManagerLocale = (propertyData)
                        }

                        //Set reservation text
                        val reservationText = response.propertyData?.reservationText
                        if (reservationText != null) {
                            dataManager.reservationTitle = (reservationText)
                        }

                        val saltoSvnUser = response.usersData?.saltoSvnUser
                        if (null != saltoSvnUser) {
                            val isSaltoSvnUser = saltoSvnUser.isSaltoUser
                            App.dataManager.saltoSvnUser = isSaltoSvnUser
                            if (!isSaltoSvnUser) {
                                // stop saltoProcess if isSaltoUser false
                                SaltoSvnHelper.getInstance(context).stopSaltoProcess()
                            }
                        }

                        val dallanexUser = response.usersData?.dallanexUser
                        if (null != dallanexUser) {
                            val dallanexUserGuid = dallanexUser.dallanexUserGuid
                            if (dallanexUserGuid != null) {
                                App.dataManager.dallanexUserGUID = dallanexUserGuid
                            }
                        }

                        if (dallanexUser != null) {
                            // set dallanex access profile status
                            dataManager.hasDallanexAccessProfile = dallanexUser.hasAccessProfile
                        }

                        val mindBodyUser = response.usersData?.mindbodyUser
                        if (null != mindBodyUser) {
                            val userId = mindBodyUser.userId
                            if (userId != null) {
                                dataManager.mindbodyUserId = userId
                            }
                        }

                        // Runs even without a Dallanex user, passing null.
                        DallanexHelper.getInstance(context.applicationContext)
                                .checkValidAccessProfile(dallanexUser?.hasAccessProfile)

                        val hidSubscriptionUser = response.usersData?.hidSubscriptionUser
                        if (null != hidSubscriptionUser) {
                            val cardCode = hidSubscriptionUser.cardCode
                            // A card code of null or "" sets hidCardCodeExist to false and any
                            // other value sets it to true; without the HID section the flag is not
                            // touched.
                            dataManager.hidCardCodeExist = !cardCode.isNullOrEmpty()
                        }

                        // Features are deleted first and the save is requested afterwards. If
                        // dbHelper is null, both steps are skipped but the listener is still given
                        // the response.
                        BaseServerDataHelper.dbHelper?.deleteAllFeatures()
                        BaseServerDataHelper.dbHelper?.saveHomeCheckResponseToDBAsync(response, dbDataLoadedListener)
                        listener?.onUserDataLoad(response)
                    }
                } catch (e: Exception) {
                    // Any exception reaches onUserDataFailed with its message, or with its
                    // toString when the message is null.
                    Timber.e("getHomeCheckAndSave error ${e.message}")
                    listener?.onUserDataFailed(e.message ?: e.toString())
                }
            }
        })
    }
}
