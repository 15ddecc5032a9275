/*
 * Immutable link status for one unit; the link URL and linked resident may be null.
 */
package com.sollarix.core.service.response

data class AlexaForResidentialResidentLinkResponse (
    val unitId: Long,
    val status: String,
    val linkUrl: String?,
    val linkedResident: ResidentsResponse?
)
