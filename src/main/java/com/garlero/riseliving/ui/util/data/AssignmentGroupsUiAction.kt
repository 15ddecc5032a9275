/*
 * An action that takes a Context, ignores it, and passes the response's assignment group list to
 * the shared database helper for an asynchronous update.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import com.garlero.riseliving.models.common.workorders.AssignmentGroupsResponse

class AssignmentGroupsUiAction(val response: AssignmentGroupsResponse): (Context) -> Unit {
    override fun invoke(ctx: Context) {
        BaseServerDataHelper.dbHelper?.updateArrayListDBAsync(response.assignmentGroupsList)
    }
}
