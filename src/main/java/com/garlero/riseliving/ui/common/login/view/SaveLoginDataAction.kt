/*
 * Saves the login response from a stored result through the fragment's view model; the result must
 * be a Success.
 */
package com.garlero.riseliving.ui.common.login.view

import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.Result

class SaveLoginDataAction(private val fragment: LoginFragment, private val result: Result<LoginResponse>) : () -> Unit {
  override fun invoke() {
    fragment.loginViewModel.saveLoginData((result as Result.Success<LoginResponse>).data)
  }
}
