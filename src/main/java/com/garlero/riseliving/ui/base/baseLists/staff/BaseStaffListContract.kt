package com.garlero.riseliving.ui.base.baseLists.staff

/** What a staff list screen shows of the pages its BaseStaffListsPresenter loads. */
interface BaseStaffListContract {

    interface View {
        /** One more page of the list; count is the number of entries that match in all. */
        fun showList(list: List<*>?, count: Int?)

        /** The server's refusal or failure, to show the user. */
        fun showMessage(message: String)

        fun removeItem(item: String?)

        fun onContentLoadEnd()
    }
}
