/*
 * Tests whether typed text exactly matches one of the known names.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

internal class ComparisonNameFilter(
    private val comparisonNameList: ArrayList<String>
) : Function1<CharSequence, Boolean> {
    /**
     * Matching is exact and case-sensitive, so "Sink" against ["sink"] gives false, and an empty
     * list gives false.
     */
    override fun invoke(it: CharSequence): Boolean = when {
        comparisonNameList.isNotEmpty() -> comparisonNameList.any { name -> name == it.toString() }
        else -> false
    }
}
