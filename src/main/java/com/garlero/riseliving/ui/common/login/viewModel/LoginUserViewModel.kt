package com.garlero.riseliving.ui.common.login.viewModel

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.login.domain.model.LoginUserData
import com.garlero.riseliving.ui.util.data.BaseDataManager
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import com.google.firebase.messaging.FirebaseMessaging
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.UUID

/**
 * Sign-in of the login screen: the e-mail check (which login the account uses), the device's
 * push token, the sign-in call and saving the signed-in user (session, stored user and
 * property) before the app moves on.
 */
class LoginUserViewModel(application: Application) : AndroidViewModel(application) {

    private val dataManager get() = App.dataManager
    private val realm: Realm by lazy { Realm.getDefaultInstance() }
    private val dbHelper: DBHelper by lazy { DBHelper(realm) }

    private var currentCall: Call<*>? = null
    private var lastLoginResponse: LoginResponse? = null

    /** Answer of the sign-in: token and lifetime when accepted, otherwise the server's message. */
    val mutableLoginUserData = MutableLiveData<LoginUserData?>()

    /** True once the signed-in user is stored and the app may move on. */
    val userDataSaveEvent = MutableLiveData<Boolean>()

    /** Raw answer of the e-mail check: 200 single sign-on account, 403 password account. */
    val checkAuth0Event = ClearableLiveData<Response<CheckAuth0Response>>()

    /** The push token of this device (empty when the device has none). */
    val firebaseTokenEvent = MutableLiveData<String?>()

    /** Profile of a single sign-on user. */
    val mObjAuth0UserInfo = MutableLiveData<Response<UsersData>>()

    /** Whether this is the first sign-in on this device. */
    val firstTimeUserEvent = MutableLiveData<Boolean>()

    /** The properties the signed-in user belongs to. */
    val propertiesEvent = MutableLiveData<List<AssociatedProperty>>()

    fun checkAuth0(email: String) {
        val call = App.appComponent.getServerAPI().checkAuth0(email, CLIENT, "login")
        currentCall = call
        call.enqueue(object : Callback<CheckAuth0Response> {
            override fun onResponse(call: Call<CheckAuth0Response>, response: Response<CheckAuth0Response>) {
                checkAuth0Event.value = response
            }

            override fun onFailure(call: Call<CheckAuth0Response>, t: Throwable) {
                if (!call.isCanceled) {
                    checkAuth0Event.value = Response.error(503, okhttp3.ResponseBody.create(null, t.message ?: ""))
                }
            }
        })
    }

