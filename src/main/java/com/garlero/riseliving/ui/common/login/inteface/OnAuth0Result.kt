/*
 * Callback that receives a nullable access token and ID token.
 */
package com.garlero.riseliving.ui.common.login.inteface

interface OnAuth0Result {
    fun onAuth0Result(accessToken: String?, idToken: String?)
}
