/*
 * Stores an email-validity result on the fragment, refreshes its service email message, and sets
 * the login button's activated state to match, at full background opacity when valid.
 */
package com.garlero.riseliving.ui.common.login.view

import com.garlero.riseliving.databinding.FragmentLoginBinding

class DisposableEmailValidHandler(private val fragment: LoginFragment, private val binding: FragmentLoginBinding) : (Boolean) -> Unit{
  override fun invoke(isValid: Boolean) {
    fragment.emailPasswordValid = isValid
    fragment.showCWServiceEmailMessage()
    if (fragment.emailPasswordValid) {
      binding.btnLogin.isActivated = true
      binding.btnLogin.background.alpha = 255
    } else {
      binding.btnLogin.isActivated = false
    }
  }
}
