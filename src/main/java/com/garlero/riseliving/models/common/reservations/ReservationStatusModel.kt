package com.garlero.riseliving.models.common.reservations

/**
 * A booking status as the staff reservation filter offers it: its name and the status codes it
 * stands for (confirmed, for example, covers 2 and 10), and whether it is chosen.
 */
class ReservationStatusModel(
    var name: String? = null,
    var idList: ArrayList<String>? = null,
    var isSelected: Boolean = false,
)
