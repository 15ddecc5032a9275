package com.garlero.riseliving.ui.common.login.view

/**
 * Stateless placeholder used where an action is required but nothing should happen.
 */
object LoginResponseNoOpAction : () -> Unit{
  override fun invoke() {
    // Intentionally does nothing
  }
}
