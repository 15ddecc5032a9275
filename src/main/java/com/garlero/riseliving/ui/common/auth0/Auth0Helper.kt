package com.garlero.riseliving.ui.common.auth0

import android.app.Activity
import android.content.Context
import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.login.inteface.OnAuth0Result
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * Single sign-on (Auth0) of the sign-in screens. The client id and audience come from the
 * server's e-mail check (stored in DataManager). Answers go to [OnAuth0Result] as
 * (value, message): an empty message means success.
 *
 * This build has no Auth0 tenant to sign in with (the server's e-mail check never enables
 * single sign-on), so login answers with the "not available" message; tokens the app already
 * holds are read locally (getProfile).
 */
class Auth0Helper private constructor(private val context: Context) {

    private var clientId: String? = null
    private var audience: String? = null

    fun initAuth0Helper(dataManager: DataManager) {
        clientId = dataManager.getAuth0ClientId()
        audience = dataManager.getAuth0Audience()
    }

    fun login(email: String, callback: OnAuth0Result) {
        login(null, email, audience, callback)
    }

    /** Starts the sign-on of email; the answer is the access token. */
    fun login(activity: Activity?, email: String, audience: String?, callback: OnAuth0Result) {
        callback.onAuth0Result(null, context.getString(R.string.start_auth0_not_available))
    }

    /** The e-mail of the user an access token (JWT) was issued to. */
    fun getProfile(accessToken: String, callback: OnAuth0Result) {
        try {
            val jwt = JWT(accessToken)
            val email = jwt.getClaim("email").asString()
            if (email.isNullOrEmpty()) {
                callback.onAuth0Result(null, context.getString(R.string.error_getting_user_info))
            } else {
                callback.onAuth0Result(email, "")
            }
        } catch (e: DecodeException) {
            callback.onAuth0Result(null, e.message ?: context.getString(R.string.error_getting_user_info))
        }
    }

    companion object {
        @Volatile
        private var instance: Auth0Helper? = null

        @JvmStatic
        fun getInstance(context: Context): Auth0Helper =
            instance ?: synchronized(this) {
                instance ?: Auth0Helper(context.applicationContext).also { instance = it }
            }
    }
}
