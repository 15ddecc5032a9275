package com.garlero.riseliving.ui.staff.searchFilter

/**
 * An entry of the staff pickers (assigned to, created by): a staff member or an assignment group
 * (isGroup), with its check state. isAllSelected marks the signed-in user's own entry. Two entries
 * are equal when they name the same staff member or group.
 */
class Staff(
    var name: String,
    var id: String,
    var isSelected: Boolean = false,
    var isStaff: Boolean = true,
    var isGroup: Boolean = false,
    var isAllSelected: Boolean = false,
) {
    override fun equals(other: Any?): Boolean =
        other is Staff && other.id == id && other.isGroup == isGroup

    override fun hashCode(): Int = id.hashCode() * 31 + isGroup.hashCode()
}
