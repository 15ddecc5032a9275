/*
 * Default room names as string constants, which Java callers reach as static fields of RoomKt.
 */
@file:JvmName("RoomKt")

package com.sollarix.core.model.room

public const val ROOM_DEFAULT_NAME_BEDROOM: String = "Bedroom"

public const val ROOM_DEFAULT_NAME_BEDROOM_1: String = "Bedroom 1"

public const val ROOM_DEFAULT_NAME_CLOSET: String = "Closet"

public const val ROOM_DEFAULT_NAME_ENTRYWAY: String = "Entryway"

public const val ROOM_DEFAULT_NAME_KITCHEN: String = "Kitchen"

public const val ROOM_DEFAULT_NAME_LIVING_ROOM: String = "Living Room"
