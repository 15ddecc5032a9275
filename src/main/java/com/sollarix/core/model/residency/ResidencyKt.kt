/*
 * Builds a Residency from an id alone, with a default for every other field.
 */
@file:JvmName("ResidencyKt")

package com.sollarix.core.model.residency

/**
 * Numeric ids default to -1, strings to empty, flags to false and optional fields to null, so
 * generateMockResidency(5) has id 5 and accountId -1.
 */
fun generateMockResidency(id: Long,
                          accountId: Long = -1,
                          unit: Long= -1,
                          buildingId: Long= -1,
                          unitName: String = "",
                          dateFrom: String = "",
                          dateTo: String?=null,
                          tenant: Boolean = false,
                          suspended: Boolean = false,
                          email: String = "",
                          firstName: String? = null,
                          lastName: String? =null): Residency=
        Residency(id, accountId, unit, buildingId, unitName, dateFrom, dateTo, tenant, suspended, email, firstName, lastName)
