package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.app.Activity
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityGroupInfoBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.visible
import org.jetbrains.anko.alert

/**
 * A group chat's details (service_id): its name and members, and leaving the group. Leaving
 * answers RESULT_OK, which closes the chat screen too.
 */
class ChatDetailActivity : BaseActivity() {

    lateinit var activityGroupInfoBinding: ActivityGroupInfoBinding
    var chatId: String = ""
    private var groupDetailViewModel: GroupDetailViewModel? = null

    private val chatDetailsObserver = Observer<ChatDetailsResponse> { response ->
        if (response.errorMessage.isNullOrEmpty()) {
            response.chatDetail?.let { detail ->
                activityGroupInfoBinding.tvGroupName.text =
                    if (detail.chatGroupName.isNullOrEmpty()) resources.getString(R.string.user_settings_group_chat)
                    else detail.chatGroupName
                activityGroupInfoBinding.tvMembers.text =
                    detail.chatUsersList?.joinToString("\n") { it.userDisplayName }.orEmpty()
            }
        } else {
            displayErrorSnackBar(response.errorMessage)
        }
    }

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityGroupInfoBinding = DataBindingUtil.setContentView(this, R.layout.activity_group_info)
        chatId = intent.getStringExtra("service_id") ?: ""
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        activityGroupInfoBinding.btnLeaveGroup.setOnClickListener {
            alert(resources.getString(R.string.messages_are_you_sure_exit_chat_group)) {
                positiveButton(R.string.common_yes) { dialog ->
                    dialog.dismiss()
                    activityGroupInfoBinding.progressBar.visible()
                    groupDetailViewModel?.exitChat(chatId = chatId, userId = dataManager.userId)
                        ?.observe(this@ChatDetailActivity, exitChatObserver)
                }
                negativeButton(R.string.common_cancel) { dialog -> dialog.dismiss() }
            }.show()
        }
        groupDetailViewModel?.getChatDetails(chatId)?.observe(this, chatDetailsObserver)
    }
}
