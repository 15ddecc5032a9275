/*
 * Accepts any password of three or more characters.
 */
package com.garlero.riseliving.ui.common.login.view

object PassValidator : (CharSequence) -> Boolean{
  override fun invoke(password: CharSequence) = password.length >= 3
}
