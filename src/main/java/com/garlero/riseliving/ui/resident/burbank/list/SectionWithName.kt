/*
 * Ties a BurbankSection to a date string and an integer position.
 */
package com.garlero.riseliving.ui.resident.burbank.list

class SectionWithName(
    var date: String,
    var position: Int,
    var sectionData: BurbankSection
)
