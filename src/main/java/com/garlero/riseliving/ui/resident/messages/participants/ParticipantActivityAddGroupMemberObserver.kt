package com.garlero.riseliving.ui.resident.messages.participants

import android.app.Activity
import android.content.Intent
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.utils.views.SnackbarUtil

/**
 * Once the "member added" snackbar is gone, the participants screen closes with RESULT_OK and
 * isGroupDetailsUpdate, so the group's info screen reloads its members.
 */
class ParticipantActivityAddGroupMemberObserver(
    private val response: AddGroupChatMemberResponse,
    private val activity: ParticipantActivity,
) : SnackbarUtil.OnSnackbarDismissListener {

    override fun onSnackbarDismissed() {
        if (activity.isFinishing) return
        val data = Intent()
        data.putExtra("isGroupDetailsUpdate", true)
        data.putExtra("added_member_id", response.addedMember?.id)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
