/*
 * Drives login from the outcome of fetching an instance id: it shows progress while loading,
 * starts login with that id on success, and reports the error on failure.
 */
package com.garlero.riseliving.ui.common.login.view

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.utils.BaseUtil

class InstanceIdResponseHandler(private val fragment: LoginFragment) : (Result<*>) -> Unit {
  override fun invoke(it: Result<*>) {
    when (it) {
      is Result.Loading -> {
        // Checking isShowing keeps an already open dialog from being shown again.
        if (fragment.loginProgressDialog?.isShowing == false) fragment.loginProgressDialog?.show()
      }
      // Call the login API with the received instance id
      is Result.Success<*> -> {
        fragment.context?.let { context ->
          val fcm = it.data as String
          fragment.loginViewModel.loginUser(fragment.email, fragment.password, fragment.accessToken, fcm, fragment.dataManager.endPointID, BaseUtil.isLocationSharingEnabled(context))
        }
      }
      is Result.Failure -> {
        // Only an ApiException that carries an error model shows a message, but the progress
        // dialog is dismissed for every failure.
        if (it.exception is ApiException) it.exception.errorModel?.let { errorModel ->
          fragment.displayError(errorModel.msg)
        }
        fragment.loginProgressDialog?.dismiss()
      }
    }


  }
}
