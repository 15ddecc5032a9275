/*
 * Immutable guest record that carries host residency and unit ids plus a list of
 * VirtualKeyResponse entries; only phone may be null.
 */
package com.sollarix.core.service.response

data class GuestResponse(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String?,
    val hostResidencyId: Long,
    val hostUnitId: Long,
    val virtualKeys: List<VirtualKeyResponse>
)
