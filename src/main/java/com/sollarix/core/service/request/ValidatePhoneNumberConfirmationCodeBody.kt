/*
 * Pairs a phone number with its confirmation code; both stay private to the class.
 */
package com.sollarix.core.service.request

data class ValidatePhoneNumberConfirmationCodeBody(
    private val phoneNumber: String,
    private val confirmationCode: String
)
