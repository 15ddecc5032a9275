package com.garlero.riseliving.ui.common.bottomSheet

/** The actions of [BottomSheetOptionsFragment], sent by name to [BottomSheetActionListener]. */
enum class BottomSheetActionEnums {
    EDIT,
    DELETE,
}
