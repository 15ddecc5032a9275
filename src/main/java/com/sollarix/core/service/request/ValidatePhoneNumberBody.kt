/*
 * Request body holding one phone number, kept private so outside Kotlin code cannot read it.
 */
package com.sollarix.core.service.request

data class ValidatePhoneNumberBody(private val phoneNumber: String)
