/*
 * Checks whether text is a valid email address using the shared utility.
 */
package com.garlero.riseliving.ui.common.login.view

import com.garlero.riseliving.utils.Utils

object EmailValidator : (CharSequence) -> Boolean{
  override fun invoke(email: CharSequence) = Utils.isEmailAddressValid(email.toString())
}
