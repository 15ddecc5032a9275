package com.garlero.riseliving.ui.common.login.domain.model

import com.garlero.riseliving.models.common.LoginResponse

/**
 * Outcome of a sign-in for the login screen: the session token and its lifetime in seconds when
 * the server accepted the credentials (with the whole answer), otherwise the server's message.
 */
class LoginUserData(
    val accessToken: String? = null,
    val expiresIn: Long? = null,
    val loginResponse: LoginResponse? = null,
    val errorMessage: String? = null
)
