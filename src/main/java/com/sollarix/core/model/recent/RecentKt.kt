@file:JvmName("RecentKt")

package com.sollarix.core.model.recent

// Data item type value
const val TYPE_BUILDING = "typeBuilding"
/**
 * Values stored in Recent.recentType to tell building entries from unit entries.
 */
const val TYPE_UNIT = "typeUnit"
