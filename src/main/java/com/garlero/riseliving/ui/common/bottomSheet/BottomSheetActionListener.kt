package com.garlero.riseliving.ui.common.bottomSheet

/** Told which option of an options sheet was picked (a [BottomSheetActionEnums] name). */
interface BottomSheetActionListener {
    fun onBottomSheetActionClick(action: String)
}
