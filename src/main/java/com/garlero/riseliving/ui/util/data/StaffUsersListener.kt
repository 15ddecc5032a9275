/*
 * Extends the delivered user list in place with the database's users of type id "2", then passes
 * the merged list to the wrapped listener; failures pass straight through.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.UserContact

class StaffUsersListener(private val callback: BaseServerDataHelper.UsersDataListener) : BaseServerDataHelper.UsersDataListener {

	override fun onUsersLoaded(usersList: ArrayList<UserContact>?) {
		// If either list or dbHelper is null, processing stops silently and the wrapped listener
		// is never called.
		val staffUserList = usersList ?: return
		BaseServerDataHelper.dbHelper?.getUsersByTypeId(
			"2",
			object : BaseServerDataHelper.UsersDataListener {
				override fun onUsersLoaded(userList: ArrayList<UserContact>?) {
					userList ?: return

					for (item in userList) {
						staffUserList.add(item)
					}
					callback.onUsersLoaded(staffUserList)
				}

				override fun onUserDataFailed() {
					callback.onUserDataFailed()
				}
			})
	}

	override fun onUserDataFailed() {
		callback.onUserDataFailed()
	}
}
