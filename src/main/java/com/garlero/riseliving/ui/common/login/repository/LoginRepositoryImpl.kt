/*
 * Implements the login repository by running server calls on the IO dispatcher and wrapping their
 * outcome in Result values. Callback-based Auth0 and Firebase APIs are turned into suspend
 * functions with suspendCoroutine. checkAuth0 stores the Auth0 audience in dataManager, and
 * startAuth0Integration later passes that stored audience to the Auth0 login. After login or user
 * data is saved to the database, a callback starts loading base server info into the database.
 */
package com.garlero.riseliving.ui.common.login.repository

import android.app.Activity
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.common.auth0.Auth0Helper
import com.garlero.riseliving.ui.common.login.inteface.OnAuth0Result
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.processNetworkCallWithErrorModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber
import javax.inject.Inject

/**
 * Also acts as its own OnDBDataLoadedListener, so getAndSaveHomeCheck can hand itself to the
 * helper and be called back through onDBDataSaved.
 */
class LoginRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI,
    val dbHelper: DBHelper,
    override val dataManager: DataManager
): ILoginRepository, OnDBDataLoadedListener {

    override suspend fun checkAuth0(
        email: String?,
        client: String?,
        action: String?
    ): Result<CheckAuth0Response> {
        return withContext(Dispatchers.IO) {
            try {
                with(processNetworkCall(context, serverAPI.checkAuth0(email, client, action))) {
                    // Only overwrite the stored Auth0 settings with values the server actually sent
                    auth0Data?.configData?.let { configData ->
                        configData.clientId?.let { dataManager.auth0ClientId = it }
                        configData.audience?.let { dataManager.auth0Audience = it }
                    }
                    // The whole response is returned as success even when it carries no Auth0
                    // config data.
                    Result.Success(this)
                }
            } catch (ex: Exception) {
                // Only the message is kept, so callers cannot tell an ApiException from any other
                // failure, and the original stack trace is lost.
                Result.Failure(java.lang.Exception(ex.message))
            }
        }
    }

    override fun getAndSaveHomeCheck() {
        BaseServerDataHelper.getHomeCheckAndSave(context, dataManager = dataManager, onDBDataLoadedListener = this)
    }

    override suspend fun getProfile(accessToken: String): Result<Pair<String?, String?>> {
        // An Auth0 error resumes with a thrown exception rather than Result.Failure, so callers
        // must catch it. On success the second value of the pair is the error string, which is
        // null or empty at that point.
        return suspendCoroutine{
            Auth0Helper.getInstance(context).apply {
                initAuth0Helper(dataManager)
            }.getProfile(accessToken, object: OnAuth0Result{
                override fun onAuth0Result(result: String?, error: String?) {
                    if (!error.isNullOrEmpty()) it.resumeWithException(java.lang.Exception(error))
                    else it.resume(Result.Success(Pair(result, error)))
                }
            })
        }
    }

    override suspend fun getTokenFromFirebase(): Result<String> {
        return suspendCoroutine{
            // Success and failure listeners are attached to the token task from two separate
            // getInstance().token calls. The success listener returns the token wrapped in
            // Result.Success.
            FirebaseMessaging.getInstance().token.addOnSuccessListener{ token->
                it.resume(Result.Success(token))
            }
            FirebaseMessaging.getInstance().token.addOnFailureListener{ e->
                e.printStackTrace()
                val errorModel = ErrorModel()
                // The fallback string is tried only when resources is null, and that same null
                // yields null from the fallback too.
                errorModel.msg = context.resources?.getString(R.string.common_unexpected_error) ?: context.resources?.getString(R.string.common_something_went_wrong)
                // A failure is thrown into the caller as an ApiException rather than returned as
                // Result.Failure.
                it.resumeWithException(ApiException(errorModel))
            }
        }
    }

    override suspend fun loginUser(loginRequest: LoginRequest): Result<LoginResponse> {
        return withContext(Dispatchers.IO) {
            try {
                with(processNetworkCallWithErrorModel(context, serverAPI.logIn(loginRequest))) {
                    // The property data save is started on Dispatchers.Main and runs
                    // asynchronously, so Result.Success is returned without waiting for the write
                    // to finish.
                    withContext(Dispatchers.Main) {
                        loginData?.propertyData?.let{ dbHelper.saveObjectToDBAsync(it) }
                    }
                    Result.Success(this)
                }
            } catch (ex: ApiException){
                // Only ApiException is caught here, so any other exception escapes loginUser to
                // the caller.
                Result.Failure(ex)
            }
        }
    }

    /**
     * This is the callback for the listener passed in getAndSaveHomeCheck, and it starts the
     * base-info load from the server into the database.
     */
    override fun onDBDataSaved() {
        Timber.d("LoginRepositoryImpl - onDBDataSaved - callback")
        App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(
            context,
            dataManager,
            dbHelper
        )
    }

    override fun saveUserDataToDB(
        data: UsersData?,
        onDBDataLoadedListener: OnDBDataLoadedListener
    ) {
        // Inside the callback, the previous user integration is checked first, then the base info
        // load is started, and the caller's listener is notified last.
        dbHelper.saveObjectToDBAsync(data, object : OnDBDataLoadedListener {
            override fun onDBDataSaved() {
                Timber.d("LoginRepositoryImpl - saveUserDataToDB - callback")
                 context.let {
                     IntegrationHelper.getInstance(context).checkPreviousUserIntegration()
                }
                App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(
                    context,
                    dataManager,
                    dbHelper
                )
                onDBDataLoadedListener.onDBDataSaved()
            }
        })
    }

    /**
     * A null activity returns Result.Failure without throwing, unlike an Auth0 error, which
     * resumes with an exception.
     */
    override suspend fun startAuth0Integration(activity: Activity?, email: String) =
        suspendCoroutine<Result<Pair<String?, String?>>> {
            if(activity != null) {
               // The audience passed to the login is the one last stored by checkAuth0.
               Auth0Helper.getInstance(context).apply{
                   initAuth0Helper(dataManager)
               }.login(activity, email, dataManager.auth0Audience, object : OnAuth0Result {
                   override fun onAuth0Result(result: String?, error: String?) {
                       if(!error.isNullOrEmpty()) it.resumeWithException(java.lang.Exception(error))
                       else it.resume(Result.Success(Pair(result, error)))
                   }
               })
           } else {
               it.resume(Result.Failure(java.lang.Exception("Activity is null")))
           }
        }
}
