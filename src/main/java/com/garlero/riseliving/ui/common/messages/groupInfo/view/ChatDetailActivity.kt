/*
 * Shows one group chat and drives its changes through GroupDetailViewModel. onCreate reads the
 * chat id, wires the leave, delete, rename and add buttons, and asks for the details. Each
 * view-model call returns a fresh LiveData, which the screen observes with one of its four
 * observer fields. The details observer rebuilds participantUsers and switches the admin-only
 * controls. Rename and member addition set isGroupDetailsUpdate, which reaches the caller only on
 * back press, while leave and delete post an EventBus event and finish with RESULT_OK at once.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityGroupInfoBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.chat.ChatUser
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.models.resident.chat.UpdateGroupChatNameResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.messages.participants.CONTACTS_TYPE
import com.garlero.riseliving.ui.resident.messages.participants.IS_NEW_CHAT
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import com.garlero.riseliving.visible
import org.jetbrains.anko.alert

/**
 * A group chat's details (service_id): its name and members, and leaving the group. The group's
 * admins also rename it, add members and delete it. Leaving or deleting answers RESULT_OK, which
 * closes the chat screen too; a changed group answers RESULT_OK with isGroupDetailsUpdate, which
 * makes the chat screen reload.
 */
class ChatDetailActivity : BaseActivity() {

    /**
     * Bound in onCreate before any listener or observer is set, so every observer may use it.
     */
    lateinit var activityGroupInfoBinding: ActivityGroupInfoBinding
    /**
     * Read from the "service_id" extra, or empty when the extra is missing; it is the id sent with
     * every view-model call and EventBus event here.
     */
    var chatId: String = ""
    /**
     * Set by a successful rename or by the participants screen reporting a change; read only in
     * onBackPressed.
     */
    var isGroupDetailsUpdate = false
    /**
     * Recomputed on each details answer: true only when the admin id list exists and contains
     * dataManager.userId, so a null list gives false.
     */
    var isCurrentUserAdmin = false
    /**
     * Members shown in tvMembers; replaced on each details answer and grown by addParticipantUser.
     */
    private val participantUsers = ArrayList<ChatUser>()
    private var groupDetailViewModel: GroupDetailViewModel? = null

    /**
     * A null or empty errorMessage means success; on failure the view model fills it with the
     * server's text or the unexpected-error string.
     */
    private val chatDetailsObserver = Observer<ChatDetailsResponse> { response ->
        if (response.errorMessage.isNullOrEmpty()) {
            // A success with no data leaves the screen as it was. A null or empty name shows the
            // user_settings_group_chat string instead.
            response.chatDetail?.let { detail ->
                val groupName = if (detail.chatGroupName.isNullOrEmpty()) resources.getString(R.string.user_settings_group_chat)
                    else detail.chatGroupName
                activityGroupInfoBinding.tvGroupName.text = groupName
                // Cleared first so a reload after adding members doesn't list anyone twice.
                participantUsers.clear()
                detail.chatUsersList?.let { participantUsers.addAll(it) }
                showParticipants()
                isCurrentUserAdmin = detail.chatUserAdminIdsList?.contains(dataManager.userId) == true
                // Only admins rename, add members and delete the group.
                if (isCurrentUserAdmin) {
                    // The edit field gets the stored name, or empty text, never the fallback
                    // label, so renaming starts from the real value.
                    activityGroupInfoBinding.etGroupName.setText(detail.chatGroupName.orEmpty())
                    activityGroupInfoBinding.tvGroupName.gone()
                    activityGroupInfoBinding.llRenameGroup.visible()
                    activityGroupInfoBinding.tvAddParticipants.visible()
                    activityGroupInfoBinding.btnDeleteGroup.visible()
                } else {
                    activityGroupInfoBinding.tvGroupName.visible()
                    activityGroupInfoBinding.llRenameGroup.gone()
                    activityGroupInfoBinding.tvAddParticipants.gone()
                    activityGroupInfoBinding.btnDeleteGroup.gone()
                }
            }
        } else {
            displayErrorSnackBar(response.errorMessage)
        }
    }

    /**
     * Progress hides first in both branches. On success the EventBus event lets other screens
     * update the chat, and RESULT_OK tells the caller to close too.
     */
    private val exitChatObserver = Observer<ExitChatResponse> { response ->
        activityGroupInfoBinding.progressBar.gone()
        if (response.errorMessage.isNullOrEmpty()) {
            EventBus.passEvent(Event().updateSingleChatEvent(chatId, 2))
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            displayErrorSnackBar(response.errorMessage)
        }
    }

    /** As LedgersFragmentExternalSyntheticLambda0 (lambdaId 2) does for this screen. */
    private val updateGroupNameObserver = Observer<UpdateGroupChatNameResponse?> { response ->
        activityGroupInfoBinding.progressBar.gone()
        // The observer accepts a null answer; a null answer, or one with a null or empty
        // errorMessage, counts as success.
        val errorMessage = response?.errorMessage
        if (errorMessage == null || errorMessage.length == 0) {
            // Only recorded here; the caller learns of the rename when the user goes back.
            isGroupDetailsUpdate = true
            EventBus.passEvent(Event().updateSingleChatEvent(chatId, 2))
            // On success the server's msg, when present, is shown through the same snackbar.
            response?.message?.let { displayErrorSnackBar(it) }
        } else {
            displayErrorSnackBar(errorMessage)
        }
    }

