/*
 * Adapts a TokenUpdateCallback to a Play services OnSuccessListener by passing each task result
 * straight to it.
 */
package com.garlero.riseliving.utils

import com.google.android.gms.tasks.OnSuccessListener

class TokenSuccessListener(private val function: TokenUpdateCallback) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
