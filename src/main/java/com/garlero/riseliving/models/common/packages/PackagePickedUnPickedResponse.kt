package com.garlero.riseliving.models.common.packages

/**
 * What marking packages picked or not picked answers: on success messageKey holds the id of the
 * string resource to show (as text); on failure errorMessage holds the server's message.
 */
class PackagePickedUnPickedResponse {
    var messageKey: String? = null
    var errorMessage: String? = null
}