    /**
     * Works like exitChatObserver, but posts the delete event instead of the update event.
     */
    private val deleteGroupObserver = Observer<ExitChatResponse> { response ->
        activityGroupInfoBinding.progressBar.gone()
        if (response.errorMessage.isNullOrEmpty()) {
            EventBus.passEvent(Event().deleteSingleChatEvent(chatId, 2))
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            displayErrorSnackBar(response.errorMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityGroupInfoBinding = DataBindingUtil.setContentView(this, R.layout.activity_group_info)
        chatId = intent.getStringExtra("service_id") ?: ""
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        // Leaving and deleting ask for confirmation first; progress shows only after Yes, and
        // Cancel just closes the dialog.
        activityGroupInfoBinding.btnLeaveGroup.setOnClickListener {
            alert(resources.getString(R.string.messages_are_you_sure_exit_chat_group)) {
                positiveButton(R.string.common_yes) { dialog ->
                    dialog.dismiss()
                    activityGroupInfoBinding.progressBar.visible()
                    // The current user is the one who leaves; from_chat goes as false, the
                    // default.
                    groupDetailViewModel?.exitChat(chatId = chatId, userId = dataManager.userId)
                        ?.observe(this@ChatDetailActivity, exitChatObserver)
                }
                negativeButton(R.string.common_cancel) { dialog -> dialog.dismiss() }
            }.show()
        }
        activityGroupInfoBinding.btnDeleteGroup.setOnClickListener {
            alert(resources.getString(R.string.messages_group_delete_confirm_msg), resources.getString(R.string.common_alert)) {
                positiveButton(R.string.common_yes) { dialog ->
                    dialog.dismiss()
                    activityGroupInfoBinding.progressBar.visible()
                    groupDetailViewModel?.deleteGroup(chatId)?.observe(this@ChatDetailActivity, deleteGroupObserver)
                }
                negativeButton(R.string.common_cancel) { dialog -> dialog.dismiss() }
            }.show()
        }
        // Rename has no confirmation: the trimmed text is sent as is, so blank input goes as an
        // empty name.
        activityGroupInfoBinding.btnRenameGroup.setOnClickListener {
            activityGroupInfoBinding.progressBar.visible()
            groupDetailViewModel?.updateGroupName(chatId, activityGroupInfoBinding.etGroupName.text?.toString()?.trim())
                ?.observe(this, updateGroupNameObserver)
        }
        activityGroupInfoBinding.tvAddParticipants.setOnClickListener { redirectOnAddParticipants() }
        // First load of the details; the answer arrives in chatDetailsObserver, which sets up the
        // admin controls.
        groupDetailViewModel?.getChatDetails(chatId)?.observe(this, chatDetailsObserver)
    }

    /** Chooses a member to add to the group; the participants screen adds it. */
    fun redirectOnAddParticipants() {
        // Contacts type 2, with IS_NEW_CHAT false and the chat id, sends the participants screen
        // to this group; its result comes back to onActivityResult under REQUEST_ADD_PARTICIPANTS.
        val intent = Intent(this, ParticipantActivity::class.java)
        intent.putExtra(CONTACTS_TYPE, 2)
        intent.putExtra(IS_NEW_CHAT, false)
        intent.putExtra("service_id", chatId)
        startActivityForResult(intent, REQUEST_ADD_PARTICIPANTS)
    }

    /** Shows a member just added at the end of the list. */
    fun addParticipantUser(addedMember: ChatUser) {
        // Skips a member whose id is already listed, so a repeated add leaves the list unchanged.
        if (participantUsers.none { it.id == addedMember.id }) {
            participantUsers.add(addedMember)
            showParticipants()
        }
    }

    private fun showParticipants() {
        // One display name per line; an empty list clears the text.
        activityGroupInfoBinding.tvMembers.text = participantUsers.joinToString("\n") { it.userDisplayName }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to this screen's own request, with isGroupDetailsUpdate true,
        // reloads; cancelling the participants screen changes nothing.
        if (requestCode == REQUEST_ADD_PARTICIPANTS && resultCode == Activity.RESULT_OK &&
            data?.getBooleanExtra("isGroupDetailsUpdate", false) == true) {
            isGroupDetailsUpdate = true
            EventBus.passEvent(Event().updateSingleChatEvent(chatId, 2))
            // A fresh details request rebuilds the member list and admin state from the server.
            groupDetailViewModel?.getChatDetails(chatId)?.observe(this, chatDetailsObserver)
        }
    }

    override fun onBackPressed() {
        // The chat screen reloads the group's name and members.
        if (isGroupDetailsUpdate) {
            // RESULT_OK with this extra is set only here; leaving or deleting finish with
            // RESULT_OK but without it.
            setResult(Activity.RESULT_OK, Intent().putExtra("isGroupDetailsUpdate", true))
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Tags the participants request so onActivityResult can tell its answer apart.
         */
        private const val REQUEST_ADD_PARTICIPANTS = 1005
    }
}
