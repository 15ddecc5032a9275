/*
 * Declares the login data-access contract. Most calls suspend and return a nullable Result around
 * Auth0 checks, login responses, Firebase tokens or profile data. Saving user data instead reports
 * back through a listener. Implementations also expose a DataManager.
 */
package com.garlero.riseliving.ui.common.login.repository

import android.app.Activity

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.ui.util.data.DataManager

import kotlin.Pair

interface ILoginRepository {

    val dataManager: DataManager

    suspend fun checkAuth0(auth0Id: String?, clientToken: String?,
                           aspectId: String?): Result<CheckAuth0Response>?

    suspend fun loginUser(
        staffLoginRequest: LoginRequest
    ): Result<LoginResponse>?

    fun saveUserDataToDB(
        body: UsersData?,
        onDBDataLoadedListener: OnDBDataLoadedListener
    )

    fun getAndSaveHomeCheck()

    suspend fun getTokenFromFirebase(): Result<String>?
    suspend fun getProfile(token: String): Result<Pair<String?, String?>>?
    suspend fun startAuth0Integration(
        activity: Activity?,
        aspectId: String
    ): Result<Pair<String?, String?>>?
}
