/*
 * Orders UnitModel items by unitNumber through compareValues, which sorts any null numbers first.
 */
package com.garlero.riseliving.utils

import com.garlero.riseliving.models.staff.UnitModel

import java.util.Comparator

class UnitNumberComparator<T>: Comparator<UnitModel> {
    override fun compare(first: UnitModel, second: UnitModel): Int {
        return compareValues(first.unitNumber, second.unitNumber)
    }
}