    /**
     * Asks Firebase for the push token. Without Firebase on the device the stored token (or
     * none) is used, so sign-in still goes on.
     */
    fun getTokenFromFirebase() {
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token ->
                    dataManager.updateFcmToken(token)
                    firebaseTokenEvent.value = token
                }
                .addOnFailureListener { e ->
                    Timber.d("getTokenFromFirebase failed ${e.message}")
                    firebaseTokenEvent.value = dataManager.getFirebaseToken() ?: ""
                }
        } catch (e: IllegalStateException) {
            Timber.d("getTokenFromFirebase: Firebase not available ${e.message}")
            firebaseTokenEvent.value = dataManager.getFirebaseToken() ?: ""
        }
    }

    fun loginUser(email: String, password: String, token: String?) {
        val request = LoginRequest().apply {
            this.email = email
            this.password = password
            version = APP_VERSION
            deviceInfo.deviceToken = token
            deviceInfo.platform = "android"
            deviceInfo.model = Build.MODEL
            deviceInfo.uuid = deviceUuid()
            deviceInfo.endPointId = dataManager.getEndPointID()
            deviceInfo.locationSharingEnabled = BaseUtil.isLocationSharingEnabled(getApplication())
        }
        val call = App.appComponent.getServerAPI().logIn(request)
        currentCall = call
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<LoginResponse> {
            override fun onResponse(response: LoginResponse?) {
                lastLoginResponse = response
                val userData = response?.loginData?.userData
                mutableLoginUserData.value = LoginUserData(
                    accessToken = userData?.authToken,
                    expiresIn = userData?.authTokenExpiresAt?.toLongOrNull()?.let { it - System.currentTimeMillis() / 1000 },
                    loginResponse = response
                )
            }

            override fun onFailure(call: Call<LoginResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                if (call?.isCanceled == true) return
                mutableLoginUserData.value = LoginUserData(errorMessage = errorText(model))
            }
        })
    }

    /**
     * Stores the session (tokens encrypted), the user's and property's values the app reads from
     * the preferences, and the user and property in the database; then the home check runs and
     * userDataSaveEvent reports true.
     */
    fun saveUserData(response: LoginUserData) {
        val loginData = response.loginResponse?.loginData ?: return
        val userData = loginData.userData ?: return
        val propertyData = loginData.propertyData

        userData.authToken?.takeIf { it.isNotEmpty() }?.let { TokenHelper.encryptData(it) }
        userData.refreshToken?.takeIf { it.isNotEmpty() }?.let { TokenHelper.encryptData(it, isAuthKey = false) }
        userData.authTokenExpiresAt?.toLongOrNull()?.let { dataManager.setAuthBearerTokenExpirationTime(it) }
        userData.authToken = ""
        userData.refreshToken = ""

        getApplication<Application>().getSharedPreferences(BaseDataManager.PREF_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean("isActive", true)
            userData.id?.let { putString("users_id", it) }
            userData.userTypeId?.let { putString("user_type_id", it) }
            userData.firstname?.let { putString("firstname", it) }
            userData.lastname?.let { putString("lastname", it) }
            userData.email?.let { putString("email", it) }
            userData.phoneNo?.let { putString("phone_no", it) }
            userData.profileImg?.let { putString("profile_img", it) }
            userData.staffRolesId?.let { putString("staff_roles_id", it) }
            userData.residentRolesId?.let { putString("resident_roles_id", it) }
            userData.unitsId?.let { putString("units_id", it) }
            userData.unit?.unitNumber?.let { putString("unit_number", it) }
            userData.availableForChat?.let { putBoolean("available_for_chat", it) }
            userData.availableForGroupChat?.let { putBoolean("available_for_group_chat", it) }
            putBoolean("IS_RESIDENT_ALLOWED_IN_KIOSK", userData.isResidentAllowedInKiosk)
            userData.packagesPinCode?.let { putString("packagePinCode", it) }
            propertyData?.id?.let { putString("property_id", it) }
            propertyData?.name?.let { putString("property_name", it) }
            propertyData?.timezone?.let { putString("property_timezone", it) }
            propertyData?.propertyImg?.let { putString("property_img", it) }
            propertyData?.phoneNo?.let { putString("property_phone_number", it) }
            propertyData?.colour?.let { putString("colour", it) }
            apply()
        }
        userData.isTenantAdmin?.let { dataManager.setTenantAdmin(it) }
        userData.userLocale?.let { dataManager.setUserLocale(it) }

        propertyData?.let { dbHelper.saveObjectToDBAsync(it) }
        dbHelper.saveObjectToDBAsync(userData, object : OnDBDataLoadedListener {
            override fun onDBDataSaved() {
                // As LoginRepositoryImpl.saveUserDataToDB does: staff get contacts and units on the device.
                App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(getApplication(), dataManager, dbHelper)
                BaseServerDataHelper.getHomeCheckAndSave(getApplication(), true, dataManager = dataManager)
                userDataSaveEvent.value = true
            }
        })
    }

    /** Notes whether this is the first sign-in on this device; later ones are not first. */
    fun isFirstTimeUser() {
        firstTimeUserEvent.value = dataManager.isFirstTimeLaunch()
        dataManager.setFirstTimeLaunch(false)
    }

    /** The properties of the signed-in user (single sign-on users pick theirs among them). */
    fun propertiesList(CWS_CALL: Boolean) {
        val properties = lastLoginResponse?.loginData?.userData?.associatedProperties
        propertiesEvent.value = properties?.toList() ?: emptyList()
        Timber.d("propertiesList - CWS call: $CWS_CALL, ${properties?.size ?: 0} properties")
    }

    fun cancelNetworkCall() {
        currentCall?.cancel()
        currentCall = null
    }

    override fun onCleared() {
        cancelNetworkCall()
        if (!realm.isClosed) realm.close()
        super.onCleared()
    }

    private fun errorText(model: ErrorModel?): String? {
        if (!model?.msg.isNullOrEmpty()) return model?.msg
        // Field errors ({"email": "...", "password": "..."}) are shown one per line.
        return model?.errorResponse?.let { json ->
            try {
                val errors = org.json.JSONObject(json)
                errors.keys().asSequence().map { errors.optString(it) }.filter { it.isNotEmpty() }.joinToString("\n")
            } catch (e: org.json.JSONException) {
                json
            }
        }
    }

    /** One id per installation, kept with the session values. */
    private fun deviceUuid(): String {
        val prefs = getApplication<Application>().getSharedPreferences(BaseDataManager.PREF_NAME, Context.MODE_PRIVATE)
        return prefs.getString("uuid", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("uuid", it).apply() }
    }

    companion object {
        private const val CLIENT = "android"

        /** The app version the server checks, as in the home check. */
        const val APP_VERSION = "24.08.100"
    }
}
