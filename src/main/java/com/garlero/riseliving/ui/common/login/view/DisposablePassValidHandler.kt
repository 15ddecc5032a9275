/*
 * Stores a password-validity result on the fragment and activates the login button, at full
 * background opacity, only when the result is valid.
 */
package com.garlero.riseliving.ui.common.login.view

import com.garlero.riseliving.databinding.FragmentLoginBinding

class DisposablePassValidHandler(private val fragment: LoginFragment, private val binding: FragmentLoginBinding) : (Boolean) -> Unit{
  override fun invoke(isValid: Boolean) {
    fragment.emailPasswordValid = isValid
    if (fragment.emailPasswordValid) {
      binding.btnLogin.isActivated = true
      binding.btnLogin.background.alpha = 255
    } else {
      binding.btnLogin.isActivated = false
    }
  }
}
