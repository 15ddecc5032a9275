/*
 * Defines how one staff record from a JSON payload is mapped to Kotlin with Gson, one constructor
 * property per key. Each @SerializedName gives the exact key Gson matches, and the match is
 * case-sensitive. Most keys are PascalCase, but "firstName" is camelCase, so only that spelling
 * fills the field. The class holds data only and has no methods of its own.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills these properties by reflection, so a key missing from the JSON can leave a non-null
 * type holding null, or zero or false for Int and Boolean. Properties typed Any, and the items of
 * the List<Any> properties, hold whatever Gson parses: a String, a Double, a Boolean, a
 * LinkedTreeMap, an ArrayList or null.
 */
data class Staff(
    @SerializedName("Address")
    val address: String,
    @SerializedName("AlwaysAllowDoubleBooking")
    val alwaysAllowDoubleBooking: Boolean,
    @SerializedName("AppointmentInstructor")
    val appointmentInstructor: Boolean,
    @SerializedName("Appointments")
    val appointments: List<Any>,
    @SerializedName("Availabilities")
    val availabilities: List<Any>,
    @SerializedName("Bio")
    val bio: String,
    @SerializedName("City")
    val city: String,
    @SerializedName("ClassAssistant")
    val classAssistant: Boolean,
    @SerializedName("ClassAssistant2")
    val classAssistant2: Boolean,
    @SerializedName("ClassTeacher")
    val classTeacher: Boolean,
    @SerializedName("Country")
    val country: String,
    @SerializedName("Email")
    val email: Any,
    @SerializedName("EmpID")
    val empID: Any,
    @SerializedName("EmploymentEnd")
    val employmentEnd: Any,
    @SerializedName("EmploymentStart")
    val employmentStart: Any,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("HomePhone")
    val homePhone: Any,
    @SerializedName("Id")
    val id: Int,
    @SerializedName("ImageUrl")
    val imageUrl: String,
    @SerializedName("IndependentContractor")
    val independentContractor: Boolean,
    @SerializedName("IsMale")
    val isMale: Boolean,
    @SerializedName("LastName")
    val lastName: String,
    @SerializedName("MobilePhone")
    val mobilePhone: Any,
    @SerializedName("Name")
    val name: String,
    @SerializedName("PostalCode")
    val postalCode: Any,
    @SerializedName("ProviderIDs")
    val providerIDs: Any,
    @SerializedName("Rep")
    val rep: Boolean,
    @SerializedName("Rep2")
    val rep2: Boolean,
    @SerializedName("Rep3")
    val rep3: Boolean,
    @SerializedName("Rep4")
    val rep4: Boolean,
    @SerializedName("Rep5")
    val rep5: Boolean,
    @SerializedName("Rep6")
    val rep6: Boolean,
    @SerializedName("SortOrder")
    val sortOrder: Int,
    @SerializedName("State")
    val state: String,
    @SerializedName("Unavailabilities")
    val unavailabilities: List<Any>,
    @SerializedName("WorkPhone")
    val workPhone: Any
) : Serializable
