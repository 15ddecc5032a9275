/*
 * Passes the task's success result, cast to String, to the wrapped callback; a result that is not
 * a String throws ClassCastException.
 */
package com.garlero.riseliving.ui.util.data

import com.google.android.gms.tasks.OnSuccessListener

internal class HomeCheckSuccessListener(private val listener: (String) -> Unit) :
    OnSuccessListener<Any> {
    override fun onSuccess(instanceIdResult: Any) {
        listener.invoke(instanceIdResult as String)
    }
}
