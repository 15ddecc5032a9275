/*
 * Orders items by WorkOrderProblem name, and compareValues puts null names first.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import kotlin.comparisons.compareValues

class WorkOrderProblemNameComparator<T> : Comparator<T?> {
    override fun compare(o1: T?, o2: T?): Int {
        // Both items are cast, so null items or other types throw.
        return compareValues((o1 as WorkOrderProblem).name, (o2 as WorkOrderProblem).name)
    }
}
