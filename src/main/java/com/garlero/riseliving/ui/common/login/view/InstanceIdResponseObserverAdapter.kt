/*
 * Wraps an InstanceIdResponseHandler as a LiveData observer and passes each value it receives to
 * that handler.
 */
package com.garlero.riseliving.ui.common.login.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.Result
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class InstanceIdResponseObserverAdapter(
  private val function: InstanceIdResponseHandler,
) : Observer<Result<*>>, FunctionAdapter {
  override val functionDelegate: Function<*>
    get() = function

  /**
   * Equality and hashing follow the wrapped handler, so two adapters over the same handler count
   * as one observer.
   */
  override fun equals(other: Any?): Boolean =
    other is Observer<*> &&
      other is FunctionAdapter &&
      this.functionDelegate == other.functionDelegate

  override fun hashCode(): Int = functionDelegate.hashCode()

  override fun onChanged(t: Result<*>) {
    function(t)
  }
}
